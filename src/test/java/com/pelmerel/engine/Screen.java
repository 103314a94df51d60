package com.pelmerel.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The window system's part for Startup under Robolectric, whose SurfaceView has no surface: an
 * 800x480 display handed to the game view as its surface, touches and keys sent to the view, and
 * the main looper idled while the game's own threads run. Nothing of the game is done here.
 */
public class Screen implements SurfaceHolder {
	/**
	 * The game view is handed a surface of this fixed size; touch coordinates in the tests and the
	 * script are in the same pixels.
	 */
	public static final int WIDTH = 800, HEIGHT = 480;

	private final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * The game thread draws on back without a lock. Only the copy into front is locked, and shot
	 * takes the same lock, so a PNG always holds one whole posted frame.
	 */
	private final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	public ActivityController<Startup> controller;
	public myCanvas view;

	/** The audio device: every raw sound plays for half a second. */
	public static void soundDevice() {
		// 500 ms is each sound's length; the 0 means a player is prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	public Screen start() {
		soundDevice();
		// soundDevice goes first so that the players the activity makes while setting up already
		// get their media info.
		controller = Robolectric.buildActivity(Startup.class).setup();
		showSurface();
		return this;
	}

	private void showSurface() {
		view = controller.get().myCanvas;
		// This Screen stands in as the holder, so the view draws through lockCanvas and
		// unlockCanvasAndPost below.
		view.surfaceCreated(this);
	}

	/**
	 * The activity is re-created with its saved state, as on a configuration change: it pauses
	 * while its surface is still up, then the surface goes.
	 */
	public void recreate() {
		controller.pause();
		// The game threads get 300 ms to act on the pause while they can still draw.
		pause(300);
		view.surfaceDestroyed(this);
		controller.recreate();
		showSurface();
	}

	public void stop() {
		view.surfaceDestroyed(this);
		controller.pause().stop().destroy();
	}

	/** Lets the game run for ms milliseconds, running what it posts to the main looper. */
	public void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// The main looper never runs its queue by itself here, so posted work runs only at
			// these idle calls. The sleep leaves the game threads time between them. The loop runs
			// at least once, even for ms of 0.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the game until the condition holds; false if it did not within ms milliseconds. */
	public boolean until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the deadline, so if it holds after the last step the
		// result is still true.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			pause(20);
		}
		return true;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		touch(now, now, action, x, y);
	}

	private void touch(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled right after dispatch, so the view must not keep it.
		event.recycle();
	}

	public void hold(float x, float y, long ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pause(ms);
		touch(MotionEvent.ACTION_UP, x, y);
		// The release is handled before the next input arrives.
		pause(150);
	}

	/** Presses at the first point, moves to the second in four steps, releases; each event takes
	 *  the view 40 ms, so about 200 ms, and the event times follow the wall clock. */
	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis(), start = System.currentTimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			// Under Robolectric uptimeMillis does not follow the wall clock, so the elapsed wall
			// time is added to down. From x 100 to 300, the moves go to 150, 200, 250 and 300.
			touch(down, down + System.currentTimeMillis() - start, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(down, down + System.currentTimeMillis() - start, MotionEvent.ACTION_UP, x2, y2);
		pause(150);
	}

	public void tap(float x, float y) {
		hold(x, y, 150);
	}

	public void key(int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		pause(150);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pause(150);
	}

	/** The profile dialog's text field with the given id. */
	public EditText field(int id) {
		return (EditText)view.dialogProfile.findViewById(id);
	}

	/** Presses a profile dialog button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
	public void press(int button) {
		view.dialogProfile.getButton(button).performClick();
		pause(100);
	}

	/** From the profile picker: fills the empty slot's dialog and presses OK. */
	public void newProfile(int slot, String name, String mail) {
		// Slots are 72 px apart from y 90, so slot 2 is at y 234.
		tap(400, 90 + slot * 72);
		until(() -> view.dialogProfile.isShowing(), 3000);
		field(R.id.edProfileName).setText(name);
		field(R.id.edProfileMail).setText(mail);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Starts, creates a profile in slot 0 and opens it: the main menu. */
	public Screen startInMenu(String mail) {
		start();
		until(() -> view.GameState == myCanvas.INPROFILE, 10000);
		newProfile(0, "Ada", mail);
		return openFirstProfile();
	}

	/** The profile saved in slot 0, named Ada; the caller adds its stats and commits. */
	public static SharedPreferences.Editor savedProfile() {
		// Nothing is stored until the caller commits or applies the editor.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mtouch_profile0", Context.MODE_PRIVATE).edit()
				.putString("profilename", "Ada");
	}

	/** Starts and opens the profile already saved in slot 0: the main menu. */
	public Screen startWithSavedProfile() {
		start();
		until(() -> view.GameState == myCanvas.INPROFILE, 10000);
		return openFirstProfile();
	}

	private Screen openFirstProfile() {
		// This is slot 0's row, the same point newProfile taps for slot 0.
		tap(400, 90);
		until(() -> view.GameState == myCanvas.INMENU, 3000);
		return this;
	}

	public void shot(String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			synchronized (front) {
				front.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	// SurfaceHolder: the game thread draws each frame on the back bitmap, posting copies it out.
	@Override public Canvas lockCanvas() { return new Canvas(back); }
	/**
	 * The dirty rect is ignored and every frame redraws the whole back bitmap.
	 */
	@Override public Canvas lockCanvas(Rect dirty) { return new Canvas(back); }
	@Override public void unlockCanvasAndPost(Canvas canvas) {
		synchronized (front) {
			new Canvas(front).drawBitmap(back, 0, 0, null);
		}
	}
	@Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
	@Override public Surface getSurface() { return null; }
	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
}
