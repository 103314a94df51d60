package com.pelmerel.engine;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alderen.Connect;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs Startup under Robolectric and plays an input script against it, echoing each
 * line. Left out of the plain test run; see README.
 *   -Dscript=FILE       the input script
 *   -Dout=DIR           where shot writes its PNGs (default target/shots)
 *   -Dalderen.url=URL   the score server the game posts to
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void run() throws Exception {
		// The server is set before start so that the game's first post already goes there.
		if (System.getProperty("alderen.url") != null) {
			Connect.setServerLocation(System.getProperty("alderen.url"));
		}
		File out = new File(System.getProperty("out", "target/shots"));
		out.mkdirs();
		Screen screen = new Screen().start();
		// Without -Dscript the run fails here before any line is read.
		for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath())) {
			// The word before the first run of blanks is the command. rest keeps its inner spaces
			// for name, mail and shot.
			String[] word = line.trim().split("\\s+", 2);
			String rest = word.length > 1 ? word[1] : "";
			// Blank lines and lines starting with # are skipped before the echo.
			if (word[0].isEmpty() || word[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			// A missing or non-numeric argument ends the run with an exception.
			String[] arg = rest.split("\\s+");
			switch (word[0]) {
				case "wait": screen.pause(Long.parseLong(arg[0])); break;
				case "tap": screen.tap(Float.parseFloat(arg[0]), Float.parseFloat(arg[1])); break;
				case "drag": screen.drag(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]), Float.parseFloat(arg[2]), Float.parseFloat(arg[3])); break;
				case "hold": screen.hold(Float.parseFloat(arg[0]), Float.parseFloat(arg[1]), Long.parseLong(arg[2])); break;
				// Any argument other than menu sends the back key.
				case "key": screen.key("menu".equals(rest) ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK); break;
				case "name": screen.field(R.id.edProfileName).setText(rest); break;
				case "mail": screen.field(R.id.edProfileMail).setText(rest); break;
				case "ok": screen.press(DialogInterface.BUTTON_POSITIVE); break;
				case "cancel": screen.press(DialogInterface.BUTTON_NEGATIVE); break;
				case "recreate": screen.recreate(); break;
				case "shot": screen.shot(new File(out, rest).getPath()); break;
				default: throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
		// This is reached only if every script line ran.
		screen.stop();
	}
}
