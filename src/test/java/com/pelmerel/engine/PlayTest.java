/*
 * Plays levels end to end through taps and key presses on the display, checking myCanvas state and
 * the preferences saved for the profile. firstLevel goes from a new profile into level 1 with the
 * opening story skipped and both tutorial pages closed, and most tests start from there. The
 * others fill in a saved profile with Screen.savedProfile before startWithSavedProfile, so the
 * level list opens with progress already made. The taps use fixed coordinates, so they depend on
 * where each screen lays out its buttons.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.galsaria.game.ArcadeCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Levels played through touches on the display (world 1: level 1 from the list, level 15). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	private final Screen screen = new Screen();

	@After
	public void tearDown() {
		screen.stop();
	}

	private boolean in(int state) {
		// Waits up to five seconds for the game to reach the given state.
		return screen.until(() -> screen.view.GameState == state, 5000);
	}

	/** From a new profile: the level list, level 1, the opening story skipped, both hint pages closed. */
	private void firstLevel() {
		screen.startInMenu("");
		screen.tap(293, 261);
		assertTrue(in(myCanvas.LEVELSELECT));
		screen.tap(73, 144);
		assertTrue(in(myCanvas.INANIMATION));
		screen.tap(757, 437);
		assertTrue(in(ArcadeCanvas.INGAME));
		assertTrue(screen.until(() -> myCanvas.myInfoDialog.isVisible, 3000));
		// The first tutorial page must show the tut_yellow string with its "$" characters removed.
		assertEquals(screen.view.getResources().getString(R.string.tut_yellow).replace("$", ""), myCanvas.myInfoDialog.myText.toString());
		screen.tap(477, 321);
		assertEquals(screen.view.getResources().getString(R.string.tut_yellow2), myCanvas.myInfoDialog.myText.toString());
		screen.tap(477, 321);
		assertFalse(myCanvas.myInfoDialog.isVisible);
	}

	@Test
	public void firstLevelIsWonThroughItsYellowStoneAndSaved() {
		firstLevel();
		// In these tests a tap here is followed by startSpawning becoming true, and the pause
		// gives the game time to start.
		screen.tap(40, 215);
		screen.pause(300);
		assertTrue(myCanvas.startSpawning);
		// After this tap all four mechanics must reach the end within 30 seconds. The level is
		// then completed with 4 end mechanics, and its result goes to the "mtouch_profile0"
		// preferences under "lvstat<world>.<level>" keys.
		screen.tap(216, 248);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.WELLDONE, 30000));
		assertEquals(4, myCanvas.maxMechanicCount);
		LevelStats stats = screen.view.activePlayer.myLevelStats[0][0];
		assertTrue(stats.getCompleted());
		assertEquals(4, stats.getEndMechanics());
		assertTrue(stats.getScore() >= 400);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("mtouch_profile0", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("lvstat0.0completed", false));
		assertEquals(stats.getScore(), saved.getInt("lvstat0.0score", 0));
	}

	@Test
	public void losingEveryMechanicShowsOopsAndRetryReloadsTheStartingCount() {
		firstLevel();
		screen.tap(40, 215);
		// A tap at (88, 248) instead ends with all four mechanics dead (maxMechanicCount 0,
		// diedMechanics 4). After a further 300 ms the private completed field, read through
		// reflection, is still false.
		screen.tap(88, 248);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.WELLDONE, 30000));
		assertEquals(0, myCanvas.maxMechanicCount);
		assertEquals(4, myCanvas.diedMechanics);
		assertFalse(screen.view.activePlayer.myLevelStats[0][0].getCompleted());
		screen.pause(300);
		assertFalse(ReflectionHelpers.<Boolean>getField(screen.view.activePlayer.myLevelStats[0][0], "completed"));

		// The retry button loads the level again with four mechanics.
		screen.tap(338, 324);
		assertTrue(in(ArcadeCanvas.INGAME));
		assertEquals(4, myCanvas.maxMechanicCount);
		assertEquals(4, myCanvas.spawnMechanicCount);
	}

	@Test
	public void pauseMenuResumesRestartsAfterConfirmAndQuits() {
		firstLevel();
		screen.tap(40, 215);
		// Back opens the pause menu, and (293, 261) resumes play. (357, 261) asks for confirmation
		// before a restart: (564, 289) cancels and stays paused, while (236, 289) restarts, after
		// which startSpawning turns false. (485, 261) quits to the menu.
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(in(myCanvas.INPAUSE));
		screen.tap(293, 261);
		assertTrue(in(ArcadeCanvas.INGAME));

		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(in(myCanvas.INPAUSE));
		screen.tap(357, 261);
		assertFalse(myCanvas.myDialog.isDone());
		screen.tap(564, 289);
		assertTrue(myCanvas.myDialog.isDone());
		assertEquals(myCanvas.INPAUSE, screen.view.GameState);
		screen.tap(357, 261);
		screen.tap(236, 289);
		assertTrue(in(ArcadeCanvas.INGAME));
		assertTrue(screen.until(() -> !myCanvas.startSpawning, 2000));

		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(in(myCanvas.INPAUSE));
		screen.tap(485, 261);
		assertTrue(in(myCanvas.INMENU));
	}

	@Test
	public void levelListLocksOpensResultsChangesWorldAndNeedsTwoMechanicsForWorldThree() {
		// World 1 level 1 is completed with 4 mechanics, and world 2 level 15 is completed with
		// just 1.
		Screen.savedProfile().putBoolean("lvstat0.0completed", true).putInt("lvstat0.0endmechanics", 4).putInt("lvstat0.0score", 300)
				.putBoolean("lvstat1.14completed", true).putInt("lvstat1.14endmechanics", 1).commit();
		screen.startWithSavedProfile();
		assertEquals(myCanvas.INMENU, screen.view.GameState);
		screen.tap(293, 261);
		assertTrue(in(myCanvas.LEVELSELECT));

		// A tap on a locked level leaves the list showing. A tap on the completed first level
		// opens its results, where maxMechanicCount is -1.
		screen.tap(257, 144);
		assertEquals(myCanvas.LEVELSELECT, screen.view.GameState);
		screen.tap(73, 144);
		assertTrue(in(myCanvas.WELLDONE));
		assertEquals(-1, myCanvas.maxMechanicCount);
		screen.tap(477, 321);
		assertTrue(in(myCanvas.LEVELSELECT));

		// The left arrow leaves world 1 as it is, and the right arrow moves to world 2. After two
		// more taps the world must be 3.
		screen.tap(211, 48);
		assertEquals(1, ArcadeCanvas.getWorld());
		screen.tap(589, 48);
		assertEquals(2, ArcadeCanvas.getWorld());
		screen.tap(589, 48);
		screen.tap(589, 48);
		assertEquals(3, ArcadeCanvas.getWorld());

		screen.tap(73, 144);
		// World 3 refuses its first level with the stats_notenough toast and stays on the list.
		assertEquals(screen.view.getResources().getString(R.string.stats_notenough), myCanvas.myToast.getMessage());
		assertEquals(myCanvas.LEVELSELECT, screen.view.GameState);

		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(in(myCanvas.INMENU));
	}

	@Test
	public void finishingTheLastLevelOfWorldOnePlaysActTwoThenOpensWorldTwo() {
		SharedPreferences.Editor prefs = Screen.savedProfile();
		// Levels 1 to 14 of world 1 are completed, so (625, 208) opens level 15.
		for (int l = 0; l < 14; l++) prefs.putBoolean("lvstat0." + l + "completed", true).putInt("lvstat0." + l + "endmechanics", 4);
		prefs.commit();
		screen.startWithSavedProfile();
		assertEquals(myCanvas.INMENU, screen.view.GameState);
		screen.tap(293, 261);
		assertTrue(in(myCanvas.LEVELSELECT));
		screen.tap(625, 208);
		assertTrue(in(ArcadeCanvas.INGAME));
		screen.tap(40, 215);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.WELLDONE, 30000));
		screen.tap(477, 321);
		assertTrue(in(myCanvas.INANIMATION));
		// Winning level 15 plays act 2 and unlocks the rookie mechanic achievement, whose array
		// index is the constant minus one. The list then comes back within 45 seconds showing
		// world 2.
		assertEquals(2, screen.view.myAnimation.getAct());
		assertTrue(screen.view.activePlayer.yourAchievements[myCanvas.rxa_ROOKIEMECHANIC - 1]);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.LEVELSELECT, 45000));
		assertEquals(2, ArcadeCanvas.getWorld());
	}

	@Test
	public void recreatingDuringPlayComesBackPausedWithTheProfile() {
		firstLevel();
		screen.tap(40, 215);
		// Recreating the activity in the middle of a level must bring it back paused, with the
		// profile still loaded and resume still working.
		screen.recreate();
		assertTrue(in(myCanvas.INPAUSE));
		assertEquals("Ada", screen.view.activePlayer.name);
		screen.tap(293, 261);
		assertTrue(in(ArcadeCanvas.INGAME));
	}
}
