/*
 * Drives the main menu through taps made by the Screen helper under Robolectric. The test checks
 * that the sound button turns the profile's music flag on and off with a toast, and that the info
 * button opens a screen whose corner button returns to the menu. tearDown stops the screen after
 * each test.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	private final Screen screen = new Screen();

	@After
	public void tearDown() {
		screen.stop();
	}

	@Test
	public void soundButtonTogglesMusicWithToastAndInfoScreenReturns() {
		screen.startInMenu("");
		assertFalse(screen.view.activePlayer.useMusic);
		// Each tap on the sound button flips useMusic and sets the toast text to match the new
		// setting.
		screen.tap(421, 261);
		assertTrue(screen.view.activePlayer.useMusic);
		assertEquals("Music and effects: ON", myCanvas.myToast.getDescription());
		screen.tap(421, 261);
		assertFalse(screen.view.activePlayer.useMusic);
		assertEquals("Music and effects: OFF", myCanvas.myToast.getDescription());

		screen.tap(485, 261);
		// Screen changes do not happen at once, so until waits up to the given milliseconds for
		// the state.
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.ININFO, 2000));
		screen.tap(763, 439);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INMENU, 2000));
	}
}
