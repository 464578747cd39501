/*
 * Drives the front screens through GameDriver, which boots the MIDlet in a headless emulator,
 * presses keys on the canvas and samples pixels from a freshly painted frame. Each test gets its
 * own driver from the field initialiser, and the @After method stops it. Checks read the
 * controller's fields such as screen[0], shift, page and data right after press returns. This
 * works because press waits until the controller's queued count is back to zero.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** The start, the title wheel, settings, help, about and exit, played from GameMIDlet. */
public class FrontScreensTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts its own MIDlet at the
	 * splash.
	 */
	GameDriver g = GameDriver.start();

	@After
	public void stop() {
		// stop asks the canvas to stop, then polls the bridge for up to five seconds until this
		// MIDlet is no longer current.
		g.stop();
	}

	@Test
	public void startRunsSplashSoundPromptAndLoadingIntoTheTitle() {
		// Checked before any wait, so the splash must already be the screen once construction
		// returns.
		assertEquals(GameController.SPLASH, g.game.screen[0]);
		assertEquals("the logo", 0xdcc828, g.pixel(120, 160));
		g.waitFor(GameController.SOUND);
		assertEquals("the prompt's black", 0, g.pixel(5, 5));
		g.press(GameController.LEFT_SOFT);
		assertTrue("left soft turns the sound on", g.game.data.sound);
		assertEquals(GameController.LOADING, g.game.screen[0]);
		// The short sleep lets the loading bar draw before it is sampled; its colour is written in
		// decimal.
		GameDriver.sleep(150);
		assertEquals("the bar's start", 13172768, g.pixel(51, 306));
		g.waitFor(GameController.TITLE);
		// Once loading finishes, loaded ends one past SHEETS.
		assertEquals(GameController.SHEETS + 1, g.game.loaded);
		assertEquals("the title background", 0x1e321e, g.pixel(5, 5));
	}

	@Test
	public void rightSoftAtTheSoundPromptKeepsTheSoundOff() {
		g.waitFor(GameController.SOUND).press(GameController.RIGHT_SOFT).waitFor(GameController.TITLE);
		assertFalse(g.game.data.sound);
	}

	@Test
	public void titleOpensThenTheWheelTurnsAndChooses() {
		g.waitFor(GameController.SOUND).press(GameController.RIGHT_SOFT).waitFor(GameController.TITLE);
		// Entry 8 of each animation row is read as its running flag: nonzero while the opening
		// plays, 0 once it ends, and 1 on the looping wheel row.
		assertNotEquals("the opening runs", 0, g.game.title.animations[0][8]);
		GameDriver.sleep(2000);
		assertEquals("the opening has ended", 0, g.game.title.animations[0][8]);
		assertEquals("the wheel's animation loops", 1, g.game.title.animations[1][8]);
		// From item 0, 8 and 6 each step forward, so shift is 2. Then 2 steps back to 1, one 4
		// reaches 0, and the next 4 wraps to 5.
		g.press(KEY_NUM8, KEY_NUM6);
		assertEquals(2, g.game.shift);
		g.press(KEY_NUM2, KEY_NUM4, KEY_NUM4);
		assertEquals("4 past the first item wraps to exit", 5, g.game.shift);
		// From 5, three presses of 6 wrap to 0, 1 and 2, and 5 chooses item 2.
		g.press(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM5);
		assertEquals("item 2 is settings", GameController.SETTINGS, g.game.screen[0]);
	}

	@Test
	public void settingsAutoFireAnswerIsKept() {
		// toTitle's own 5 has already ended the opening, so two presses of 8 reach item 2 and left
		// soft chooses it.
		g.toTitle().press(KEY_NUM8, KEY_NUM8, GameController.LEFT_SOFT).waitFor(GameController.SETTINGS);
		g.press(KEY_NUM5);
		assertEquals(GameController.AUTO_FIRE, g.game.screen[0]);
		assertEquals("the cursor starts on no", GameController.NO_X, g.game.vars[87]);
		g.press(KEY_NUM4);
		assertEquals(GameController.YES_X, g.game.vars[87]);
		assertEquals("the cursor is drawn", 0, g.pixel(GameController.YES_X + 33, 116));
		g.press(GameController.LEFT_SOFT);
		assertEquals(GameController.SETTINGS, g.game.screen[0]);
		assertTrue(g.game.data.autoFire);
		// 5 reopens the question, 6 moves the cursor to no and 5 answers it, so 5 confirms just as
		// left soft does.
		g.press(KEY_NUM5, KEY_NUM6, KEY_NUM5);
		assertFalse("no turns it off", g.game.data.autoFire);
		// Right soft leaves the question without applying the yes the cursor was moved to.
		g.press(KEY_NUM5, KEY_NUM4, GameController.RIGHT_SOFT);
		assertFalse("right soft leaves it", g.game.data.autoFire);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.TITLE, g.game.screen[0]);
	}

	@Test
	public void helpTurnsItsPagesAndAboutReturns() {
		g.toTitle().press(KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM5).waitFor(GameController.HELP);
		// Three presses of 6 from page 0 stop at page 2, so the pages stop at the last one instead
		// of wrapping.
		g.press(KEY_NUM6, KEY_NUM6, KEY_NUM6);
		assertEquals("three pages of help", 2, g.game.page);
		g.press(KEY_NUM4);
		assertEquals(1, g.game.page);
		// Right soft returns to the wheel still on help's item 3, so one 8 reaches about.
		g.press(GameController.RIGHT_SOFT, KEY_NUM8, KEY_NUM5);
		assertEquals(GameController.ABOUT, g.game.screen[0]);
		assertEquals("the picture", 0xc8a078, g.pixel(235, 315));
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.TITLE, g.game.screen[0]);
	}

	@Test
	public void exitEndsTheMidlet() {
		// 2 steps back from item 0 and wraps to exit, item 5.
		g.toTitle().press(KEY_NUM2, KEY_NUM5);
		// The MIDlet ends on its own thread, so the checks wait half a second first.
		GameDriver.sleep(500);
		assertTrue(g.canvas.stopped);
		assertNotSame(g.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
