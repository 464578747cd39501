/*
 * Runs the game as a screen state machine driven by a canvas: key events arrive through pressKey
 * and setKey, update runs one frame of logic for the screen in screen[0], and render draws that
 * screen through the canvas. Presses wait in a small queue, and update takes at most one per
 * frame; it handles the menu screens itself and passes the rest to updateGame, with play in
 * updatePlay, fall, fire, updateShots and updateEnemies. pressKey, nextKey, pause, update and
 * render are synchronized on this object, so none of them runs while another is running. Progress
 * and settings live in GameData and are saved on entering town, after trades and after grants. A
 * paid item goes through buy and sendSms, then grant once enough messages have been sent.
 */
import app.guide.GameData;
import app.guide.MoveResolver;
import app.guide.PieceTemplate;
import engine.board.Entity;
import engine.board.GameUtil;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The engine: one frame of logic in update, the current screen drawn through the canvas in
 * render, the keys in pressKey and setKey. Screens are numbered as the canvas numbers them
 * (12, 13 and 15 are the shop types, 26 and 33.. the boss guide).
 */
public class GameController extends MoveResolver {
	/**
	 * BOSS_PAGES is the first of five boss pages: BOSS_PAGES + vars[1] picks one, so screens from
	 * 33 up reach the default branches of updateGame and renderGame.
	 */
	static final byte SPLASH = 0, SOUND = 1, LOADING = 2, TITLE = 3, SETTINGS = 4, AUTO_FIRE = 5, HELP = 6, ABOUT = 7, DELETE = 8, STORY = 9, STORY_PICTURES = 10, TOWN = 11, STAGES = 12, HEALTH_SHOP = 13, TRADE_CONFIRM = 14, GUN_SHOP = 15, TRADE_RESULT = 16, BUY_GOLD = 17, ACTIVATION = 18, PURCHASE_RESULT = 19, HEAL_FULL = 20, PLAY = 21, STATUS = 22, PAUSE = 23, DEATH = 24, REVIVE_DIALOG = 25, BOSS_LIST = 26, LOSS = 27, ENDING_FLASH = 28, ENDING = 29, STAGE_TIP = 30, BOSS_PAGES = 33;
	/**
	 * LEFT_SOFT and RIGHT_SOFT are the soft-key codes update compares keys against. YES_X and NO_X
	 * are the two positions the yes/no cursor in vars[87] can hold. Stages below TRIAL_STAGES play
	 * without a licence, and STORY_LINES is how many helpTexts lines form the story.
	 */
	static final int SHEETS = 32, LEFT_SOFT = -6, RIGHT_SOFT = -7, YES_X = 50, NO_X = 100, TRIAL_STAGES = 3, STORY_LINES = 8;
	/** The sheets of play: the player, enemies, shots, tiles. */
	static final int PLAYER = 0, ENEMY = 1, SHOT = 2, TILES = 3, CROUCH = 2;
	/**
	 * Indexes into one Entity animation row, as openTitle fills it and drawLayers reads it: sheet,
	 * action, current step, frames spent in that step, position, loop flag, and at index 8 whether
	 * the row is still running.
	 */
	static final int SHEET = 0, ACTION = 1, STEP = 2, TICK = 3, X = 4, Y = 5, LOOP = 6, RUNNING = 8;
	/** The purchases by SMS: activation, 100000 gold, 10000 gold, revive. */
	static final int ACTIVATE = 0, GOLD_LARGE = 1, GOLD_SMALL = 2, REVIVE = 3;
	static final String SMS_ADDRESS = "sms://10655501234";
	/**
	 * Indexed by the purchase constants; sendSms sends the entry for the current purchase as the
	 * message text.
	 */
	static final String[] SMS_CODES = {"JH", "JB10", "JB1", "FH"};

	GameCanvas canvas;
	/**
	 * Shared slots: vars[0] is the gold amount chosen on BUY_GOLD, vars[1] the boss row, vars[87]
	 * the yes/no cursor; startStage clears 36, 42 and 43, and vars[36] == 1 shows the weapon tip
	 * on STAGE_TIP.
	 */
	public int[] vars = new int[100];
	/** keyFlags[0] is the licence: 0 or 1 not activated, any other value activated. */
	public int[] keyFlags = new int[2];
	public int[] indexes = new int[2];
	/** screen[0] is the screen shown, screen[1] the one that settings and help return to. */
	public byte[] screen = new byte[2];
	/**
	 * One pair per purchase: messages sent so far, messages needed. For example, activation grants
	 * only after its second message, and large gold after its third.
	 */
	public int[][] smsCounts = {{0, 2}, {0, 3}, {0, 1}, {0, 1}};
	/**
	 * selection[0] is the town row, selection[1] the stage picked on STAGES, and selection[2] the
	 * row within the open shop.
	 */
	public int[] selection = new int[3];
	public GameData data;
	/**
	 * Down state of the digit keys 0 to 9, indexed by keyCode - KEY_NUM0, with 1 meaning down;
	 * play reads 4, 5, 6 and 8 from here.
	 */
	int[] held = new int[10];
	/** Keys pressed and not yet taken by update, oldest first. */
	int[] pressed = new int[8];
	/**
	 * Number of valid entries at the front of pressed.
	 */
	int queued;
	/**
	 * tick counts frames since the last show; loaded is the next load step; tip indexes
	 * weaponTips; shift is the title row, 0 to 5; scroll is the story's offset; purchaseBack is
	 * the screen a finished purchase returns to.
	 */
	int tick, loaded, tip, shift, page, scroll, tradeResult, purchase, purchaseBack;
	byte purchaseResult;
	byte shop;
	Image[][] images = new Image[SHEETS][];
	short[][][] modules;
	short[][][][] frames = new short[SHEETS][][][];
	Image[] logo = new Image[1], backgrounds = new Image[2], pictures = new Image[1];
	/**
	 * Rows of data.items each shop sells: rows 0 to 4 for the guns, row 5 for health.
	 */
	byte[] gunSlots = {0, 1, 2, 3, 4}, healthSlots = {5};
	/**
	 * Filled at the end of loading with each gun's shot count, shotDefs[g][0], and passed to the
	 * shop drawing.
	 */
	int[] multipliers = new int[5];
	Entity title = new Entity();
	Player music;
	/**
	 * Read on the first startStage and kept for every later stage.
	 */
	short[][] grid, tileDefs, stages, spawns;
	short[] tiles;
	/**
	 * cooldown is the frames left before the next shot, lastDown the tick of the last 8 press,
	 * dropping the frames left on move table 1, and pauseRow the pause menu row, 0 to 3.
	 */
	int stage, cameraX, endX, cooldown, lastDown, dropping, pauseRow;
	PieceTemplate player;
	Vector enemies = new Vector(), shots = new Vector();

