/*
 * Plain JUnit checks of game objects: when a level counts as completed, how a mechanic walks and
 * dies, carrying one item, and how long effects and trigger bullets live. The worlds come from
 * EngineRulesTest.floorWorld, so the tests rely on its floor on row 10 at y 160.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaria.EngineRulesTest;
import com.galsaria.game.World;

import java.util.LinkedList;

import org.junit.Test;

/** Game rules that need no Android runtime. */
public class GameRulesTest {

	@Test
	public void levelCountsAsCompletedOnlyWithMechanicsAtTheEnd() {
		// A level built with true as its first argument still does not count as completed while
		// its end mechanics are 0, and it does once they are 3.
		LevelStats stats = new LevelStats(true, 0, 100);
		assertFalse(stats.getCompleted());
		stats.setEndMechanics(3);
		assertTrue(stats.getCompleted());
	}

	@Test
	public void mechanicTurnsAtWallsDiesOnLongFallsAndDeadlyTilesAndCarriesOneItem() {
		World world = EngineRulesTest.floorWorld();
		for (int y = 0; y < 10; y++) world.setTile(20, y, 1);
		world.setTile(10, 7, Mechanic.TILERIGHT);
		LinkedList<FX> fx = new LinkedList<FX>();
		// The walker starts facing right (1) on the floor. A wall in column 20 must turn it to -1
		// within 120 frames without killing it.
		Mechanic walker = new Mechanic(160, 128, 16, 21, world);
		assertEquals(1, walker.faceDirection);
		for (int i = 0; i < 120 && walker.faceDirection > 0; i++) walker.update(-1, -1, world, fx, 24);
		assertEquals(-1, walker.faceDirection);
		assertFalse(walker.died);

		// Starting at y 16, the faller drops about 128 pixels to the floor, and the test expects
		// that fall to kill it within 60 frames.
		Mechanic faller = new Mechanic(32, 16, 16, 21, world);
		for (int i = 0; i < 60 && !faller.died; i++) faller.update(-1, -1, world, fx, 24);
		assertTrue(faller.died);

		// The test expects a mechanic starting at x 64 to die within 60 frames with tile 29 at
		// column 3 on row 9, and to end in aiState 4.
		world.setTile(3, 9, 29);
		Mechanic victim = new Mechanic(64, 128, 16, 21, world);
		for (int i = 0; i < 60 && !victim.died; i++) victim.update(-1, -1, world, fx, 24);
		assertTrue(victim.died);
		assertEquals(4, victim.aiState);

		// A mechanic holds one item at a time: item 4 is refused while it holds item 2, and
		// useItem frees the slot again.
		assertTrue(walker.setItem(2));
		assertFalse(walker.setItem(4));
		assertTrue(walker.checkItem(2));
		walker.useItem(2);
		assertTrue(walker.setItem(4));
	}

	@Test
	public void effectsAndTriggersAgeAndDie() {
		FX poof = new FX(0, 0, FX.POOF, 0);
		// POOF moves up one pixel per update, so 13 updates leave y at -13, and the fourteenth
		// kills it.
		for (int i = 0; i < 13; i++) poof.update();
		assertFalse(poof.died);
		assertEquals(-13, poof.y);
		poof.update();
		assertTrue(poof.died);

		World world = EngineRulesTest.floorWorld();
		Bullet trigger = new Bullet(Bullet.OWNER_PLAYER, Bullet.TRIGGER1, 100, 100, 0, 0);
		// A TRIGGER1 at (100, 100) hits a 16x16 box at (200, 200) but not one at (300, 300), and
		// only for the player owner. It dies on its fifth update, and the test passes null as the
		// second argument to update.
		assertTrue(trigger.collidesWith(200, 200, 16, 16, Bullet.OWNER_PLAYER));
		assertFalse(trigger.collidesWith(300, 300, 16, 16, Bullet.OWNER_PLAYER));
		assertFalse(trigger.collidesWith(200, 200, 16, 16, Bullet.OWNER_MONSTER));
		for (int i = 0; i < 4; i++) trigger.update(world, null);
		assertFalse(trigger.died);
		trigger.update(world, null);
		assertTrue(trigger.died);
	}
}
