/*
 * Draws every screen of the game onto a 240 by 320 canvas and runs the frame loop. A background
 * thread started by the constructor calls controller.update, then repaints and waits for the paint
 * to finish, then sleeps. paint stores the Graphics in the static graphics field and calls
 * controller.render, which calls back into the draw methods here; they all use that shared field,
 * so they are only valid during a paint. Sprites are built from nested tables of modules (image
 * index and source rectangle), frames (lists of parts) and actions (frame ids per step). Key and
 * touch input go straight to the controller as pressKey/releaseKey and setKey calls.
 */
import app.guide.GameData;
import app.guide.GameListener;
import app.guide.PieceTemplate;
import engine.board.Entity;
import engine.board.GameUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The controller owns the game state; this class turns that state into pixels and forwards input.
 * Several draw methods also write shared state as they paint: controller.vars entries, blinkTick,
 * spriteW and spriteH.
 */
public class GameCanvas extends Canvas implements GameListener, Runnable {
	/**
	 * Created in the constructor before the loop thread starts, so run never sees it null.
	 */
	public GameController controller;
	public GameMIDlet midlet;
	/**
	 * Minimum pause in milliseconds between frames, used by run.
	 */
	public final int frameDelay = 70;
	/**
	 * Volatile because stop or shutdown set it from another thread while the loop thread reads it
	 * each frame.
	 */
	public volatile boolean stopped;
	/**
	 * Set by paint and read by every draw method, so a draw call outside a paint uses whatever
	 * Graphics the last paint left here.
	 */
	static Graphics graphics;
	int[] stats = new int[20];
	/**
	 * Maps controller.indexes[1] to the overlay frame id in drawPlayerSprite; as written each of 0
	 * to 8 maps to itself, and a value above 8 would go out of bounds.
	 */
	byte[] indexMap = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	/**
	 * spriteW and spriteH are scratch values that drawTileLayer rewrites per tile. blinkTick is
	 * one counter shared by drawPagedMenu, drawScrollList and drawShopItem, so each of them
	 * advances it.
	 */
	int spriteW = 0, spriteH = 0, blinkTick = 0;
	/**
	 * Indexed in step with flags by drawEndingDialogue; both arrays hold 11 entries, so a valid
	 * index is 0 to 10.
	 */
	String[][] dialogs = {{"我有一个好消息", "和一个坏消息，", "你想先听哪个？"}, {"好消息。"}, {"好消息就是——", "你可以继续你未", "完的休假了"}, {"那坏的呢？"}, {"“血蝎”组织的", "研究超越了想象，", "他们几乎可以利", "用技术让人永生。"}, {"通过不断更换老", "化或残缺的躯体。", "血蝎的首领，我", "们确信他还活着。"}, {"噢，该死的！"}, {"目前他们元气大", "伤，不会有什么", "大动作，你可以", "好好休息下了。"}, {"当然，如果你愿", "意留下来帮这里", "的人们干活赚外", "快我也没有意见。"}, {"还是让那个家伙", "逃掉了。我发誓", "下一次绝不会再", "让他逍遥法外了！"}, {"不过现在，我有", "一个自由的假期", "了，不是么？"}};
	/**
	 * 0 puts the matching dialog at the top with the portrait at the upper left; 1 puts it at the
	 * bottom with the portrait at the lower right.
	 */
	byte[] flags = {0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 1};
	/**
	 * Frame ids of sheet 27 that drawTitleMenu places around the ring of slots, one per entry of
	 * positions.
	 */
	byte[] frameSeq = {4, 7, 0, 1, 2, 3};
	/**
	 * Screen spots for the six title ring slots; drawTitleMenu adds 32 to x and 3 to y before
	 * drawing.
	 */
	int[][] positions = {{184, 140}, {144, 170}, {124, 200}, {144, 230}, {184, 260}, {244, 290}};
	int cursor = 0;
	short[][] spriteRects = {{159, 73, 159, 104, 159, 104, 127, 104, 127, 104, 95, 104, 95, 104, 63, 104}, {159, 73, 127, 73, 127, 73, 111, 73, 127, 73, 143, 57, 111, 73, 95, 73, 95, 73, 79, 57, 79, 57, 79, 41, 143, 57, 111, 57, 111, 57, 95, 41, 95, 41, 79, 41}, {159, 73, 143, 88, 143, 88, 79, 88, 79, 88, 63, 73, 63, 73, 47, 88, 47, 88, 47, 57, 47, 57, 63, 41, 63, 41, 31, 41}, {159, 73, 159, 41, 159, 41, 143, 25, 143, 25, 127, 41, 127, 41, 111, 25, 111, 25, 95, 25, 95, 25, 79, 25, 79, 25, 63, 25}, {159, 73, 191, 104, 191, 104, 207, 88, 191, 104, 223, 104, 207, 88, 239, 88, 223, 104, 239, 88, 239, 88, 255, 104, 239, 88, 271, 88, 255, 104, 287, 104, 271, 88, 287, 104}, {159, 73, 175, 57, 175, 57, 191, 41, 191, 41, 175, 25, 175, 25, 207, 25, 207, 25, 239, 25, 239, 25, 271, 25}, {159, 73, 191, 73, 191, 73, 223, 73, 191, 73, 207, 57, 223, 73, 239, 57, 207, 57, 239, 57, 239, 57, 255, 41, 255, 41, 287, 41, 287, 41, 303, 57, 239, 57, 255, 73, 255, 73, 271, 57, 271, 57, 303, 57}};
	/**
	 * The three city menu labels; drawCityMenu draws one row per entry, so selected must be below
	 * 3.
	 */
	String[] menuItems = {"枪支升级", "提升血上限", "选择关卡"};
	byte mode = 0;
	/**
	 * Touch areas as x, y, width and height, read in step with buttonKeys; entry k fires
	 * buttonKeys[k]. The first and third rectangles are the same.
	 */
	public int[][] buttonRects = {{0, 320, 40, 20}, {220, 320, 40, 20}, {0, 320, 40, 20}, {200, 320, 40, 20}, {56, 320, 25, 24}, {81, 320, 25, 24}, {106, 320, 25, 24}, {131, 320, 25, 24}, {156, 320, 25, 24}};
	/**
	 * The key code sent for each touch rectangle. -6 and -7 go with the rectangles at the left and
	 * right edges.
	 */
	public int[] buttonKeys = {-6, -7, -6, -7, Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9};

	/**
	 * The controller is built first because it takes this canvas as its listener and the new
	 * thread calls it at once.
	 */
	public GameCanvas(GameMIDlet dlet) {
		this.midlet = dlet;
		this.controller = new GameController(this, this.midlet);
		startThread();
		setFullScreenMode(true);
	}

	/**
	 * Loop body: update state, ask for a repaint, then block in serviceRepaints until paint has
	 * run, so update and render never overlap.
	 */
	public void run() {
		try {
			while (!this.stopped) {
				long startTime = currentTime();
				this.controller.update();
				repaint();
				serviceRepaints();
				// If the frame took less than 70 ms, the thread sleeps a full 70 ms more rather
				// than the remainder. A 20 ms frame lasts about 90 ms; a 75 ms frame skips the
				// sleep.
				if (currentTime() - startTime < this.frameDelay) {
					Thread.sleep(this.frameDelay);
				}
			}
		} catch (Exception e) {
			// An exception ends the loop just as stopped does, and both paths fall through to
			// destroyApp.
			e.printStackTrace();
		}
		this.midlet.destroyApp(true);
	}

	/**
	 * Only raises the flag. The loop finishes its current frame, then exits and destroys the
	 * MIDlet.
	 */
	public void stop() {
		this.stopped = true;
	}

	/**
	 * The Graphics is kept only for the nested calls made by controller.render during this paint.
	 */
	public void paint(Graphics g) {
		this.graphics = g;
		if (this.graphics != null) {
			this.controller.render();
		}
	}

