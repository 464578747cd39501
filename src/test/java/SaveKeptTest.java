import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A purchase in the town is in the saved game after a restart, and continue loads it. */
public class SaveKeptTest {
	@Test
	public void continueLoadsTheGameSavedBeforeARestart() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		GameDriver g = new GameDriver("file");
		g.toTown().press(56, 53, 53, 53);
		assertEquals(1, g.game.tradeResult);
		g.stop();
		g = new GameDriver("file");
		g.toTitle().press(56, 53).waitFor(GameController.TOWN);
		assertEquals(900, g.game.data.gold);
		assertEquals(120, g.game.data.items[5][2]);
		g.stop();
	}
}
