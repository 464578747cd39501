/*
 * Runs the game twice against a file record store under a new temporary user.home, so the second
 * GameDriver reads only what the first one stored. The first run turns sound and auto-fire on,
 * starts a new game and buys a health cap. After stop, the second run checks both settings at the
 * sound prompt, then continues into the town and checks the saved gold and health cap.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** What the player chose and bought is in the record store after a restart. */
public class RestartTest {
	@Test
	public void settingsAndTheSavedGameSurviveARestart() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		GameDriver g = new GameDriver("file");
		g.waitFor(GameController.SOUND).press(GameController.LEFT_SOFT).waitFor(GameController.TITLE).press(KEY_NUM5, KEY_NUM8, KEY_NUM8, GameController.LEFT_SOFT, KEY_NUM5, KEY_NUM4, GameController.LEFT_SOFT);
		assertTrue(g.game.data.autoFire);
		g.press(GameController.RIGHT_SOFT, KEY_NUM2, KEY_NUM2).toTownFromTitle().press(KEY_NUM8, KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals("the health cap bought", 1, g.game.tradeResult);
		g.stop();
		g = new GameDriver("file");
		g.waitFor(GameController.SOUND);
		assertTrue("sound on is kept", g.game.data.sound);
		assertTrue("auto-fire is kept", g.game.data.autoFire);
		g.press(GameController.RIGHT_SOFT).waitFor(GameController.TITLE).press(KEY_NUM5, KEY_NUM8, KEY_NUM5).waitFor(GameController.TOWN);
		assertEquals("continue loads the gold", 900, g.game.data.gold);
		assertEquals(120, g.game.data.items[5][2]);
		g.stop();
	}
}
