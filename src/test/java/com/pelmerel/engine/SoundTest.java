/*
 * Plays through from the main menu into a level and checks which music tune is playing at each
 * stage: during the level's animation, once the game is running, and after the back key pauses it.
 * Screen supplies the taps, keys and state polling.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.galsaria.audio.Tune;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {
	/**
	 * A fresh Screen per test; tearDown destroys its surface and activity, so each test starts
	 * from a new activity.
	 */
	private final Screen screen = new Screen();

	@After
	public void tearDown() {
		screen.stop();
	}

	/**
	 * Reads the Tune's private myPlayer field by reflection, so a check sees the real MediaPlayer
	 * state and not the Tune's own view of it.
	 */
	private static boolean playing(Tune tune) {
		return ((MediaPlayer)ReflectionHelpers.getField(tune, "myPlayer")).isPlaying();
	}

	@Test
	public void levelPlaysItsTuneUntilPaused() {
		screen.startInMenu("");
		screen.tap(421, 261);
		screen.tap(293, 261);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.LEVELSELECT, 2000));
		screen.tap(73, 144);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INANIMATION, 2000));
		assertTrue(playing(myCanvas.myGameMusic[2]));

		screen.tap(757, 437);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INGAME, 3000));
		// Reaching INGAME must switch tunes: index 0 starts and index 2 stops.
		assertTrue(playing(myCanvas.myGameMusic[0]));
		assertFalse(playing(myCanvas.myGameMusic[2]));

		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INPAUSE, 2000));
		assertFalse(playing(myCanvas.myGameMusic[0]));
	}
}