	/**
	 * Draws every part of one frame of a sprite kind at a world position. The action step gives
	 * the frame id in entry 1, and each part's module entry gives the image index (0) and source
	 * x, y, width and height (1 to 4). Parts are mirrored only when flip is true and facing is 1.
	 */
	public void drawLayeredSprite(int kind, int action, int frame, int facing, int posX, int posY, Image[] images, short[][][] modules, short[][][][] frames, short[][][][] actions, int cameraX, int cameraY, boolean flip) {
		int baseX = posX - cameraX;
		// World y counts upward and screen y downward: with posY 100 and cameraY 40 the part base
		// is at screen y 320 - 60 = 260.
		int baseY = 320 - (posY - cameraY);
		short frameId = actions[kind][action][frame][1];
		for (int part = 0; part < frames[kind][frameId].length; part++) {
			short moduleId = frames[kind][frameId][part][0];
			int[] offset = this.controller.getPartOffset(modules, frames, kind, frameId, part);
			int[] size = this.controller.getPartSize(modules, frames, kind, frameId, part);
			int[][] partMatrix = this.controller.getPartMatrix(frames, kind, frameId, part);
			int transform = this.controller.toTransform(partMatrix);
			if (flip && facing == 1) {
				// Mirrors the part about baseX: a part at offset 10 and 20 px wide, covering 10 to
				// 30, moves to -30 to -10.
				offset[0] = 0 - (offset[0] + size[0]);
			}
			// Full-screen clip first, then intersect it with the part's rectangle, so
			// drawTransformed can only paint this module's region even though it draws from the
			// whole sheet image.
			graphics.setClip(0, 0, 240, 320);
			graphics.clipRect(baseX + offset[0] + 0, baseY + offset[1] + 0, size[0], size[1]);
			Image image = images[modules[kind][moduleId][0]];
			int x = baseX + offset[0] + 0;
			int y = baseY + offset[1] + 0;
			short srcX = modules[kind][moduleId][1];
			short srcY = modules[kind][moduleId][2];
			short srcW = modules[kind][moduleId][3];
			short srcH = modules[kind][moduleId][4];
			GameUtil.drawTransformed(image, x, y, srcX, srcY, srcW, srcH, facing, Graphics.LEFT | Graphics.TOP, graphics, transform, flip);
			// Puts the clip back to full screen so the next part or caller starts unclipped.
			graphics.setClip(0, 0, 240, 320);
		}
	}
	/**
	 * Uses the piece's own sheet, facing and clip rectangle. Unlike drawLayeredSprite, it always
	 * mirrors when facing is 1, and it always passes true to GameUtil.drawTransformed.
	 */
	public void drawPlayerSprite(Entity piece, Image[][] images, short[][][] modules, short[][][][] frames, short[][][][] actions, int cameraX, int cameraY, int clipX, int clipY, int clipW, int clipH) {
		int baseX = piece.x - cameraX;
		int baseY = 320 - (piece.y - cameraY);
		// The action comes from the piece's first actions entry; entry 1 of the action step is
		// the frame id.
		byte action = piece.actions[0];
		// piece.frameIndex must be a valid step of this action, and actions[kind][action][step][1]
		// must be a valid frame id of frames[kind].
		short frameId = actions[piece.kind][action][piece.frameIndex][1];
		for (int part = 0; part < frames[piece.kind][frameId].length; part++) {
			short moduleId = frames[piece.kind][frameId][part][0];
			int[] offset = this.controller.getPartOffset(modules, frames, piece.kind, frameId, part);
			int[] size = this.controller.getPartSize(modules, frames, piece.kind, frameId, part);
			int[][] partMatrix = this.controller.getPartMatrix(frames, piece.kind, frameId, part);
			if (piece.facing == 1) {
				// Same mirroring as drawLayeredSprite, but driven by facing alone, with no flip
				// argument.
				offset[0] = -(offset[0] + size[0]);
			}
			int transform = this.controller.toTransform(partMatrix);
			// module 57 is replaced by the animated overlay while the piece is in draw mode 0
			if (piece.drawMode == 0 && moduleId == 57) {
				// The overlay is drawn from sheet 29 at the part's position with the piece's
				// facing, and it takes the place of the normal module rather than going on top of
				// it.
				drawSpriteFrames(images[29], frames, modules, baseX + offset[0] + 0, baseY + offset[1] + 0, 29, this.indexMap[this.controller.indexes[1]], piece.facing);
			} else {
				// Clip starts from the caller's rectangle instead of the full screen and is not
				// reset afterwards, so later drawing inherits it until someone calls setClip.
				graphics.setClip(0 + clipX, 0 + clipY, clipW, clipH);
				graphics.clipRect(baseX + offset[0] + 0, baseY + offset[1] + 0, size[0], size[1]);
				// images is indexed first by the piece's image set and then by the module's image
				// index.
				Image image = images[piece.imageSet][modules[piece.kind][moduleId][0]];
				int x = baseX + offset[0] + 0;
				int y = baseY + offset[1] + 0;
				short srcX = modules[piece.kind][moduleId][1];
				short srcY = modules[piece.kind][moduleId][2];
				short srcW = modules[piece.kind][moduleId][3];
				short srcH = modules[piece.kind][moduleId][4];
				GameUtil.drawTransformed(image, x, y, srcX, srcY, srcW, srcH, piece.facing, Graphics.LEFT | Graphics.TOP, graphics, transform, true);
			}
		}
	}
	/**
	 * Draws one frame of a sheet at a screen position, with no camera and no y flip. flip is both
	 * the mirror test, where only 1 mirrors, and the facing value passed to drawTransformed;
	 * callers here pass 2, which draws unmirrored.
	 */
	public void drawSpriteFrames(Image[] images, short[][][][] frames, short[][][] modules, int x, int y, int sheet, int frameId, int flip) {
		for (int part = 0; part < frames[sheet][frameId].length; part++) {
			short moduleId = frames[sheet][frameId][part][0];
			int[] offset = this.controller.getPartOffset(modules, frames, sheet, frameId, part);
			int[] size = this.controller.getPartSize(modules, frames, sheet, frameId, part);
			int[][] partMatrix = this.controller.getPartMatrix(frames, sheet, frameId, part);
			if (flip == 1) {
				offset[0] = -(offset[0] + size[0]);
			}
			int transform = this.controller.toTransform(partMatrix);
			// Each part gets a fresh full-screen clip intersected with its own rectangle. After
			// the loop the clip is left at the last part's rectangle, which is why callers often
			// call setClip right after.
			graphics.setClip(0, 0, 240, 320);
			graphics.clipRect(x + offset[0], y + offset[1], size[0], size[1]);
			Image image = images[modules[sheet][moduleId][0]];
			int partX = x + offset[0];
			int partY = y + offset[1];
			short srcX = modules[sheet][moduleId][1];
			short srcY = modules[sheet][moduleId][2];
			short srcW = modules[sheet][moduleId][3];
			short srcH = modules[sheet][moduleId][4];
			GameUtil.drawTransformed(image, partX, partY, srcX, srcY, srcW, srcH, flip, Graphics.LEFT | Graphics.TOP, graphics, transform, true);
		}
	}
	/**
	 * Draws the visible tiles of one layer on a 20 px grid. Grid rows count upward from the bottom
	 * of the view, and tiles are anchored at their bottom-left corner.
	 */
	public void drawTileLayer(short[] tiles, Image[] images, int cameraX, int cameraY, short[][] tileDefs, int viewW, int viewH) {
		graphics.setClip(0, 0, viewW, viewH);
		// tiles are stored as triples: column, row, definition index << 3 | transform
		for (int t = 0; t < tiles.length; t += 3) {
			// A negative third value marks an empty entry and is skipped.
			if (tiles[t + 2] >= 0) {
				// The top bits hold the definition index; the low three bits hold the transform
				// passed to GameUtil.drawRegionTransformed.
				int def = tiles[t + 2] >> 3;
				int firstCol = cameraX / 20;
				int firstRow = cameraY / 20;
				// When the low two bits are odd, the width and height used for the visibility test
				// are swapped. For a value of 43 the definition is 5 and the transform 3, and 3 is
				// odd, so the swap applies.
				if ((tiles[t + 2] & 3) % 2 == 1) {
					this.spriteW = tileDefs[def][4];
					this.spriteH = tileDefs[def][3];
				} else {
					this.spriteW = tileDefs[def][3];
					this.spriteH = tileDefs[def][4];
				}
				// Keeps a tile if any part of it may fall inside the view, measured in whole
				// tiles. With cameraX 100 the first column is 5, and with viewW 240 columns up to
				// 17 pass, along with earlier tiles whose width reaches column 5. Rows get one
				// extra row of margin.
				if (tiles[t] + this.spriteW / 20 >= firstCol && tiles[t] <= firstCol + viewW / 20 && tiles[t + 1] + this.spriteH / 20 >= firstRow && tiles[t + 1] <= firstRow + viewH / 20 + 1) {
					Image image = images[tileDefs[def][0]];
					short srcX = tileDefs[def][1];
					short srcY = tileDefs[def][2];
					short srcW = tileDefs[def][3];
					short srcH = tileDefs[def][4];
					int x = tiles[t] * 20 - cameraX;
					// The bottom edge of the tile on screen: row 2 with cameraY 0 in a 320 px view
					// gives y 280.
					int y = viewH - (tiles[t + 1] * 20 - cameraY);
					GameUtil.drawRegionTransformed(image, srcX, srcY, srcW, srcH, x, y, Graphics.LEFT | Graphics.BOTTOM, tiles[t + 2] & 7, graphics);
				}
			}
		}
	}
	public void drawHealthBar(PieceTemplate template) {
		graphics.setClip(0, 0, 240, 320);
		// The black background is drawn at any health, so an empty bar still shows.
		graphics.setColor(0);
		graphics.fillRect(39, 4, 75, 8);
		// The fill scales to 134 px at full health, but the black background is only 75 px wide.
		// hitPoints[1] must not be 0. 50 of 100 gives 67 px.
		int width = 134 * template.hitPoints[0] / template.hitPoints[1];
		// Fill is skipped at zero or negative health, which would give a width of 0 or less.
		if (template.hitPoints[0] > 0) {
			graphics.setColor(10813440);
			graphics.fillRect(39, 4, width, 8);
			graphics.setColor(16711680);
			// The bright top half over the dark full-height bar gives a two-tone fill.
			graphics.fillRect(39, 4, width, 4);
		}
	}
	/**
	 * pressKey handles the edge of the press and setKey records the key as held. A release only
	 * clears the held state and does not call releaseKey, unlike pointerReleased.
	 */
	public void keyPressed(int keyCode) {
		this.controller.pressKey(keyCode);
		this.controller.setKey(keyCode, 1);
	}
	public void keyReleased(int keyCode) {
		this.controller.setKey(keyCode, 0);
	}

