/*
 * Plays the first stage, and in one test the last, through GameDriver, mixing key presses with
 * direct writes to the controller's fields. Writes that move the player or clear enemies are made
 * inside synchronized (g.game), the same lock the driver's pixel takes to hold the game loop
 * between frames. The checks sample position, health, gold or the screen after sleeps long enough
 * for the loop to act. The layout they rely on has a ground top at y 40, a wall near x 240, a
 * platform top at 80 and a slope past x 560.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import app.guide.PieceTemplate;

/** A stage played from the town: moves, fire, enemies, status, pause, death and clearing. */
public class PlayTest {
	GameDriver g = GameDriver.start();

	@After
	public void stop() {
		g.stop();
	}

	PieceTemplate player() {
		return g.game.player;
	}

	/** Puts the player at x, y (test set-up) and waits for him to land. */
	void place(int x, int y) {
		// Clearing grounded makes the loop treat him as airborne, so he falls from y onto whatever
		// lies below; y 41 is one above the ground.
		synchronized (g.game) {
			player().x = x;
			player().y = y;
			player().grounded = false;
		}
		// land returns as soon as grounded is true, so this pause lets the loop run frames before
		// polling begins.
		GameDriver.sleep(100);
		g.land();
	}

	@Test
	public void stageOpensWithATipBoxThenIsDrawn() {
		g.toTown().press(KEY_NUM2, KEY_NUM5, KEY_NUM5).waitFor(GameController.STAGE_TIP);
		GameDriver.sleep(1500);
		assertTrue("the box has opened", g.game.vars[42] > 241);
		assertEquals(1, g.game.vars[36]);
		assertEquals("the box's black over the left wall, left of the tip's text", 0, g.pixel(10, 140));
		g.press(KEY_NUM0);
		assertEquals(GameController.PLAY, g.game.screen[0]);
		assertEquals("the health bar", 0xff0000, g.pixel(60, 5));
		assertEquals("the ground tile", 0x6e5032, g.pixel(120, 310 - 20));
		// World to screen: x minus the camera, and y flipped against the 320-pixel height. For
		// example, world y 40 becomes screen row 280.
		int px = player().x - g.game.cameraX, py = 320 - (player().y - 0);
		assertEquals("the player", 0xe6c8a0, g.pixel(px - 5, py - 5));
	}

	@Test
	public void wallsStopSlopesLiftAndPlatformsHold() {
		g.toStage().land();
		assertEquals("standing on the ground", 40, player().y);
		int x = player().x;
		g.hold(KEY_NUM6, 400);
		assertTrue("6 walks right", player().x > x);
		place(200, 41);
		g.hold(KEY_NUM6, 800);
		// After 800 ms of walking from x 200 he is held between 215 and 231, short of the wall at
		// 240.
		assertTrue("the wall at x 240 stops him", player().x > 215 && player().x < 231);
		assertEquals(40, player().y);
		g.press(KEY_NUM3).land();
		assertTrue("3 jumps right over the wall", player().x > 240);
		g.canvas.keyPressed(KEY_NUM6);
		// Keeps 6 down until x passes 400 or five seconds run out, because a fixed hold time could
		// stop him short of the platform.
		for (long end = System.currentTimeMillis() + 5000; player().x < 400 && System.currentTimeMillis() < end;) {
			GameDriver.sleep(10);
		}
		g.canvas.keyReleased(KEY_NUM6);
		g.land().press(KEY_NUM2).land();
		assertEquals("2 from under the platform lands him on it", 80, player().y);
		// Two presses of 8 take him through the platform, and he lands back on the ground at 40.
		g.press(KEY_NUM8, KEY_NUM8).land();
		assertEquals("8 twice drops through to the ground", 40, player().y);
		place(560, 41);
		g.hold(KEY_NUM6, 1500);
		assertTrue("the slope lifts him", player().y > 40);
		assertTrue(player().x > 600);
	}

