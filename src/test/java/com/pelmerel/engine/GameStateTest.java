/*
 * Runs game rules that need Android under Robolectric: score digits held on myCanvas, saving and
 * loading a profile, completion totals, and how Monster objects act on mechanics. Much of this
 * state lives in static fields of myCanvas and ArcadeCanvas, so each test first sets what it
 * depends on (score array, monster list, random seed, world number, exit flag), and one test puts
 * the exit flag back afterwards. objectWorld and mechanicAt supply a seeded floor world and a
 * mechanic already placed on the floor.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galsaria.EngineRulesTest;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.World;

import java.util.LinkedList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Game rules that need the Android runtime: scores, profiles, completion and objects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStateTest {
	/**
	 * Effects list passed to every update and interAct call; no test looks at its contents.
	 */
	private final LinkedList<FX> fx = new LinkedList<FX>();

	@Test
	public void scoreKeepsFourDigitsWithCarries() {
		// The static score array is replaced first so earlier digits do not carry over. Then 1243
		// + 8766 = 10009 leaves 9, so only the last four digits are kept.
		myCanvas.score = new int[5];
		myCanvas.setScore(1234);
		assertEquals(1234, myCanvas.finalScore);
		myCanvas.addScore(9);
		assertEquals(1243, myCanvas.finalScore);
		myCanvas.addScore(8766);
		assertEquals(9, myCanvas.finalScore);
		myCanvas.setScore(0);
		assertEquals(0, myCanvas.finalScore);
		myCanvas.addScore(5);
		assertEquals(5, myCanvas.finalScore);
	}

	@Test
	public void profileSavesAndLoadsEveryStatAchievementAndHint() {
		Context context = RuntimeEnvironment.getApplication();
		PlayerProfile saved = new PlayerProfile();
		// Both profiles are set up with the same achievement count so the saved and loaded arrays
		// line up.
		saved.initAchievements(myCanvas.achievementCount);
		saved.setName("Ada");
		saved.setMail("ada@example.org");
		saved.useMusic = true;
		saved.statsTotalScoreLastUploaded = 77;
		LevelStats stats = saved.myLevelStats[2][14];
		stats.setCompleted(true);
		stats.setEndMechanics(6);
		stats.setStartMechanics(7);
		stats.setScore(650);
		stats.setChestsInMap(2);
		stats.setChestsCollected(1);
		stats.setCoinsCollected(9);
		stats.setLivesInMap(1);
		stats.setLivesCollected(1);
		saved.yourAchievements[21] = true;
		saved.setHintDone(19);
		// Save and load use the same preference name, and the load fills a fresh profile, so every
		// value checked must come from storage.
		saved.saveSettings(context, "mtouch_profile2");

		PlayerProfile loaded = new PlayerProfile();
		loaded.initAchievements(myCanvas.achievementCount);
		loaded.loadSettings(context, "mtouch_profile2");
		assertEquals("Ada", loaded.name);
		assertEquals("ada@example.org", loaded.aldeRenMail);
		assertTrue(loaded.useMusic);
		assertEquals(77, loaded.statsTotalScoreLastUploaded);
		LevelStats back = loaded.myLevelStats[2][14];
		assertTrue(back.getCompleted());
		assertEquals(6, back.getEndMechanics());
		assertEquals(7, back.getStartMechanics());
		assertEquals(650, back.getScore());
		assertEquals(2, back.getChestsInMap());
		assertEquals(1, back.getChestsCollected());
		assertEquals(9, back.getCoinsCollected());
		assertEquals(1, back.getLivesInMap());
		assertEquals(1, back.getLivesCollected());
		assertTrue(loaded.yourAchievements[21]);
		assertFalse(loaded.yourAchievements[20]);
		// The hint marked done reads back false, and a hint never marked reads true.
		assertFalse(loaded.getHint(19));
		assertTrue(loaded.getHint(18));
	}

	@Test
	public void completionCountsFinishedLevelsOfAllFortyFive() {
		// A full activity is started because the completion totals are worked out on a real view
		// with an active player.
		myCanvas view = Robolectric.buildActivity(Startup.class).setup().get().myCanvas;
		// Nine levels (world l % 3, index l) are completed, each with 100 points and 2 coins. That
		// makes 9 of 45 = 20 percent, 9 * 2 = 18 coins, and 900 + 50 = 950 points, because the 50
		// on the unfinished level [0][14] still counts.
		for (int l = 0; l < 9; l++) {
			LevelStats stats = view.activePlayer.myLevelStats[l % 3][l];
			stats.setCompleted(true);
			stats.setEndMechanics(4);
			stats.setScore(100);
			stats.setCoinsCollected(2);
		}
		view.activePlayer.myLevelStats[0][14].setScore(50);
		view.calculateCompletion();
		assertEquals(20, myCanvas.statsCompletePercentage);
		assertEquals(950, myCanvas.statsTotalScore);
		assertEquals(18, myCanvas.totalCoins);
	}

	private static World objectWorld() {
		// A fixed seed makes random results, such as the coins a chest drops, the same on every
		// run.
		ArcadeCanvas.randomGenerator = new Random(1);
		myCanvas.monsterList = new LinkedList<Monster>();
		return EngineRulesTest.floorWorld();
	}

	/** A mechanic standing on the floor at x; its position is set by its first update. */
	private static Mechanic mechanicAt(int x, World world) {
		Mechanic mechanic = new Mechanic(x, 128, 16, 21, world);
		// Setting x and y directly puts the mechanic on the floor (y 144) right away, so interAct
		// sees it there without an update.
		mechanic.x = x;
		mechanic.y = 144;
		return mechanic;
	}

	@Test
	public void chestOpensForAMechanicAndDropsCoins() {
		World world = objectWorld();
		myCanvas.chestOpened = 0;
		Monster chest = new Monster(160, 144, Monster.CHEST, 2, 6, world);
		// A mechanic at x 32 is too far from the chest at 160, and one at 160 opens it. Twenty
		// updates then leave it in aiState 2, with the opened count at 1 and at least four
		// TINYCOINS added to the monster list.
		assertFalse(chest.interAct(mechanicAt(32, world), world, fx));
		assertTrue(chest.interAct(mechanicAt(160, world), world, fx));
		for (int i = 0; i < 20; i++) chest.update(-1, -1, world, fx, null);
		assertEquals(2, chest.aiState);
		assertEquals(1, myCanvas.chestOpened);
		assertTrue(myCanvas.monsterList.size() >= 4);
		for (Monster coin : myCanvas.monsterList) assertEquals(Monster.TINYCOINS, coin.myType);
	}

	@Test
	public void exitOpensNearAMechanicAndOnlyForTheOrbWhenTheMapNeedsIt() {
		World world = objectWorld();
		// exitNeedKey is static, so the test sets it to false again at the end.
		myCanvas.exitNeedKey = false;
		Monster exit = new Monster(160, 144, Monster.EXIT, 100, 8, world);
		assertTrue(exit.interAct(mechanicAt(150, world), world, fx));
		assertEquals(1, exit.aiState);

		myCanvas.exitNeedKey = true;
		Monster locked = new Monster(160, 144, Monster.EXIT, 100, 8, world);
		Mechanic bearer = mechanicAt(150, world);
		// The locked exit refuses a mechanic without item 3 and opens once it holds one.
		// Afterwards setItem(2) succeeds, which shows the mechanic no longer holds item 3.
		assertFalse(locked.interAct(bearer, world, fx));
		assertEquals(0, locked.aiState);
		bearer.setItem(3);
		assertTrue(locked.interAct(bearer, world, fx));
		assertEquals(1, locked.aiState);
		assertTrue(bearer.setItem(2));
		myCanvas.exitNeedKey = false;
	}

	@Test
	public void tappedSpringLaunchesAndTappedTeleportSendsAMechanic() {
		World world = objectWorld();
		world.setTile(10, 3, Mechanic.TILEDOWN);
		Monster spring = new Monster(160, 144, Monster.SPRING, 100, 4, world);
		Mechanic jumper = mechanicAt(160, world);
		// An untapped spring does nothing. A touch at its center (x + 8, y + 8) during update
		// moves it to aiState 1, and interAct then gives the jumper ySpeed = -endY, which is
		// upward.
		assertFalse(spring.interAct(jumper, world, fx));
		spring.update(spring.x + 8, spring.y + 8, world, fx, null);
		assertEquals(1, spring.aiState);
		assertTrue(spring.interAct(jumper, world, fx));
		assertEquals(-spring.endY, jumper.ySpeed);
		assertTrue(jumper.ySpeed < 0);

		world.setTile(5, 8, Mechanic.TILERIGHT);
		world.setTile(20, 9, 92);
		Monster pad = new Monster(80, 144, Monster.TELEPORT, 100, 3, world, 0);
		Mechanic traveller = mechanicAt(80, world);
		// The pad likewise needs a touch at its center first. It then moves the traveller to (320,
		// 144), the tile placed at column 20 on row 9, facing right.
		assertFalse(pad.interAct(traveller, world, fx));
		pad.update(pad.x + 8, pad.y + 8, world, fx, null);
		assertTrue(pad.interAct(traveller, world, fx));
		assertEquals(20 << 4, traveller.x);
		assertEquals(9 << 4, traveller.y);
		assertEquals(1, traveller.faceDirection);
	}

	@Test
	public void mummyPatrolEndsAtTheLastColumnOfAnOpenRow() {
		// With the floor open from column 0 to 31, the mummy's patrol must span x 0 to 31 << 4 =
		// 496.
		Monster mummy = new Monster(64, 144, Monster.MUMMY, 1, 7, objectWorld());
		assertEquals(0, mummy.startX);
		assertEquals(31 << 4, mummy.endX);
	}

	@Test
	public void sceneryOfWorldOneSitsLowerOnItsTile() {
		ArcadeCanvas.setWorld(1);
		// For world 1, a 32-high piece placed at y 160 must end at y 166.
		assertEquals(160 + 16 - 32 + 18 + 4, new scenery(0, 160, 32, 32, 0, 0, 9).y);
	}
}