	/**
	 * Only the logo is loaded here; the save data is read on the first SPLASH frame and the sheets
	 * during LOADING.
	 */
	public GameController(GameCanvas canvas, GameMIDlet midlet) {
		this.canvas = canvas;
		this.logo[0] = GameUtil.loadImage("/logo.png");
	}

	/**
	 * When the queue already holds eight presses, further presses are dropped until update takes
	 * some.
	 */
	public synchronized void pressKey(int keyCode) {
		if (this.queued < this.pressed.length) {
			this.pressed[this.queued++] = keyCode;
		}
	}

	/**
	 * Returns 0 when nothing is queued, which matches no handled key. Otherwise it takes the
	 * oldest press and shifts the rest down: with three queued it returns the first, copies two
	 * entries, and leaves queued at 2.
	 */
	synchronized int nextKey() {
		if (this.queued == 0) {
			return 0;
		}
		int key = this.pressed[0];
		System.arraycopy(this.pressed, 1, this.pressed, 0, --this.queued);
		return key;
	}

	public void releaseKey(int keyCode) {
		setKey(keyCode, 0);
	}

	/**
	 * Only digit keys are tracked, since the index must fall within held's ten entries; other
	 * codes are ignored.
	 */
	public void setKey(int keyCode, int state) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			this.held[keyCode - Canvas.KEY_NUM0] = state;
		}
	}

	/**
	 * Leaving play, status or the stage tip for the pause menu means the game comes back paused
	 * instead of running. Errors from stopping the player are ignored.
	 */
	public synchronized void pause() {
		if (this.screen[0] == PLAY || this.screen[0] == STATUS || this.screen[0] == STAGE_TIP) {
			openPause();
		}
		if (this.music != null) {
			try {
				this.music.stop();
			} catch (Exception e) {
			}
		}
	}

	public void resume() {
		playMusic();
	}

	void playMusic() {
		// Music waits until the save data is loaded and plays only when sound is on.
		if (this.data == null || !this.data.sound) {
			return;
		}
		try {
			// The player is created once and reused on each resume; a loop count of -1 repeats the
			// music indefinitely.
			if (this.music == null) {
				InputStream in = getClass().getResourceAsStream("/music.wav");
				this.music = Manager.createPlayer(in, "audio/x-wav");
				this.music.setLoopCount(-1);
			}
			this.music.start();
		} catch (Exception e) {
			System.out.println("music " + e);
		}
	}

	/**
	 * Resetting tick makes the timed screens, such as SPLASH after 20 frames or DEATH after 10,
	 * count from the moment they are entered.
	 */
	void show(byte next) {
		this.screen[0] = next;
		this.tick = 0;
	}

	/**
	 * The left soft key and 5 both confirm on every screen that uses this test.
	 */
	boolean chosen(int key) {
		return key == LEFT_SOFT || key == Canvas.KEY_NUM5;
	}

	public synchronized void update() {
		int key = nextKey();
		// tick rises before the dispatch, so the first frame on a new screen sees tick 1.
		this.tick++;
		switch (this.screen[0]) {
			case SPLASH:
				if (this.data == null) {
					// Creating data only once keeps a return to SPLASH from reloading; the stored
					// licence is copied into keyFlags[0], which licensed tests.
					this.data = new GameData(GameUtil.readIntMatrix("/items.bin"));
					this.data.load();
					this.keyFlags[0] = this.data.licence;
				}
				if (this.tick > 20) {
					show(SOUND);
				}
				break;
			case SOUND:
				// The left soft key turns sound on and the right one turns it off; either choice
				// is saved before loading starts.
				if (key == LEFT_SOFT || key == RIGHT_SOFT) {
					this.data.sound = key == LEFT_SOFT;
					this.data.saveSettings();
					this.tip = GameUtil.randomInt(this.weaponTips.length);
					show(LOADING);
				}
				break;
			case LOADING:
				// The steps run from 0 to SHEETS, with step SHEETS loading the pictures. After
				// that step loaded is SHEETS + 1, which is the count the loading panel is drawn
				// against.
				load(this.loaded++);
				if (this.loaded > SHEETS) {
					playMusic();
					openTitle();
				}
				break;
			case TITLE:
				updateTitle(key);
				break;
			case SETTINGS:
				if (chosen(key)) {
					// The cursor starts on the current setting.
					this.vars[87] = this.data.autoFire ? YES_X : NO_X;
					show(AUTO_FIRE);
				} else if (key == RIGHT_SOFT) {
					show(this.screen[1]);
				}
				break;
			case AUTO_FIRE:
				if (moveCursor(key)) {
					this.data.autoFire = this.vars[87] == YES_X;
					this.data.saveSettings();
					show(SETTINGS);
				} else if (key == RIGHT_SOFT) {
					show(SETTINGS);
				}
				break;
			case HELP:
				// Returns to screen[1], which holds TITLE or PAUSE depending on where help was
				// opened.
				this.page = turnPage(key, this.page, pages(this.helpTexts.length));
				if (key == RIGHT_SOFT) {
					show(this.screen[1]);
				}
				break;
			case ABOUT:
				if (key == RIGHT_SOFT) {
					show(TITLE);
				}
				break;
			default:
				updateGame(key);
				break;
		}
	}

	/** Loads sheet k's tables and images; the last step loads the pictures. */
	void load(int k) {
		// The shared module and box tables must exist before sheet 0, because every later step
		// indexes modules[k].
		if (k == 0) {
			this.modules = GameUtil.readShortCube("/modules.bin");
			this.frameBoxes = GameUtil.readShortCube("/boxes.bin");
			this.actionTable = new short[SHEETS][][][];
		}
		if (k < SHEETS) {
			this.frames[k] = GameUtil.readShortCube("/frames" + k + ".bin");
			this.actionTable[k] = GameUtil.readShortCube("/actions" + k + ".bin");
			int count = 0;
			// The sheet's image count is one more than the highest image index any of its modules
			// uses. For example, modules using images 0 and 3 load four images; a sheet without
			// modules loads none.
			for (int m = 0; this.modules[k] != null && m < this.modules[k].length; m++) {
				count = Math.max(count, this.modules[k][m][0] + 1);
			}
			this.images[k] = new Image[count];
			for (int i = 0; i < count; i++) {
				this.images[k][i] = GameUtil.loadImage("/s" + k + "_" + i + ".png");
			}
		} else {
			this.backgrounds[1] = GameUtil.loadImage("/title.png");
			this.pictures[0] = GameUtil.loadImage("/picture.png");
			// Runs only on the last step, after PieceTemplate.shotDefs can be read.
			for (int g = 0; g < this.multipliers.length; g++) {
				this.multipliers[g] = PieceTemplate.shotDefs[g][0];
			}
		}
	}

	void openTitle() {
		// Row 0 is the opening animation, row 1 the wheel's animation that loops after it.
		int[][] rows = {{27, 0, 0, 0, 0, 0, 0, 0, 1}, {27, 1, 0, 0, 0, 0, 1, 0, 1}};
		for (int r = 0; r < rows.length; r++) {
			System.arraycopy(rows[r], 0, this.title.animations[r], 0, rows[r].length);
		}
		// Starts the menu on row 0; screen[1] = TITLE makes settings and help return to the title.
		this.shift = 0;
		this.screen[1] = TITLE;
		show(TITLE);
	}

	void updateTitle(int key) {
		// While the opening runs, the first key only stops it and is not also taken as a menu
		// move.
		if (key != 0 && this.title.animations[0][RUNNING] != 0) {
			// Any key cuts the opening short.
			this.title.animations[0][RUNNING] = 0;
			return;
		}
		if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM4) {
			// Adding 5 modulo 6 steps back one row with wrap-around: row 0 goes to row 5.
			this.shift = (this.shift + 5) % 6;
		} else if (key == Canvas.KEY_NUM8 || key == Canvas.KEY_NUM6) {
			this.shift = (this.shift + 1) % 6;
		} else if (chosen(key)) {
			// Rows: 0 new game, asking first if a save exists; 1 continue, or new game when there
			// is no save; 2 settings; 3 help; 4 about; 5 stops the canvas.
			switch (this.shift) {
				case 0:
					if (this.data.saved) {
						this.vars[87] = YES_X;
						show(DELETE);
					} else {
						newGame();
					}
					break;
				case 1:
					if (this.data.saved) {
						this.data.load();
						enterTown(false);
					} else {
						newGame();
					}
					break;
				case 2:
					this.screen[1] = TITLE;
					show(SETTINGS);
					break;
				case 3:
					this.screen[1] = TITLE;
					this.page = 0;
					show(HELP);
					break;
				case 4:
					show(ABOUT);
					break;
				case 5:
					this.canvas.stop();
					break;
			}
		}
	}

	/** 4 and 6 move the yes/no cursor; true when the answer is chosen. */
	boolean moveCursor(int key) {
		if (key == Canvas.KEY_NUM4) {
			this.vars[87] = YES_X;
		} else if (key == Canvas.KEY_NUM6) {
			this.vars[87] = NO_X;
		}
		return chosen(key);
	}

	/**
	 * Ceiling division at eight lines a page: 17 lines give 2 + 1 = 3 pages, and 0 lines give 0.
	 */
	int pages(int lines) {
		return lines / 8 + (lines % 8 == 0 ? 0 : 1);
	}

	/**
	 * The page stays within 0 to count - 1; with a count of 0 or 1 it never moves.
	 */
	int turnPage(int key, int page, int count) {
		if (key == Canvas.KEY_NUM4 && page > 0) {
			return page - 1;
		}
		if (key == Canvas.KEY_NUM6 && page < count - 1) {
			return page + 1;
		}
		return page;
	}

	void newGame() {
		// Empties the saved record, then rereads items.bin so every upgrade bought earlier is
		// undone, and starts with 1000 gold and one stage unlocked.
		this.data.deleteGame();
		this.data.items = GameUtil.readIntMatrix("/items.bin");
		this.data.gold = 1000;
		this.data.unlocked = 1;
		this.data.gun = 0;
		this.scroll = 0;
		show(STORY);
	}

	void enterTown(boolean healed) {
		// Every entry into town saves. healed picks the notice screen, which leads on to TOWN when
		// confirmed.
		this.data.saveGame();
		this.selection[0] = 0;
		show(healed ? HEAL_FULL : TOWN);
	}

	void updateGame(int key) {
		switch (this.screen[0]) {
			case DELETE:
				if (moveCursor(key)) {
					if (this.vars[87] == YES_X) {
						newGame();
					} else {
						show(TITLE);
					}
				} else if (key == RIGHT_SOFT) {
					show(TITLE);
				}
				break;
			case STORY:
				// The story scrolls up 2 pixels a frame and ends once its eight 22-pixel lines
				// pass the top: 300 + scroll + 176 first drops below 0 at scroll -478, on frame
				// 239. Key 0 skips it.
				this.scroll -= 2;
				if (key == Canvas.KEY_NUM0 || 300 + this.scroll + STORY_LINES * 22 < 0) {
					this.page = 0;
					show(STORY_PICTURES);
				}
				break;
			case STORY_PICTURES:
				// Each press of 0 turns one picture, and the press after page 9 enters town, so
				// ten pictures are shown.
				if (key == Canvas.KEY_NUM0 && ++this.page > 9) {
					enterTown(false);
				}
				break;
			case TOWN:
				if (key == Canvas.KEY_NUM2) {
					// Adding 2 modulo 3 steps up one row with wrap-around.
					this.selection[0] = (this.selection[0] + 2) % 3;
				} else if (key == Canvas.KEY_NUM8) {
					this.selection[0] = (this.selection[0] + 1) % 3;
				} else if (chosen(key)) {
					// Row 0 opens the gun shop, row 1 the health shop, row 2 the stage list. shop
					// remembers which was opened so that trade and purchase screens can return to
					// it.
					this.shop = new byte[] {GUN_SHOP, HEALTH_SHOP, STAGES}[this.selection[0]];
					this.selection[2] = 0;
					show(this.shop);
				} else if (key == RIGHT_SOFT) {
					show(TITLE);
				}
				break;
			case HEAL_FULL:
				if (chosen(key)) {
					show(TOWN);
				}
				break;
			case GUN_SHOP:
			case HEALTH_SHOP:
				// Only the gun shop moves between rows, since the health shop sells the single row
				// in healthSlots.
				if (key == Canvas.KEY_NUM2 && this.screen[0] == GUN_SHOP) {
					this.selection[2] = (this.selection[2] + 4) % 5;
				} else if (key == Canvas.KEY_NUM8 && this.screen[0] == GUN_SHOP) {
					this.selection[2] = (this.selection[2] + 1) % 5;
				} else if (chosen(key)) {
					show(TRADE_CONFIRM);
				} else if (key == Canvas.KEY_NUM0) {
					// vars[0] 0 picks the large amount and 1 the small one, so GOLD_LARGE +
					// vars[0] names the purchase.
					this.vars[0] = 0;
					show(BUY_GOLD);
				} else if (key == RIGHT_SOFT) {
					show(TOWN);
				}
				break;
			case TRADE_CONFIRM:
				if (chosen(key)) {
					this.tradeResult = trade();
					show(TRADE_RESULT);
				} else if (key == RIGHT_SOFT) {
					show(this.shop);
				}
				break;
			case TRADE_RESULT:
				if (chosen(key) || key == RIGHT_SOFT) {
					show(this.shop);
				}
				break;
			case STAGES:
				if (key == Canvas.KEY_NUM4 && this.selection[1] > 0) {
					this.selection[1]--;
				} else if (key == Canvas.KEY_NUM6 && this.selection[1] < this.data.unlocked - 1) {
					this.selection[1]++;
				} else if (chosen(key)) {
					// Stages from TRIAL_STAGES on, and the boss guide on key 0, need a licence;
					// without one they lead to the activation offer.
					if (this.selection[1] >= TRIAL_STAGES && !licensed()) {
						show(ACTIVATION);
					} else {
						startStage(this.selection[1]);
					}
				} else if (key == Canvas.KEY_NUM0) {
					this.vars[1] = 0;
					show(licensed() ? BOSS_LIST : ACTIVATION);
				} else if (key == RIGHT_SOFT) {
					show(TOWN);
				}
				break;
			case ACTIVATION:
				if (chosen(key)) {
					buy(ACTIVATE, STAGES);
				} else if (key == RIGHT_SOFT) {
					show(STAGES);
				}
				break;
			case BUY_GOLD:
				if (key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
					this.vars[0] = 1 - this.vars[0];
				} else if (chosen(key)) {
					buy(GOLD_LARGE + this.vars[0], BUY_GOLD);
				} else if (key == RIGHT_SOFT) {
					show(this.shop);
				}
				break;
			case PURCHASE_RESULT:
				// purchaseResult 1 means granted. In any other state, confirming sends again:
				// after a failure, or with the next message still needed.
				if (chosen(key) && this.purchaseResult != 1) {
					sendSms();
				} else if (chosen(key) || key == RIGHT_SOFT) {
					// A revive that was not granted still returns to LOSS, and lose deducts the
					// gold on the way there.
					if (this.purchaseBack == LOSS) {
						lose();
					} else {
						show((byte) this.purchaseBack);
					}
				}
				break;
			case BOSS_LIST:
				if (key == Canvas.KEY_NUM2) {
					this.vars[1] = (this.vars[1] + 4) % 5;
				} else if (key == Canvas.KEY_NUM8) {
					this.vars[1] = (this.vars[1] + 1) % 5;
				} else if (chosen(key)) {
					this.page = 0;
					show((byte) (BOSS_PAGES + this.vars[1]));
				} else if (key == RIGHT_SOFT) {
					show(STAGES);
				}
				break;
			case STAGE_TIP:
				if (key == Canvas.KEY_NUM0) {
					show(PLAY);
				}
				break;
			case PLAY:
				updatePlay(key);
				break;
			case STATUS:
				if (key == LEFT_SOFT || key == RIGHT_SOFT) {
					show(PLAY);
				}
				break;
			case PAUSE:
				updatePause(key);
				break;
			case DEATH:
				if (this.tick > 10) {
					show(REVIVE_DIALOG);
				}
				break;
			case REVIVE_DIALOG:
				if (chosen(key)) {
					buy(REVIVE, LOSS);
				} else if (key == RIGHT_SOFT) {
					lose();
				}
				break;
			case LOSS:
				if (chosen(key)) {
					enterTown(true);
				}
				break;
			case ENDING_FLASH:
				if (this.tick > 10) {
					this.page = 0;
					show(ENDING);
				}
				break;
			case ENDING:
				if (key == Canvas.KEY_NUM0 && ++this.page > 10) {
					show(TITLE);
				}
				break;
			default:
				// Any boss page turns through its own guide, bossGuides[vars[1]], and the right
				// soft key goes back to the list.
				if (this.screen[0] >= BOSS_PAGES) {
					this.page = turnPage(key, this.page, pages(this.bossGuides[this.vars[1]].length));
					if (key == RIGHT_SOFT) {
						show(BOSS_LIST);
					}
				}
				break;
		}
	}

	/**
	 * keyFlags[0] holds 0 or 1 while unlicensed; grant stores 2 once activation completes.
	 */
	boolean licensed() {
		return this.keyFlags[0] != 0 && this.keyFlags[0] != 1;
	}

	/** The trade of the shop's selected row; the result is the canvas's message number. */
	int trade() {
		// For a gun row: [0] level, [1] price, [3] top level, [5] damage, [6] damage per level,
		// and [8] proficiency, which must reach [9] + ([0] - 1) * [10]. For example, at level 2
		// with 100 and 50 it needs 150. The health row's price comes from GameUtil.getPrice; a
		// purchase adds [3] to the cap in [2] and counts one in [4].
		int[] row = this.data.items[slots()[this.selection[2]]];
		int cost = row[1];
		if (this.shop == HEALTH_SHOP) {
			cost = GameUtil.getPrice(HEALTH_SHOP, 0, row);
		} else if (row[0] >= row[3]) {
			return 4;
		} else if (row[8] < row[9] + (row[0] - 1) * row[10]) {
			return 5;
		}
		if (this.data.gold < cost) {
			return 0;
		}
		this.data.gold -= cost;
		if (this.shop == HEALTH_SHOP) {
			row[2] += row[3];
			row[4]++;
		} else {
			row[0]++;
			row[5] += row[6];
		}
		this.data.saveGame();
		return 1;
	}

	void buy(int index, int back) {
		// Records what is being bought and where to go afterwards; sendSms and PURCHASE_RESULT
		// read both.
		this.purchase = index;
		this.purchaseBack = back;
		sendSms();
	}

	/** Sends the purchase's next message; the result screen tells what came of it. */
	void sendSms() {
		// The connection is closed in finally whether or not sending worked, and any error counts
		// as unsent.
		MessageConnection conn = null;
		boolean sent = false;
		try {
			conn = (MessageConnection) Connector.open(SMS_ADDRESS);
			TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(SMS_CODES[this.purchase]);
			conn.send(message);
			sent = true;
		} catch (Exception e) {
			System.out.println("sms " + e);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
		// Result 2 is failure; 3 means the send counted but more messages are needed; 1 means
		// granted, with the counter reset so the next purchase of the same item starts over. For
		// example, activation at {0, 2} gives 3 and then 1.
		if (!sent) {
			this.purchaseResult = 2;
		} else if (++this.smsCounts[this.purchase][0] < this.smsCounts[this.purchase][1]) {
			this.purchaseResult = 3;
		} else {
			this.smsCounts[this.purchase][0] = 0;
			this.purchaseResult = 1;
			grant(this.purchase);
		}
		show(PURCHASE_RESULT);
	}

	void grant(int index) {
		switch (index) {
			case ACTIVATE:
				// A licence value of 2 is one licensed accepts. The bonus gold is saved by the
				// saveGame below the switch.
				this.keyFlags[0] = 2;
				this.data.licence = 2;
				this.data.gold += 10000;
				this.data.saveSettings();
				break;
			case GOLD_LARGE:
				this.data.gold += 100000;
				break;
			case GOLD_SMALL:
				this.data.gold += 10000;
				break;
			case REVIVE:
				// Revive refills hit points and sends the result screen back to play instead of
				// LOSS; it returns before the save.
				this.player.hitPoints[0] = this.player.hitPoints[1];
				this.purchaseBack = PLAY;
				return;
		}
		this.data.saveGame();
	}

	/** Opens the stage: the map, the moves of its cells, the player at the start, its enemies. */
	void startStage(int stage) {
		// The map, tiles, stage rows, spawns and moves are read only once. moves.bin is repacked
		// as bytes into table 0 of each cell type's moveTable entry.
		if (this.grid == null) {
			this.grid = GameUtil.readShortMatrix("/grid.bin");
			this.tiles = GameUtil.readShortMatrix("/tiles.bin")[0];
			this.tileDefs = GameUtil.readShortMatrix("/tiledefs.bin");
			this.stages = GameUtil.readShortMatrix("/stages.bin");
			this.spawns = GameUtil.readShortMatrix("/enemies.bin");
			short[][] moves = GameUtil.readShortMatrix("/moves.bin");
			moveTable = new byte[moves.length][1][moves[0].length];
			for (int t = 0; t < moves.length; t++) {
				for (int k = 0; k < moves[t].length; k++) {
					moveTable[t][0][k] = (byte) moves[t][k];
				}
			}
			// Each grid cell is 20 pixels square, and the stage ends 80 pixels before the right
			// edge.
			this.width = this.grid.length * 20;
			this.height = this.grid[0].length * 20;
			this.endX = this.width - 80;
		}
		this.stage = stage;
		this.player = new PieceTemplate();
		this.player.kind = PLAYER;
		this.player.x = 40;
		this.player.y = 41;
		// Both current and maximum hit points start at the health cap in items row 5, column 2.
		this.player.hitPoints[0] = this.player.hitPoints[1] = this.data.items[5][2];
		PieceTemplate.setAction(this.player, PieceTemplate.ANIM_IDLE);
		this.enemies.removeAllElements();
		this.shots.removeAllElements();
		// Every spawn row gives one enemy; the stage row sets only their health. Stage columns are
		// [0] enemy health, [1] gold per kill, [2] proficiency per kill, [3] damage per contact.
		for (int k = 0; k < this.spawns.length; k++) {
			PieceTemplate enemy = new PieceTemplate();
			enemy.kind = ENEMY;
			enemy.x = this.spawns[k][0];
			enemy.y = this.spawns[k][1];
			enemy.health = this.stages[stage][0];
			this.enemies.addElement(enemy);
		}
		this.cooldown = this.dropping = this.tableIndex = 0;
		this.vars[42] = this.vars[43] = this.vars[36] = 0;
		this.tip = GameUtil.randomInt(this.weaponTips.length);
		show(STAGE_TIP);
	}

	/** One frame of play: the player's keys and moves, shots, enemies, then the stage's end. */
	void updatePlay(int key) {
		PieceTemplate p = this.player;
		// The soft keys leave play before anything moves this frame.
		if (key == LEFT_SOFT) {
			show(STATUS);
			return;
		} else if (key == RIGHT_SOFT) {
			openPause();
			return;
		} else if (key == Canvas.KEY_NUM7 || key == Canvas.KEY_NUM9) {
			// 7 steps back and 9 steps forward through the five guns, with wrap-around.
			this.data.gun = (this.data.gun + (key == Canvas.KEY_NUM7 ? 4 : 1)) % 5;
		} else if (key == Canvas.KEY_NUM8) {
			// 8 twice drops through the platform underfoot: table 1 lets platforms pass.
			if (this.tick >= this.lastDown && this.tick - this.lastDown < 6 && p.grounded) {
				this.dropping = 8;
				p.grounded = false;
			}
			this.lastDown = this.tick;
		} else if (p.grounded && (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM3)) {
			// The jump starts at 13. fall takes 2 off before moving, so the player rises 11 + 9 +
			// 7 + 5 + 3 + 1 = 36 pixels before descending. Keys 1 and 3 add a sideways speed of 4
			// for the whole jump.
			p.velocity[1] = 13;
			p.velocity[0] = key == Canvas.KEY_NUM1 ? -4 : key == Canvas.KEY_NUM3 ? 4 : 0;
			p.grounded = false;
		}
		// The cooldown must run out before anything fires; 5 tapped, 5 held or auto fire then
		// fires.
		if (this.cooldown > 0) {
			this.cooldown--;
		} else if (key == Canvas.KEY_NUM5 || this.held[5] == 1 || this.data.autoFire) {
			fire();
		}
		this.indexes[1] = this.data.gun;
		boolean crouching = p.grounded && this.held[8] == 1 && this.dropping == 0;
		// On the ground the speed comes from the held 4 or 6 key, or 0 while crouching; in the air
		// the jump's sideways speed is kept.
		int vx = p.grounded ? (crouching ? 0 : this.held[4] == 1 ? -4 : this.held[6] == 1 ? 4 : 0) : p.velocity[0];
		// A 4 or 6 press whose held state reads up still moves the player one step that frame.
		if (p.grounded && (key == Canvas.KEY_NUM4 || key == Canvas.KEY_NUM6) && vx == 0) {
			vx = key == Canvas.KEY_NUM4 ? -4 : 4;
		}
		if (this.held[4] == 1 || this.held[6] == 1 || vx != 0) {
			p.facing = (byte) ((vx < 0 || vx == 0 && this.held[4] == 1) ? 1 : 0);
		}
		// Table 1 applies only to the player's move while dropping; it is set back to 0 before
		// shots and enemies move.
		this.tableIndex = this.dropping > 0 ? 1 : 0;
		if (this.dropping > 0) {
			this.dropping--;
		}
		// Landing stops the jump's sideways speed.
		if (fall(p, vx)) {
			p.velocity[0] = 0;
		}
		byte air = p.velocity[1] > 0 ? PieceTemplate.ANIM_JUMP : PieceTemplate.ANIM_FALL;
		// Hurt shows for the first 10 of the 20 frames after a hit, then air, crouch, run and idle
		// in that order of priority.
		PieceTemplate.setAction(p, p.timer > 10 ? PieceTemplate.ANIM_HURT : !p.grounded ? air : crouching ? CROUCH : vx != 0 ? PieceTemplate.ANIM_RUN : PieceTemplate.ANIM_IDLE);
		animate(p);
		p.drawMode = (byte) (p.timer > 10 ? 1 : 0);
		if (p.timer > 0) {
			p.timer--;
		}
		this.tableIndex = 0;
		updateShots();
		updateEnemies();
		// Keeps the player centred in the 240-pixel view, held between 0 and width - 240. For
		// example, with a width of 2000, x 100 gives 0 and x 1000 gives 880.
		this.cameraX = Math.max(0, Math.min(this.width - 240, p.x - 120));
		// Death is checked first, so a player at 0 hit points on the end line dies and does not
		// clear the stage.
		if (p.hitPoints[0] <= 0) {
			show(DEATH);
		} else if (p.x >= this.endX) {
			clearStage();
		}
	}

	/** Moves a piece by vx, then lets it fall; true when it stands on something. */
	boolean fall(PieceTemplate p, int vx) {
		if (vx != 0) {
			// The piece stays between 0 and width - 20. The side test uses direction 4 when moving
			// left and 8 when moving right.
			p.x = Math.max(0, Math.min(this.width - 20, p.x + vx));
			collide(p, vx < 0 ? 4 : 8, true);
		}
		// Gravity takes 2 a frame, and falling speed is capped at 12.
		p.velocity[1] = Math.max(p.velocity[1] - 2, -12);
		p.y += p.velocity[1];
		// 3000 from collide means nothing was hit. A hit while moving down or still makes the
		// piece grounded, and any hit stops its vertical speed.
		boolean hit = collide(p, p.velocity[1] > 0 ? 1 : 2, true) != 3000;
		p.grounded = hit && p.velocity[1] <= 0;
		if (hit) {
			p.velocity[1] = 0;
		}
		return p.grounded;
	}

	int collide(PieceTemplate p, int dir, boolean notify) {
		// Only with notify is the piece itself passed on to findFit.
		int[] box = getBounds(p);
		return findFit(notify ? p : null, box[0], box[1], box[2], box[3], this.grid, dir, notify);
	}

	/** Fires the gun: its row of shotDefs gives shots, range, speed and the pause after. */
	void fire() {
		short[] def = PieceTemplate.shotDefs[this.data.gun];
		int dir = this.player.facing == 1 ? -1 : 1;
		// def[0] shots are spaced def[6] apart ahead of the player: at speed 10 three shots start
		// 14, 24 and 34 pixels out. Each lives def[4] / def[6] frames and does the gun's damage
		// from items column 5.
		for (int k = 0; k < def[0]; k++) {
			PieceTemplate shot = new PieceTemplate();
			shot.kind = SHOT;
			shot.slot = this.data.gun;
			PieceTemplate.setAction(shot, (byte) this.data.gun);
			shot.facing = this.player.facing;
			shot.velocity[0] = dir * def[6];
			shot.x = this.player.x + dir * (14 + k * def[6]);
			// Shots leave 14 pixels up when crouching and 24 otherwise.
			shot.y = this.player.y + (this.player.actions[0] == CROUCH ? 14 : 24);
			shot.timer = def[4] / def[6];
			shot.health = this.data.items[this.data.gun][5];
			this.shots.addElement(shot);
		}
		this.cooldown = def[8];
	}

	void updateShots() {
		// Walking backwards lets removeElementAt(k) drop a spent shot without skipping the next
		// one.
		for (int k = this.shots.size() - 1; k >= 0; k--) {
			PieceTemplate shot = (PieceTemplate) this.shots.elementAt(k);
			shot.x += shot.velocity[0];
			// A shot is spent when its lifetime runs out or it meets the map; only shots that are
			// still live are tested against enemies.
			boolean spent = --shot.timer <= 0 || collide(shot, shot.velocity[0] < 0 ? 4 : 8, false) != 3000;
			for (int e = 0; !spent && e < this.enemies.size(); e++) {
				PieceTemplate enemy = (PieceTemplate) this.enemies.elementAt(e);
				// A result below 2000 counts as a hit. Setting spent ends the loop, so one shot
				// damages at most one enemy.
				if (resolveCollision(shot, enemy, 0, 0, false) < 2000) {
					spent = true;
					enemy.health -= shot.health;
					if (enemy.health <= 0) {
						// The kill pays gold, and proficiency to the gun that fired the shot.
						this.enemies.removeElementAt(e);
						this.data.gold += this.stages[this.stage][1];
						this.data.items[shot.slot][8] += this.stages[this.stage][2];
					}
				}
			}
			if (spent) {
				this.shots.removeElementAt(k);
			}
		}
	}

	/** Enemies walk at the player when near and hurt him on contact. */
	void updateEnemies() {
		PieceTemplate p = this.player;
		for (int e = 0; e < this.enemies.size(); e++) {
			PieceTemplate enemy = (PieceTemplate) this.enemies.elementAt(e);
			int dx = p.x - enemy.x;
			// An enemy within 160 pixels walks 1 pixel a frame toward the player and stands still
			// otherwise.
			int vx = Math.abs(dx) < 160 && dx != 0 ? (dx < 0 ? -1 : 1) : 0;
			enemy.facing = (byte) (dx < 0 ? 1 : 0);
			fall(enemy, vx);
			animate(enemy);
			// Contact damage applies only when timer is 0; setting it to 20 gives that many frames
			// without further damage.
			if (p.timer == 0 && resolveCollision(p, enemy, 0, 0, false) != 3000) {
				p.hitPoints[0] -= this.stages[this.stage][3];
				p.timer = 20;
			}
		}
	}

	void clearStage() {
		// unlocked counts playable stages, so clearing stage index 0 makes it 2, capped at the
		// number of stages.
		this.data.unlocked = Math.max(this.data.unlocked, Math.min(this.stage + 2, this.stages.length));
		// The last stage saves and goes to the ending; the others enter town through enterTown,
		// which saves.
		if (this.stage == this.stages.length - 1) {
			this.data.saveGame();
			show(ENDING_FLASH);
		} else {
			enterTown(true);
		}
	}

	/** The loss notice: a tenth of the gold is gone. */
	void lose() {
		// Integer division: 1999 gold loses 199 and leaves 1800.
		this.data.gold -= this.data.gold / 10;
		show(LOSS);
	}

	void openPause() {
		this.pauseRow = 0;
		// Settings and help opened from here return to PAUSE through screen[1].
		this.screen[1] = PAUSE;
		show(PAUSE);
	}

	void updatePause(int key) {
		if (key == Canvas.KEY_NUM2) {
			// The rows are resume, settings, help and back to town, which saves as it enters town.
			this.pauseRow = (this.pauseRow + 3) % 4;
		} else if (key == Canvas.KEY_NUM8) {
			this.pauseRow = (this.pauseRow + 1) % 4;
		} else if (key == RIGHT_SOFT || chosen(key) && this.pauseRow == 0) {
			show(PLAY);
		} else if (chosen(key) && this.pauseRow == 1) {
			show(SETTINGS);
		} else if (chosen(key) && this.pauseRow == 2) {
			this.page = 0;
			show(HELP);
		} else if (chosen(key)) {
			enterTown(true);
		}
	}

	void renderStage() {
		this.canvas.clearScreen();
		// Drawing order sets layering: tiles first, then enemies and shots, then the player, with
		// the health bar and buttons on top.
		this.canvas.drawTileLayer(this.tiles, this.images[TILES], this.cameraX, 0, this.tileDefs, 240, 320);
		Vector[] lists = {this.enemies, this.shots};
		for (int l = 0; l < lists.length; l++) {
			for (int k = 0; k < lists[l].size(); k++) {
				PieceTemplate piece = (PieceTemplate) lists[l].elementAt(k);
				this.canvas.drawLayeredSprite(piece.kind, piece.actions[0], piece.frameIndex, piece.facing, piece.x, piece.y, this.images[piece.kind], this.modules, this.frames, this.actionTable, this.cameraX, 0, true);
			}
		}
		this.canvas.drawPlayerSprite(this.player, this.images, this.modules, this.frames, this.actionTable, this.cameraX, 0, 0, 0, 240, 320);
		this.canvas.drawHealthBar(this.player);
		this.canvas.drawOverlayButtons(this.images, this.modules, this.frames, 1);
	}

	/** Steps a piece through its action: each step lasts its first entry in frames. */
	void animate(PieceTemplate piece) {
		short[][] steps = this.actionTable[piece.kind][piece.actions[0]];
		// Every step is timed by the first step's length. For example, at 3 frames a step over 4
		// steps, tick 7 gives 7 / 3 = 2, and 2 mod 4 = 2.
		piece.frameIndex = (byte) (this.tick / steps[0][0] % steps.length);
	}

	/**
	 * Draws one row of an Entity's animations at its place plus the offset, and steps it
	 * when advance is set: a row that does not loop stops on its last step with [8] set to 0.
	 */
	public void drawLayers(int[] row, int cameraX, int cameraY, int facing, int offsetX, int offsetY, boolean advance) {
		short[][] steps = this.actionTable[row[SHEET]][row[ACTION]];
		this.canvas.drawSpriteFrames(this.images[row[SHEET]], this.frames, this.modules, row[X] + offsetX - cameraX, row[Y] + offsetY - cameraY, row[SHEET], steps[row[STEP]][1], facing == 1 ? 1 : 2);
		// The step counter advances only while the row is running; a row counts its own ticks
		// instead of using the frame tick.
		if (advance && row[RUNNING] != 0 && ++row[TICK] >= steps[row[STEP]][0]) {
			row[TICK] = 0;
			if (++row[STEP] >= steps.length) {
				if (row[LOOP] != 0) {
					row[STEP] = 0;
				} else {
					row[STEP] = steps.length - 1;
					row[RUNNING] = 0;
				}
			}
		}
	}

	public synchronized void render() {
		switch (this.screen[0]) {
			case SPLASH:
				this.canvas.drawSplashLogo(this.logo, this.tick);
				break;
			case SOUND:
				this.canvas.drawSoundPrompt(fonts[1]);
				break;
			case LOADING:
				this.canvas.drawTextPanel(0, this.loaded, SHEETS + 1, fonts[1], this.tip, this.weaponTips);
				break;
			case TITLE:
				this.canvas.drawTitleMenu(this.images, this.modules, this.frames, this.backgrounds, this.title, this.shift);
				break;
			case SETTINGS:
				this.canvas.drawSettingsMenu(fonts[1], this.data, this.pictures, 136, this.data.autoFire ? 1 : 0);
				break;
			case AUTO_FIRE:
				this.canvas.drawSettingsMenu(fonts[1], this.data, this.pictures, 136, this.data.autoFire ? 1 : 0);
				this.canvas.drawAutoFireConfirm(fonts[1]);
				break;
			case HELP:
				this.canvas.drawPagedMenu(this.page, pages(this.helpTexts.length), this.helpTexts, this.pictures);
				break;
			case ABOUT:
				this.canvas.drawAboutScreen(fonts[1], this.pictures);
				break;
			default:
				renderGame();
				break;
		}
	}

	void renderGame() {
		switch (this.screen[0]) {
			case DELETE:
				this.canvas.drawTitleMenu(this.images, this.modules, this.frames, this.backgrounds, this.title, this.shift);
				this.canvas.drawDeleteConfirm(this.images, this.modules, this.frames, fonts[1]);
				break;
			case STORY:
				// The story is the first STORY_LINES lines of helpTexts, drawn at the current
				// scroll offset.
				String[] story = new String[STORY_LINES];
				System.arraycopy(this.helpTexts, 0, story, 0, STORY_LINES);
				this.canvas.drawTextBlock(story, 120, 300, fonts[1], 16773806, 22, this.scroll, 0, this.images, this.modules, this.frames, 0, 0, 0, 0);
				break;
			case STORY_PICTURES:
				this.canvas.drawStoryPictures(this.page, this.images, this.modules, this.frames, fonts[1]);
				break;
			case TOWN:
				this.canvas.drawCityMenu(fonts[1], this.selection[0], this.images, this.modules, this.frames);
				break;
			case HEAL_FULL:
				this.canvas.drawCityMenu(fonts[1], this.selection[0], this.images, this.modules, this.frames);
				this.canvas.drawHealFull(fonts[1], this.images, this.modules, this.frames);
				break;
			case GUN_SHOP:
			case HEALTH_SHOP:
			case STAGES:
				renderShop();
				break;
			case TRADE_CONFIRM:
				renderShop();
				this.canvas.drawTradeConfirm(this.images, this.frames, this.modules);
				break;
			case TRADE_RESULT:
				renderShop();
				this.canvas.drawTradeResult(this.tradeResult, 0, this.images, this.frames, this.modules);
				break;
			case ACTIVATION:
				this.canvas.drawPlainBackground(this.images, this.frames, this.modules);
				this.canvas.drawTrialExpired(fonts[1], this.smsCounts, ACTIVATE);
				break;
			case BUY_GOLD:
				this.canvas.drawPlainBackground(this.images, this.frames, this.modules);
				this.canvas.drawBuyAmount(this.vars[0], this.images, this.frames, this.modules, fonts[1], this.smsCounts, GOLD_LARGE);
				break;
			case PURCHASE_RESULT:
				this.canvas.drawPlainBackground(this.images, this.frames, this.modules);
				this.canvas.drawPurchaseResult(this.purchaseResult, this.smsCounts, this.purchase);
				break;
			case STAGE_TIP:
				renderStage();
				this.canvas.drawTransition(1, 3, 22, 100, this.images, this.modules, this.frames);
				// The tip text appears only after vars[36], which startStage clears, is set to 1.
				if (this.vars[36] == 1) {
					this.canvas.drawTextBlock(this.weaponTips[this.tip], 70, 105, fonts[1], 16777215, 22, 0, 1, this.images, this.modules, this.frames, 26, 4, 180, 1);
				}
				break;
			case PLAY:
				renderStage();
				break;
			case STATUS:
				this.canvas.drawStatusPanel(this.pictures, fonts[1], this.data.gold, this.data.gun, this.data.items[this.data.gun][8], this.player.hitPoints, this.data.items);
				break;
			case PAUSE:
				this.canvas.drawPauseMenu(this.pauseRow, fonts[1], this.images, this.modules, this.frames);
				break;
			case DEATH:
			case ENDING_FLASH:
				this.canvas.drawFlash(this.tick);
				break;
			case REVIVE_DIALOG:
				this.canvas.drawPlainBackground(this.images, this.frames, this.modules);
				this.canvas.drawReviveDialog(0, this.images, this.frames, this.modules, fonts[1]);
				break;
			case LOSS:
				this.canvas.drawLossNotice(fonts[1], this.images, this.frames, this.modules);
				break;
			case ENDING:
				this.canvas.drawEndingDialogue(this.page, this.images, this.modules, this.frames, fonts[1]);
				break;
			default:
				// The same boss drawing serves the list and each boss page; screen and page tell
				// it which.
				if (this.screen[0] == BOSS_LIST || this.screen[0] >= BOSS_PAGES) {
					this.canvas.drawBossList(this.vars[1], this.images, this.frames, this.modules, this.screen, this.page, this.bossGuides, fonts[1]);
				}
				break;
		}
	}

	/** The rows of items.bin that the shop sells; the selection indexes them. */
	byte[] slots() {
		// The health shop sells only row 5; the other shops use the gun rows.
		return this.shop == HEALTH_SHOP ? this.healthSlots : this.gunSlots;
	}

	void renderShop() {
		this.canvas.drawShopItem(this.shop, this.selection, this.data.items, this.data.gold, slots(), this.images, this.modules, this.frames, this.multipliers, this.selection[1]);
	}
}