	@Test
	public void jumpsAndCrouch() {
		g.toStage().land();
		g.press(KEY_NUM2);
		GameDriver.sleep(200);
		assertTrue("2 jumps", player().y > 40);
		g.land();
		int x = player().x;
		g.press(KEY_NUM1).land();
		assertTrue("1 jumps left", player().x < x);
		g.canvas.keyPressed(KEY_NUM8);
		GameDriver.sleep(300);
		// actions[0] reads 2 while 8 is held down.
		assertEquals("8 crouches", 2, player().actions[0]);
		g.canvas.keyReleased(KEY_NUM8);
	}

	@Test
	public void fiveFiresTheGunAndSevenNineChangeIt() {
		g.toStage().land();
		g.press(KEY_NUM5);
		// press returns only after the loop has taken the key, so the shot is already in shots.
		assertFalse("5 fires", g.game.shots.isEmpty());
		PieceTemplate shot = (PieceTemplate) g.game.shots.elementAt(0);
		// The new shot's first velocity component equals entry 6 of the rifle's row in shotDefs.
		assertEquals("the rifle's speed", PieceTemplate.shotDefs[0][6], shot.velocity[0]);
		g.press(KEY_NUM9);
		assertEquals(1, g.game.data.gun);
		assertEquals("the overlay shows the gun", 1, g.game.indexes[1]);
		g.press(KEY_NUM7, KEY_NUM7);
		// From gun 1, the first 7 steps back to 0 and the second wraps to 4.
		assertEquals("7 wraps to the rocket", 4, g.game.data.gun);
		// Four seconds without firing let every shot leave before auto-fire is tried.
		GameDriver.sleep(4000);
		assertTrue("shots run out", g.game.shots.isEmpty());
		// autoFire is set straight on data while the stage runs; the loop then fires with no key
		// held.
		g.game.data.autoFire = true;
		GameDriver.sleep(300);
		assertFalse("auto-fire fires without 5", g.game.shots.isEmpty());
	}

	@Test
	public void shotsKillEnemiesForGoldAndProficiency() {
		g.toStage().land();
		int enemies = g.game.enemies.size();
		int gold = g.game.data.gold;
		place(200, 41);
		PieceTemplate enemy = (PieceTemplate) g.game.enemies.elementAt(0);
		assertEquals(20, enemy.health);
		g.press(KEY_NUM5);
		GameDriver.sleep(2000);
		// One rifle hit takes 10 of the enemy's 20 health.
		assertEquals("a rifle shot over the low wall takes its power", 10, enemy.health);
		g.press(KEY_NUM5);
		GameDriver.sleep(2000);
		assertEquals("the second kills", enemies - 1, g.game.enemies.size());
		// The kill pays 100 gold and adds 10 to items[0][8].
		assertEquals(gold + 100, g.game.data.gold);
		assertEquals("the rifle's proficiency", 10, g.game.data.items[0][8]);
	}

	@Test
	public void contactCostsHealth() {
		g.toStage().land();
		PieceTemplate enemy = (PieceTemplate) g.game.enemies.elementAt(0);
		place(enemy.x - 5, 41);
		GameDriver.sleep(200);
		// Contact costs 10 of the 100 hit points. The value is still 90 after another 300 ms in
		// contact, so no second hit lands in that window.
		assertEquals(100 - 10, player().hitPoints[0]);
		GameDriver.sleep(300);
		assertEquals("then a moment of safety", 90, player().hitPoints[0]);
	}

