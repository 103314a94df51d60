/*
 * Tests score uploads and reading the high-score table over real HTTP. A separate JVM runs
 * stubs/ScoreServer.java on a free local port for the whole class, and Connect posts its requests
 * on its own thread. Connect and HighScore keep static state, so tests set the server location and
 * tearDown puts Connect back to idle. fetched waits on that state.
 */
package com.pelmerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alderen.Connect;
import com.alderen.HighScore;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Uploads through Connect's own thread to the score server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreTest {
	private static Process server;
	private static String url;
	private Screen screen;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed again so the
		// server process can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Starts the java launcher of the running JDK on the single source file, with the port as
		// its argument. inheritIO shows the server's output with the test output.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/ScoreServer.java", Integer.toString(port)).inheritIO().start();
		url = "http://127.0.0.1:" + port + "/rxapi.php";
		// Tries to connect every 100 ms until the server accepts, and after 30 seconds throws the
		// last connection error.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end) throw e;
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@After
	public void tearDown() {
		if (screen != null) screen.stop();
		// Going back to idle stops an answer fetched in one test from satisfying the next one's
		// wait.
		Connect.setIdle();
	}

	/** Runs Connect's thread until it has an answer. */
	private static boolean fetched() throws InterruptedException {
		// Waits at most 100 * 50 ms = 5 seconds for Connect to reach the fetched state.
		for (int i = 0; i < 100 && Connect.getState() != Connect.CONNECT_STATE_FETCHED; i++) Thread.sleep(50);
		return Connect.getState() == Connect.CONNECT_STATE_FETCHED;
	}

	/** A saved profile in slot 0 with a mail, level 1 won with the given score. */
	private static void savedProfile(int score) {
		// Achievements 0 and 2 are unlocked; the achievement upload below expects them to be sent
		// as ids "3;1;".
		Screen.savedProfile().putString("email", "ada@example.org")
				.putBoolean("lvstat0.0completed", true).putInt("lvstat0.0endmechanics", 4)
				.putInt("lvstat0.0score", score).putBoolean("achieve0", true).putBoolean("achieve2", true)
				.commit();
	}

	private Screen openProfile() {
		screen = new Screen().startWithSavedProfile();
		Connect.setServerLocation(url);
		assertEquals(myCanvas.INMENU, screen.view.GameState);
		return screen;
	}

	@Test
	public void menuUploadPostsTheRisenScoreAndToastsWhenDone() throws Exception {
		savedProfile(431);
		openProfile();
		// The menu's upload button records the new total at once, and the toast confirms the
		// upload when the answer comes back.
		screen.tap(777, 457);
		assertEquals(431, screen.view.activePlayer.statsTotalScoreLastUploaded);
		assertTrue(screen.until(() -> "Upload done".equals(myCanvas.myToast.getDescription()), 5000));
		assertEquals(Connect.CONNECT_STATE_IDLE, Connect.getState());
		screen.stop();
		screen = null;

		// the stand-in holds it: the menu no longer takes Connect's answers
		HighScore.getScore(0, 9);
		assertTrue(fetched());
		assertEquals("ada@example.org", HighScore.getRankName(0));
		assertEquals("431", HighScore.getRankScore(0));
	}

	@Test
	public void profileScreenUploadsUnlockedAchievementIds() throws Exception {
		savedProfile(10);
		openProfile();
		screen.tap(357, 261);
		assertTrue(screen.until(() -> screen.view.GameState == myCanvas.INEDITPROFILE, 2000));
		screen.tap(241, 437);
		assertTrue(screen.until(() -> "Upload done".equals(myCanvas.myToast.getDescription()), 5000));
		assertEquals(Connect.RX_ERROR_NO_ERROR, Connect.errorCode);
		// postParams is a private static field, read through reflection to see what the last
		// request posted.
		List<BasicNameValuePair> posted = ReflectionHelpers.getStaticField(Connect.class, "postParams");
		assertTrue(posted.contains(new BasicNameValuePair("aid", "3;1;")));
		assertTrue(posted.contains(new BasicNameValuePair("req", "ach")));
	}

	@Test
	public void highScoreTableReadsBackRanksBestFirst() throws Exception {
		// a closed connection posts again once it is initialised again
		Connect.close();
		Connect.init(111, 1, "secret");
		Connect.setServerLocation(url);
		// Each upload waits for its answer and goes back to idle before the next, so the next
		// fetched state belongs to the next request.
		HighScore.addScore("bea", 120, "120");
		assertTrue(fetched());
		Connect.setIdle();
		HighScore.addScore("cy", 905, "905");
		assertTrue(fetched());
		Connect.setIdle();
		// The name holds "&" and "=", and it must come back unchanged, so the posted values are
		// encoded.
		HighScore.addScore("tom&jerry=1", 300, "");
		assertTrue(fetched());
		Connect.setIdle();
		// Asking for ranks 0 to 2 returns them best first. Ranks past the end read as empty
		// strings, not null.
		HighScore.getScore(0, 2);
		assertTrue(fetched());
		assertEquals("cy", HighScore.getRankName(0));
		assertEquals("905", HighScore.getRankScore(0));
		assertEquals("tom&jerry=1", HighScore.getRankName(1));
		assertEquals("bea", HighScore.getRankName(2));
		assertEquals("120", HighScore.getRankScore(2));
		assertEquals("", HighScore.getRankName(3));
		assertEquals("", HighScore.getRankName(5));
		assertEquals("", HighScore.getRankScore(5));
	}

	@Test
	public void sendRefusesWithoutPasswordOrGameIdAndReadsServerErrorCodes() throws Exception {
		// Without a password, send refuses and sets the password error, and with game id 0 it sets
		// the game id error. In both cases it returns false.
		Connect.init(111, 1, "");
		assertFalse(Connect.send("vw=0", "scoreget", Connect.rx_GetScore));
		assertEquals(Connect.RX_ERROR_INVALID_COMPANY_PWD, Connect.errorCode);
		Connect.init(0, 1, "secret");
		assertFalse(Connect.send("vw=0", "scoreget", Connect.rx_GetScore));
		assertEquals(Connect.RX_ERROR_INVALID_GAME_ID, Connect.errorCode);

		Connect.init(111, 1, "secret");
		Connect.setServerLocation(url);
		// An unknown request is still posted and returns true, and the 404 from the server ends up
		// in errorCode.
		assertTrue(Connect.send("vw=0", "nosuchrequest", 9));
		assertTrue(fetched());
		assertEquals(404, Connect.errorCode);
	}
}