	/**
	 * Clears to black and centers the first image on screen while stage is 14 or less; for later
	 * stages only the black screen remains.
	 */
	public void drawSplashLogo(Image[] images, int stage) {
		if (null == this.graphics) {
			return;
		}
		clearScreen();
		int width = images[0].getWidth();
		int height = images[0].getHeight();
		// Shift binds more loosely than minus, so this is (240 - width) / 2: a 100 px wide logo
		// lands at x 70.
		int x = 240 - width >> 1;
		int y = 320 - height >> 1;
		this.graphics.setClip(0, 0, 240, 320);
		if (stage <= 14) {
			graphics.drawImage(images[0], x, y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Fills the screen with color, draws the lines of one page centered from y 78 every 20 px,
	 * then draws a progress bar of shown out of total. total must not be 0.
	 */
	public void drawTextPanel(int color, int shown, int total, Font font, int page, String[][] lines) {
		int panelWidth = 140;
		int barHeight = 6;
		// (240 - 140) >> 1 = 50, so the bar runs from x 50 to 190.
		int barX = 240 - panelWidth >> 1;
		int barY = 304;

		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(16773806);
		graphics.setFont(font);

		for (int line = 0; line < lines[page].length; line++) {
			graphics.drawString(lines[page][line], 120, 78 + line * 20, Graphics.HCENTER | Graphics.TOP);
		}

		// The clip limits the bar to 6 px high, so the 62 px fill height shows only 6 px. The clip
		// is left set when the method returns.
		graphics.setClip(barX, barY, panelWidth, barHeight);
		graphics.setColor(13172768);
		// Bar width is shown * 140 / total: 3 of 4 gives 105 px.
		graphics.fillRect(barX, barY, shown * panelWidth / total, 62);
	}

	/**
	 * Draws up to 8 items of the given page in a column 20 px apart, plus a blinking page counter
	 * when there is more than one page. Items past the end of the array are never read.
	 */
	public void drawPagedMenu(int page, int pageCount, String[] items, Image[] images) {
		// Background
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(images[0], 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		graphics.setClip(0, 0, 240, 320);

		// Menu text
		int x = 25, y = 20;
		int lineHeight = 20;
		int perPage = 8;

		graphics.setColor(4529410);
		graphics.setFont(fonts[2]);
		for (int index = page * perPage; index < (page + 1) * perPage && index < items.length; index++) {
			// x - 20 places the text at x 5.
			graphics.drawString(items[index], x - 20, y + (index - page * perPage) * lineHeight, 0);
		}

		// Page navigation
		if (pageCount > 1) {
			int blinkPeriod = 4;
			blinkTick++;
			// blinkTick cycles from 0 to 7: ticks 0 to 3 draw the narrow counter and ticks 4 to 7
			// the wide one, so the arrows seem to pulse. Other methods advance the same counter.
			blinkTick = blinkTick < blinkPeriod * 2 ? blinkTick : 0;
			String pager = blinkTick < blinkPeriod ?
			            "<<  " + (page + 1) + "/" + pageCount + "  >>" :
			            "<<    " + (page + 1) + "/" + pageCount + "    >>";
			drawOutlinedText(pager, 120, 305,
			                 Graphics.HCENTER | Graphics.BOTTOM, graphics, fonts[0], 4529410, 16777215, 4);
		}
	}
	/**
	 * Black screen with the question centered and the two answers at the left and right of the
	 * bottom. They sit over the touch rectangles that send -6 and -7.
	 */
	public void drawSoundPrompt(Font font) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(16773806);
		graphics.drawString("是否开启声音?", 120, 160, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("是", 35, 285, Graphics.LEFT | Graphics.BOTTOM);
		graphics.drawString("否", 205, 285, Graphics.RIGHT | Graphics.BOTTOM);
	}
	/**
	 * Draws the settings screen with a small square marker at the caller's cursorY and one
	 * auto-fire label followed by its two choices.
	 */
	public void drawSettingsMenu(Font font, GameData data, Image[] images, int cursorY, int option) {
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(images[0], 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		graphics.setFont(font);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(4529410);
		graphics.fillRect(43, cursorY, 8, 8);
		int labelX = 77;
		drawOutlinedText("设置选项", 120, 40,
		                 Graphics.HCENTER | Graphics.TOP, graphics, font,
		                 4529410, 15258791, 4);
		// The label's width sets where the choices start: with labelX 77 both the label and the
		// choices are drawn 5 px to the left.
		int auto = font.stringWidth("自动开枪 : ");
		drawOutlinedText("自动开枪 : ", labelX - 5, 140,
		                 Graphics.LEFT | Graphics.TOP, graphics, font,
		                 4529410, 15258791, 4);
		String[] options = {"关", "开"};
		for (int k = 0; k < options.length; k++) {
			// Choices are 40 px apart after the label and a 6 px gap.
			drawOutlinedText(options[k], labelX + auto + 6 + k * 40 - 5, 140,
			                 Graphics.LEFT | Graphics.TOP, graphics, font,
			                 4529410, 15258791, 4);
		}
	}
	/**
	 * Static about text, centered, with line spacing set by the current font's height plus 2 px.
	 */
	public void drawAboutScreen(Font font, Image[] images) {
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(images[0], 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		graphics.setClip(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(4529410);
		String[] lines = {"丛林奇兵2", "v 1.0.0", "客服电话：", "010-55501234", "内容提供:星河游戏"};
		for (int line = 0; line < lines.length; line++) {
			int y = 10 + line * (graphics.getFont().getHeight() + 2);
			graphics.drawString(lines[line], 120, y, Graphics.HCENTER | Graphics.TOP);
		}
	}
	/**
	 * Draws a dialog frame, the question and two choices, then a marker from frame 8 of sheet 26
	 * under the current choice.
	 */
	public void drawDeleteConfirm(Image[][] images, short[][][] modules, short[][][][] frames, Font font) {
		drawSpriteFrames(images[26], frames, modules, 65, 80, 26, 2, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 255, 255);
		graphics.setFont(font);
		graphics.drawString("删除存档?", 120, 85, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("是", 92, 110, 0);
		graphics.drawString("否", 142, 110, 0);
		// The marker's x is controller.vars[87] + 32: a value of 60 gives x 92, under the first
		// choice, and 110 gives x 142, under the second.
		drawSpriteFrames(images[26], frames, modules, this.controller.vars[87] + 32, 115, 26, 8, 2);
	}

	/**
	 * Draws one ending dialog on black, with the continue prompt at the bottom. flags[index] picks
	 * the layout and index must be below 11.
	 */
	public void drawEndingDialogue(int index, Image[][] images, short[][][] modules, short[][][][] frames, Font font) {
		graphics.setFont(font);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(16762702);
		drawOutlinedText("按0键继续", 120, 320,
		                 Graphics.HCENTER | Graphics.BOTTOM, graphics, font,
		                 5837316, 16762702, 4);
		if (this.flags[index] == 0) {
			for (int line = 0; line < this.dialogs[index].length; line++) {
				graphics.drawString(this.dialogs[index][line], 80, 10 + line * 22, 0);
			}
			// Sheet 26 frame 2 is drawn at a negative offset, so its parts land partly off the
			// top-left corner.
			drawSpriteFrames(images[26], frames, modules, -144, -80, 26, 2, 2);
		} else {
			for (int line = 0; line < this.dialogs[index].length; line++) {
				// Lines stack up from the bottom: with 4 lines the first is at y 212 and the last
				// at 278, and a single line also sits at 278.
				graphics.drawString(this.dialogs[index][line], 5, 300 - (this.dialogs[index].length - line) * 22, 0);
			}
			drawSpriteFrames(images[26], frames, modules, 160, 235, 26, 42, 2);
		}
	}

	/**
	 * Steps 0 to 4 build up an opening picture: each step adds one more layer of sheet 31, so step
	 * 2 shows frames 0, 1 and 2. Steps 5 to 9 each show one speech line pair with a portrait from
	 * sheet 25. Any other step draws only the background and the prompt.
	 */
	public void drawStoryPictures(int step, Image[][] images, short[][][] modules, short[][][][] frames, Font font) {
		graphics.setFont(font);
		graphics.setClip(0, 0, 240, 320);
		int offsetX = 32;
		int margin = 10;
		if (step < 5) {
			graphics.setColor(16762702);
			graphics.fillRect(0, 0, 240, 320);
			if (step >= 0) {
				drawSpriteFrames(images[31], frames, modules, 0 + offsetX, 0, 31, 0, 2);
			}
			if (step >= 1) {
				drawSpriteFrames(images[31], frames, modules, 0 + offsetX, 0, 31, 1, 2);
			}
			if (step >= 2) {
				drawSpriteFrames(images[31], frames, modules, 0 + offsetX, 0, 31, 2, 2);
			}
			// The dark band is filled before frame 3 so the frame draws over it; step 4 then
			// covers everything from y 136 down before frame 4.
			if (step >= 3) {
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(3289136);
				graphics.fillRect(0, 122, 240, 16);
				drawSpriteFrames(images[31], frames, modules, 0 + offsetX, 0, 31, 3, 2);
			}
			graphics.setClip(0, 0, 240, 320);
			if (step >= 4) {
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(3289136);
				graphics.fillRect(0, 136, 240, 184);
				drawSpriteFrames(images[31], frames, modules, 0 + offsetX, 0, 31, 4, 2);
			}
		} else {
			graphics.setColor(3289136);
			graphics.fillRect(0, 0, 240, 320);
			if (step == 5) {
				graphics.setColor(255, 255, 255);
				graphics.drawString("嘿，我想，我打", 65 + margin, 10, 0);
				graphics.drawString("扰到你了吧？", 65 + margin, 30, 0);
				// Upper-left speaker uses frame 1 of sheet 25, and the lower-right speaker in
				// steps 6, 8 and 9 uses frame 0.
				drawSpriteFrames(images[25], frames, modules, 5 + margin, 10, 25, 1, 2);
			}
			if (step == 6) {
				graphics.setColor(255, 255, 255);
				graphics.setClip(0, 0, 240, 320);
				graphics.drawString("哦，是的，希望", 0 + margin, 148, 0);
				graphics.drawString("不是什么坏消息。", 0 + margin, 168, 0);
				drawSpriteFrames(images[25], frames, modules, 140 + margin, 150, 25, 0, 2);
			}
			if (step == 7) {
				graphics.setColor(255, 255, 255);
				graphics.drawString("我们发现了“血", 62 + margin, 5, 0);
				graphics.drawString("蝎”组织的迹象", 62 + margin, 25, 0);
				drawSpriteFrames(images[25], frames, modules, 10 + margin, 10, 25, 1, 2);
			}
			if (step == 8) {
				graphics.setColor(255, 255, 255);
				graphics.drawString("这次要把他们都", 2 + margin, 148, 0);
				graphics.drawString("赶回地狱里去。", 2 + margin, 168, 0);
				drawSpriteFrames(images[25], frames, modules, 140 + margin, 150, 25, 0, 2);
			}
			if (step == 9) {
				graphics.setColor(255, 255, 255);
				graphics.drawString("于是，我来到了", 2 + margin, 148, 0);
				graphics.drawString("这里--小镇。", 2 + margin, 168, 0);
				drawSpriteFrames(images[25], frames, modules, 140 + margin, 150, 25, 0, 2);
			}
		}
		graphics.setClip(0, 0, 240, 320);
		drawOutlinedText("按0键继续", 120, 306, Graphics.HCENTER | Graphics.BOTTOM, graphics, font, 5837316, 16762702, 4);
	}
	/**
	 * Draws the title screen: background image 1, then either the scene with the rotating ring of
	 * frames or a single layer row, chosen by piece.animations[0][8].
	 */
	public void drawTitleMenu(Image[][] images, short[][][] modules, short[][][][] frames, Image[] backgrounds, Entity piece, int shift) {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(backgrounds[1], 0, 0, 0);
		// animations[0][8] picks the scene. When it is 0, a backdrop frame and row 1 are drawn along
		// with the ring of frames below. Otherwise only row 0 is drawn.
		if (piece.animations[0][8] == 0) {
			drawSpriteFrames(images[27], frames, modules, 0, 110, 27, 11, 2);
			this.controller.drawLayers(piece.animations[1], 0, 0, 0, -40, -44, true);
		} else {
			this.controller.drawLayers(piece.animations[0], 0, 0, 0, 0, -60, true);
		}
		// shift rotates which frameSeq entry each slot shows. When slot + shift runs off either
		// end, shift itself is rewritten so the rest of the loop continues from the other end.
		// With shift 2 the slots get entries 2, 3, 4, 5, 0, 1, and with shift -1 they get 5, 0, 1,
		// 2, 3, 4. This holds for shift from -5 to 5.
		for (int slot = 0; slot < this.frameSeq.length; slot++) {
			if (piece.animations[0][8] == 0) {
				if (slot + shift > this.frameSeq.length - 1) {
					shift = -slot;
				}
				if (slot + shift < 0) {
					shift = this.frameSeq.length - 1 - slot;
				}
				drawSpriteFrames(images[27], frames, modules, this.positions[slot][0] + 32, this.positions[slot][1] + 3, 27, this.frameSeq[slot + shift], 2);
			}
		}
	}
	/**
	 * Four option boxes 30 px apart from y 40, with a red outline around the selected one
	 * (selected 2 gives y 100), and back and next buttons at the bottom corners.
	 */
	public void drawPauseMenu(int selected, Font font, Image[][] images, short[][][] modules, short[][][][] frames) {
		String options[] = {"返回游戏", "游戏设置", "游戏帮助", "返回城镇"};
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		int rowHeight = 30;
		for (int row = 0; row < options.length; row++) {
			graphics.setColor(7897913);
			graphics.fillRect(72, 40 + row * rowHeight, 96, 22);
			graphics.setColor(16777215);
			graphics.drawString(options[row], 120, 41 + row * rowHeight, Graphics.HCENTER | Graphics.TOP);
		}
		graphics.setColor(16711680);
		graphics.drawRect(72, 40 + selected * rowHeight, 96, 22);
		// Each entry is frame id, x and y within sheet 26.
		int[][] buttons = {{3, 2, 302}, {4, 200, 302}};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
		}
	}

	/**
	 * Two centered lines anchored at their bottom edge, 22 px apart, and a single back button.
	 */
	public void drawLossNotice(Font font, Image[][] images, short[][][][] frames, short[][][] modules) {
		String[] lines = {"你损失了一些金钱", "返回城镇休息吧！"};
		int backFrame = 3;
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(4529410);

		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], 120, 105 + line * 22, Graphics.HCENTER | Graphics.BOTTOM);
		}
		int[][] buttons = {{backFrame, 2, 300}};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
		}
	}
	/**
	 * Draws only a small box over whatever is already on screen, so it relies on the previous
	 * screen staying underneath. The 4 px marker uses the same vars[87] + 32 position as
	 * drawDeleteConfirm.
	 */
	public void drawAutoFireConfirm(Font font) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(15644526);
		graphics.fillRect(54, 78, 130, 70);
		graphics.setColor(255, 255, 255);
		graphics.setFont(font);
		graphics.drawString("自动开枪吗?", 120, 85, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("是", 92, 110, 0);
		graphics.drawString("否", 142, 110, 0);
		graphics.setColor(0);
		graphics.fillRect(this.controller.vars[87] + 32, 115, 4, 4);
	}
	public void drawOverlayButtons(Image[][] images, short[][][] modules, short[][][][] frames, int showExtra) {
		int firstFrame = 0, extraFrame = 2;
		// Each entry is frame id, x, y and sheet; both buttons come from sheet 19, one at the top
		// left and one at the lower right.
		int[][] buttons = {{firstFrame, 0, 0, 19}, {1, 210, 300, 19}};
		int[] extra = {extraFrame, 2, 300, 19};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[buttons[k][3]], frames, modules, buttons[k][1], buttons[k][2], buttons[k][3], buttons[k][0], 2);
		}
		// The third button is drawn only when showExtra is exactly 1.
		if (showExtra == 1) {
			drawSpriteFrames(images[extra[3]], frames, modules, extra[1], extra[2], extra[3], extra[0], 2);
		}
	}

	public void noop() {
	}

	/**
	 * Draws the city menu. Rows that are not selected go first, with the normal frame, and the
	 * selected row goes last with the highlight frame so it sits on top; rows are 30 px apart from
	 * y 55.
	 */
	public void drawCityMenu(Font font, int selected, Image[][] images, short[][][] modules, short[][][][] frames) {
		graphics.setFont(font);
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.drawString("城        镇", 120, 10, Graphics.HCENTER | Graphics.TOP);
		int backFrame = 3, nextFrame = 4, selectedFrame = 1, normalFrame = 0;
		int[][] buttons = {{backFrame, 2, 300}, {nextFrame, 200, 300}};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
		}
		graphics.setColor(16773806);
		for (int row = 0; row < this.menuItems.length; row++) {
			if (row != selected) {
				drawSpriteFrames(images[26], frames, modules, 65, 55 + row * 30, 26, normalFrame, 2);
				graphics.setClip(0, 0, 240, 320);
				// Text is raised 2 px on normal rows and 1 px on the selected row.
				graphics.drawString(this.menuItems[row], 120, 56 + row * 30 - 2, Graphics.HCENTER | Graphics.TOP);
			}
		}
		drawSpriteFrames(images[26], frames, modules, 65, 55 + selected * 30, 26, selectedFrame, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 255, 255);
		graphics.drawString(this.menuItems[selected], 120, 56 + selected * 30 - 1, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Alternates the full screen between red on even ticks and white on odd ones.
	 */
	public void drawFlash(int tick) {
		graphics.setClip(0, 0, 240, 320);
		if (tick % 2 == 0) {
			graphics.setColor(16711680);
		} else {
			graphics.setColor(16777215);
		}
		graphics.fillRect(0, 0, 240, 320);
	}

	public void drawHealFull(Font font, Image[][] images, short[][][] modules, short[][][][] frames) {
		String[] lines = {"血已补满", "请按确定"};
		drawSpriteFrames(images[26], frames, modules, 65, 70, 26, 2, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(0);
		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], 120, 85 + line * 25 - 10, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void clearScreen() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
	}

	/**
	 * screen[0] picks the page: 26 draws the list of five bosses, 33 to 38 draw the guide text of
	 * the selected boss with paging, and any other value draws nothing.
	 */
	public void drawBossList(int selected, Image[][] images, short[][][][] frames, short[][][] modules, byte[] screen, int page, String[][] guides, Font font) {
		graphics.setFont(font);
		int backFrame = 3, nextFrame = 4, selectedFrame = 1, normalFrame = 0, itemX = 66, itemY = 50, itemRow = 22, listX = 20, listY = 20;
		switch (screen[0]) {
			case 26: {
				graphics.setColor(15644526);
				graphics.fillRect(0, 0, 240, 320);
				int[][] buttons = {{backFrame, 2, 300}, {nextFrame, 200, 300}};
				for (int k = 0; k < buttons.length; k++) {
					drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
				}
				graphics.setClip(0, 0, 240, 320);
				String[] bosses = {"巨型食人花", "穿 山 甲", "蜘  蛛", "炮  台", "血蝎首领"};
				graphics.setColor(16773806);
				for (int row = 0; row < bosses.length; row++) {
					if (row != selected) {
						drawSpriteFrames(images[26], frames, modules, itemX, itemY + row * itemRow, 26, normalFrame, 2);
						graphics.setClip(0, 0, 240, 320);
						graphics.drawString(bosses[row], 120, itemY + 1 + row * itemRow, Graphics.HCENTER | Graphics.TOP);
					}
				}
				// The selected row is drawn after the loop so its highlight frame covers the list;
				// selected must be 0 to 4 here.
				drawSpriteFrames(images[26], frames, modules, itemX, itemY + selected * itemRow, 26, selectedFrame, 2);
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(255, 255, 255);
				graphics.drawString(bosses[selected], 120, itemY + 1 + selected * itemRow, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("boss攻略", 120, 25, Graphics.HCENTER | Graphics.TOP);
				break;
			}
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38: {
				graphics.setColor(15644526);
				graphics.fillRect(0, 0, 240, 320);
				int[][] buttons = {{nextFrame, 200, 300}};
				for (int k = 0; k < buttons.length; k++) {
					drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
				}
				// Guide text is paged 8 lines per page, 20 px apart, starting at 20, 20; selected
				// must also index guides.
				drawScrollList(page, 8, guides[selected].length, listX, listY, 20, guides[selected]);
				break;
			}
		}
	}

	public void drawTradeConfirm(Image[][] images, short[][][][] frames, short[][][] modules) {
		String[] lines = {"是否交易"};
		drawSpriteFrames(images[26], frames, modules, 67, 80, 26, 2, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.setFont(fonts[2]);
		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], 120, 95 + line * 30, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * message indexes the twelve result strings, so it must be 0 to 11.
	 */
	public void drawTradeResult(int message, int detail, Image[][] images, short[][][][] frames, short[][][] modules) {
		String[] messages = {"金钱不足", "交易成功", "弹夹已满", "生命值已满", "升级已满", "熟练不够", "出售成功", "此枪已买", "没有此枪", "未开启", "已是无限枪", "请调整数量"};
		drawSpriteFrames(images[26], frames, modules, 67, 80, 26, 2, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.setFont(fonts[2]);
		graphics.drawString(messages[message], 120, 95, Graphics.HCENTER | Graphics.TOP);
	}
	/**
	 * Status page: labels every 25 px from y 10, with blank labels leaving rows 1, 3, 5 and 7 (y
	 * 35, 85, 135, 185) for the values.
	 */
	public void drawStatusPanel(Image[] images, Font font, int gold, int weapon, int proficiency, int[] health, int[][] weaponStats) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(0);
		String[] weapons = {"步枪", "冲锋枪", "火焰枪", "激光枪", "火箭筒"};
		String[] labels = {"生命", "", "金钱:", "", "当前武器：", "", "熟练度："};
		for (int row = 0; row < labels.length; row++) {
			graphics.drawString(labels[row], 20, 10 + row * 25, 0);
		}
		graphics.drawString("" + health[0] + "/" + health[1], 20, 35, 0);
		graphics.drawString("" + gold, 20, 85, 0);
		graphics.drawString("" + weapons[weapon], 20, 135, 0);
		// The proficiency needed for the next level is entry 9 plus (level - 1) times entry 10,
		// with the level in entry 0. At level 3 with 100 and 50 that is 200, so 150 points prints
		// 75%. The sum must not be 0.
		graphics.drawString((100 * proficiency / (weaponStats[weapon][9] + (weaponStats[weapon][0] - 1) * weaponStats[weapon][10])) + "%" + "   " + weaponStats[weapon][0] + "级", 20, 185, 0);
		graphics.drawImage(images[0], 240, 319, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Draws s in shadowColor at up to four 1 px offsets (up, down, left, right), then in color on
	 * top. offsets must be 0 to 4. The previous color is restored, but the font stays changed.
	 */
	public void drawOutlinedText(String s, int x, int y, int anchor, Graphics graphics, Font font, int shadowColor, int color, int offsets) {
		int saved = graphics.getColor();
		graphics.setFont(font);
		int[][] dirs = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
		graphics.setColor(shadowColor);
		for (int k = 0; k < offsets; k++) {
			graphics.drawString(s, x + dirs[k][0], y + dirs[k][1], anchor);
		}
		graphics.setColor(color);
		graphics.drawString(s, x, y, anchor);
		graphics.setColor(saved);
	}

	/**
	 * Plain background with the back and next buttons at the bottom corners.
	 */
	public void drawPlainBackground(Image[][] images, short[][][][] frames, short[][][] modules) {
		graphics.setColor(15644526);
		graphics.fillRect(0, 0, 240, 320);
		int[][] buttons = {{3, 2, 300}, {4, 200, 300}};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
		}
	}
	/**
	 * smsCounts[index] holds messages sent in entry 0 and required in entry 1.
	 */
	public void drawTrialExpired(Font font, int[][] smsCounts, int index) {
		graphics.setFont(font);
		String[] lines = {"您的试玩期限已到，", "继续游戏需要激活正版：", "正版激活只需4元！", "1、开启游戏所有关卡", "2、获得官方游戏攻略", "3、获得10000金币", "4、获得步枪无限子弹", "（您需发送2条短信）", "资费2元/条,不含通信费."};
		// Only a partial send rewrites the count line: 1 sent of 2 needed becomes one more to
		// send, while 0 sent or all sent keeps the default line.
		if (smsCounts[index][0] < smsCounts[index][1] && smsCounts[index][0] != 0) {
			lines[7] = "（您需再发送" + (smsCounts[index][1] - smsCounts[index][0]) + "条短信）";
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(4529410);
		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], 24, 18 + line * 19, 0);
		}
	}
	/**
	 * Two amount rows, 27 px apart from y 25, with the selected row highlighted, then the note for
	 * the selected amount below from y 95.
	 */
	public void drawBuyAmount(int selected, Image[][] images, short[][][][] frames, short[][][] modules, Font font, int[][] smsCounts, int index) {
		graphics.setFont(font);
		String[] amounts = {"10万金币", "1万金币"};
		graphics.setColor(16773806);
		int x = 64, y = 25, textX = 24, textY = 95, rowHeight = 27;
		for (int row = 0; row < amounts.length; row++) {
			if (row != selected) {
				drawSpriteFrames(images[26], frames, modules, x, y + row * rowHeight, 26, 0, 2);
				graphics.setClip(0, 0, 240, 320);
				graphics.drawString(amounts[row], 120, y + 2 + row * rowHeight, Graphics.HCENTER | Graphics.TOP);
			}
		}
		drawSpriteFrames(images[26], frames, modules, x, y + selected * rowHeight, 26, 1, 2);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 255, 255);
		graphics.drawString(amounts[selected], 120, y + 2 + selected * rowHeight, Graphics.HCENTER | Graphics.TOP);
		String[][] notes = {{"金币不够用了吗？", "只需6元您就可以：", "获得100000金币！", "（您需发送3条短信）", "资费2元/条,不含通信费.", "感谢支持,祝您游戏愉快!"}, {"金币不够用了吗？", "只需1元您就可以：", "获得10000金币！", "（您需发送1条短信）", "资费1元/条,不含通信费.", "感谢支持,祝您游戏愉快!"}};
		// Only the first option's note line is rewritten with the remaining count, whichever row
		// is selected.
		if (smsCounts[index][0] < smsCounts[index][1] && smsCounts[index][0] != 0) {
			notes[0][3] = "（您需再发送" + (smsCounts[index][1] - smsCounts[index][0]) + "条短信）";
		}
		graphics.setColor(4529410);
		for (int line = 0; line < notes[selected].length; line++) {
			graphics.drawString(notes[selected][line], textX, textY + line * 19, 0);
		}
	}

	public void drawReviveDialog(int selected, Image[][] images, short[][][][] frames, short[][][] modules, Font font) {
		int titleY = 15;
		int textX = 24, textY = 35;
		graphics.setFont(font);
		graphics.setColor(16773806);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(255, 255, 255);
		graphics.drawString("原地复活", 120, titleY, Graphics.HCENTER | Graphics.TOP);
		String[] lines = {"您的角色已经死亡，", "只需1元您就可以：", "满血原地复活", "资费1元/条,不含通信费.", "(您需发送1条短信)", "感谢支持,祝您游戏愉快!"};
		graphics.setColor(4529410);
		for (int line = 0; line < lines.length; line++) {
			graphics.drawString(lines[line], textX, textY + line * 18, 0);
		}
	}
	/**
	 * Opens a black box a step at a time. Each call draws it at its current size and then grows
	 * it, so the animation moves forward once per paint. Style 0 just fills the screen.
	 */
	public void drawTransition(int style, int rows, int rowHeight, int centerY, Image[][] images, short[][][] modules, short[][][][] frames) {
		graphics.setColor(0);
		graphics.setClip(0, 0, 240, 320);
		// the box widens first, then grows in height; vars[36] marks it fully open
		if (style == 0) {
			graphics.clipRect(0, 0, 240, 320);
			graphics.fillRect(0, 0, 240, 320);
		} else if (style == 1) {
			// The box is centered on x, and its top sits inside the band of rows * rowHeight below
			// centerY, so it opens from the middle of that band.
			graphics.fillRect((240 - this.controller.vars[42]) / 2, centerY + (rows * rowHeight - this.controller.vars[43]) / 2, this.controller.vars[42], this.controller.vars[43]);
			graphics.setColor(255, 255, 255);
			graphics.drawRect((240 - this.controller.vars[42]) / 2 - 1, centerY + (rows * rowHeight - this.controller.vars[43]) / 2 + 1, this.controller.vars[42], this.controller.vars[43] - 3);
			// Width grows by 60 while it is at most 241 (0, 60, ..., 240, then 300). After that
			// the height grows by 18. With a 72 px band the height goes 0, 18, 36, 54, 72, 90
			// before vars[36] is set.
			if (this.controller.vars[42] <= 241) {
				this.controller.vars[42] += 60;
			} else if (rows * rowHeight - this.controller.vars[43] >= 0) {
				this.controller.vars[43] += 18;
			} else {
				this.controller.vars[36] = 1;
			}
			if (this.controller.vars[36] == 1) {
				drawSpriteFrames(images[25], frames, modules, 5, 5, 25, 1, 2);
			}
		} else if (style == 2) {
			// Style 2 anchors the box to the bottom of the screen: a 72 px band with the height at
			// 72 gives a top of 320 - 72 = 248.
			graphics.fillRect((240 - this.controller.vars[42]) / 2, 320 - (rows * rowHeight + this.controller.vars[43]) / 2, this.controller.vars[42], this.controller.vars[43]);
			graphics.setColor(14614564);
			graphics.drawRect((240 - this.controller.vars[42]) / 2 - 1, 320 - (rows * rowHeight + this.controller.vars[43]) / 2 + 1, this.controller.vars[42], this.controller.vars[43] - 3);
			if (this.controller.vars[42] <= 241) {
				this.controller.vars[42] += 60;
			} else if (rows * rowHeight - this.controller.vars[43] > 0) {
				this.controller.vars[43] += 18;
			} else {
				this.controller.vars[36] = 1;
			}
			if (this.controller.vars[36] == 1) {
				drawSpriteFrames(images[25], frames, modules, 190, 275, 25, 0, 2);
			}
		} else if (style == 3) {
			graphics.setColor(0);
			// Style 3 centers the box on centerY and draws no portrait when it is fully open.
			graphics.fillRect((240 - this.controller.vars[42]) / 2, centerY - this.controller.vars[43] / 2, this.controller.vars[42], this.controller.vars[43]);
			graphics.setColor(255, 255, 0);
			graphics.drawRect((240 - this.controller.vars[42]) / 2, centerY - this.controller.vars[43] / 2 + 1, this.controller.vars[42], this.controller.vars[43] - 3);
			if (this.controller.vars[42] <= 241) {
				this.controller.vars[42] += 60;
			} else if (rows * rowHeight - this.controller.vars[43] >= 0) {
				this.controller.vars[43] += 18;
			} else {
				this.controller.vars[36] = 1;
			}
		}
	}
	/**
	 * Each rectangle that contains the point fires its key as a press and a hold. Every match
	 * fires, so the two identical left rectangles send -6 twice for one touch.
	 */
	protected void pointerPressed(int x, int y) {
		for (int k = 0; k < this.buttonRects.length; k++) {
			if (this.controller.containsPoint(x, y, this.controller.getCorners(this.buttonRects[k][0], this.buttonRects[k][1], this.buttonRects[k][2], this.buttonRects[k][3]))) {
				this.controller.pressKey(this.buttonKeys[k]);
				this.controller.setKey(this.buttonKeys[k], 1);
			}
		}
	}

	/**
	 * Unlike keyReleased, a touch release also calls releaseKey before clearing the held state.
	 */
	protected void pointerReleased(int x, int y) {
		for (int k = 0; k < this.buttonRects.length; k++) {
			if (this.controller.containsPoint(x, y, this.controller.getCorners(this.buttonRects[k][0], this.buttonRects[k][1], this.buttonRects[k][2], this.buttonRects[k][3]))) {
				this.controller.releaseKey(this.buttonKeys[k]);
				this.controller.setKey(this.buttonKeys[k], 0);
			}
		}
	}

	/**
	 * Keeps the caller's array itself, so later changes by the caller show through here.
	 */
	public void setStats(int[] values) {
		this.stats = values;
	}

	public void startThread() {
		new Thread(this).start();
	}

	public void showNotify() {
		this.controller.resume();
	}
	/**
	 * Pauses the controller, then forces an immediate paint so the paused state is drawn before
	 * the canvas is hidden.
	 */
	public void hideNotify() {
		this.controller.pause();
		repaint();
		serviceRepaints();
	}

	public void shutdown() {
		this.stopped = true;
	}

	/**
	 * All frame timing goes through this method, so run's pacing depends only on it.
	 */
	protected long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Shop screens by type: 12 picks a stage, 13 raises the health cap and 15 upgrades weapons;
	 * any other type draws only the background and buttons. Item rows come from itemStats through
	 * slots, using selection[2] as the chosen row.
	 */
	public void drawShopItem(byte type, int[] selection, int[][] itemStats, int gold, byte[] slots, Image[][] images, short[][][] modules, short[][][][] frames, int[] multipliers, int stage) {
		graphics.setFont(fonts[2]);
		graphics.setColor(15644526);
		graphics.setClip(0, 0, 240, 320);
		graphics.fillRect(0, 0, 240, 320);
		int[][] buttons = {{3, 2, 300}, {4, 200, 300}};
		for (int k = 0; k < buttons.length; k++) {
			drawSpriteFrames(images[26], frames, modules, buttons[k][1], buttons[k][2], 26, buttons[k][0], 2);
		}
		int infoX = 39;
		int rowTop = 22;
		switch (type) {
			case 12: {
				String[] stages = {"第一关", "第二关", "第三关", "第四关", "第五关", "第六关", "第七关", "第八关", "第九关", "第十关", "第十一关", "第十二关", "第十三关", "第十四关", "第十五关", "第十六关", "第十七关", "第十八关", "第十九关", "第二十关", "第二十一关", "第二十二关", "第二十三关", "第二十四关", "第二十五关"};
				drawSpriteFrames(images[26], frames, modules, 65, 60, 26, 1, 2);
				drawSpriteFrames(images[26], frames, modules, 47, 63, 26, 5, 2);
				drawSpriteFrames(images[26], frames, modules, 177, 63, 26, 7, 2);
				graphics.setClip(0, 0, 240, 320);
				// A stage equal to the list length, 25, wraps to the first stage; a larger value
				// would be out of bounds.
				if (stage == stages.length) {
					stage = 0;
				}
				drawOutlinedText(stages[stage], 120, 60, Graphics.HCENTER | Graphics.TOP, graphics, fonts[2], 5111848, 16777215, 4);
				graphics.setColor(16777215);
				// A keyFlags[0] other than 0 or 1 shows the guide prompt; 0 or 1 shows the
				// activation prompt instead.
				if (this.controller.keyFlags[0] != 0 && this.controller.keyFlags[0] != 1) {
					graphics.drawString("0键查看攻略", 120, 290, Graphics.HCENTER | Graphics.BOTTOM);
				} else {
					graphics.drawString("0键正版激活", 120, 290, Graphics.HCENTER | Graphics.BOTTOM);
				}
				break;
			}
			case 13: {
				String[] upgrades = {"提升血上限"};
				drawSpriteFrames(images[26], frames, modules, 65, 50 + selection[2] * 25, 26, 1, 2);
				graphics.setClip(0, 0, 240, 320);
				for (int row = 0; row < upgrades.length; row++) {
					drawOutlinedText(upgrades[row], 120, 52 + row * 26 - 2, Graphics.HCENTER | Graphics.TOP,
					                 graphics, fonts[2], 5111848, 16777215, 4);
				}
				int cost = GameUtil.getPrice(type, selection[2], itemStats[slots[selection[2]]]);
				graphics.setColor(4529410);
				graphics.drawString("持有金币:" + gold, infoX, 148, 0);
				graphics.drawString("当前血上限:" + itemStats[slots[selection[2]]][2], infoX, 90, 0);
				graphics.setColor(255, 255, 0);
				graphics.drawString("花费:" + cost, infoX, 130, 0);
				// The new cap is the current cap in entry 2 plus the increase in entry 3.
				graphics.drawString("购买后血量增至:" + (itemStats[slots[selection[2]]][2] + itemStats[slots[selection[2]]][3]), infoX, 110, 0);
				graphics.setColor(16777215);
				graphics.drawString("0键购买金币", 120, 290, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			}
			case 15: {
				String[] weapons = {"步枪", "冲锋枪", "火焰枪", "激光枪", "火箭筒"};
				for (int row = 0; row < weapons.length; row++) {
					if (row != selection[2]) {
						drawSpriteFrames(images[26], frames, modules, 65, 20 + row * 25 + 1, 26, 0, 2);
					}
				}
				drawSpriteFrames(images[26], frames, modules, 65, 20 + selection[2] * 25, 26, 1, 2);
				graphics.setClip(0, 0, 240, 320);
				for (int row = 0; row < weapons.length; row++) {
					// A weapon is still upgradable while its level in entry 0 is below its maximum
					// in entry 3; maxed weapons are drawn grey.
					if (itemStats[slots[row]][0] < itemStats[slots[row]][3]) {
						drawOutlinedText("升级" + weapons[row], 120, rowTop + row * 25 - 1, Graphics.HCENTER | Graphics.TOP, graphics, fonts[2], 5111848, 16777215, 4);
					} else {
						drawOutlinedText("升级" + weapons[row], 120, rowTop + row * 25 - 1, Graphics.HCENTER | Graphics.TOP, graphics, fonts[2], 5111848, 11054511, 4);
					}
				}
				if (itemStats[slots[selection[2]]][0] < itemStats[slots[selection[2]]][3]) {
					if (this.blinkTick <= 2) {
						graphics.setColor(255, 255, 0);
					} else {
						graphics.setColor(4529410);
					}

					this.blinkTick++;
					if (this.blinkTick > 4) {
						this.blinkTick = 0;
					}
					graphics.setColor(255, 255, 0);
					// With enough proficiency (entry 8 against the same requirement as
					// drawStatusPanel), the screen shows power now and after the upgrade: entry 5,
					// and entry 5 plus entry 6, each times the slot's multiplier. Otherwise it
					// shows progress as a percentage.
					if (itemStats[slots[selection[2]]][8] >= itemStats[slots[selection[2]]][9] + (itemStats[slots[selection[2]]][0] - 1) * itemStats[slots[selection[2]]][10]) {
						graphics.drawString("威力:" + itemStats[slots[selection[2]]][5] * multipliers[slots[selection[2]]] + " -> " + (itemStats[slots[selection[2]]][5] + itemStats[slots[selection[2]]][6]) * multipliers[slots[selection[2]]], infoX, 145, 0);
					} else {
						graphics.drawString("熟练度:" + 100 * itemStats[slots[selection[2]]][8] / (itemStats[slots[selection[2]]][9] + (itemStats[slots[selection[2]]][0] - 1) * itemStats[slots[selection[2]]][10]) + "%", infoX, 145, 0);
					}
					// The cost is green only when it is strictly below gold; a cost of 500 with
					// 500 gold shows in red.
					if (itemStats[slots[selection[2]]][1] < gold) {
						graphics.setColor(4529410);
					} else {
						graphics.setColor(16711680);
					}

					graphics.drawString("花费:" + itemStats[slots[selection[2]]][1] + "/" + gold, infoX, 163, 0);
				} else {
					graphics.setColor(11033387);
					graphics.drawString("升级已满", 120, 155, Graphics.HCENTER | Graphics.TOP);
				}
				graphics.setColor(16777215);
				graphics.drawString("0键购买金币", 120, 305, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			}
		}
	}
	/**
	 * Type 1 is success, 2 is failure with a retry question, and 3 shows messages sent and still
	 * needed from smsCounts[index]; any other type draws nothing.
	 */
	public void drawPurchaseResult(byte type, int[][] smsCounts, int index) {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(4529410);
		if (type == 1) {
			graphics.drawString("购买成功", 120, 149, Graphics.HCENTER | Graphics.TOP);
		} else if (type == 2) {
			graphics.drawString("购买失败", 120, 137, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("是否继续购买", 120, 161, Graphics.HCENTER | Graphics.TOP);
		} else if (type == 3) {
			graphics.drawString("已经发送" + smsCounts[index][0] + "条短信", 120, 128, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("还需发送" + (smsCounts[index][1] - smsCounts[index][0]) + "条短信", 120, 149, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("是否继续购买", 120, 171, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Draws lines of text with a scroll offset in one of four styles, where any style above 3 acts
	 * like style 1 or 2 without the icon. The prompt or icon sits just below the last line, at y +
	 * lines.length * lineHeight + scroll.
	 */
	public void drawTextBlock(String[] lines, int x, int y, Font font, int color, int lineHeight, int scroll, int style, Image[][] images, short[][][] modules, short[][][][] frames, int sheet, int frameId, int iconX, int showPrompt) {
		int panelWidth = 240;
		int panelHeight = 320;
		int centerX = panelWidth / 2;
		int topLeft = Graphics.LEFT | Graphics.TOP;
		int centered = Graphics.HCENTER | Graphics.TOP;

		graphics.setClip(0, 0, panelWidth, panelHeight);
		graphics.setFont(font);
		graphics.setColor(color);

		if (style == 0) {
			// Full-screen centered text
			graphics.setColor(0);
			graphics.fillRect(0, 0, panelWidth, panelHeight);
			graphics.setColor(color);

			graphics.drawString("按0键跳过", centerX, y - 5, centered);

			// The clip stops 35 px above the bottom so scrolling text never covers the bottom
			// band.
			graphics.setClip(0, 0, panelWidth, panelHeight - 35);
			for (int line = 0; line < lines.length; line++) {
				graphics.drawString(lines[line], centerX, y + line * lineHeight + scroll, centered);
			}
		} else if (style == 3) {
			// Text block with an outlined prompt
			graphics.clipRect(0, 0, panelWidth, panelHeight);
			for (int line = 0; line < lines.length; line++) {
				graphics.drawString(lines[line], x, y + line * lineHeight + scroll, 0);
			}

			if (showPrompt == 1) {
				graphics.setColor(16776960);
				// Four 1 px shifted copies in yellow, then black in the center, give an outlined
				// prompt, the same effect as drawOutlinedText.
				graphics.drawString("按0键继续", centerX - 1, y + lines.length * lineHeight + scroll + 2, centered);
				graphics.drawString("按0键继续", centerX + 1, y + lines.length * lineHeight + scroll + 2, centered);
				graphics.drawString("按0键继续", centerX, y + lines.length * lineHeight + scroll + 2 - 1, centered);
				graphics.drawString("按0键继续", centerX, y + lines.length * lineHeight + scroll + 2 + 1, centered);

				graphics.setColor(0);
				graphics.drawString("按0键继续", centerX, y + lines.length * lineHeight + scroll + 2, centered);
			}
		} else {
			// Text block with optional prompt
			for (int line = 0; line < lines.length; line++) {
				graphics.drawString(lines[line], x, y + line * lineHeight + scroll, topLeft);
			}

			if (style == 1) {
				if (showPrompt == 1) {
					// Style 1 puts the icon under the last line, and style 2 puts it level with
					// the first line at iconX.
					drawSpriteFrames(images[sheet], frames, modules, iconX, y + lines.length * lineHeight + scroll, sheet, frameId, 2);
				}
			} else if (style == 2 && showPrompt == 1) {
				drawSpriteFrames(images[sheet], frames, modules, iconX, y + scroll, sheet, frameId, 2);
			}
		}
	}

	/**
	 * Draws one page of items with a blinking page counter when needed. The page count rounds up:
	 * 17 items at 8 per page gives 2 + 1 = 3 pages. The loop stops at items.length even if total
	 * is larger.
	 */
	public void drawScrollList(int page, int perPage, int total, int x, int y, int lineHeight, String[] items) {
		graphics.setColor(4529410);
		graphics.setFont(fonts[2]);
		graphics.setClip(0, 0, 240, 320);
		int pageCount = total / perPage + (total % perPage == 0 ? 0 : 1);
		for (int index = page * perPage; index < (page + 1) * perPage && index < items.length; index++) {
			graphics.drawString(items[index], x, y + (index - page * perPage) * lineHeight, 0);
		}

		if (pageCount > 1) {
			int blinkPeriod = 4;
			this.blinkTick++;
			// Advances the shared blinkTick through 0 to 7, the same cycle as drawPagedMenu, but
			// draws the counter lower, at y 311.
			this.blinkTick = this.blinkTick < blinkPeriod * 2 ? this.blinkTick : 0;
			String pager = this.blinkTick < blinkPeriod ?
			            "<<  " + (page + 1) + "/" + pageCount + "  >>" :
			            "<<    " + (page + 1) + "/" + pageCount + "    >>";
			drawOutlinedText(pager, 120, 311,
			                 Graphics.HCENTER | Graphics.BOTTOM, graphics, fonts[0],
			                 4529410, 16777215, 4);
		}
	}

}
