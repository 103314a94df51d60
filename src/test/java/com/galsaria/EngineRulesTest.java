/*
 * Runs JUnit checks on engine classes that need no Android runtime: score digits on a player,
 * run-and-jump movement against a tile world, a bouncing character, the step counter in Loader and
 * the world camera. floorWorld builds the 32x32 map used here, and GameRulesTest and GameStateTest
 * use it too, so its floor on row 10 is something those tests rely on. Each test builds its own
 * objects. Loader is the exception: it keeps static state, which the test clears with init.
 */
package com.galsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaria.fx.BounceChar;
import com.galsaria.game.BasePlayer;
import com.galsaria.game.RunJump;
import com.galsaria.game.World;
import com.galsaria.utils.Loader;

import java.util.Arrays;

import org.junit.Test;

/** Engine rules that need no Android runtime. */
public class EngineRulesTest {

	/** A 32x32 world of empty tiles (255) with a floor on row 10. */
	public static World floorWorld() {
		World world = new World(32, 32, 320, 240);
		world.LASTSOLID = 16;
		world.TOPSOLID = 17;
		Arrays.fill(world.map, 255);
		// Tiles are 16 pixels, so row 10 starts at y 160 (10 << 4), and a 16-high body resting on
		// it has y 144.
		for (int x = 0; x < 32; x++) world.setTile(x, 10, 1);
		return world;
	}

	@Test
	public void basePlayerScoreCarriesBorrowsAndNeverGoesBelowZero() {
		BasePlayer player = new BasePlayer(16, 16);
		// 995 + 7 carries through three digits to 1002, and viewScore shows it padded to six
		// digits.
		player.addScore(995);
		player.addScore(7);
		player.calculateScore();
		assertEquals(1002, player.finalScore);
		assertEquals("001002", player.viewScore.toString());

		player.decScore(3);
		player.calculateScore();
		assertEquals(999, player.finalScore);

		// Taking away more than the score holds must leave zero with every digit in 0..9, not a
		// negative or out-of-range digit.
		player.decScore(5000);
		player.calculateScore();
		assertTrue(player.finalScore >= 0);
		for (int digit : player.score) assertTrue(digit >= 0 && digit <= 9);

		BasePlayer empty = new BasePlayer(16, 16);
		empty.decScore(12);
		empty.calculateScore();
		assertEquals(0, empty.finalScore);
	}

	@Test
	public void runJumpLandsStopsAtWallsAndCutsShortJumps() {
		World world = floorWorld();
		for (int y = 0; y < 10; y++) world.setTile(12, y, 1);
		RunJump runner = new RunJump(16, 16);
		runner.gameInit();
		// Starting at (32, 40), sixty frames of falling must leave the runner standing on the
		// floor at y 160 - 16 = 144.
		runner.init(32, 40);
		for (int i = 0; i < 60; i++) runner.update(world);
		assertTrue(runner.onGround);
		assertEquals((10 << 4) - 16, runner.y);

		for (int i = 0; i < 100; i++) {
			runner.rightPressed = true;
			runner.update(world);
		}
		// The wall in column 12 starts at x 192, so holding right for 100 frames stops the 16-wide
		// runner at 176.
		assertEquals((12 << 4) - 16, runner.x);

		// A jump with up held for 1 frame must peak lower (at a larger y) than one held for 20
		// frames, so letting go early cuts the jump short.
		int shortTop = jumpTop(runner, world, 1);
		int longTop = jumpTop(runner, world, 20);
		assertTrue(shortTop > longTop);

		// from a floor on row 3 a full jump rises above the top of the map and comes back
		for (int x = 0; x < 32; x++) world.setTile(x, 3, 1);
		// With a floor on row 3 (y 48), the runner stands at y 32, and a full jump must pass above
		// y 0 without being clamped and still land.
		runner.init(32, 32);
		assertTrue(jumpTop(runner, world, 20) < 0);
	}

	/** Holds up for the given frames and returns the highest point (smallest y) of the jump. */
	private static int jumpTop(RunJump runner, World world, int held) {
		int top = runner.y;
		// Eighty frames are enough for a full jump to go up and come back down, and the assertion
		// after the loop checks that it landed.
		for (int i = 0; i < 80; i++) {
			runner.upPressed = i < held;
			runner.update(world);
			top = Math.min(top, runner.y);
		}
		assertTrue(runner.onGround);
		return top;
	}

	@Test
	public void bounceCharBouncesFourTimesThenLeavesByParity() {
		// The two characters differ only in their last two arguments, and the test expects the one
		// named even to leave to the right of x 100 and the one named odd to leave to the left.
		BounceChar even = new BounceChar(100, 0, 50, 0, 2, 1);
		BounceChar odd = new BounceChar(100, 0, 50, 0, 3, 2);
		int landings = 0;
		int lastY = -1;
		for (int i = 0; i < 300; i++) {
			even.update();
			odd.update();
			// A landing counts when y was exactly 50 on the last frame and is smaller now; 300
			// frames must hold four of them and the exit below y 50.
			if (lastY == 50 && even.y < 50) landings++;
			lastY = even.y;
		}
		assertEquals(4, landings);
		assertTrue(even.y > 50);
		assertTrue(even.x > 100);
		assertTrue(odd.x < 100);
	}

	@Test
	public void loaderCountsItsStepsAndPercentage() {
		// Loader state is static, so the instance is not kept. For 7 steps up to 64 percent, step
		// 1 gives 64 * 1 / 7 = 9, step 4 gives 36 and step 7 gives 64, and the eighth call returns
		// false with the step at 8.
		new Loader(7, 64);
		assertTrue(Loader.loading());
		assertEquals(9, Loader.getPercentage());
		for (int i = 2; i <= 4; i++) assertTrue(Loader.loading());
		assertEquals(36, Loader.getPercentage());
		for (int i = 5; i <= 7; i++) assertTrue(Loader.loading());
		assertEquals(64, Loader.getPercentage());
		assertFalse(Loader.loading());
		assertEquals(8, Loader.getStep());
		Loader.init(3);
		assertEquals(0, Loader.getStep());
		assertEquals(0, Loader.getPercentage());
	}

	@Test
	public void worldCameraClampsAtTheEdgesAndUpdateMapEndsWithMinusOne() {
		World world = floorWorld();
		// The map is 32 * 16 = 512 pixels on each side, so the camera clamps to 512 - 320 = 192
		// and 512 - 240 = 272.
		world.calcCamera(10000, 10000);
		assertEquals(512 - 320, world.getViewX());
		assertEquals(512 - 240, world.getViewY());
		world.setCamera(-1000, -1000);
		assertEquals(0, world.getViewX());
		assertEquals(0, world.getViewY());

		// The only tile 7 is at (22, 17), and it is the first value updateMap returns. The walk
		// then covers 23 x 18 = 414 calls in all, three tiles more on each axis than the 20 x 15
		// tiles of a 320x240 view, before -1 ends it.
		world.setTile(22, 17, 7);
		world.calcCamera(0, 0);
		assertEquals(7, world.updateMap());
		int walked = 1;
		while (world.updateMap() != -1) walked++;
		assertEquals(18 * 23, walked);
	}
}
