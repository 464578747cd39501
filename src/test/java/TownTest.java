/*
 * Walks the town screens through GameDriver, each test on a fresh MIDlet with the in-memory record
 * store. Shop tests write gold and item entries in data directly, then read tradeResult: 0 when
 * gold is short, 1 on success, 4 at the cap and 5 when proficiency is short. Purchase tests depend
 * on the test Connection. Unpaid, it opens nothing and purchaseResult ends at 2; with paid set,
 * messages are counted and the results step through 3 and then 1.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** New game, story, town, shops, stage select, boss guide and the SMS purchases. */
public class TownTest {
	GameDriver g = GameDriver.start();

	@After
	public void stop() {
		// paid is static and shared by every test, so it is cleared here whatever a test left it
		// at.
		org.microemu.cldc.sms.Connection.paid = false;
		g.stop();
	}

	@Test
	public void newGameRunsTheStoryAndPicturesIntoTheSavedTown() {
		g.toTitle().press(KEY_NUM5).waitFor(GameController.STORY);
		int scroll = g.game.scroll;
		GameDriver.sleep(300);
		// scroll falls as the story crawls up.
		assertTrue("the story scrolls", g.game.scroll < scroll);
		assertEquals("the crawl's black", 0, g.pixel(5, 5));
		g.press(KEY_NUM0);
		assertEquals(GameController.STORY_PICTURES, g.game.screen[0]);
		assertEquals("the first picture", 0x5a78a0, g.pixel(40, 5));
		// Nine more presses reach page 9, still on the pictures; the tenth leaves for the town.
		for (int k = 0; k < 9; k++) {
			g.press(KEY_NUM0);
		}
		assertEquals(9, g.game.page);
		assertEquals(GameController.STORY_PICTURES, g.game.screen[0]);
		g.press(KEY_NUM0);
		assertEquals(GameController.TOWN, g.game.screen[0]);
		assertTrue("the town saves the game", g.game.data.saved);
	}

	@Test
	public void newGameOverASaveAsksBeforeDeletingIt() {
		// Right soft leaves the town for the title, and 5 on new game then asks first because a
		// save exists.
		g.toTown().press(GameController.RIGHT_SOFT).waitFor(GameController.TITLE).press(KEY_NUM5);
		assertEquals(GameController.DELETE, g.game.screen[0]);
		g.press(KEY_NUM6, KEY_NUM5);
		assertEquals("no keeps the save", GameController.TITLE, g.game.screen[0]);
		assertTrue(g.game.data.saved);
		// 4 moves the cursor to yes, and left soft confirms the deletion.
		g.press(KEY_NUM5, KEY_NUM4, GameController.LEFT_SOFT);
		assertEquals(GameController.STORY, g.game.screen[0]);
		assertFalse("yes deletes it", g.game.data.saved);
	}

	@Test
	public void continueWithoutASaveStartsANewGame() {
		// 8 and 5 choose continue; with no save it starts the story instead.
		g.toTitle().press(KEY_NUM8, KEY_NUM5);
		assertEquals(GameController.STORY, g.game.screen[0]);
	}

	@Test
	public void townMenuOpensEachShopAndGoesBack() {
		g.toTown().press(KEY_NUM8);
		assertEquals(1, g.game.selection[0]);
		g.press(KEY_NUM5);
		assertEquals(GameController.HEALTH_SHOP, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, KEY_NUM2, GameController.LEFT_SOFT);
		assertEquals(GameController.GUN_SHOP, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, KEY_NUM2, KEY_NUM5);
		assertEquals(GameController.STAGES, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, GameController.RIGHT_SOFT);
		assertEquals(GameController.TITLE, g.game.screen[0]);
	}

