/*
 * Runs engine classes that draw or read resources under Robolectric with native graphics, so Paint
 * measures text and Canvas draws for real onto an 800x480 bitmap. The tests cover loading a map
 * window from a raw resource, paged word wrapping with avatars and digit markers, a touch button,
 * a fading toast, a flinging list and an opening box. JUnit builds a new instance for each test,
 * so the res, canvas and paint fields start fresh every time. Tests that depend on text width set
 * the paint's text size first.
 */
package com.galsaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galsaria.game.World;
import com.galsaria.gui.FlingList;
import com.galsaria.gui.GameToast;
import com.galsaria.gui.TouchButton;
import com.galsaria.utils.Box;
import com.galsaria.utils.WordWrap;
import com.pelmerel.engine.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Engine pieces that draw or read resources. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineViewTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	private final Paint paint = new Paint();

	@Test
	public void loadMapCopiesTheAskedWindowOfAWiderMap() throws Exception {
		byte[] raw;
		// The raw bytes are read straight from the resource so they can be compared with what
		// loadMap copies.
		try (InputStream in = res.openRawResource(R.raw.m2)) {
			raw = in.readAllBytes();
		}
		World world = new World(32, 32, 800, 480);
		// The file is taken as 480 (32 * 15) bytes per row, and the window starts at column 3 << 5
		// = 96. The check masks each byte with 0xff because Java bytes are signed and tiles above
		// 127 would otherwise compare as negative.
		world.loadMap(res, R.raw.m2, 3 << 5, 0, 0, 0, 32 * 15, 32);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				assertEquals(raw[y * 480 + 96 + x] & 0xff, world.getTile(x, y));
			}
		}
	}

	@Test
	public void wordWrapPagesLongTextAndEndsOnTheLastPage() {
		paint.setTextSize(18);
		WordWrap wrap = new WordWrap();
		wrap.init(10, 10, 185, 60);
		StringBuffer shortText = new StringBuffer("Two words.");
		// Two words fit on the first page, so there is no next page.
		wrap.paint(shortText, canvas, paint);
		assertFalse(wrap.hasNext());

		wrap.init(10, 10, 185, 60);
		StringBuffer text = new StringBuffer(
				"Tap a yellow stone and it drops out of its place: the hole it leaves is a way down for your mechanics, who walk on.");
		int pages = 1;
		wrap.paint(text, canvas, paint);
		// Each page is painted before scrollDown moves on, and the loop ends when hasNext turns
		// false. This text needs at least three pages, and hasPrevious holds on the last one.
		while (wrap.hasNext()) {
			wrap.scrollDown();
			wrap.paint(text, canvas, paint);
			pages++;
		}
		assertTrue(pages >= 3);
		assertTrue(wrap.hasPrevious());

		wrap.init(10, 10, 600, 60);
		// Empty text and a long hyphenated word in a 600-wide area must both stay on one page.
		wrap.paint(new StringBuffer(""), canvas, paint);
		assertFalse(wrap.hasNext());
		wrap.paint(new StringBuffer("Supercalifragilisticexpialidocious-mechanics walk on."), canvas, paint);
		assertFalse(wrap.hasNext());
	}

	@Test
	public void wordWrapDrawsAvatarsAndEveryDigitMarker() {
		paint.setTextSize(20);
		Bitmap sheet = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
		// The sheet is solid opaque red, so a red pixel on the display shows that something was
		// drawn from it.
		sheet.eraseColor(0xffff0000);
		WordWrap wrap = new WordWrap();
		wrap.init(10, 10, 300, 100);
		// The avatar id is static, so the second half of the test sets NOAVATAR again and draws
		// only the markers.
		WordWrap.setAvatarID(0);
		wrap.paint(new StringBuffer("Hello #1 there #2 again"), canvas, sheet, paint);
		assertFalse(wrap.hasNext());

		WordWrap.setAvatarID(WordWrap.NOAVATAR);
		Bitmap display = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wrap.init(10, 10, 180, 80);
		wrap.paint(new StringBuffer("~1 ~2"), new Canvas(display), sheet, sheet, paint);
		// Both points lie inside the text area, and red there means the "~1" and "~2" markers were
		// drawn from the sheet.
		assertEquals(0xffff0000, display.getPixel(15, 37));
		assertEquals(0xffff0000, display.getPixel(29, 37));
	}

	@Test
	public void touchButtonReportsATouchOnlyAfterReleaseThenWaits() {
		TouchButton button = new TouchButton(10, 10, 42, 42);
		button.setBitmap(res, R.drawable.btn_ok);
		// A touch inside the button does not report it yet. The following frame with no touch (-1,
		// -1) reports it once, and 40 more such frames leave it unreported, with the button's y
		// unchanged.
		button.paint(canvas, 20, 20, paint);
		assertFalse(button.isTouched());
		button.paint(canvas, -1, -1, paint);
		assertTrue(button.isTouched());
		for (int i = 0; i < 40; i++) button.paint(canvas, -1, -1, paint);
		assertFalse(button.isTouched());
		assertEquals(10, button.getY());
	}

	@Test
	public void toastFadesInHoldsFadesOutAndEnds() {
		GameToast toast = new GameToast();
		toast.setBitmap(res, R.drawable.panel);
		assertTrue(toast.isDone());
		// Ten frames bring alpha to 240 and fifteen more take it to 0, but isDone turns true only
		// on the paint after that.
		toast.makeText("Settings", "Music and effects: ON", 3, GameToast.PLACE_BOTTOM);
		for (int i = 0; i < 10; i++) toast.paint(canvas, paint);
		assertEquals(240, toast.getAlpha());
		for (int i = 0; i < 15; i++) toast.paint(canvas, paint);
		assertEquals(0, toast.getAlpha());
		assertFalse(toast.isDone());
		toast.paint(canvas, paint);
		assertTrue(toast.isDone());
	}

	@Test
	public void flingListScrollsWithAFlingAndComesToRest() {
		paint.setTextSize(20);
		FlingList list = new FlingList();
		for (int i = 0; i < 30; i++) list.addItem(new StringBuffer("item " + i), 0, true);
		list.setWidth(300);
		list.setHeight(200);
		list.Init();
		// A negative speed scrolls the 30 items upward. Forty frames leave listTop at 100 - 420 =
		// -320 with the speed worn down to 0, and a speed of 500 is capped at 60. Both fields are
		// private and are read through reflection.
		list.setScrollSpeed(-40, paint);
		for (int i = 0; i < 40; i++) list.paint(canvas, paint);
		assertEquals(100 - 420, (int)ReflectionHelpers.getField(list, "listTop"));
		assertEquals(0, (int)ReflectionHelpers.getField(list, "listScrollSpeed"));
		list.setScrollSpeed(500, paint);
		assertEquals(60, (int)ReflectionHelpers.getField(list, "listScrollSpeed"));
	}

	@Test
	public void boxOpensToItsTargetAndReportsDone() {
		Box box = new Box();
		// Box.done is static; init clears it, and painting sets it once the box has opened. The
		// loop stops at 200 frames, and corners 4 to 7 must then hold the target rectangle passed
		// to init.
		box.init(10, 20, 100, 50, true);
		assertFalse(Box.done);
		Bitmap tiles = Bitmap.createBitmap(64, 8, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 200 && !Box.done; i++) box.paint(canvas, tiles, paint);
		assertTrue(Box.done);
		assertArrayEquals(new int[] { 10, 20, 100, 50 }, java.util.Arrays.copyOfRange(box.corners, 4, 8));
	}
}
