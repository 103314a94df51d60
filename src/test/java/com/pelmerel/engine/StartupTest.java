/*
 * Starts the game from cold and checks that loading finished: the profile picker is reached within
 * ten seconds, the loader reports step 8, and sprite 13 has been loaded.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaria.utils.Loader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {
	private final Screen screen = new Screen();

	@After
	public void tearDown() {
		screen.stop();
	}

	@Test
	public void startReachesProfilePickerAfterSevenLoaderSteps() {
		screen.start();
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INPROFILE, 10000));
		assertEquals(8, Loader.getStep());
		assertTrue(myCanvas.sprites[13] != null);
	}
}
