/*
 * Covers the profile screen through the Screen helper. Making a profile in the dialog saves it to
 * the preferences of its slot, "mtouch_profile<slot>", and tapping a named slot opens the menu,
 * where back returns to profiles. A profile made in a new slot must not take the progress of
 * another slot. The checks read the preferences directly through prefs.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	private final Screen screen = new Screen();

	@After
	public void tearDown() {
		screen.stop();
	}

	/**
	 * Reads the same application preferences the game writes, so a check sees the stored value
	 * rather than a copy in memory.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void profileDialogSavesNamedProfileWhichOpensTheMenu() {
		screen.start();
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INPROFILE, 10000));

		// A profile with an empty name is not saved: slot 1 gets no "profilename" key.
		screen.newProfile(1, "", "nobody@example.org");
		assertFalse(prefs("mtouch_profile1").contains("profilename"));

		screen.newProfile(0, "Ada", "ada@example.org");
		assertEquals("Ada", prefs("mtouch_profile0").getString("profilename", null));
		assertEquals("ada@example.org", prefs("mtouch_profile0").getString("email", null));
		// ProfileNames is private and read through reflection. The unused slot holds "", not null.
		String[] slots = ReflectionHelpers.getField(screen.view, "ProfileNames");
		assertEquals("Ada", slots[0]);
		assertEquals("", slots[1]);

		// (400, 90) is the first slot; (400, 162) is used below for the second.
		screen.tap(400, 90);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INMENU, 3000));
		assertEquals("Ada", screen.view.activePlayer.name);

		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INPROFILE, 3000));
	}

	@Test
	public void newProfileAfterPlayingAnotherStartsWithoutItsProgress() {
		Screen.savedProfile().putBoolean("lvstat0.0completed", true).putInt("lvstat0.0endmechanics", 4).commit();
		screen.startWithSavedProfile();
		screen.key(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INPROFILE, 3000));
		screen.tap(400, 162);
		assertTrue(screen.until(() -> screen.view.dialogProfile.isShowing(), 3000));
		// The name field in the dialog starts empty rather than showing the profile already in
		// slot 0.
		assertEquals("", screen.field(R.id.edProfileName).getText().toString());
		screen.field(R.id.edProfileName).setText("Bea");
		screen.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bea", prefs("mtouch_profile1").getString("profilename", null));
		// The new slot 1 has no completed levels, while slot 0 keeps its own.
		assertFalse(prefs("mtouch_profile1").getBoolean("lvstat0.0completed", false));
		assertTrue(prefs("mtouch_profile0").getBoolean("lvstat0.0completed", false));
	}
}
