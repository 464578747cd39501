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
		g.waitFor(GameController.SOUND).press(-6).waitFor(GameController.TITLE).press(53, 56, 56, -6, 53, 52, -6);
		assertTrue(g.game.data.autoFire);
		g.press(-7, 50, 50).toTownFromTitle().press(56, 53, 53, 53);
		assertEquals("the health cap bought", 1, g.game.tradeResult);
		g.stop();
		g = new GameDriver("file");
		g.waitFor(GameController.SOUND);
		assertTrue("sound on is kept", g.game.data.sound);
		assertTrue("auto-fire is kept", g.game.data.autoFire);
		g.press(-7).waitFor(GameController.TITLE).press(53, 56, 53).waitFor(GameController.TOWN);
		assertEquals("continue loads the gold", 900, g.game.data.gold);
		assertEquals(120, g.game.data.items[5][2]);
		g.stop();
	}
}
