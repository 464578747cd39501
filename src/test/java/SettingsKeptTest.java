import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The answers of the sound prompt and settings are in the record store after a restart. */
public class SettingsKeptTest {
	@Test
	public void autoFireAndSoundSurviveARestart() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		GameDriver g = new GameDriver("file");
		g.waitFor(GameController.SOUND).press(-6).waitFor(GameController.TITLE).press(53, 56, 56, -6, 53, 52, -6);
		assertTrue(g.game.data.autoFire);
		g.stop();
		g = new GameDriver("file");
		g.waitFor(GameController.SOUND);
		assertTrue(g.game.data.autoFire);
		assertTrue(g.game.data.sound);
		g.stop();
	}
}
