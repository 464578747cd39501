import static javax.microedition.lcdui.Canvas.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts GameMIDlet in MicroEmulator's headless host and plays it through its keys. */
public class GameDriver {
	GameMIDlet midlet;
	GameCanvas canvas;
	GameController game;
	Image frame;

	GameDriver(String rms) {
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.screen;
		game = canvas.controller;
		frame = Image.createImage(240, 320);
	}

	static GameDriver start() {
		return new GameDriver("memory");
	}

	/** Waits for the screen, then for one more frame. */
	GameDriver waitFor(int screen) {
		long end = System.currentTimeMillis() + 10000;
		while (game.screen[0] != screen) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("screen " + game.screen[0] + " instead of " + screen);
			}
			sleep(10);
		}
		sleep(150);
		return this;
	}

	/** Presses and releases a key as the player would, and waits until the engine has taken it. */
	GameDriver press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
			canvas.keyReleased(key);
			long end = System.currentTimeMillis() + 5000;
			while (game.queued != 0) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("the engine took no key");
				}
				sleep(5);
			}
			sleep(80);
		}
		return this;
	}

	/** Opens the title menu: past the splash, sound off, loading and the opening. */
	GameDriver toTitle() {
		waitFor(GameController.SOUND).press(GameController.RIGHT_SOFT).waitFor(GameController.TITLE).press(KEY_NUM5);
		return this;
	}

	/** A new game from the title: the story skipped, its ten pictures, then the town. */
	GameDriver toTown() {
		return toTitle().toTownFromTitle();
	}

	/** From the title wheel at new game. */
	GameDriver toTownFromTitle() {
		press(KEY_NUM5).waitFor(GameController.STORY).press(KEY_NUM0);
		for (int k = 0; k < 10; k++) {
			press(KEY_NUM0);
		}
		return waitFor(GameController.TOWN);
	}

	/** The first stage from the town, past its tip box. */
	GameDriver toStage() {
		toTown().press(KEY_NUM2, KEY_NUM5, KEY_NUM5).waitFor(GameController.STAGE_TIP).press(KEY_NUM0);
		return waitFor(GameController.PLAY);
	}

	/** Holds a key down for some frames. */
	GameDriver hold(int key, long ms) {
		canvas.keyPressed(key);
		sleep(ms);
		canvas.keyReleased(key);
		sleep(150);
		return this;
	}

	/** Waits until the player stands still on something. */
	GameDriver land() {
		long end = System.currentTimeMillis() + 5000;
		while (!game.player.grounded && System.currentTimeMillis() < end) {
			sleep(10);
		}
		sleep(150);
		return this;
	}

	/** Draws the current screen as the host would, and returns the pixel at x, y. */
	int pixel(int x, int y) {
		// Holding the engine keeps the game loop between frames while this draws; the host's
		// own paint may take the canvas's graphics meanwhile, and then it is drawn again.
		synchronized (game) {
			Graphics g = frame.getGraphics();
			do {
				canvas.paint(g);
			} while (GameCanvas.graphics != g);
			int[] rgb = new int[1];
			frame.getRGB(rgb, 0, 1, x, y, 1, 1);
			return rgb[0] & 0xffffff;
		}
	}

	void stop() {
		canvas.stop();
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