	@Test
	public void gunTradesFollowLevelCapProficiencyAndGold() {
		g.toTown().press(KEY_NUM5, KEY_NUM8);
		// smg refers to the same array as data.items[1], so the writes below change the game's own
		// record.
		int[] smg = g.game.data.items[1];
		g.press(KEY_NUM5);
		assertEquals(GameController.TRADE_CONFIRM, g.game.screen[0]);
		g.press(KEY_NUM5);
		assertEquals(GameController.TRADE_RESULT, g.game.screen[0]);
		assertEquals("熟练不够 before the threshold", 5, g.game.tradeResult);
		// Entry 8 is raised to the threshold in entry 9, so proficiency no longer blocks the first
		// level.
		smg[8] = smg[9];
		g.game.data.gold = smg[1] - 1;
		// Each retry is three presses of 5: leave the result, reopen the confirm and accept it.
		g.press(KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals("金钱不足", 0, g.game.tradeResult);
		g.game.data.gold = smg[1];
		int power = smg[5];
		g.press(KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals("交易成功", 1, g.game.tradeResult);
		// The purchase raises smg[0] to 2, adds smg[6] to smg[5], and spends all the gold because
		// it equalled the price smg[1].
		assertEquals(2, smg[0]);
		assertEquals(power + smg[6], smg[5]);
		assertEquals(0, g.game.data.gold);
		g.game.data.gold = 100000;
		g.press(KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals("level 2 needs [9] + [10]", 5, g.game.tradeResult);
		// Proficiency is still short here, yet the result is 4, so reaching the cap in smg[3] is
		// reported ahead of proficiency.
		smg[0] = smg[3];
		g.press(KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals("升级已满 at the cap", 4, g.game.tradeResult);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.GUN_SHOP, g.game.screen[0]);
	}

	@Test
	public void healthCapPriceGrowsWithEachPurchase() {
		g.toTown().press(KEY_NUM8, KEY_NUM5);
		int[] health = g.game.data.items[5];
		assertEquals(100, engine.board.GameUtil.getPrice(GameController.HEALTH_SHOP, 0, health));
		g.game.data.gold = 150;
		g.press(KEY_NUM5, KEY_NUM5);
		assertEquals(1, g.game.tradeResult);
		assertEquals(120, health[2]);
		assertEquals(50, g.game.data.gold);
		// After one purchase the cap is 120, and the next price is 400, four times the first 100.
		assertEquals("the second costs four times the base", 400, engine.board.GameUtil.getPrice(GameController.HEALTH_SHOP, 0, health));
		// With 50 gold against a price of 400 the trade returns 0, and the cap stays at 120.
		g.press(KEY_NUM5, KEY_NUM5, KEY_NUM5);
		assertEquals(0, g.game.tradeResult);
		assertEquals(120, health[2]);
	}

	@Test
	public void stageSelectMovesThroughUnlockedStagesAndGatesTheFourth() {
		g.toTown().press(KEY_NUM2, KEY_NUM5);
		g.press(KEY_NUM6);
		// With one stage, 6 keeps selection at 0. After unlocked becomes 5, five presses stop at 4
		// instead of wrapping.
		assertEquals("one stage unlocked", 0, g.game.selection[1]);
		g.game.data.unlocked = 5;
		g.press(KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6, KEY_NUM6);
		assertEquals(4, g.game.selection[1]);
		// 4 moves back to selection 3, the fourth stage.
		g.press(KEY_NUM4);
		g.press(KEY_NUM5);
		assertEquals("the fourth stage needs the licence", GameController.ACTIVATION, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, KEY_NUM0);
		assertEquals("so does the boss guide", GameController.ACTIVATION, g.game.screen[0]);
	}

	@Test
	public void purchasesEndUnpaidOnThisHost() {
		g.toTown().press(KEY_NUM2, KEY_NUM5, KEY_NUM0, GameController.LEFT_SOFT);
		assertEquals(GameController.PURCHASE_RESULT, g.game.screen[0]);
		assertEquals("失败", 2, g.game.purchaseResult);
		// Nothing was sent, so smsCounts[0][0] stays 0.
		assertEquals(0, g.game.smsCounts[0][0]);
		g.press(GameController.LEFT_SOFT);
		assertEquals("left soft tries again", 2, g.game.purchaseResult);
		assertEquals(0, g.game.keyFlags[0]);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.STAGES, g.game.screen[0]);
		g.press(GameController.RIGHT_SOFT, KEY_NUM2, KEY_NUM2, KEY_NUM5, KEY_NUM0);
		assertEquals(GameController.BUY_GOLD, g.game.screen[0]);
		g.press(KEY_NUM8, GameController.LEFT_SOFT);
		assertEquals(2, g.game.purchaseResult);
		g.press(GameController.RIGHT_SOFT);
		assertEquals(GameController.BUY_GOLD, g.game.screen[0]);
		// The refused purchase leaves the starting 1000 gold untouched.
		assertEquals(1000, g.game.data.gold);
	}

	@Test
	public void paidActivationOpensLaterStagesAndTheBossGuide() {
		org.microemu.cldc.sms.Connection.paid = true;
		g.toTown().press(KEY_NUM2, KEY_NUM5, KEY_NUM0, GameController.LEFT_SOFT);
		// The first left soft sends one message, giving result 3 and a count of 1. The second
		// gives result 1, sets keyFlags[0] to 2 and adds 10000 gold to the 1000.
		assertEquals("one of two sent", 3, g.game.purchaseResult);
		assertEquals(1, g.game.smsCounts[0][0]);
		assertEquals(0, g.game.keyFlags[0]);
		g.press(GameController.LEFT_SOFT);
		assertEquals(1, g.game.purchaseResult);
		assertEquals(2, g.game.keyFlags[0]);
		assertEquals(11000, g.game.data.gold);
		g.press(KEY_NUM5, KEY_NUM0);
		assertEquals(GameController.BOSS_LIST, g.game.screen[0]);
		g.press(KEY_NUM8, KEY_NUM5);
		assertEquals(34, g.game.screen[0]);
		g.press(KEY_NUM6, KEY_NUM6, KEY_NUM6);
		// Three presses of 6 stop at page 2, the last of three.
		assertEquals("the second boss has three pages", 2, g.game.page);
		g.press(GameController.RIGHT_SOFT, GameController.RIGHT_SOFT);
		assertEquals(GameController.STAGES, g.game.screen[0]);
	}
}