	@Test
	public void statusAndPauseMenu() {
		g.toStage().press(GameController.LEFT_SOFT);
		assertEquals(GameController.STATUS, g.game.screen[0]);
		// From status, left soft and then right soft end on the pause menu.
		g.press(GameController.LEFT_SOFT, GameController.RIGHT_SOFT);
		assertEquals(GameController.PAUSE, g.game.screen[0]);
		g.press(KEY_NUM8, KEY_NUM5);
		assertEquals(GameController.SETTINGS, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, KEY_NUM8, KEY_NUM5);
		assertEquals(GameController.HELP, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.PAUSE, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.PLAY, g.game.screen[0]);
		// hideNotify moves play to pause, and showNotify leaves it paused rather than resuming.
		g.canvas.hideNotify();
		GameDriver.sleep(200);
		assertEquals("hiding pauses", GameController.PAUSE, g.game.screen[0]);
		g.canvas.showNotify();
		GameDriver.sleep(200);
		assertEquals(GameController.PAUSE, g.game.screen[0]);
		// 2 then 5 on the pause menu leads through HEAL_FULL, and 5 there returns to the town.
		g.press(KEY_NUM2, KEY_NUM5).waitFor(GameController.HEAL_FULL).press(KEY_NUM5);
		assertEquals("返回城镇", GameController.TOWN, g.game.screen[0]);
	}

	@Test
	public void deathOffersReviveThenTheLossNoticeAndTown() {
		g.toStage();
		// Hit points are zeroed directly; the loop sees this on its next frame and turns to DEATH.
		player().hitPoints[0] = 0;
		GameDriver.sleep(150);
		assertEquals(GameController.DEATH, g.game.screen[0]);
		g.waitFor(GameController.REVIVE_DIALOG).press(GameController.LEFT_SOFT);
		// Connection.paid is false here, so the test Connection opens nothing and the revive
		// purchase ends at 2.
		assertEquals("unpaid", 2, g.game.purchaseResult);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.LOSS, g.game.screen[0]);
		// The loss takes a tenth of the starting 1000 gold, leaving 900.
		assertEquals("a tenth of the gold lost", 900, g.game.data.gold);
		g.press(GameController.LEFT_SOFT);
		assertEquals(GameController.HEAL_FULL, g.game.screen[0]);
	}

	@Test
	public void reachingTheEndUnlocksTheNextStage() {
		g.toStage();
		synchronized (g.game) {
			// Removing enemies under the game's lock makes the change fall between frames.
			g.game.enemies.removeAllElements();
		}
		// Placed 30 pixels short of endX, 800 ms of walking right carries him past the end.
		place(g.game.endX - 30, 41);
		g.hold(KEY_NUM6, 800);
		assertEquals(GameController.HEAL_FULL, g.game.screen[0]);
		// Clearing stage 1 raises unlocked from 1 to 2 and saves the game.
		assertEquals(2, g.game.data.unlocked);
		assertTrue(g.game.data.saved);
	}

	@Test
	public void clearingTheLastStageShowsTheEnding() {
		// With paid set, the test Connection opens and counts messages, so the activation
		// succeeds. The flag is static, and finally clears it even if a press throws.
		org.microemu.cldc.sms.Connection.paid = true;
		try {
			// 2 and 5 open stage select and 0 the activation offer. The first two left softs send
			// both messages, and the third returns to stage select.
			g.toTown().press(KEY_NUM2, KEY_NUM5, KEY_NUM0, GameController.LEFT_SOFT, GameController.LEFT_SOFT, GameController.LEFT_SOFT);
		} finally {
			org.microemu.cldc.sms.Connection.paid = false;
		}
		assertEquals(GameController.STAGES, g.game.screen[0]);
		g.game.data.unlocked = 5;
		// With all five stages unlocked, four presses of 6 reach selection 4, which becomes stage
		// 4.
		g.press(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM5).waitFor(GameController.STAGE_TIP).press(KEY_NUM0);
		assertEquals(4, g.game.stage);
		synchronized (g.game) {
			g.game.enemies.removeAllElements();
		}
		place(g.game.endX - 30, 41);
		g.hold(KEY_NUM6, 800).waitFor(GameController.ENDING);
		for (int k = 0; k < 10; k++) {
			g.press(KEY_NUM0);
		}
		// Ten presses of 0 move page from 0 to 10, and the next one returns to the title.
		assertEquals(10, g.game.page);
		g.press(KEY_NUM0);
		assertEquals(GameController.TITLE, g.game.screen[0]);
	}
}
