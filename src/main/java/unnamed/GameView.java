/*
 * Renders every screen of a game on a 208x208 full-screen canvas and runs the game loop on its own
 * thread. The constructor fills lookup tables, builds a GameEngine bound to this view and starts
 * the thread. run() then calls engine.update(), forces a synchronous repaint and pads each pass to
 * frameMillis. paint() saves the platform Graphics in the static screen field before calling
 * engine.render(), and most draw methods paint through that field, so they need a paint to have
 * stored it first. Several drawers share the animTick blink counter, and the growing-box
 * animations keep their progress in engine.vars between calls.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import fk.Assets;
import fk.GameState;
import fk.Options;
import fk.Player;
import fk.Sprites;
import fk.Stats;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two threads meet here: the thread started from the constructor executes run(), while the
 * platform UI thread delivers the paint, key and visibility callbacks. They share stopped, screen
 * and the engine.
 */
public class GameView extends FullCanvas implements Assets, Runnable
{

   /**
    * Created in the constructor with this view. run() calls update() on it every pass and paint()
    * calls render(), so it must exist before the loop thread starts.
    */
   public GameEngine engine;
   /**
    * Owner MIDlet. run() calls destroyApp(true) on it once the loop exits, whether it ended
    * through the stop flag or through an exception.
    */
   public GameMIDlet midlet;
   /**
    * Written by halt() or stopGame() on another thread and read by the loop at the top of each
    * pass. volatile makes that write visible, so the loop ends after at most the pass in progress.
    */
   public volatile boolean stopped;
   /**
    * Frame budget in milliseconds: run() pads each pass of the loop to it.
    */
   public final int frameMillis = 70;

   /**
    * Fills every lookup table first, then builds the engine, then starts the loop thread. The
    * tables and the engine must be ready because run() starts using them at once.
    */
   public GameView(GameMIDlet dlet)
   {
      // Off-screen tile layer, 1920 wide by 224 high, far wider than the 208-pixel view.
      // drawSpriteTable paints tiles into it and drawBuffer copies a 208x208 window out of it.
      buffer = Image.createImage(1920, 224);
      bufferGraphics = buffer.getGraphics();
      values = new int[20];
      // Ten slots are enough for every decimal digit of a non-negative int, which has at most ten
      // digits.
      digits = new int[10];
      // Maps a digit 0..9 to a frame id in sprite set iconIds[10], which is 19. Entry 11 (18) is
      // the separate frame drawAmmoCount uses for a count of -1. Example: digit 4 maps to frame
      // 12.
      iconIds = new int[]
{8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 
                19, 18};
      // Two rows of three digit slots, so any value split into a row must be below 1000.
      // drawCounters enforces this for its first number by clamping it to 999.
      numberDigits = new int[2][3];
      // Five digit slots, so drawAmmoCount needs an ammo count below 100000.
      levelDigits = new int[5];
      // Values of drawBossBar's first argument for which the boss bar is shown. They are matched
      // by a linear search.
      specialIds = new int[]
{3, 11, 18, 25, 32, 38, 45, 46, 47};
      // Pairs of (gamestate.type, frame id in sprite set 19). drawBossBar draws the icon of the
      // first pair whose type matches.
      pairMap = (new int[][] {
         {
            11, 51
         }, {
            12, 52
         }, {
            14, 53
         }, {
            15, 54
         }, {
            17, 55
         }, {
            18, 56
         }
      });
      // Shared frame counter for every blinking or pulsing element. Each drawer advances it and
      // wraps it with its own period, so calling two such drawers in one frame makes both cycle
      // faster.
      animTick = 0;
      // Pages of dialogue, one string per on-screen line. drawDialogText indexes them by page, and
      // the array has the same 11 entries as dialogFlags.
      dialogLines = (new String[][] {
         {
            "\u6211\u6709\u4E00\u4E2A\u597D\u6D88\u606F", "\u548C\u4E00\u4E2A\u574F\u6D88\u606F\uFF0C", "\u4F60\u60F3\u5148\u542C\u54EA\u4E2A\uFF1F"
         }, {
            "\u597D\u6D88\u606F\u3002"
         }, {
            "\u597D\u6D88\u606F\u5C31\u662F\u2014\u2014", "\u4F60\u53EF\u4EE5\u7EE7\u7EED\u4F60\u672A", "\u5B8C\u7684\u4F11\u5047\u4E86"
         }, {
            "\u90A3\u574F\u7684\u5462\uFF1F"
         }, {
            "\u201C\u8840\u874E\u201D\u7EC4\u7EC7\u7684", "\u7814\u7A76\u8D85\u8D8A\u4E86\u60F3\u8C61\uFF0C", "\u4ED6\u4EEC\u51E0\u4E4E\u53EF\u4EE5\u5229", "\u7528\u6280\u672F\u8BA9\u4EBA\u6C38\u751F\u3002"
         }, {
            "\u901A\u8FC7\u4E0D\u65AD\u66F4\u6362\u8001", "\u5316\u6216\u6B8B\u7F3A\u7684\u8EAF\u4F53\u3002", "\u8840\u874E\u7684\u9996\u9886\uFF0C\u6211", "\u4EEC\u786E\u4FE1\u4ED6\u8FD8\u6D3B\u7740\u3002"
         }, {
            "\u5662\uFF0C\u8BE5\u6B7B\u7684\uFF01"
         }, {
            "\u76EE\u524D\u4ED6\u4EEC\u5143\u6C14\u5927", "\u4F24\uFF0C\u4E0D\u4F1A\u6709\u4EC0\u4E48", "\u5927\u52A8\u4F5C\uFF0C\u4F60\u53EF\u4EE5", "\u597D\u597D\u4F11\u606F\u4E0B\u4E86\u3002"
         }, {
            "\u5F53\u7136\uFF0C\u5982\u679C\u4F60\u613F", "\u610F\u7559\u4E0B\u6765\u5E2E\u8FD9\u91CC", "\u7684\u4EBA\u4EEC\u5E72\u6D3B\u8D5A\u5916", "\u5FEB\u6211\u4E5F\u6CA1\u6709\u610F\u89C1\u3002"
         }, {
            "\u8FD8\u662F\u8BA9\u90A3\u4E2A\u5BB6\u4F19", "\u9003\u6389\u4E86\u3002\u6211\u53D1\u8A93", "\u4E0B\u4E00\u6B21\u7EDD\u4E0D\u4F1A\u518D", "\u8BA9\u4ED6\u900D\u9065\u6CD5\u5916\u4E86\uFF01"
         }, {
            "\u4E0D\u8FC7\u73B0\u5728\uFF0C\u6211\u6709", "\u4E00\u4E2A\u81EA\u7531\u7684\u5047\u671F", "\u4E86\uFF0C\u4E0D\u662F\u4E48\uFF1F"
         }
      });
      // Layout selector for each dialogue page in drawDialogText. 0 puts the text at the top
      // beside one portrait; 1 stacks it at the bottom beside another.
      dialogFlags = (new int[] {
         0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 
         1
      });
      // Sprite-27 frame ids placed on the six positions below. drawPlayerStatus rotates which
      // entry lands on which position.
      orbitOffsets = (new byte[] {
         4, 7, 0, 1, 2, 3
      });
      // Six screen anchors, one per orbitOffsets entry. drawPlayerStatus adds 24 to x and
      // subtracts 16 from y before drawing.
      positions = (new int[][] {
         {
            144, 100
         }, {
            104, 125
         }, {
            84, 150
         }, {
            104, 175
         }, {
            144, 200
         }, {
            204, 225
         }
      });
      cursor = 0;
      // Map route segments. Each row is a flat run of x1,y1,x2,y2 groups, read four shorts at a
      // time with x shifted by the map scroll. drawMapScene treats row n as the route of stage n,
      // and drawPathLines picks rows by index.
      lineData = (new short[][] {
         {
            159, 73, 159, 104, 159, 104, 127, 104, 127, 104, 
            95, 104, 95, 104, 63, 104
         }, {
            159, 73, 127, 73, 127, 73, 111, 73, 127, 73, 
            143, 57, 111, 73, 95, 73, 95, 73, 79, 57, 
            79, 57, 79, 41, 143, 57, 111, 57, 111, 57, 
            95, 41, 95, 41, 79, 41
         }, {
            159, 73, 143, 88, 143, 88, 79, 88, 79, 88, 
            63, 73, 63, 73, 47, 88, 47, 88, 47, 57, 
            47, 57, 63, 41, 63, 41, 31, 41
         }, {
            159, 73, 159, 41, 159, 41, 143, 25, 143, 25, 
            127, 41, 127, 41, 111, 25, 111, 25, 95, 25, 
            95, 25, 79, 25, 79, 25, 63, 25
         }, {
            159, 73, 191, 104, 191, 104, 207, 88, 191, 104, 
            223, 104, 207, 88, 239, 88, 223, 104, 239, 88, 
            239, 88, 255, 104, 239, 88, 271, 88, 255, 104, 
            287, 104, 271, 88, 287, 104
         }, {
            159, 73, 175, 57, 175, 57, 191, 41, 191, 41, 
            175, 25, 175, 25, 207, 25, 207, 25, 239, 25, 
            239, 25, 271, 25
         }, {
            159, 73, 191, 73, 191, 73, 223, 73, 191, 73, 
            207, 57, 223, 73, 239, 57, 207, 57, 239, 57, 
            239, 57, 255, 41, 255, 41, 287, 41, 287, 41, 
            303, 57, 239, 57, 255, 73, 255, 73, 271, 57, 
            271, 57, 303, 57
         }
      });
      // Five labels for the list in drawRevivePrompt. drawTaskDialog also indexes them with
      // engine.vars[17].
      merchantNames = (new String[] {
         "\u901A  \u8BAF  \u5B98", "\u5C0F        \u8D29", "\u6B66\u5668\u5546\u4EBA", "\u5F39\u836F\u5546\u4EBA", "\u9ED1\u5E02\u533B\u751F"
      });
      mode = 0;
      // 26 item labels. drawAmmoTrade and drawUnusedFrame scroll a window through them and wrap at
      // this length.
      itemNames = (new String[] {
         "\u67D4\u8F6F\u7684\u82B1\u74E3", "\u952F\u9F7F\u53F6\u7247", "\u5C71\u8C79\u7684\u7259", "\u5C71\u8C79\u8089", "\u5C71\u8C79\u76AE", "\u95EA\u4EAE\u7684\u8033\u73AF", 
         "\u79D8\u5236\u679C\u9171", "\u571F\u8457\u957F\u77DB", "\u9CC4\u9C7C\u76AE", "\u9CC4\u9C7C\u7684\u7259", "\u91D1\u5C5E\u6B8B\u7247", "\u80FD\u91CF\u77F3", 
         "\u7CBE\u5DE5\u9F7F\u8F6E", "\u9999\u751C\u7684\u82B1\u7C89", "\u795E\u79D8\u7ED3\u6676", "\u9510\u5229\u7684\u722A\u5B50", "\u7A7F\u5C71\u7532\u7684\u76AE", "\u795E\u79D8\u5B9D\u94BB", 
         "\u575A\u56FA\u7684\u77F3\u5934", "\u8718\u86DB\u4E1D", "\u8718\u86DB\u7684\u817F", "\u5408\u91D1\u6746", "\u91D1\u5C5E\u5916\u58F3", "\u575A\u97E7\u7684\u4E1D\u7EBF", 
         "\u7EA2\u5B9D\u77F3\u6212\u6307", "\u635F\u574F\u7684\u773C\u7F69"
      });
      // Five labels indexed by weapon number 0..4 in drawWeaponTable and drawUnusedFrame.
      weaponNames = (new String[] {
         "\u6B65\u67AA", "\u51B2\u950B\u67AA", "\u706B\u7130\u67AA", "\u6FC0\u5149\u67AA", "\u706B\u7BAD\u7B52"
      });
      midlet = dlet;
      // The engine receives this view so that it can call the draw methods back. Building it
      // before startThread means run() never sees a null engine.
      engine = new GameEngine(this, midlet);
      // Must come last, because the new thread calls engine.update() right away.
      startThread();
   }

   /**
    * Fixed-rate loop: each pass updates, paints synchronously, then sleeps for whatever is left of
    * the 70 ms budget. Example: a pass that took 25 ms sleeps 45 ms, while one that took 90 ms
    * does not sleep, so slow frames lower the frame rate instead of piling up.
    */
   public void run()
   {
      // Any exception ends the loop, whether an InterruptedException from sleep or a runtime error
      // from update or paint. It is printed, and the app is still shut down below.
      try
      {
         while(!stopped) 
         {
            long start = currentMillis();
            engine.update();
            // repaint() only queues a paint. serviceRepaints() blocks until paint() has run, so
            // rendering is finished before the end time is taken.
            repaint();
            serviceRepaints();
            long end = currentMillis();
            if(end - start < frameMillis)
               Thread.sleep(frameMillis - (end - start));
         }
      }
      catch(Exception exception)
      {
         exception.printStackTrace();
      }
      // Reached both after a stop request and after an exception, so leaving the loop always tears
      // down the MIDlet.
      midlet.destroyApp(true);
   }

   /**
    * Asks the loop to end after its current pass, the same as stopGame.
    */
   public void halt()
   {
      stopped = true;
   }

   /**
    * Keeps the platform Graphics in the static screen field that the draw methods use, then lets
    * the engine render the frame through them.
    */
   public void paint(Graphics g)
   {
      screen = g;
      // The null check guards only this call; the draw methods assume screen is already set.
      if(null != screen)
         engine.render();
   }

   /**
    * Copies a 208x208 window starting at (i,j) in the off-screen buffer to screen position (k,l).
    * The anchor 4|0x10 is LEFT|TOP, and transform 0 means no flip.
    */
   public void drawBuffer(int i, int j, int k, int l)
   {
      screen.setClip(0, 0, 208, 208);
      Sprites.drawRegion(buffer, i, j, 208, 208, k, l, 4 | 0x10, 0, screen);
   }

   /**
    * Fills a rectangle in colour i1 on the off-screen buffer. The clip is set to (0,0,k,l), so
    * only the part of the rectangle lying within k by l from the origin is painted.
    */
   public void fillRectColored(int i, int j, int k, int l, int i1)
   {
      bufferGraphics.setClip(0, 0, k, l);
      bufferGraphics.setColor(i1);
      bufferGraphics.fillRect(i, j, k, l);
   }

   /**
    * Draws one animation frame of sprite set i with a camera. (i1,j1) is a world point with y
    * growing upward and (k1,l1) is the camera. The frame is looked up as aword2[i][j][k][1],
    * meaning set, action, frame index. Each module is clipped to its own rectangle, so
    * neighbouring modules do not bleed into each other.
    */
   public void drawLayeredSprites(int i, int j, int k, int l, int i1, int j1, Image aimage[], short aword0[][][], 
                                  short aword1[][][][], short aword2[][][][], int k1, int l1, boolean flag)
   {
      int i3 = -1;
      // World to screen: x subtracts the camera, and y is flipped against the 208-pixel height.
      // Example: world y 150 with camera y 50 gives screen y 208 - 100 = 108.
      int i2 = i1 - k1;
      int j2 = 208 - (j1 - l1);
      short word0 = aword2[i][j][k][1];
      int ai[][] = new int[2][3];
      int ai1[] = new int[2];
      int ai2[] = new int[2];
      for(int k2 = 0; k2 < aword1[i][word0].length; k2++)
      {
         short word1 = aword1[i][word0][k2][0];
         int ai3[] = engine.getModuleOffset(aword0, aword1, i, word0, k2);
         int ai4[] = engine.getModuleSize(aword0, aword1, i, word0, k2);
         int ai5[][] = engine.getModuleFlags(aword1, i, word0, k2);
         int l2 = engine.getTransform(ai5);
         // Mirroring: a module at offset x with width w moves to -(x + w). Example: offset 5 with
         // width 10 becomes -15, so it spans -15..-5, the reflection of 5..15 about the anchor.
         if(flag && l == 1)
            ai3[0] = 0 - (ai3[0] + ai4[0]);
         // The clip is reset before narrowing to the module rectangle, because clipRect only
         // intersects with the clip already in force.
         screen.setClip(0, 0, 208, 208);
         screen.clipRect(i2 + ai3[0] + 0, j2 + ai3[1] + 0, ai4[0], ai4[1]);
         Sprites.drawModule(aimage[aword0[i][word1][0]], i2 + ai3[0] + 0, j2 + ai3[1] + 0, aword0[i][word1][1], aword0[i][word1][2], aword0[i][word1][3], aword0[i][word1][4], l, 4 | 0x10, screen, l2, flag);
         // Restores the full-screen clip so later draws are not confined to the last module.
         screen.setClip(0, 0, 208, 208);
      }

   }

   /**
    * Same module walk as drawLayeredSprites, but driven by the player's fields. spriteSet picks
    * the tables, actions[0] and frame pick the frame, imageSet picks the images and facing
    * controls mirroring. (i,j) is the camera and (k,l,i1,j1) the viewport clip.
    */
   public void drawPlayerSprites(Player player1, Image aimage[][], short aword0[][][], short aword1[][][][], 
                                 short aword2[][][][], short aword3[][][], short aword4[][][], int i, int j, int k, int l, 
                                 int i1, int j1)
   {
      int k1 = player1.type;
      byte byte0 = player1.frame;
      int l1 = -1;
      int i2 = player1.x - i;
      int j2 = 208 - (player1.y - j);
      byte byte1 = player1.actions[0];
      short word0 = aword2[player1.spriteSet][byte1][byte0][1];
      int ai[][] = new int[2][3];
      int ai1[] = new int[2];
      int ai2[] = new int[2];
      for(int k2 = 0; k2 < aword1[player1.spriteSet][word0].length; k2++)
      {
         short word1 = aword1[player1.spriteSet][word0][k2][0];
         int ai3[] = engine.getModuleOffset(aword0, aword1, player1.spriteSet, word0, k2);
         int ai4[] = engine.getModuleSize(aword0, aword1, player1.spriteSet, word0, k2);
         int ai5[][] = engine.getModuleFlags(aword1, player1.spriteSet, word0, k2);
         if(player1.facing == 1)
            ai3[0] = -(ai3[0] + ai4[0]);
         int l2 = engine.getTransform(ai5);
         // Lookup in which entry [r][c] equals r + 9*c. engine.animRow and engine.animCol use it
         // to choose a frame of sprite set 29. Example: row 2, column 3 gives 29.
         int ai6[][] = {
            {
               0, 9, 18, 27, 36
            }, {
               1, 10, 19, 28, 37
            }, {
               2, 11, 20, 29, 38
            }, {
               3, 12, 21, 30, 39
            }, {
               4, 13, 22, 31, 40
            }, {
               5, 14, 23, 32, 41
            }, {
               6, 15, 24, 33, 42
            }, {
               7, 16, 25, 34, 43
            }, {
               8, 17, 26, 35, 44
            }
         };
         // For player type 0, module 57 is not drawn from its own pixels. A whole frame of sprite
         // set 29, chosen through the table above, is drawn at its position instead.
         if(k1 == 0 && word1 == 57)
         {
            drawSpriteLayers(aimage[29], aword1, aword0, i2 + ai3[0] + 0, j2 + ai3[1] + 0, 29, ai6[engine.animRow][engine.animCol], player1.facing);
         } else
         {
            // Here the clip is the caller's viewport narrowed to the module, unlike the fixed
            // 208x208 used elsewhere.
            screen.setClip(0 + k, 0 + l, i1, j1);
            screen.clipRect(i2 + ai3[0] + 0, j2 + ai3[1] + 0, ai4[0], ai4[1]);
            Sprites.drawModule(aimage[player1.imageSet][aword0[player1.spriteSet][word1][0]], i2 + ai3[0] + 0, j2 + ai3[1] + 0, aword0[player1.spriteSet][word1][1], aword0[player1.spriteSet][word1][2], aword0[player1.spriteSet][word1][3], aword0[player1.spriteSet][word1][4], player1.facing, 4 | 0x10, screen, l2, true);
         }
      }

   }

   /**
    * Draws frame l of sprite set k with its origin at screen point (i,j), with no camera
    * conversion, clipping and drawing each module in turn. i1 is the facing: 1 mirrors
    * horizontally, and the callers in this class pass 2 to get no mirroring.
    */
   public void drawSpriteLayers(Image aimage[], short aword0[][][][], short aword1[][][], int i, int j, int k, int l, 
                                int i1)
   {
      for(int j1 = 0; j1 < aword0[k][l].length; j1++)
      {
         // The first column of a frame entry is the module id. Its row in aword1 holds the image
         // index, then source x, y, width and height.
         short word0 = aword0[k][l][j1][0];
         int ai[] = engine.getModuleOffset(aword1, aword0, k, l, j1);
         int ai1[] = engine.getModuleSize(aword1, aword0, k, l, j1);
         int ai2[][] = engine.getModuleFlags(aword0, k, l, j1);
         if(i1 == 1)
            ai[0] = -(ai[0] + ai1[0]);
         int k1 = engine.getTransform(ai2);
         screen.setClip(0, 0, 208, 208);
         screen.clipRect(i + ai[0], j + ai[1], ai1[0], ai1[1]);
         Sprites.drawModule(aimage[aword1[k][word0][0]], i + ai[0], j + ai[1], aword1[k][word0][1], aword1[k][word0][2], aword1[k][word0][3], aword1[k][word0][4], i1, 4 | 0x10, screen, k1, true);
      }

   }

   /**
    * Tile layer renderer: aword0 is a flat list of (column, row, code) triples. code >> 3 selects
    * a tile definition and code & 7 its transform; negative codes mark empty cells and are
    * skipped. Tiles are 16 pixels, anchored LEFT|BOTTOM (4|0x20), with rows counted upward from
    * the bottom edge l.
    */
   public void drawSpriteTable(short aword0[], Image aimage[], int i, int j, short aword1[][], int k, int l)
   {
      bufferGraphics.setClip(0, 0, k, l);
      for(int i1 = 0; i1 < aword0.length; i1 += 3)
      {
         if(aword0[i1 + 2] >= 0)
         {
            int j1 = aword0[i1 + 2] >> 3;
            // Example: column 3, row 2, offsets i = j = 0 and height l = 224 give x 48 and bottom
            // y 224 - 32 = 192. Code 21 selects tile 2 with transform 5.
            Sprites.drawRegion(aimage[aword1[j1][0]], aword1[j1][1], aword1[j1][2], aword1[j1][3], aword1[j1][4], aword0[i1] * 16 - i, l - (aword0[i1 + 1] * 16 - j), 4 | 0x20, aword0[i1 + 2] & 7, bufferGraphics);
         }
      }
   }

   /**
    * Draws number i as digit frames right-aligned at x 165. It then moves the player's first anim
    * to sit just left of the digits and draws that anim.
    */
   public void drawNumberPopup(int i, Image aimage[][], short aword0[][][], short aword1[][][][], Player player1)
   {
      byte byte0 = 0;
      byte byte2 = 0;
      // Digits are collected least significant first. Example: 407 yields 7, 0, 4, drawn at x 165,
      // 159, 153, so the screen reads 407. Zero never enters the loop, which is why it has its own
      // branch. A negative input would give negative digits that index iconIds out of range.
      for(int k = i; k != 0;)
      {
         int l = k % 10;
         k /= 10;
         digits[byte2] = l;
         byte2++;
      }

      byte byte1 = byte2;
      if(i != 0)
      {
         for(int j = 0; j < byte1; j++)
            drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 165 - j * 6, 35, iconIds[10], iconIds[digits[j]], 2);

         // The anim's x leaves 10 pixels before the leftmost digit: for three digits it is 155 -
         // 12 = 143.
         player1.anims[0][5] = 155 - (byte1 - 1) * 6;
      } else
      {
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 165, 35, iconIds[10], iconIds[0], 2);
         player1.anims[0][5] = 155;
      }
      engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
   }

   /**
    * Draws ai[i][0] as digits right-aligned at x 150 with 5-pixel steps. A value of zero produces
    * no digits, so nothing is drawn.
    */
   public void drawCountLabel(int i, int ai[][], Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      byte byte0 = 0;
      byte byte2 = 0;
      for(int k = ai[i][0]; k != 0;)
      {
         int l = k % 10;
         k /= 10;
         numberDigits[0][byte2] = l;
         byte2++;
      }

      byte byte1 = byte2;
      for(int j = 0; j < byte1; j++)
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 150 - j * 5, 18, iconIds[10], iconIds[numberDigits[0][j]], 2);

   }

   /**
    * Draws two numbers at 7-pixel spacing: health[0] right-aligned at x 138 and health[1]
    * right-aligned at x 164. A value of zero draws nothing.
    */
   public void drawCounters(Stats stats1, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      byte byte0 = 0;
      byte byte2 = 0;
      // This changes the caller's Stats: a value above 999 is stored back as 999, which keeps its
      // digits within the three slots of numberDigits.
      if(stats1.health[0] > 999)
         stats1.health[0] = 999;
      for(int k = stats1.health[0]; k != 0;)
      {
         int l = k % 10;
         k /= 10;
         numberDigits[0][byte2] = l;
         byte2++;
      }

      byte byte1 = byte2;
      // Reset so that the second number starts filling from slot 0 of its own row.
      byte2 = 0;
      for(int i1 = 0; i1 < byte1; i1++)
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 138 - i1 * 7, 5, iconIds[10], iconIds[numberDigits[0][i1]], 2);

      for(int j = stats1.health[1]; j != 0;)
      {
         int j1 = j % 10;
         j /= 10;
         numberDigits[1][byte2] = j1;
         byte2++;
      }

      byte1 = byte2;
      for(int i2 = 0; i2 < byte1; i2++)
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, (161 - i2 * 7) + 3, 5, iconIds[10], iconIds[numberDigits[1][i2]], 2);

   }

   /**
    * Draws the icon for weapon i, chosen through the small table below, followed by its count
    * ai[i].
    */
   public void drawAmmoCount(int i, int ai[], Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      // Maps a weapon index to an icon frame in sprite set 19; weapon 0 uses frame 23.
      byte abyte0[] = {
         23, 20, 22, 21, 24
      };
      drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 38, 18, iconIds[10], abyte0[i], 2);
      byte byte0 = 0;
      int j = 0;
      // For -1 the loop runs once and stores a single -1 digit, which the -1 branch below never
      // reads.
      for(int k = ai[i]; k != 0;)
      {
         int l = k % 10;
         k /= 10;
         levelDigits[byte0] = l;
         byte0++;
      }

      byte byte1 = byte0;
      // -1 stands for unlimited ammo
      if(ai[i] == -1)
      {
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 70, 18, iconIds[10], iconIds[11], 2);
      } else
      if(ai[i] != 0)
      {
         // Right-aligned at x 82 with 7-pixel steps. Example: 35 draws the 5 at x 82 and the 3 at
         // x 75.
         for(int i1 = 0; i1 < byte1; i1++)
            drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 82 - i1 * 7, 18, iconIds[10], iconIds[levelDigits[i1]], 2);
      } else
      {
         drawSpriteLayers(aimage[iconIds[10]], aword1, aword0, 70, 18, iconIds[10], iconIds[0], 2);
      }
   }

   /**
    * Draws a black 75x8 background, then the filled part in two tones: dark red over the full 8
    * pixels and bright red over the top 4.
    */
   public void drawHealthBar(Stats stats1)
   {
      screen.setClip(0, 0, 208, 208);
      screen.setColor(0);
      screen.fillRect(55, 4, 75, 8);
      // The filled width is proportional to current over maximum health. Example: 30 of 120 gives
      // 18 pixels. health[1] must be non-zero, or the division throws ArithmeticException.
      int i = (75 * stats1.health[0]) / stats1.health[1];
      if(stats1.health[0] > 0)
      {
         screen.setColor(10813440);
         screen.fillRect(55, 4, i, 8);
         screen.setColor(16711680);
         screen.fillRect(55, 4, i, 4);
      }
   }

   /**
    * Experience bar for weapon i, 24 pixels wide at (136,17).
    */
   public void drawXpBar(int ai[], int ai1[][], int i)
   {
      screen.setClip(0, 0, 208, 208);
      int j = 0;
      // Threshold for the current level: the base ai1[i][9] plus (level - 1) steps of ai1[i][10].
      // Example: base 100, step 50, level 3 give 200, and experience 50 then fills 24*50/200 = 6
      // pixels. A zero threshold throws.
      int k = ai1[i][9] + (ai1[i][0] - 1) * ai1[i][10];
      screen.setColor(0);
      screen.fillRect(136, 17, 24, 7);
      int l = (24 * ai[i]) / k;
      screen.setColor(2324350);
      screen.fillRect(136, 17, l, 7);
      screen.setColor(1296076);
      screen.fillRect(136, 18, l, 3);
   }

   /**
    * Draws the boss bar only when i is listed in specialIds. It then lays the frame image over the
    * bar and adds an icon chosen from pairMap.
    */
   public void drawBossBar(int i, GameState gamestate, Image image, Image aimage[][], short aword0[][][], 
                           short aword1[][][][])
   {
      screen.setClip(0, 0, 208, 208);
      for(int j = 0; j < specialIds.length; j++)
         if(i == specialIds[j])
         {
            screen.setColor(0);
            screen.fillRect(45, 193, 99, 9);
            // The inner bar is 95 pixels wide and starts 2 pixels inside the 99x9 black border.
            // Example: 50 of 200 health fills 23 pixels. health[1] must be non-zero.
            int j1 = (95 * gamestate.health[0]) / gamestate.health[1];
            screen.setColor(255, 0, 0);
            screen.fillRect(47, 195, j1, 6);
            screen.drawImage(image, 45, 193, 0);
            for(int k = 0; k < pairMap.length; k++)
            {
               if(gamestate.type != pairMap[k][0])
                  continue;
               drawSpriteLayers(aimage[19], aword1, aword0, 70, 180, 19, pairMap[k][1], 2);
               break;
            }

         }

   }

   /**
    * Events arrive from the UI thread. A press goes to handleKey first and only then sets the held
    * state to 1; a release only clears the held state.
    */
   public void keyPressed(int i)
   {
      engine.handleKey(i);
      engine.setKeyState(i, 1);
   }

   public void keyReleased(int i)
   {
      engine.setKeyState(i, 0);
   }

   /**
    * Clears to black, then draws aimage[0] centred. Example: a 100x60 image lands at (54,74).
    * Nothing happens before the first paint has stored screen.
    */
   public void drawCenteredImage(Image aimage[], int i)
   {
      if(null == screen)
         return;
      clearScreen();
      int j = aimage[0].getWidth();
      int k = aimage[0].getHeight();
      int l = (208 - j) >> 1;
      int i1 = (208 - k) >> 1;
      screen.setClip(0, 0, 208, 208);
      // Only steps 0..14 draw the image; higher values of i leave a black screen.
      if(i <= 14)
         screen.drawImage(aimage[0], l, i1, 4 | 0x10);
   }

   /**
    * Draws a full panel with the centred text lines of page l and a progress strip showing j out
    * of k as a fraction of the bar image width. Example: j 3, k 10 and width 120 fill 36 pixels,
    * and aimage[5] is drawn at the fill edge. k must be non-zero.
    */
   public void drawDialogPanel(Image aimage[], int i, int j, int k, Font font, int l, String as[][])
   {
      int i1 = aimage[0].getWidth();
      int j1 = aimage[0].getHeight();
      int k1 = (208 - i1) >> 1;
      int l1 = 142;
      screen.setColor(i);
      screen.fillRect(0, 0, 208, 208);
      screen.drawImage(aimage[4], 0, 0, 0);
      screen.setColor(16773806);
      screen.setFont(font);
      // Lines are centred at x 104 (HCENTER|TOP), starting at y 78 with a 20-pixel pitch.
      for(int i2 = 0; i2 < as[l].length; i2++)
         screen.drawString(as[l][i2], 104, (78 + i2 * 20) - 0, 1 | 0x10);

      // The clip is left on the bar area when this method returns.
      screen.setClip(k1, l1, i1, j1);
      screen.setColor(13172768);
      screen.fillRect(k1, l1, (j * i1) / k, 62);
      screen.drawImage(aimage[5], k1 + (j * i1) / k, l1, 4 | 0x10);
      screen.drawImage(aimage[0], k1, l1, 4 | 0x10);
   }

   /**
    * Shows page i of as at eight lines per page, plus a pulsing page indicator when there are j >
    * 1 pages. Example: page 1 shows entries 8..15 at y 20, 40 and so on up to 160, and a short
    * last page stops at as.length.
    */
   public void drawPagedList(int i, int j, String as[], Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      int ai[][] = {
         {
            0, 0, 0, 26
         }, {
            41, 0, 0, 26
         }, {
            39, 136, 188, 26
         }
      };
      // Each row is (frame, x, y, sprite set). The same three background pieces recur in many
      // menus below.
      for(int k = 0; k < ai.length; k++)
         drawSpriteLayers(aimage[ai[k][3]], aword1, aword0, ai[k][1], ai[k][2], ai[k][3], ai[k][0], 2);

      screen.setClip(0, 0, 208, 208);
      int l = 25;
      int i1 = 20;
      int j1 = 20;
      int k1 = 8;
      screen.setColor(4529410);
      screen.setFont(Assets.fonts[2]);
      for(int l1 = i * k1; l1 < (i + 1) * k1 && l1 < as.length; l1++)
         screen.drawString(as[l1], l, i1 + (l1 - i * k1) * j1, 0);

      if(j > 1)
      {
         int i2 = 4;
         // Here animTick cycles 0..7: four frames with narrow arrows, then four with wide ones, so
         // the arrows appear to pulse outward.
         animTick++;
         animTick = animTick >= i2 * 2 ? 0 : animTick;
         String s;
         if(animTick < i2)
            s = "<<  " + (i + 1) + "/" + j + "  >>";
         else
            s = "<<    " + (i + 1) + "/" + j + "    >>";
         drawOutlinedText(s, 104, 193, 1 | 0x20, screen, Assets.fonts[0], 4529410, 16777215, 4);
      }
   }

   /**
    * Fixed question screen. The two answer labels sit in the bottom corners, one LEFT|BOTTOM
    * (4|0x20) and one RIGHT|BOTTOM (8|0x20).
    */
   public void drawSoundPrompt(Font font)
   {
      screen.setColor(0);
      screen.fillRect(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(16773806);
      screen.drawString("\u662F\u5426\u5F00\u542F\u58F0\u97F3?", 104, 104, 1 | 0x10);
      screen.drawString("\u662F", 35, 173, 4 | 0x20);
      screen.drawString("\u5426", 173, 173, 8 | 0x20);
   }

   /**
    * Settings page: i is the y of the row marker and j the x of the on/off marker, both supplied
    * by the caller.
    */
   public void drawOptionsMenu(Font font, Options options, Image aimage[][], short aword0[][][], short aword1[][][][], 
                               int i, int j)
   {
      int ai[][] = {
         {
            0, 0, 0, 26
         }, {
            41, 0, 0, 26
         }, {
            39, 136, 188, 26
         }
      };
      for(int l = 0; l < ai.length; l++)
         drawSpriteLayers(aimage[ai[l][3]], aword1, aword0, ai[l][1], ai[l][2], ai[l][3], ai[l][0], 2);

      drawSpriteLayers(aimage[26], aword1, aword0, 28, i, 26, 44, 2);
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      int k = 45;
      int i1 = 0;
      drawOutlinedText("\u8BBE\u7F6E\u9009\u9879", 104, 40, 1 | 0x10, screen, font, 4529410, 15258791, 4);
      drawOutlinedText("\u80CC\u666F\u97F3\u4E50 : ", k, 80, 4 | 0x10, screen, font, 4529410, 15258791, 4);
      // The bar graph starts right after the label, whatever that label's width is in this font.
      int j1 = font.stringWidth("\u80CC\u666F\u97F3\u4E50 : ");
      // Level of setting 1 on a scale of 5.
      drawBarGraph(k + j1, 77, 4529410, 4529410, options.getLevel((byte)1), 5);
      drawOutlinedText("\u81EA\u52A8\u5F00\u67AA : ", k, 140, 4 | 0x10, screen, font, 4529410, 15258791, 4);
      String as[] = {
         "\u5173", "\u5F00"
      };
      for(int k1 = 0; k1 < as.length; k1++)
      {
         String s = "" + as[k1];
         drawOutlinedText(s, k + j1 + 6 + k1 * 30, 140, 4 | 0x10, screen, font, 4529410, 15258791, 4);
      }

      drawSpriteLayers(aimage[26], aword1, aword0, j - 4, 145, 26, 45, 2);
   }

   public void drawAbout(Font font, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      int ai[][] = {
         {
            0, 0, 0, 26
         }, {
            41, 0, 0, 26
         }, {
            39, 136, 188, 26
         }
      };
      for(int i = 0; i < ai.length; i++)
         drawSpriteLayers(aimage[ai[i][3]], aword1, aword0, ai[i][1], ai[i][2], ai[i][3], ai[i][0], 2);

      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(4529410);
      String as[] = {
         "\u4e1b\u6797\u5947\u51752", "v 1.0.0", "\u5BA2\u670D\u7535\u8BDD\uFF1A", "000-00000000", "\u5185\u5BB9\u63D0\u4F9B:\u793A\u4F8B\u516C\u53F8"
      };
      for(int j = 0; j < as.length; j++)
         screen.drawString(as[j], 104, (19 + j * (screen.getFont().getHeight() + 1)) - 0, 1 | 0x10);

   }

   /**
    * Stepped level graph: step n is 5 pixels wide at x i + 8n, with height 3n + 3 and top at j +
    * (j1 - n)*3, so every step ends on the baseline j + 3*j1 + 3. Steps 1..j1-1 are outlined in
    * colour l, and steps 1..i1 are filled in colour k. Example: j1 5 and level 2 fill the 6- and
    * 9-pixel steps.
    */
   private void drawBarGraph(int i, int j, int k, int l, int i1, int j1)
   {
      int k1 = 5;
      int l1 = 3;
      screen.setColor(l);
      for(int i2 = 1; i2 < j1; i2++)
         screen.drawRect(i + i2 * (k1 + 3), j + (j1 - i2) * l1, k1, i2 * l1 + l1);

      screen.setColor(k);
      for(int j2 = 1; j2 <= i1; j2++)
         screen.fillRect(i + j2 * (k1 + 3), j + (j1 - j2) * l1, k1, j2 * l1 + l1);

   }

   /**
    * Yes/no dialog. The selection marker's x comes from engine.vars[87], so the engine moves it
    * between the two answers.
    */
   public void drawDeleteConfirm(Image aimage[][], short aword0[][][], short aword1[][][][], Font font)
   {
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.setFont(font);
      screen.drawString("\u65B0\u6E38\u620F\u5C06\u5220\u9664\u5B58\u6863?", 104, 85, 1 | 0x10);
      screen.drawString("\u662F", 76, 110, 0);
      screen.drawString("\u5426", 126, 110, 0);
      drawSpriteLayers(aimage[26], aword1, aword0, engine.vars[87], 115, 26, 45, 2);
   }

   /**
    * Shows dialogue page i on black. Flag 0 lays the lines from y 10 at x 80 beside a portrait at
    * the top; flag 1 stacks them above the bottom prompt beside another portrait.
    */
   public void drawDialogText(int i, Image aimage[][], short aword0[][][], short aword1[][][][], Font font)
   {
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(0);
      screen.fillRect(0, 0, 208, 208);
      screen.setColor(16762702);
      drawOutlinedText("\u63090\u952E\u7EE7\u7EED", 104, 208, 1 | 0x20, screen, font, 5837316, 16762702, 4);
      if(dialogFlags[i] == 0)
      {
         for(int j = 0; j < dialogLines[i].length; j++)
            screen.drawString(dialogLines[i][j], 80, 10 + j * 22, 0);

         drawSpriteLayers(aimage[26], aword1, aword0, -144, -80, 26, 2, 2);
      } else
      {
         // In the bottom layout the last line ends 20 pixels above the bottom edge. Example: three
         // lines get y 188 - 66 = 122, 144 and 166.
         for(int k = 0; k < dialogLines[i].length; k++)
            screen.drawString(dialogLines[i][k], 5, (208 - 20) - (dialogLines[i].length - k) * 22, 0);

         drawSpriteLayers(aimage[26], aword1, aword0, 160, 235, 26, 42, 2);
      }
   }

   /**
    * Steps 0..4 build up one picture by adding a layer per step, so step 3 shows layers 0..3 plus
    * a band. Steps 5..9 are single text panels on a dark background; any other value shows only
    * the background and the prompt.
    */
   public void drawStoryScene(int i, Image aimage[][], short aword0[][][], short aword1[][][][], Font font)
   {
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      if(i < 5)
      {
         screen.setColor(16762702);
         screen.fillRect(0, 0, 208, 208);
         if(i >= 0)
            drawSpriteLayers(aimage[31], aword1, aword0, 0, 0, 31, 0, 2);
         if(i >= 1)
            drawSpriteLayers(aimage[31], aword1, aword0, 0, 0, 31, 1, 2);
         if(i >= 2)
            drawSpriteLayers(aimage[31], aword1, aword0, 0, 0, 31, 2, 2);
         if(i >= 3)
         {
            screen.setClip(0, 0, 208, 208);
            screen.setColor(3289136);
            screen.fillRect(0, 122, 208, 16);
            drawSpriteLayers(aimage[31], aword1, aword0, 0, 0, 31, 3, 2);
         }
         screen.setClip(0, 0, 208, 208);
         if(i >= 4)
         {
            screen.setClip(0, 0, 208, 208);
            screen.setColor(3289136);
            screen.fillRect(0, 136, 208, 72);
            drawSpriteLayers(aimage[31], aword1, aword0, 0, 0, 31, 4, 2);
         }
      } else
      {
         screen.setColor(3289136);
         screen.fillRect(0, 0, 208, 208);
         if(i == 5)
         {
            screen.setColor(255, 255, 255);
            screen.drawString("\u563F\uFF0C\u6211\u60F3\uFF0C\u6211\u6253", 65, 10, 0);
            screen.drawString("\u6270\u5230\u4F60\u4E86\u5427\uFF1F", 65, 30, 0);
            drawSpriteLayers(aimage[26], aword1, aword0, -132, -10, 26, 2, 2);
         }
         if(i == 6)
         {
            screen.setColor(255, 255, 255);
            screen.setClip(0, 0, 208, 208);
            screen.drawString("\u54E6\uFF0C\u662F\u7684\uFF0C\u5E0C\u671B\u4F60\u5E26", 5, 150, 0);
            screen.drawString("\u6765\u7684\u4E0D\u662F\u4EC0\u4E48\u574F\u6D88\u606F\u3002", 5, 170, 0);
            drawSpriteLayers(aimage[26], aword1, aword0, 116, 140, 26, 42, 2);
         }
         if(i == 7)
         {
            screen.setColor(255, 255, 255);
            screen.drawString("\u4F60\u5F97\u9A6C\u4E0A\u5DE5\u4F5C\u4E86\u3002\u6211", 65, 5, 0);
            screen.drawString("\u4EEC\u53D1\u73B0\u4E86\u6050\u6016\u7EC4\u7EC7\u201C", 65, 25, 0);
            screen.drawString("\u8840\u874E\u201D\u6D3B\u52A8\u7684\u8FF9\u8C61\u3002", 65, 45, 0);
            drawSpriteLayers(aimage[26], aword1, aword0, -132, -10, 26, 2, 2);
         }
         if(i == 8)
         {
            screen.setColor(255, 255, 255);
            screen.drawString("\u5662\uFF0C\u4E0A\u5E1D\uFF01\u5E0C\u671B\u6211", 5, 130, 0);
            screen.drawString("\u8FD9\u6B21\u80FD\u628A\u4ED6\u4EEC\u90FD\u901A", 5, 150, 0);
            screen.drawString("\u901A\u8D76\u56DE\u5730\u72F1\u91CC\u53BB\u3002", 5, 170, 0);
            drawSpriteLayers(aimage[26], aword1, aword0, 116, 140, 26, 42, 2);
         }
         if(i == 9)
         {
            screen.setColor(255, 255, 255);
            screen.drawString("\u4E8E\u662F\uFF0C\u6211\u6765\u5230\u4E86\u8FD9", 5, 130, 0);
            screen.drawString("\u91CC--\u4F4D\u4E8E\u4EBA\u7C7B\u6587", 5, 150, 0);
            screen.drawString("\u660E\u8FB9\u7F18\u7684\u5C0F\u9547\u3002", 5, 170, 0);
            drawSpriteLayers(aimage[26], aword1, aword0, 116, 140, 26, 42, 2);
         }
      }
      screen.setClip(0, 0, 208, 208);
      drawOutlinedText("\u63090\u952E\u7EE7\u7EED", 104, 208, 1 | 0x20, screen, font, 5837316, 16762702, 4);
   }

   /**
    * Status screen. When anims[0][8] is 0 it draws a panel, the second anim and a ring of six
    * frames rotated by i; otherwise it draws only the first anim.
    */
   public void drawPlayerStatus(Image aimage[][], short aword0[][][], short aword1[][][][], Image aimage1[], Player player1, int i)
   {
      screen.setClip(0, 0, 208, 208);
      screen.drawImage(aimage1[2], 0, 0, 0);
      if(player1.anims[0][8] == 0)
      {
         drawSpriteLayers(aimage[27], aword1, aword0, 0, 58, 27, 11, 2);
         engine.drawAnim(player1.anims[1], 0, 0, 0, 0, 0, true);
      } else
      {
         engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
      }
      // Every entry is skipped when anims[0][8] is non-zero.
      for(int k = 0; k < orbitOffsets.length; k++)
      {
         if(player1.anims[0][8] != 0)
            continue;
         // the rotation offset wraps around and stays changed for later entries
         if(i + k > orbitOffsets.length - 1)
            i = -k;
         if(i + k < 0)
            i = (orbitOffsets.length - 1) - k;
         // Example with i = 3: k 0..2 use entries 3, 4, 5; at k 3 the index 6 is past the end, so
         // i becomes -3 and k 3..5 use 0, 1, 2. With i = -1, k 0 sets i to 5 and uses entry 5,
         // then k 1 wraps to entry 0.
         drawSpriteLayers(aimage[27], aword1, aword0, positions[k][0] + 24, positions[k][1] - 16, 27, orbitOffsets[k + i], 2);
      }

   }

   /**
    * Pause menu of seven entries with entry i selected. Unselected rows get frame 31, and the
    * selected row gets frame 32 and is drawn last in white.
    */
   public void drawTabMenu(Image aimage[][], int i, Font font, short aword0[][][], short aword1[][][][])
   {
      String as[] = {
         "\u8FD4\u56DE\u6E38\u620F", "\u6E38\u620F\u8BBE\u7F6E", "\u6E38\u620F\u5E2E\u52A9", "\u56DE\u4E3B\u83DC\u5355", "\u56DE\u4E3B\u5730\u56FE", "\u8865\u5145\u5B50\u5F39", 
         "\u67AA\u652F\u5347\u7EA7"
      };
      screen.setFont(font);
      int j3 = 0;
      int i3 = 41;
      int l1 = 32;
      int i2 = 31;
      int j1 = 36;
      int k1 = 39;
      int ai[][] = {
         {
            j3, 0, 0, 26
         }, {
            i3, 0, 0, 26
         }
      };
      for(int k = 0; k < ai.length; k++)
         drawSpriteLayers(aimage[ai[k][3]], aword1, aword0, ai[k][1], ai[k][2], 26, ai[k][0], 2);

      screen.setColor(16773806);
      int ai1[][] = {
         {
            j1, 2, 183
         }, {
            k1, 136, 183
         }
      };
      for(int l = 0; l < ai.length; l++)
         drawSpriteLayers(aimage[26], aword1, aword0, ai1[l][1], ai1[l][2], 26, ai1[l][0], 2);

      for(int i1 = 0; i1 < as.length; i1++)
      {
         if(i1 == i)
            continue;
         drawSpriteLayers(aimage[26], aword1, aword0, 45, 25 + i1 * 22, 26, i2, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(as[i1], 104, 26 + i1 * 22, 1 | 0x10);
      }

      drawSpriteLayers(aimage[26], aword1, aword0, 45, 25 + i * 22, 26, l1, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(as[i], 104, 26 + i * 22, 1 | 0x10);
   }

   public void drawLostMoneyNotice(Font font, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      String as[] = {
         "\u4F60\u635F\u5931\u4E86\u4E00\u4E9B\u91D1\u94B1", "\u8FD4\u56DE\u57CE\u9547\u4F11\u606F\u5427\uFF01"
      };
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(4529410);
      for(int i = 0; i < as.length; i++)
         screen.drawString(as[i], 104, 105 + i * 22, 0x1 | 0x20);

   }

   /**
    * For each of five task groups, finds the first task whose status string is "2", "1" or "0" and
    * draws the matching badge (frame 29, 30 or 28) in that group's row at y 21 + 21*group. Tasks
    * with any other string are passed over, and a group without a match gets no badge.
    */
   public void drawTaskNotices(String as[][][][], Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      byte abyte0[] = {
         0, 1, 2, 3, 4
      };
      byte byte0 = 28;
      byte byte1 = 29;
      byte byte2 = 30;
      for(byte byte3 = 0; byte3 < abyte0.length; byte3++)
      {
         for(short word0 = 0; word0 < as[abyte0[byte3]].length; word0++)
         {
            if(as[abyte0[byte3]][word0][0][0].equals("2"))
            {
               drawSpriteLayers(aimage[26], aword1, aword0, 90, 21 + byte3 * 21, 26, byte1, 2);
               break;
            }
            if(as[abyte0[byte3]][word0][0][0].equals("1"))
            {
               drawSpriteLayers(aimage[26], aword1, aword0, 90, 21 + byte3 * 21, 26, byte2, 2);
               break;
            }
            if(as[abyte0[byte3]][word0][0][0].equals("0"))
            {
               drawSpriteLayers(aimage[26], aword1, aword0, 90, 21 + byte3 * 21, 26, byte0, 2);
               break;
            }
         }

      }

   }

   /**
    * World map: scrolls the map image so that node i sits at x 104, then draws the visible nodes,
    * the route lines up to the latest flagged stage, the player anims and the labels. Each ai row
    * is a node with x at [0], y at [1], a state at [2] and a visibility flag at [4].
    */
   public void drawMapScene(Image aimage[], Font font, Image aimage1[][], short aword0[][][], short aword1[][][][], 
                            int ai[][], Player player1, int i, byte byte0)
   {
      screen.setFont(font);
      byte byte1 = 7;
      byte byte2 = 8;
      byte byte3 = 11;
      byte byte4 = 12;
      byte byte5 = 13;
      int ai1[] = {
         0, 0, 0, 26
      };
      drawSpriteLayers(aimage1[ai1[3]], aword1, aword0, ai1[1], ai1[2], ai1[3], ai1[0], 2);
      screen.setClip(10, 5, 188, 123);
      // The scroll offset is the node's x minus 104. Example: node x 300 gives offset 196, so the
      // map image is drawn at 10 - 196 = -186 and that node lands at x 104.
      screen.drawImage(aimage[1], 10 - (ai[i][0] - 104), 5, 0);
      for(int j = 0; j < ai.length; j++)
      {
         // Hidden nodes are skipped. A node whose state is 0 uses frame 8; any other state uses
         // frame 7.
         if(ai[j][4] != 1)
            continue;
         if(ai[j][2] == 0)
            drawSpriteLayers(aimage1[25], aword1, aword0, ai[j][0] - (ai[i][0] - 104), ai[j][1], 25, byte2, 2);
         else
            drawSpriteLayers(aimage1[25], aword1, aword0, ai[j][0] - (ai[i][0] - 104), ai[j][1], 25, byte1, 2);
      }

      int ai2[][] = {
         {
            byte3, 15, 135, 25
         }, {
            byte4, 70, 135, 25
         }, {
            byte5, 115, 135, 25
         }
      };
      for(int k = 0; k < ai2.length; k++)
         drawSpriteLayers(aimage1[ai2[k][3]], aword1, aword0, ai2[k][1], ai2[k][2], ai2[k][3], ai2[k][0], 2);

      screen.setColor(0);
      screen.setClip(0, 0, 208, 208);
      screen.drawString("\u9009\u62E9", 53, 130, 0);
      screen.drawString("\u786E\u8BA4", 98, 130, 0);
      screen.drawString("\u56DE\u57CE", 143, 130, 0);
      // Finds the highest stage index whose flag is 1, or -1 if none. Every route row from 0 up to
      // that index is then drawn, including rows whose own flag is not 1.
      byte byte6 = -1;
      for(byte byte7 = 0; byte7 < engine.stageFlags.length; byte7++)
         if(engine.stageFlags[byte7] == 1)
            byte6 = byte7;

      screen.setColor(255, 255, 255);
      if(byte6 != -1)
      {
         for(byte byte8 = 0; byte8 <= byte6; byte8++)
         {
            for(byte byte10 = 0; byte10 < lineData[byte8].length; byte10 += 4)
               screen.drawLine(lineData[byte8][byte10] - (ai[i][0] - 104), lineData[byte8][byte10 + 1], lineData[byte8][byte10 + 2] - (ai[i][0] - 104), lineData[byte8][byte10 + 3]);

         }

      }
      for(int l = 0; l < player1.anims.length; l++)
         engine.drawAnim(player1.anims[l], 0, 0, 0, 0, 0, true);

      int ai3[][] = {
         {
            41, 0, 0, 26
         }, {
            22, 2, 188, 25
         }, {
            6, 150, 188, 25
         }
      };
      for(int i1 = 0; i1 < ai3.length; i1++)
         drawSpriteLayers(aimage1[ai3[i1][3]], aword1, aword0, ai3[i1][1], ai3[i1][2], ai3[i1][3], ai3[i1][0], 2);

      screen.setColor(0);
      screen.setClip(0, 0, 208, 208);
      screen.drawString("\u4EFB\u52A1\u63D0\u793A", 26, 148, 0);
      screen.drawString("\u4F60\u7684\u4F4D\u7F6E", 110, 148, 0);
      screen.drawString("\u524D\u8FDB\u65B9\u5411", 80, 170, 0);
      screen.setColor(255, 255, 255);
      // byte0 equal to 2 selects which of the two bottom lines is shown.
      if(byte0 == 2)
      {
         screen.drawString("0\u952E\u67E5\u770B\u653B\u7565", 104, 190, 1 | 0x10);
      } else
      {
         screen.drawString("0\u952E\u6B63\u7248\u6FC0\u6D3B", 104, 190, 1 | 0x10);
      }
   }

   /**
    * Outlines the same rectangle (136,17,24,7) that drawXpBar fills. animTick cycles 0..4 and the
    * outline shows for 0..2, three frames in every five.
    */
   public void drawBlinkCursor()
   {
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 0);
      if(animTick <= 2)
         screen.drawRect(136, 17, 24, 7);
      animTick++;
      if(animTick > 4)
         animTick = 0;
   }

   /**
    * Blinking route for task (i,j) at its current stage: abyte0 lists the lineData rows to draw,
    * and -1 entries are skipped. The route shows for animTick 0..3 of a 0..6 cycle, four frames in
    * seven, and the clip keeps the lines inside the map window.
    */
   public void drawPathLines(byte abyte0[][][][], int i, int j, int ai[][], int k)
   {
      screen.setClip(20, 30, 168, 128);
      screen.setColor(14746880);
      if(animTick <= 3)
      {
         for(int l = 0; l < abyte0[i][j][Assets.taskStage[i][j][0]].length; l++)
            if(abyte0[i][j][Assets.taskStage[i][j][0]][l] != -1)
            {
               for(byte byte0 = 0; byte0 < lineData[abyte0[i][j][Assets.taskStage[i][j][0]][l]].length; byte0 += 4)
                  screen.drawLine(lineData[abyte0[i][j][Assets.taskStage[i][j][0]][l]][byte0] - (ai[k][0] - 104), lineData[abyte0[i][j][Assets.taskStage[i][j][0]][l]][byte0 + 1], lineData[abyte0[i][j][Assets.taskStage[i][j][0]][l]][byte0 + 2] - (ai[k][0] - 104), lineData[abyte0[i][j][Assets.taskStage[i][j][0]][l]][byte0 + 3]);

            }

      }
      animTick++;
      if(animTick > 6)
         animTick = 0;
   }

   /**
    * Draws the yes/no prompt only when engine.vars[5] is 1; otherwise it draws nothing.
    */
   public void drawReturnPrompt(Font font, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      if(engine.vars[5] == 1)
      {
         drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
         screen.drawString("\u76F4\u63A5\u8FD4\u56DE\u57CE\u9547\u5417?", 104, 85, 1 | 0x10);
         screen.drawString("\u662F", 76, 110, 0);
         screen.drawString("\u5426", 126, 110, 0);
         drawSpriteLayers(aimage[26], aword1, aword0, engine.vars[87], 115, 26, 45, 2);
      }
   }

   public void drawBuyGunPrompt(Image aimage[][], short aword0[][][], short aword1[][][][], Font font)
   {
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.setFont(font);
      screen.drawString("\u5F00\u542F\u81EA\u52A8\u5F00\u67AA\u5417?", 104, 85, 1 | 0x10);
      screen.drawString("\u662F", 76, 110, 0);
      screen.drawString("\u5426", 126, 110, 0);
      drawSpriteLayers(aimage[26], aword1, aword0, engine.vars[87], 115, 26, 45, 2);
   }

   /**
    * Draws header pieces from sprite set 19; frame 19 is added only when i is 1.
    */
   public void drawHeaderIcons(Image aimage[][], short aword0[][][], short aword1[][][][], int i)
   {
      int ai1[] = {
         19, 2, 188, 19
      };
      int ai[][] = {
         {
            0, 0, 0, 19
         }, {
            3, 146, 188, 19
         }
      };
      for(int k = 0; k < ai.length; k++)
         drawSpriteLayers(aimage[ai[k][3]], aword1, aword0, ai[k][1], ai[k][2], ai[k][3], ai[k][0], 2);

      if(i == 1)
         drawSpriteLayers(aimage[ai1[3]], aword1, aword0, ai1[1], ai1[2], ai1[3], ai1[0], 2);
   }

   /**
    * List of five names on frame-31 rows, with the selected row i drawn last on frame 32 in white.
    * It also shows the portrait for the selection, and the current task lines when engine.vars[22]
    * is 1.
    */
   public void drawRevivePrompt(Font font, int i, Image aimage[][], short aword0[][][], short aword1[][][][], String as[][][][])
   {
      screen.setFont(font);
      byte byte6 = 32;
      byte byte7 = 31;
      int ai[][] = {
         {
            0, 0, 0
         }, {
            41, 0, 0
         }, {
            1, 0, 0
         }, {
            36, 2, 188
         }, {
            38, 136, 188
         }
      };
      for(int j = 0; j < ai.length; j++)
         drawSpriteLayers(aimage[26], aword1, aword0, ai[j][1], ai[j][2], 26, ai[j][0], 2);

      screen.setFont(font);
      screen.setColor(16773806);
      for(int k = 0; k < merchantNames.length; k++)
      {
         if(k == i)
            continue;
         drawSpriteLayers(aimage[26], aword1, aword0, 18, 18 + k * 21, 26, byte7, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(merchantNames[k], 41, 20 + k * 21, 0);
      }

      drawSpriteLayers(aimage[26], aword1, aword0, 18, 18 + i * 21, 26, byte6, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(merchantNames[i], 41, 20 + i * 21, 0);
      int ai1[] = {
         2, 3, 4, 5, 6
      };
      // Maps list positions 0..4 to portrait frames 2..6 of sprite set 26.
      drawSpriteLayers(aimage[26], aword1, aword0, 0, 0, 26, ai1[i], 2);
      screen.setColor(4529410);
      screen.setClip(0, 0, 208, 208);
      screen.drawString("\u4EFB\u52A1\uFF1A", 20, 130, 0);
      screen.drawString("\u5185\u5BB9\uFF1A", 20, 160, 0);
      if(engine.vars[22] == 1)
      {
         // Task text comes from group vars[23] and task vars[24], taking the row for that task's
         // current stage in Assets.taskStage.
         screen.drawString("" + as[engine.vars[23]][engine.vars[24]][Assets.taskStage[engine.vars[23]][engine.vars[24]][0]][0], 60, 130, 0);
         screen.drawString("" + as[engine.vars[23]][engine.vars[24]][Assets.taskStage[engine.vars[23]][engine.vars[24]][0]][1], 60, 160, 0);
      }
      // When payFlags[0] is 2 one line blinks. After the increment, animTick values 1..3 show it
      // and 4..6 hide it, and 6 wraps back to 0: three frames shown in every six.
      if(engine.payFlags[0] == 2)
      {
         animTick++;
         if(animTick < 4)
         {
            screen.setColor(255, 255, 255);
            screen.drawString("0\u952E\u8D2D\u4E70\u91D1\u5E01", 104, 185, 1 | 0x10);
         }
         if(animTick > 5)
            animTick = 0;
      }
   }

   /**
    * Task dialog. i1 picks the portrait (frames 7..11), l the group, engine.vars[13] the task,
    * engine.vars[12] the top y and engine.vars[17] the header name.
    */
   public void drawTaskDialog(int i, int j, int k, Font font, short word0, int l, String as[][][][], Image aimage[][], 
                              short aword0[][][], short aword1[][][][], int i1, int j1, String as1[][][][])
   {
      int ai[] = {
         7, 8, 9, 10, 11
      };
      int ai1[][] = {
         {
            0, 0, 0
         }, {
            41, 0, 0
         }, {
            36, 2, 188
         }, {
            39, 136, 188
         }
      };
      for(int k1 = 0; k1 < ai1.length; k1++)
         drawSpriteLayers(aimage[26], aword1, aword0, ai1[k1][1], ai1[k1][2], 26, ai1[k1][0], 2);

      drawSpriteLayers(aimage[26], aword1, aword0, 0, 0, 26, ai[i1], 2);
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      if(j1 == 3)
      {
         for(int l1 = 0; l1 < 3; l1++)
            screen.drawString(as[l][engine.vars[13]][4][l1] + as1[l][engine.vars[13]][Assets.taskStage[l][engine.vars[13]][0]][l1], 31, engine.vars[12] + l1 * 18, 0);

      } else
      {
         for(int i2 = i * k; i2 < i * k + j; i2++)
            screen.drawString(as[l][engine.vars[13]][word0][i2], 31, engine.vars[12] + (i2 - i * k) * 18, 0);

      }
      screen.setColor(255, 255, 255);
      screen.drawString("" + merchantNames[engine.vars[17]], 46, 18, 0);
   }

   /**
    * Full-screen flash: even i paints red and odd i white, so passing a counter alternates the
    * colour on each call.
    */
   public void drawFlash(int i)
   {
      screen.setClip(0, 0, 208, 208);
      if(i % 2 == 0)
         screen.setColor(16711680);
      else
         screen.setColor(16777215);
      screen.fillRect(0, 0, 208, 208);
   }

   /**
    * Shows three lines of task engine.vars[13] in group i at its current stage, starting 18 pixels
    * below engine.vars[12].
    */
   public void drawTaskLines(Font font, int i, String as[][][][])
   {
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      for(int j = 0; j < 3; j++)
         screen.drawString(as[i][engine.vars[13]][Assets.taskStage[i][engine.vars[13]][0]][j], 76, engine.vars[12] + 18 + j * 18, 0);

   }

   public void drawAcceptTaskNotice(Font font, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      String as[][] = {
         {
            "\u63a5\u53d7\u4efb\u52a1\u6210\u529f!"
         }, {
            "\u653e\u5f03\u5df2\u6709\u4efb\u52a1", "\u63a5\u53d7\u6b64\u4efb\u52a1\u5417"
         }
      };
      int i;
      // engine.vars[22] equal to 1 selects the two-line message; otherwise the one-line message is
      // shown.
      if(engine.vars[22] == 1)
         i = 1;
      else
         i = 0;
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(0);
      for(int j = 0; j < as[i].length; j++)
         screen.drawString(as[i][j], 104, 90 + j * 22, 0x1 | 0x10);

   }

   public void drawRefillNotice(Font font, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      String as[] = {
         "\u5DF2\u8865\u6EE1\u5168\u90E8\u8840\u91CF", "\u8BF7\u6309\u786E\u5B9A"
      };
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(0);
      for(int i = 0; i < as.length; i++)
         screen.drawString(as[i], 104, 85 + i * 25, 0x1 | 0x10);

   }

   /**
    * i picks the message: 0 is a single empty line and 1..4 have two lines each, so i must lie in
    * 0..4.
    */
   public void drawWeaponUnlock(Font font, int i, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      String as[][] = {
         {
            ""
         }, {
            "\u6C38\u4E45\u83B7\u5F97", "\u8FDE\u53D1\u51B2\u950B\u67AA"
         }, {
            "\u6C38\u4E45\u83B7\u5F97", "\u707C\u70ED\u706B\u7130\u67AA"
         }, {
            "\u6C38\u4E45\u83B7\u5F97", "\u8D85\u80FD\u6FC0\u5149\u67AA"
         }, {
            "\u6C38\u4E45\u83B7\u5F97", "\u9AD8\u7206\u706B\u7BAD\u7B52"
         }
      };
      drawSpriteLayers(aimage[26], aword1, aword0, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(0);
      for(int j = 0; j < as[i].length; j++)
         screen.drawString(as[i][j], 104, 81 + j * 19 + 3, 0x1 | 0x10);

      screen.drawString("\u786E    \u5B9A", 104, 118, 0x1 | 0x10);
   }

   /**
    * Draws a block of lines at pitch l, shifted by the scroll offset i1, in a layout chosen by j1.
    * 0 is centred on black with a hint line above the block; 3 is left-aligned at x i with a
    * marker below; 1 is the same with a marker below; 2 puts the marker above. The marker (frame
    * l1 of set k1 at x i2) shows only when j2 is 1.
    */
   public void drawScrollText(String as[], int i, int j, Font font, int k, int l, int i1, int j1, Image aimage[][], 
                              short aword0[][][], short aword1[][][][], int k1, int l1, int i2, int j2)
   {
      screen.setClip(0, 0, 208, 208);
      screen.setFont(font);
      screen.setColor(k);
      if(j1 == 0)
      {
         screen.setColor(0);
         screen.fillRect(0, 0, 208, 208);
         screen.setColor(k);
         screen.drawString("\u63090\u952E\u8DF3\u8FC7", 104, j - 5, 0x1 | 0x10);
         // This clip hides lines below y 173, keeping the bottom strip clear while the text
         // scrolls.
         screen.setClip(0, 0, 208, 173);
         for(int l2 = 0; l2 < as.length; l2++)
            screen.drawString(as[l2], 104, j + l2 * l + i1, 0x1 | 0x10);

      } else
      if(j1 == 3)
      {
         screen.clipRect(0, 0, 208, 208);
         for(int i3 = 0; i3 < as.length; i3++)
            screen.drawString(as[i3], i, j + i3 * l + i1, 0);

         if(j2 == 1)
            drawSpriteLayers(aimage[k1], aword1, aword0, i2, j + as.length * l + i1 + 5, k1, l1, 2);
      } else
      {
         for(int j3 = 0; j3 < as.length; j3++)
            screen.drawString(as[j3], i, j + j3 * l + i1, 4 | 0x10);

         if(j1 == 1)
         {
            if(j2 == 1)
               drawSpriteLayers(aimage[k1], aword1, aword0, i2, j + as.length * l + i1 + 3, k1, l1, 2);
         } else
         if(j1 == 2)
            if(j2 == 1)
               drawSpriteLayers(aimage[k1], aword1, aword0, i2, j + i1 - 5, k1, l1, 2);
      }
   }

   /**
    * Mode 0 blanks the screen. Modes 1..3 draw a box that grows one step per call, with
    * engine.vars[42] and [43] as its width and height; once the box is full size, vars[36] is set
    * to 1.
    */
   public void drawFillBar(int i, int j, int k, int l, Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      screen.setColor(0);
      screen.setClip(0, 0, 208, 208);
      if(i == 0)
      {
         screen.clipRect(0, 0, 208, 208);
         screen.fillRect(0, 0, 208, 208);
      } else
      if(i == 1)
      {
         screen.fillRect((208 - engine.vars[42]) / 2, l + (j * k - engine.vars[43]) / 2, engine.vars[42], engine.vars[43]);
         screen.setColor(255, 255, 255);
         screen.drawRect((208 - engine.vars[42]) / 2 - 1, l + (j * k - engine.vars[43]) / 2 + 1, engine.vars[42], engine.vars[43] - 3);
         // Growth: the width grows by 60 while it is at most 209, then the height grows by 18
         // while the target j*k allows. Example from 0 with j*k = 90: widths 60, 120, 180, 240
         // over four calls, then heights 18 up to 108, and the next call sets vars[36]. Mode 2
         // tests > 0 instead, so it stops at 90.
         if(engine.vars[42] <= 209)
            engine.vars[42] += 60;
         else
         if(j * k - engine.vars[43] >= 0)
            engine.vars[43] += 18;
         else
            engine.vars[36] = 1;
         // The portrait appears only after the box is complete.
         if(engine.vars[36] == 1)
            drawSpriteLayers(aimage[26], aword1, aword0, -128, -12, 26, 2, 2);
      } else
      if(i == 2)
      {
         // Mode 2 places the box from the bottom: y = 208 - (target + height)/2.
         screen.fillRect((208 - engine.vars[42]) / 2, 208 - (j * k + engine.vars[43]) / 2, engine.vars[42], engine.vars[43]);
         screen.setColor(14614564);
         screen.drawRect((208 - engine.vars[42]) / 2 - 1, 208 - (j * k + engine.vars[43]) / 2 + 1, engine.vars[42], engine.vars[43] - 3);
         if(engine.vars[42] <= 209)
            engine.vars[42] += 60;
         else
         if(j * k - engine.vars[43] > 0)
            engine.vars[43] += 18;
         else
            engine.vars[36] = 1;
         if(engine.vars[36] == 1)
            drawSpriteLayers(aimage[26], aword1, aword0, 115, 156, 26, 42, 2);
      } else
      if(i == 3)
      {
         screen.setColor(0);
         // Mode 3 centres the box on y = l.
         screen.fillRect((208 - engine.vars[42]) / 2, l - engine.vars[43] / 2, engine.vars[42], engine.vars[43]);
         screen.setColor(255, 255, 0);
         screen.drawRect((208 - engine.vars[42]) / 2, l - engine.vars[43] / 2 + 1, engine.vars[42], engine.vars[43] - 3);
         if(engine.vars[42] <= 209)
            engine.vars[42] += 60;
         else
         if(j * k - engine.vars[43] >= 0)
            engine.vars[43] += 18;
         else
            engine.vars[36] = 1;
      }
   }

   /**
    * Same growing box as mode 2 of drawFillBar, but with its own counters engine.vars[96] and
    * [97], its own done flag [98], and a target height of i*j.
    */
   public void drawWipe(int i, int j)
   {
      screen.setClip(0, 0, 208, 208);
      screen.setColor(0);
      screen.fillRect((208 - engine.vars[96]) / 2, (i * j - engine.vars[97]) / 2, engine.vars[96], engine.vars[97]);
      screen.setColor(14614564);
      screen.drawRect((208 - engine.vars[96]) / 2 - 1, (i * j - engine.vars[97]) / 2 + 1, engine.vars[96], engine.vars[97] - 3);
      if(engine.vars[96] <= 209)
         engine.vars[96] += 60;
      else
      if(i * j - engine.vars[97] > 0)
         engine.vars[97] += 18;
      else
         engine.vars[98] = 1;
   }

   public void drawCenteredImageEmpty(Image aimage[], int i, int j)
   {
   }

   /**
    * Keeps the caller's array itself rather than a copy, so later changes made by the caller show
    * through values.
    */
   public void setStatValues(int ai[])
   {
      values = ai;
   }

   /**
    * Fills 208x208 with black, within whatever clip is currently set.
    */
   public void clearScreen()
   {
      screen.setColor(0);
      screen.fillRect(0, 0, 208, 208);
   }

   /**
    * Each call starts another thread running run().
    */
   public void startThread()
   {
      (new Thread(this)).start();
   }

   /**
    * Platform callback when the canvas becomes visible again; it resumes the engine.
    */
   public void showNotify()
   {
      engine.resume();
   }

   /**
    * When the canvas is hidden, the engine is paused and one paint is forced, so the paused state
    * is drawn at once.
    */
   public void hideNotify()
   {
      engine.pause();
      repaint();
      serviceRepaints();
   }

   public void stopGame()
   {
      stopped = true;
   }

   /**
    * Protected so that a subclass can supply a different time source for frame pacing.
    */
   protected long currentMillis()
   {
      return System.currentTimeMillis();
   }

   /**
    * Draws number i centred at x j, lifted by a y offset read from column 6 of the first module
    * entry of frame l of animation (i1, j1). It is drawn twice, 1 pixel apart in two colours, for
    * a raised look.
    */
   public void drawFloatingNumber(int i, int j, int k, int l, int i1, int j1, short aword0[][][][], short aword1[][][][], Font font)
   {
      short word0 = aword1[i1][j1][l][1];
      short word1 = aword0[i1][word0][0][6];
      screen.setFont(font);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(15335479);
      screen.drawString("" + i, j, k + word1 + 4, 0x1 | 0x10);
      screen.setColor(5313537);
      screen.drawString("" + i, j, k + word1 + 1 + 4, 0x1 | 0x10);
   }

   /**
    * Panel chosen by byte0: 11 and 12 are four-row weapon lists, 13 a single-row list and 15 a
    * five-row upgrade list; other values draw only the background. ai[2] is the selected row,
    * abyte0 maps rows to weapon numbers, ai1 holds per-weapon stats, and i is the amount printed
    * on the bottom line and compared against prices.
    */
   public void drawShopPanel(byte byte0, int ai[], int ai1[][], int i, Player player1, byte abyte0[], int ai2[][], 
                             int j, int ai3[], Image aimage[][], short aword0[][][], short aword1[][][][], int ai4[])
   {
      int ai5[][] = {
         {
            0, 0, 0
         }, {
            41, 0, 0
         }, {
            36, 2, 188
         }, {
            39, 136, 188
         }
      };
      for(int k = 0; k < ai5.length; k++)
         drawSpriteLayers(aimage[26], aword1, aword0, ai5[k][1], ai5[k][2], 26, ai5[k][0], 2);

      screen.setFont(Assets.fonts[2]);
      int j1 = 40;
      int k1 = 42;
      String as[];
      int l2;
      switch(byte0)
      {
      case 11: // '\013'
         as = (new String[] {
            "\u51B2\u950B\u67AA\u5F39\u836F", "\u706B\u7130\u67AA\u5F39\u836F", "\u6FC0\u5149\u67AA\u5F39\u836F", "\u706B\u7BAD\u7B52\u5F39\u836F"
         });
         for(int l1 = 0; l1 < as.length; l1++)
         {
            if(l1 == ai[2])
               continue;
            drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + l1 * 22, 26, 31, 2);
         }

         drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + ai[2] * 22, 26, 32, 2);
         screen.setClip(0, 0, 208, 208);
         // Row colour: a row is bright only when ai2[weapon][0] is at least 1 and engine.ammo for
         // that weapon is not -1; otherwise it is dim.
         for(int i2 = 0; i2 < as.length; i2++)
            if(engine.ammo[abyte0[i2]] == -1)
               drawOutlinedText(as[i2], j1 - 1, k1 + i2 * 22, 0, screen, Assets.fonts[2], 7023380, 16111494, 4);
            else
            if(ai2[abyte0[i2]][0] >= 1)
               drawOutlinedText(as[i2], j1 - 1, k1 + i2 * 22, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
            else
               drawOutlinedText(as[i2], j1 - 1, k1 + i2 * 22, 0, screen, Assets.fonts[2], 7023380, 16111494, 4);

         // The price of the selected row comes from Sprites.getCost. When ai3 for that weapon is
         // -1, a fixed message replaces the price line.
         l2 = Sprites.getCost(byte0, ai[2], ai1[abyte0[ai[2]]]);
         if(ai3[abyte0[ai[2]]] != -1)
         {
            screen.setColor(255, 255, 0);
            screen.drawString("\u8865\u6EE1\u82B1\u8D39:" + l2, j1, 140, 0);
         } else
         {
            screen.drawString("\u5DF2\u662F\u65E0\u9650\u67AA", 104, 140, 1 | 0x10);
         }
         screen.setColor(4529410);
         screen.drawString("\u6301\u6709\u91D1\u5E01:" + i, j1, 170, 0);
         engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
         screen.setClip(0, 0, 208, 208);
         screen.setColor(255, 255, 255);
         screen.drawString("\u5F39\u836F", 51, 14, 0);
         break;

      case 12: // '\f'
         as = (new String[] {
            "\u51b2\u950b\u67aa\u5f39\u5939", "\u706b\u7130\u67aa\u5f39\u5939", "\u6fc0\u5149\u67aa\u5f39\u5939", "\u706b\u7bad\u7b52\u5f39\u5939"
         });
         for(int i3 = 0; i3 < as.length; i3++)
         {
            if(i3 == ai[2])
               continue;
            drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + i3 * 22, 26, 31, 2);
         }

         drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + ai[2] * 22, 26, 32, 2);
         screen.setClip(0, 0, 208, 208);
         for(int j3 = 0; j3 < as.length; j3++)
            if(engine.ammo[abyte0[j3]] == -1)
               drawOutlinedText(as[j3], j1 - 1, k1 + j3 * 22, 0, screen, Assets.fonts[2], 5111848, 11054511, 4);
            else
            if(ai2[abyte0[j3]][0] >= 1 && engine.clipState == 0)
               drawOutlinedText(as[j3], j1 - 1, k1 + j3 * 22, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
            else
               drawOutlinedText(as[j3], j1 - 1, k1 + j3 * 22, 0, screen, Assets.fonts[2], 5111848, 11054511, 4);

         l2 = Sprites.getCost(byte0, ai[2], ai1[abyte0[ai[2]]]);
         if(ai3[abyte0[ai[2]]] != -1)
         {
            screen.setColor(255, 255, 0);
            // When ai1[w][2] equals ai1[w][8], only a fixed message is shown. Otherwise the line
            // shows the new value ai1[w][2] + ai1[w][4] and the price; for example, 30 + 10 shows
            // 40.
            if(ai1[abyte0[ai[2]]][2] == ai1[abyte0[ai[2]]][8])
            {
               screen.drawString("\u5F53\u524D\u67AA\u652F\u5F39\u5939\u5DF2\u6EE1", j1, 130, 0);
            } else
            {
               screen.drawString("\u8D2D\u4E70\u540E\u589E\u81F3:" + (ai1[abyte0[ai[2]]][2] + ai1[abyte0[ai[2]]][4]), j1, 130, 0);
               screen.drawString("\u82B1\u8D39:" + l2, j1, 150, 0);
            }
         } else
         {
            screen.drawString("\u5DF2\u662F\u65E0\u9650\u67AA", 104, 140, 1 | 0x10);
         }
         screen.setColor(4529410);
         screen.drawString("\u6301\u6709\u91D1\u5E01:" + i, j1, 170, 0);
         engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
         screen.setClip(0, 0, 208, 208);
         screen.setColor(255, 255, 255);
         screen.drawString("\u5F39\u5939", 60, 13, 0);
         break;

      case 13: // '\r'
         as = (new String[] {
            "\u63D0\u9AD8\u8840\u4E0A\u9650"
         });
         drawSpriteLayers(aimage[26], aword1, aword0, 0, 0, 26, 11, 2);
         for(int k3 = 0; k3 < as.length; k3++)
         {
            if(k3 == ai[2])
               continue;
            drawSpriteLayers(aimage[26], aword1, aword0, 44, 75 + k3 * 25, 26, 31, 2);
         }

         drawSpriteLayers(aimage[26], aword1, aword0, 44, 75 + ai[2] * 25, 26, 32, 2);
         screen.setClip(0, 0, 208, 208);
         screen.setColor(255, 255, 255);
         screen.drawString("\u9ED1\u5E02\u533B\u751F", 41, 16, 0);
         screen.setClip(0, 0, 208, 208);
         for(int j4 = 0; j4 < as.length; j4++)
         {
            // The row is bright when j is 0 and dim otherwise.
            if(j == 0)
               drawOutlinedText(as[j4], 104, 77 + j4 * 26, 1 | 0x10, screen, Assets.fonts[2], 5111848, 16777215, 4);
            else
               drawOutlinedText(as[j4], 104, 77 + j4 * 26, 1 | 0x10, screen, Assets.fonts[2], 5111848, 11054511, 4);
         }

         l2 = Sprites.getCost(byte0, ai[2], ai1[abyte0[ai[2]]]);
         screen.setColor(4529410);
         screen.drawString("\u6301\u6709\u91D1\u5E01:" + i, j1, 170, 0);
         screen.drawString("\u5F53\u524D\u8840\u91CF\u4E0A\u9650:" + ai1[abyte0[ai[2]]][2], j1, 110, 0);
         screen.setColor(255, 255, 0);
         // When ai1[w][4] exceeds ai1[w][8], only a fixed message is shown. Otherwise the line
         // shows the price and the new value ai1[w][2] + ai1[w][3].
         if(ai1[abyte0[ai[2]]][4] > ai1[abyte0[ai[2]]][8])
         {
            screen.drawString("\u8840\u503C\u5DF2\u6EE1", j1, 130, 0);
         } else
         {
            screen.drawString("\u82B1\u8D39:" + l2, j1, 150, 0);
            screen.drawString("\u8D2D\u4E70\u540E\u8840\u91CF\u589E\u81F3:" + (ai1[abyte0[ai[2]]][2] + ai1[abyte0[ai[2]]][3]), j1, 130, 0);
         }
         break;

      case 15: // '\017'
         as = (new String[] {
            "\u6B65\u67AA", "\u51B2\u950B\u67AA", "\u706B\u7130\u67AA", "\u6FC0\u5149\u67AA", "\u706B\u7BAD\u7B52"
         });
         drawSpriteLayers(aimage[26], aword1, aword0, 0, 0, 26, 9, 2);
         for(int k4 = 0; k4 < as.length; k4++)
         {
            if(k4 == ai[2])
               continue;
            drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + k4 * 22, 26, 31, 2);
         }

         drawSpriteLayers(aimage[26], aword1, aword0, 18, 40 + ai[2] * 22, 26, 32, 2);
         screen.setClip(0, 0, 208, 208);
         screen.setColor(255, 255, 255);
         screen.drawString("\u6B66\u5668\u5546\u4EBA", 41, 18, 0);
         // A row is bright only when level ai1[w][0] is below the maximum ai1[w][3] and ai1[w][7]
         // is at least 1.
         for(int l4 = 0; l4 < as.length; l4++)
            if(ai1[abyte0[l4]][0] < ai1[abyte0[l4]][3])
            {
               if(ai1[abyte0[l4]][7] >= 1)
                  drawOutlinedText("\u5347\u7EA7" + as[l4], j1 - 1, k1 + l4 * 22, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
               else
                  drawOutlinedText("\u5347\u7EA7" + as[l4], j1 - 1, k1 + l4 * 22, 0, screen, Assets.fonts[2], 5111848, 11054511, 4);
            } else
            {
               drawOutlinedText("\u5347\u7EA7" + as[l4], j1 - 1, k1 + l4 * 22, 0, screen, Assets.fonts[2], 5111848, 11054511, 4);
            }

         if(ai1[abyte0[ai[2]]][0] < ai1[abyte0[ai[2]]][3])
         {
            if(animTick <= 2)
               screen.setColor(255, 255, 0);
            else
               screen.setColor(4529410);
            animTick++;
            if(animTick > 4)
               animTick = 0;
            screen.setColor(255, 255, 0);
            // Once experience ai1[w][8] reaches the level threshold, the line shows power before
            // and after one upgrade: ai1[w][5] and ai1[w][5] + ai1[w][6], each times ai4[w].
            // Otherwise it shows progress as a percentage; 150 of 200 shows 75%.
            if(ai1[abyte0[ai[2]]][8] >= ai1[abyte0[ai[2]]][9] + (ai1[abyte0[ai[2]]][0] - 1) * ai1[abyte0[ai[2]]][10])
               screen.drawString("\u5A01\u529B:" + ai1[abyte0[ai[2]]][5] * ai4[abyte0[ai[2]]] + " -> " + (ai1[abyte0[ai[2]]][5] + ai1[abyte0[ai[2]]][6]) * ai4[abyte0[ai[2]]], j1, 150, 0);
            else
               screen.drawString("\u719F\u7EC3\u5EA6:" + (100 * ai1[abyte0[ai[2]]][8]) / (ai1[abyte0[ai[2]]][9] + (ai1[abyte0[ai[2]]][0] - 1) * ai1[abyte0[ai[2]]][10]) + "%", j1, 150, 0);
            // The price is shown in the normal colour when it is below i and in red otherwise, so
            // an equal amount also shows red.
            if(ai1[abyte0[ai[2]]][1] < i)
               screen.setColor(4529410);
            else
               screen.setColor(16711680);
            screen.drawString("\u82B1\u8D39:" + ai1[abyte0[ai[2]]][1] + "/" + i, j1, 170, 0);
            break;
         }
         // Reached only when the selected weapon is already at its maximum level.
         screen.setColor(11033387);
         screen.drawString("\u5347\u7EA7\u5DF2\u6EE1", 104, 160, 1 | 0x10);
         break;

      default:
         break;
      }
   }

   public void drawTradeConfirm(Image aimage[][], short aword0[][][][], short aword1[][][])
   {
      String as[] = {
         "\u662F\u5426\u786E\u8BA4\u4EA4\u6613"
      };
      drawSpriteLayers(aimage[26], aword0, aword1, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(0);
      screen.setFont(Assets.fonts[2]);
      for(int i = 0; i < as.length; i++)
         screen.drawString(as[i], 104, 95 + i * 30, 0x1 | 0x10);

   }

   public void drawTradeResult(int i, int j, Image aimage[][], short aword0[][][][], short aword1[][][])
   {
      String as[] = {
         "\u91D1\u94B1\u4E0D\u8DB3", "\u4EA4\u6613\u6210\u529F", "\u5F39\u5939\u5DF2\u6EE1", "\u751F\u547D\u503C\u5DF2\u6EE1", "\u5347\u7EA7\u5DF2\u6EE1", "\u719F\u7EC3\u4E0D\u591F", 
         "\u51FA\u552E\u6210\u529F", "\u6B64\u67AA\u5DF2\u4E70", "\u6CA1\u6709\u6B64\u67AA", "\u672A\u5F00\u542F", "\u5DF2\u662F\u65E0\u9650\u67AA", "\u8BF7\u8C03\u6574\u6570\u91CF"
      };
      drawSpriteLayers(aimage[26], aword0, aword1, 19, 80, 26, 33, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(0);
      screen.setFont(Assets.fonts[2]);
      screen.drawString(as[i], 104, 95, 0x1 | 0x10);
   }

   /**
    * Sale screen showing a window of k rows from the item list. The window starts at ai2[2] and
    * wraps; the cursor row is ai2[1], the selected item ai2[0], the quantity i, owned counts ai,
    * unit prices ai1 and the held amount j.
    */
   public void drawAmmoTrade(int i, int ai[], int j, int k, int ai1[], Image aimage[][], short aword0[][][], short aword1[][][][], 
                             int ai2[], byte abyte0[], Player player1)
   {
      int ai3[][] = {
         {
            0, 0, 0
         }, {
            41, 0, 0
         }, {
            36, 2, 188
         }, {
            39, 136, 188
         }
      };
      for(int l = 0; l < ai3.length; l++)
         drawSpriteLayers(aimage[26], aword1, aword0, ai3[l][1], ai3[l][2], 26, ai3[l][0], 2);

      int j1 = 27;
      int k1 = 26;
      for(int l1 = 0; l1 < k; l1++)
      {
         if(l1 == ai2[1])
            continue;
         drawSpriteLayers(aimage[26], aword1, aword0, 14, 26 + l1 * 24, 26, k1, 2);
      }

      drawSpriteLayers(aimage[26], aword1, aword0, 14, 26 + ai2[1] * 24, 26, j1, 2);
      for(int i2 = 0; i2 < k; i2++)
      {
         int j2;
         // Wrapping example: with 26 items, start 24 and k 4, the rows show items 24, 25, 0, 1.
         // Only one wrap is applied, so start + k must stay below 52.
         if(i2 + ai2[2] >= itemNames.length)
            j2 = (i2 + ai2[2]) - itemNames.length;
         else
            j2 = i2 + ai2[2];
         drawSpriteLayers(aimage[30], aword1, aword0, 24, 28 + i2 * 24, 30, abyte0[j2], 2);
      }

      // Sets frame 5 on the caller's anim before drawing it; the change stays in player1.
      player1.anims[0][1] = 5;
      engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
      int k2 = 20;
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      screen.setFont(Assets.fonts[2]);
      int l2;
      for(int i3 = 0; i3 < k; i3++)
      {
         if(i3 + ai2[2] >= itemNames.length)
            l2 = (i3 + ai2[2]) - itemNames.length;
         else
            l2 = i3 + ai2[2];
         if(l2 == ai2[0])
            drawOutlinedText(itemNames[l2] + " X " + ai[l2], 60, 27 + i3 * 24, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
         else
            drawOutlinedText(itemNames[l2] + " X " + ai[l2], 60, 27 + i3 * 24, 0, screen, Assets.fonts[2], 7023380, 16111494, 4);
      }

      screen.drawString("4\u952E,6\u952E\u8C03\u6574\u51FA\u552E\u6570\u91CF", 104, 86, 0x1 | 0x10);
      // Total = unit price times quantity; for example, 15 * 3 = 45.
      int j3 = ai1[ai2[0]] * i;
      screen.drawString("\u5355\u4EF7:" + ai1[ai2[0]], k2, 130, 0);
      screen.drawString("\u603B\u4EF7:" + j3, k2, 150, 0);
      screen.drawString(i + "/" + ai[ai2[0]], 104, 225, 0x1 | 0x10);
      screen.drawString("\u6301\u6709\u91D1\u5E01:" + j, k2, 170, 0);
      screen.setColor(12018182);
      // The quantity bar is 91 pixels wide, so 3 of 12 fills 22. It is skipped when nothing is
      // owned, which keeps the divisor non-zero.
      if(ai[ai2[0]] != 0)
         screen.fillRect(58, 109, (i * 91) / ai[ai2[0]], 4);
   }

   /**
    * Same wrapping item window as drawAmmoTrade at a lower position, plus three stat lines. They
    * show ai[0]/ai[1], then i, then weapon j's count k of l, or a fixed suffix when k is -1.
    */
   public void drawUnusedFrame(int ai[], int i, int j, int k, int l, int ai1[], int ai2[], int i1, 
                               int ai3[], Image aimage[][], short aword0[][][], short aword1[][][][], byte abyte0[])
   {
      byte byte0 = 31;
      byte byte1 = 40;
      byte byte2 = 27;
      byte byte3 = 26;
      for(int k1 = 0; k1 < i1; k1++)
      {
         if(k1 == ai2[1])
            continue;
         drawSpriteLayers(aimage[26], aword1, aword0, 13, 119 + k1 * 22, 26, byte3, 2);
      }

      drawSpriteLayers(aimage[26], aword1, aword0, 13, 119 + ai2[1] * 22, 26, byte2, 2);
      for(int l1 = 0; l1 < i1; l1++)
      {
         int k2;
         if(l1 + ai2[2] >= itemNames.length)
            k2 = (l1 + ai2[2]) - itemNames.length;
         else
            k2 = l1 + ai2[2];
         drawSpriteLayers(aimage[30], aword1, aword0, 25, 120 + l1 * 22, 30, abyte0[k2], 2);
      }

      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      screen.setFont(Assets.fonts[2]);
      screen.drawString("\u751F\u547D:" + ai[0] + "/" + ai[1], byte0 - 10, byte1, 0);
      screen.drawString("\u91D1\u94B1:" + i, byte0 - 10, byte1 + 20, 0);
      if(k != -1)
         screen.drawString("\u5F53\u524D\u6B66\u5668:" + weaponNames[j] + " " + k + "/" + l, byte0 - 10, byte1 + 40, 0);
      else
         screen.drawString("\u5F53\u524D\u6B66\u5668:" + weaponNames[j] + " \u221E", byte0 - 10, byte1 + 40, 0);
      for(int i2 = 0; i2 < i1; i2++)
      {
         int l2;
         if(i2 + ai2[2] >= itemNames.length)
            l2 = (i2 + ai2[2]) - itemNames.length;
         else
            l2 = i2 + ai2[2];
         if(l2 == ai2[0])
            drawOutlinedText(itemNames[ai2[0]] + " X " + ai1[ai2[0]], 66, 120 + i2 * 22, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
         else
            drawOutlinedText(itemNames[l2] + " X " + ai1[l2], 66, 120 + i2 * 22, 0, screen, Assets.fonts[2], 7023380, 16111494, 4);
      }

      screen.drawString("\u5355\u4EF7  " + ai3[ai2[0]], 104, 175, 0x1 | 0x10);
   }

   /**
    * Table of five weapons, each row with a name, a 43-pixel progress bar, a level and a power. A
    * row whose ai2[n][0] is 0 shows only a grey bar.
    */
   public void drawWeaponTable(int ai[], int ai1[][], int ai2[][])
   {
      screen.setClip(0, 0, 208, 208);
      screen.setFont(Assets.fonts[2]);
      int j = 80;
      int k = 81;
      int l = 43;
      int byte0 = 4;
      String as[] = {
         "\u6B66\u5668", "\u719F\u7EC3", "\u7EA7\u522B", "\u5A01\u529B"
      };
      int ai3[] = {
         31, 91, 129, 160
      };
      for(int i1 = 0; i1 < 5; i1++)
      {
         screen.setColor(4529410);
         screen.drawString(weaponNames[i1], 29, j + i1 * 18, 0);
         if(ai2[i1][0] == 0)
         {
            screen.setColor(10066329);
            screen.fillRect(k, 85 + 18 * i1, l, byte0);
         } else
         {
            // At maximum level the bar is full in one colour. Below it, the bar is full red once
            // experience reaches the threshold and partial otherwise; for example, threshold 200
            // and experience 100 give 43*100/200 = 21 pixels.
            if(ai1[i1][0] == ai1[i1][3])
            {
               screen.setColor(4529410);
               screen.drawString("\u6EE1\u7EA7", ai3[2], j + i1 * 18, 0);
               screen.setColor(16737843);
               screen.fillRect(k, 85 + 18 * i1, l, byte0);
            } else
            {
               if(ai[i1] >= ai1[i1][9] + (ai1[i1][0] - 1) * ai1[i1][10])
               {
                  screen.setColor(16711680);
                  screen.fillRect(k, 85 + 18 * i1, l, byte0);
               } else
               {
                  screen.setColor(16764931);
                  screen.fillRect(k, 85 + 18 * i1, (l * ai[i1]) / (ai1[i1][9] + (ai1[i1][0] - 1) * ai1[i1][10]), byte0);
               }
               screen.setColor(4529410);
               screen.drawString(ai1[i1][0] + "\u7EA7", ai3[2], j + i1 * 18, 0);
            }
            screen.setColor(4529410);
            // Power = ai1[n][5] times Assets.weaponPower[n].
            screen.drawString("" + ai1[i1][5] * Assets.weaponPower[i1], ai3[3] + 4, j + i1 * 18, 0);
         }
      }

      for(int j1 = 0; j1 < as.length; j1++)
      {
         screen.setColor(4529410);
         screen.drawString(as[j1], ai3[j1], 65, 0);
      }

      screen.drawString("\u7EA7\u522B\u8D8A\u9AD8\u5A01\u529B", 104, 165, 0x1 | 0x10);
      screen.drawString("\u548C\u4F24\u5BB3\u5C31\u8D8A\u5927", 104, 180, 0x1 | 0x10);
   }

   /**
    * Current task summary for group j and task k at its stage from Assets.taskStage, drawn only
    * when i is 1. The goal id in Assets.taskGoals decides the line: 0..25 gives a counter from ai
    * with the matching item icon, 35 gives a percentage from l, and anything else gives a counter
    * placed according to whether the goal text equals one fixed string.
    */
   public void drawTaskInfo(int i, int j, int k, int ai[], int l, String as[][][][], String as1[][][][], Image aimage[][], short aword0[][][], short aword1[][][][])
   {
      screen.setClip(0, 0, 208, 208);
      screen.setFont(Assets.fonts[2]);
      int i1 = 18;
      int j1 = 20;
      int i2 = 84;
      screen.setColor(4529410);
      screen.drawString("\u5F53\u524D\u4EFB\u52A1\uFF1A", j1, 64, 0);
      screen.drawString("\u59D4\u6258\u4EBA\uFF1A", j1, i2 + 20, 0);
      screen.drawString("\u4EFB\u52A1\u62A5\u916C\uFF1A", j1, i2 + 40, 0);
      int k2 = 90;
      int l2 = 64;
      int i3 = 20;
      int j3 = 84;
      int k3 = 0;
      if(i == 1)
      {
         screen.setColor(4529410);
         screen.drawString(as1[j][k][Assets.taskStage[j][k][0]][0], k2, l2, 0);
         screen.drawString(as[j][k][Assets.taskStage[j][k][0]][0], 90, i2 + 20, 0);
         screen.drawString(as[j][k][Assets.taskStage[j][k][0]][1], 90, i2 + 40, 0);
         for(int l3 = 2; l3 < 4; l3++)
            screen.drawString(as[j][k][Assets.taskStage[j][k][0]][l3], j1, i2 + 25 + 20 * l3, 0);

         if(Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] >= 0 && Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] <= 25)
         {
            // The counter's x follows the goal text at 18 pixels per character: a 4-character text
            // puts it at 20 + 72 + 20 = 112.
            screen.drawString(ai[Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0]] + "/" + Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1], i3 + as[j][k][Assets.taskStage[j][k][0]][4].length() * i1 + 10 + 10, j3, 0);
            screen.drawString(as[j][k][Assets.taskStage[j][k][0]][4], i3 + 25, j3, 0);
            drawSpriteLayers(aimage[30], aword1, aword0, i3 - 10, i2, 30, Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0], 2);
         } else
         if(Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] == 35)
         {
            // Percentage = 100 * l / target: l 30 with target 120 shows 25/100.
            screen.drawString(100 * l / Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1] + "/" + 100, 128, j3, 0);
            screen.drawString(as[j][k][Assets.taskStage[j][k][0]][4], i3 + k3, j3, 0);
         } else
         if(as[j][k][Assets.taskStage[j][k][0]][4].equals("\u91D1\u94B1"))
         {
            screen.drawString(ai[Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0]] + "/" + Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1], 80, j3, 0);
            screen.drawString(as[j][k][Assets.taskStage[j][k][0]][4], i3 + k3, j3, 0);
         } else
         {
            screen.drawString(ai[Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0]] + "/" + Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1], 155, j3, 0);
            screen.drawString(as[j][k][Assets.taskStage[j][k][0]][4], i3 + k3, j3, 0);
         }
      }
   }

   /**
    * Tab header: ai[2] is the active tab 0..2. It maps to anim frame 2..4, and its label moves 9
    * pixels right per tab index (x 51, 60, 69).
    */
   public void drawStatusTabs(int ai[], Image aimage[][], Player player1, short aword0[][][], short aword1[][][][])
   {
      byte byte0 = 41;
      byte byte2 = 36;
      byte byte3 = 39;
      String as[] = {
         "\u72B6\u6001", "\u6B66\u5668", "\u4EFB\u52A1"
      };
      byte byte1 = 0;
      int ai1[][] = {
         {
            byte1 - 0, 0, 0, 26
         }, {
            byte0 - 0, 0, 0, 26
         }, {
            byte2 - 0, 2, 188, 26
         }, {
            byte3 - 0, 136, 188, 26
         }
      };
      for(int i = 0; i < ai1.length; i++)
         drawSpriteLayers(aimage[ai1[i][3]], aword1, aword0, ai1[i][1], ai1[i][2], ai1[i][3], ai1[i][0], 2);

      screen.setClip(0, 0, 208, 208);
      int ai2[] = {
         2, 3, 4
      };
      player1.anims[0][1] = ai2[ai[2]];
      engine.drawAnim(player1.anims[0], 0, 0, 0, 0, 0, true);
      screen.setFont(Assets.fonts[2]);
      drawOutlinedText(as[ai[2]], 35 + ai[2] * 9 + 16, 14, 0, screen, Assets.fonts[2], 5111848, 16777215, 4);
   }

   /**
    * Task icons and counts for group j and task k at its current stage, drawn only when i is 1. At
    * most two icons fit, because ai1 and ai2 hold two entries. Each icon's module width is saved
    * so that its count can be placed to the right of it.
    */
   public void drawItemDetail(int i, int j, int k, int ai[], int l, Font font, Image aimage[][], short aword0[][][], 
                              short aword1[][][][], String as[][][][])
   {
      int i1 = 18;
      screen.setClip(0, 0, 208, 208);
      int ai1[] = new int[2];
      int ai2[] = new int[2];
      if(i == 1)
      {
         if(Assets.taskIcons[j][k][Assets.taskStage[j][k][0]][0] != -1)
         {
            for(int j1 = 0; j1 < Assets.taskIcons[j][k][Assets.taskStage[j][k][0]].length; j1++)
            {
               drawSpriteLayers(aimage[19], aword1, aword0, 40 - 15, 60 - 20 + j1 * i1, 19, Assets.taskIcons[j][k][Assets.taskStage[j][k][0]][j1], 2);
               ai1[j1] = aword1[19][Assets.taskIcons[j][k][Assets.taskStage[j][k][0]][j1]][0][0];
               // Width of the icon's first module, read from column 3 of its module row.
               ai2[j1] = aword0[19][ai1[j1]][3];
            }

         }
         screen.setClip(0, 0, 208, 208);
         if(Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] >= 0 && Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] <= 25)
         {
            drawShadowText(ai[Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0]] + "/" + Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1], 35 + ai2[0], 38, 0, screen, font, 0, 16777215);
            drawSpriteLayers(aimage[30], aword1, aword0, -2, 40, 30, Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0], 2);
         } else
         if(Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][0] == 35)
            drawShadowText(100 * l / Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][1] + "/" + 100, 35 + ai2[0] + 10, 38, 0, screen, font, 0, 16777215);
         else
         if(Assets.taskIcons[j][k][Assets.taskStage[j][k][0]][0] != -1)
         {
            // taskGoals holds (item, target) pairs, and pair n is drawn on row n beside icon n.
            // Example: goals {3, 5, 7, 2} draw ai[3]/5, then ai[7]/2.
            for(int i2 = 0; i2 < Assets.taskGoals[j][k][Assets.taskStage[j][k][0]].length; i2 += 2)
               drawShadowText(ai[Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][i2]] + "/" + Assets.taskGoals[j][k][Assets.taskStage[j][k][0]][i2 + 1], 35 + ai2[i2 / 2] + 12, 38 + (i2 / 2) * 18, 0, screen, font, 0, 16777215);
         }
      }
   }

   /**
    * Outline effect: draws the text in colour l at up to j1 of its four one-pixel neighbours (up,
    * down, left, right), then in colour i1 on top. The previous colour is restored afterwards.
    * Every caller in this class passes 4, so all four neighbours are drawn.
    */
   public void drawOutlinedText(String s, int i, int j, int k, Graphics g, Font font, int l, int i1, int j1)
   {
      int k1 = g.getColor();
      g.setFont(font);
      int ai[][] = {
         {
            0, -1
         }, {
            0, 1
         }, {
            -1, 0
         }, {
            1, 0
         }
      };
      g.setColor(l);
      for(int l1 = 0; l1 < j1; l1++)
         g.drawString(s, i + ai[l1][0], j + ai[l1][1], k);

      g.setColor(i1);
      g.drawString(s, i, j, k);
      g.setColor(k1);
   }

   /**
    * Draws one shadow copy in colour l, shifted 1 pixel right and 1 up, then the text in i1.
    * Unlike drawOutlinedText, it does not restore the previous colour.
    */
   public void drawShadowText(String s, int i, int j, int k, Graphics g, Font font, int l, int i1)
   {
      g.setFont(font);
      int ai[] = {
         1, -1
      };
      g.setColor(l);
      g.drawString(s, i + ai[0], j + ai[1], k);
      g.setColor(i1);
      g.drawString(s, i, j, k);
   }

   public void drawTabBackgroundIcons(Image aimage[][], short aword0[][][][], short aword1[][][])
   {
      int ai[][] = {
         {
            0, 0, 0
         }, {
            41, 0, 0
         }, {
            36, 2, 188
         }, {
            39, 136, 188
         }
      };
      for(int i = 0; i < ai.length; i++)
         drawSpriteLayers(aimage[26], aword0, aword1, ai[i][1], ai[i][2], 26, ai[i][0], 2);

   }

   public void drawTrialExpired(Font font, int counts[][], int i)
   {
      screen.setFont(font);
      String as[] = {
         "\u60A8\u7684\u8BD5\u73A9\u671F\u9650\u5DF2\u5230\uFF0C", "\u7EE7\u7EED\u6E38\u620F\u9700\u8981\u6FC0\u6D3B\u6B63\u7248\uFF1A", "\u6B63\u7248\u6FC0\u6D3B\u53EA\u97004\u5143\uFF01", "1\u3001\u5F00\u542F\u6E38\u620F\u6240\u6709\u5173\u5361", "2\u3001\u83B7\u5F97\u5B98\u65B9\u6E38\u620F\u653B\u7565", 
     "3\u3001\u83B7\u5F9710000\u91D1\u5E01", "4\u3001\u83B7\u5F97\u6B65\u67AA\u65E0\u9650\u5B50\u5F39", "\uFF08\u60A8\u9700\u53D1\u90012\u6761\u77ED\u4FE1\uFF09", "\u8D44\u8D392\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39."
      };
      if(counts[i][0] < counts[i][1] && counts[i][0] != 0)
         as[7] = "\uFF08\u60A8\u9700\u518D\u53D1\u9001" + (counts[i][1] - counts[i][0]) + "\u6761\u77ED\u4FE1\uFF09";
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      for(int j = 0; j < as.length; j++)
         screen.drawString(as[j], 24, 20 + j * 19, 0);

   }


   public void drawBuyCoinsPrompt(int choice, Image aimage[][], short aword0[][][][], short aword1[][][], Font font, int counts[][], int i)
   {
      screen.setFont(font);
      String as[] = {
         "10\u4E07\u91D1\u5E01", "1\u4E07\u91D1\u5E01"
      };
      screen.setColor(16773806);
      int itemIndex = 44;
      int itemStartY = 25;
      int textX = 22;
      int textY = 78;
      int itemSpacing = 25;
      for(int j = 0; j < as.length; j++)
      {
         if(j == choice)
            continue;
         drawSpriteLayers(aimage[26], aword0, aword1, itemIndex, itemStartY + j * itemSpacing, 26, 31, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(as[j], 104, itemStartY + 2 + j * itemSpacing, 0x1 | 0x10);
      }

      drawSpriteLayers(aimage[26], aword0, aword1, itemIndex, itemStartY + choice * itemSpacing, 26, 32, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(as[choice], 104, itemStartY + 2 + choice * itemSpacing, 0x1 | 0x10);
      String as1[][] = {
        {
           "\u91D1\u5E01\u4E0D\u591F\u7528\u4E86\u5417\uFF1F", "\u53EA\u97006\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u83B7\u5F97100000\u91D1\u5E01\uFF01", "\uFF08\u60A8\u9700\u53D1\u90013\u6761\u77ED\u4FE1\uFF09", "\u8D44\u8D392\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
        }, {
           "\u91D1\u5E01\u4E0D\u591F\u7528\u4E86\u5417\uFF1F", "\u53EA\u97001\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u83B7\u5F9710000\u91D1\u5E01\uFF01", "\uFF08\u60A8\u9700\u53D1\u90011\u6761\u77ED\u4FE1\uFF09", "\u8D44\u8D391\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
        }
     };
      if(counts[i][0] < counts[i][1] && counts[i][0] != 0)
        as1[0][3] = "\uFF08\u60A8\u9700\u518D\u53D1\u9001" + (counts[i][1] - counts[i][0]) + "\u6761\u77ED\u4FE1\uFF09";
      screen.setColor(4529410);
      for(int k = 0; k < as1[choice].length; k++)
         screen.drawString(as1[choice][k], textX, textY + k * 19, 0);

   }


   /**
    * Same two-option layout with option i selected; ai[j] holds the stats of weapon j and ai1[k]
    * the progress counts. The last line shows power before and after.
    */
   public void drawUpgradePrompt(int i, Image aimage[][], short aword0[][][][], short aword1[][][], int ai[][], int j, 
                                 Font font, int ai1[][], int k)
   {
      int l = 44;
      int i1 = 19;
      int j1 = 22;
      int k1 = 20;
      int l1 = 0;
      screen.setFont(font);
      String as[] = {
         "1\u5143\u5347\u7EA7", "\u4E00\u6B65\u6EE1\u7EA7"
      };
      screen.setColor(16773806);
      for(int i2 = 0; i2 < as.length; i2++)
      {
         if(i2 == i)
            continue;
         drawSpriteLayers(aimage[26], aword0, aword1, l, (i1 - 0) + i2 * (k1 + 3), 26, 31, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(as[i2], 104, (i1 + 2) - 0 + i2 * (k1 + 4), 0x1 | 0x10);
      }

      drawSpriteLayers(aimage[26], aword0, aword1, l, (i1 - 0) + i * k1, 26, 32, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(as[i], 104, (i1 + 2) - 0 + i * (k1 + 1), 0x1 | 0x10);
      String as1[][] = {
         {
            "\u60A8\u7684\u67AA\u652F\u53EF\u4EE5\u5347\u7EA7\u5566\uFF01", "\u53EA\u97001\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u63D0\u5347\u5F53\u524D\u67AA\u652F\u7B49\u7EA7\uFF01", "\uFF08\u60A8\u9700\u53D1\u90011\u6761\u77ED\u4FE1\uFF09", "\u8D44\u8D391\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
         }, {
            "\u60A8\u7684\u67AA\u652F\u53EF\u4EE5\u5347\u7EA7\u5566\uFF01", "\u53EA\u97004\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u5F53\u524D\u67AA\u652F\u76F4\u63A5\u6EE1\u7EA7\uFF01", "\uFF08\u60A8\u9700\u53D1\u90012\u6761\u77ED\u4FE1\uFF09", "\u8D44\u8D392\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
         }
      };
      if(ai1[k][0] < ai1[k][1] && ai1[k][0] != 0)
         as1[1][3] = "\uFF08\u60A8\u9700\u518D\u53D1\u9001" + (ai1[k][1] - ai1[k][0]) + "\u6761\u77ED\u4FE1\uFF09";
      screen.setColor(4529410);
      for(int j2 = 0; j2 < as1[i].length; j2++)
         screen.drawString(as1[i][j2], j1 + l1, (62 - l1) + j2 * (k1 - 2), 0);

      // Option 1 jumps straight to the maximum level: (ai[j][5] + ai[j][6] * (ai[j][3] -
      // ai[j][0])) times the weapon's power. Example: 10 + 2*(8 - 3) = 20 before multiplying,
      // while option 0 adds a single step, giving 12.
      if(i == 1)
         screen.drawString("\u4F24\u5BB3:" + ai[j][5] * Assets.weaponPower[j] + " -> " + (ai[j][5] + ai[j][6] * (ai[j][3] - ai[j][0])) * Assets.weaponPower[j], j1 + l1, (62 - l1) + 108, 0);
      else
         screen.drawString("\u4F24\u5BB3:" + ai[j][5] * Assets.weaponPower[j] + " -> " + (ai[j][5] + ai[j][6]) * Assets.weaponPower[j], j1 + l1, (62 - l1) + 108, 0);
   }


   public void drawAmmoPrompt(int c, Image aimage[][], short aword0[][][][], short aword1[][][],
                              Font font, int counts[][], int index)
   {
      int l = 44;
      int i1 = 19;
      int j1 = 22;
      int l1 = 75;
      int k1 = 20;
      screen.setFont(font);
      String as[] = {
         "\u5168\u6B66\u5668\u65E0\u9650", "\u8865\u6EE1\u5B50\u5F39"
      };
      screen.setColor(16773806);
      for(int i2 = 0; i2 < as.length; i2++)
      {
         if(i2 == c)
            continue;
         drawSpriteLayers(aimage[26], aword0, aword1, l, i1 + i2 * k1, 26, 31, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(as[i2], 104, i1 + 1 + i2 * k1, 0x1 | 0x10);
      }

      drawSpriteLayers(aimage[26], aword0, aword1, l, i1 + c * k1, 26, 32, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(as[c], 104, i1 + 1 + c * k1, 0x1 | 0x10);
      String ao[][] = {
         {
            "\u60A8\u7684\u67AA\u652F\u5B50\u5F39\u6253\u5149\u5566\uFF01", "\u53EA\u97006\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u6E38\u620F\u4E2D\u6240\u67095\u628A\u67AA\u6C38\u8FDC", "\u65E0\u9650\u5B50\u5F39\uFF01", "(\u60A8\u9700\u53D1\u90013\u6761\u77ED\u4FE1)", "\u8D44\u8D392\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39."
         }, {
            "\u60A8\u7684\u67AA\u652F\u5B50\u5F39\u6253\u5149\u5566\uFF01", "\u53EA\u97001\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u8865\u6EE1\u6240\u6709\u67AA\u652F\u7684\u5B50\u5F39\uFF01", "(\u60A8\u9700\u53D1\u90011\u6761\u77ED\u4FE1)", "\u8D44\u8D391\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
         }
      };
      if(counts[index][0] < counts[index][1] && counts[index][0] != 0)
         ao[0][4] = "\uFF08\u60A8\u9700\u518D\u53D1\u9001" + (counts[index][1] - counts[index][0]) + "\u6761\u77ED\u4FE1\uFF09";
      screen.setColor(4529410);
      for(int j2 = 0; j2 < ao[c].length; j2++)
         screen.drawString(ao[c][j2], j1, l1 + j2 * 18, 0);

   }

   /**
    * Two options with option i selected, each followed by its own fixed text block; no progress
    * count is applied here.
    */
   public void drawRevivePromptAlt(int i, Image aimage[][], short aword0[][][][], short aword1[][][], Font font)
   {
      short word0 = 25;
      short word1 = 22;
      screen.setFont(font);
      String as[] = {
         "\u65E0\u654C\u590D\u6D3B", "\u539F\u5730\u590D\u6D3B"
      };
      screen.setColor(16773806);
      for(int j = 0; j < as.length; j++)
      {
         if(j == i)
            continue;
         drawSpriteLayers(aimage[26], aword0, aword1, 44, word0 + j * word1, 26, 31, 2);
         screen.setClip(0, 0, 208, 208);
         screen.drawString(as[j], 104, word0 + 2 + j * word1, 0x1 | 0x10);
      }

      drawSpriteLayers(aimage[26], aword0, aword1, 44, word0 + i * word1, 26, 32, 2);
      screen.setClip(0, 0, 208, 208);
      screen.setColor(255, 255, 255);
      screen.drawString(as[i], 104, word0 + 2 + i * word1, 0x1 | 0x10);
      String as1[][] = {
        {
           "\u60A8\u7684\u89D2\u8272\u5DF2\u7ECF\u6B7B\u4EA1\uFF0C", "\u53EA\u97002\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "1\u3001\u6EE1\u8840\u539F\u5730\u590D\u6D3B", "2\u3001\u672C\u5173\u5185\u89D2\u8272\u65E0\u654C", "3\u3001\u672C\u5173\u5185\u65E0\u9650\u5B50\u5F39", "\u8D44\u8D392\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39", "(\u60A8\u9700\u53D1\u90011\u6761\u77ED\u4FE1)", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
        }, {
           "\u60A8\u7684\u89D2\u8272\u5DF2\u7ECF\u6B7B\u4EA1\uFF0C", "\u53EA\u97001\u5143\u60A8\u5C31\u53EF\u4EE5\uFF1A", "\u6EE1\u8840\u539F\u5730\u590D\u6D3B", "\u8D44\u8D391\u5143/\u6761,\u4E0D\u542B\u901A\u4FE1\u8D39.", "(\u60A8\u9700\u53D1\u90011\u6761\u77ED\u4FE1)", "\u611F\u8C22\u652F\u6301,\u795D\u60A8\u6E38\u620F\u6109\u5FEB!"
        }
      };
      screen.setColor(4529410);
      for(int k = 0; k < as1[i].length; k++)
         screen.drawString(as1[i][k], 38, 81 + k * 18, 0);

   }

   /**
    * byte0 1 shows one line and 2 shows two lines. 3 shows the progress in ai[i] as a done count
    * and a remaining count; any other value draws nothing.
    */
   public void drawPurchaseResult(byte byte0, int ai[][], int i)
   {
      screen.setClip(0, 0, 208, 208);
      screen.setColor(4529410);
      if(byte0 == 1)
         screen.drawString("\u8D2D\u4E70\u6210\u529F", 104, 93, 0x1 | 0x10);
      else
      if(byte0 == 2)
      {
         screen.drawString("\u8D2D\u4E70\u5931\u8D25", 104, 83, 0x1 | 0x10);
         screen.drawString("\u662F\u5426\u7EE7\u7EED\u8D2D\u4E70", 104, 103, 0x1 | 0x10);
      } else
      if(byte0 == 3)
      {
         screen.drawString("\u5DF2\u7ECF\u53D1\u9001" + ai[i][0] + "\u6761\u77ED\u4FE1", 104, 74, 0x1 | 0x10);
         screen.drawString("\u8FD8\u9700\u53D1\u9001" + (ai[i][1] - ai[i][0]) + "\u6761\u77ED\u4FE1", 104, 93, 0x1 | 0x10);
         screen.drawString("\u662F\u5426\u7EE7\u7EED\u8D2D\u4E70", 104, 113, 0x1 | 0x10);
      }
   }

   /**
    * abyte0[0] picks the view. 33..38 show page j2 of text as[i] over a background, and 26 shows a
    * six-entry list with entry i selected; anything else draws nothing.
    */
   public void drawSubMenu(int i, Image aimage[][], short aword0[][][][], short aword1[][][], byte abyte0[], int j2, 
                           String as[][], Font font)
   {
      screen.setFont(font);
      int j = 44;
      int k = 50;
      int l = 22;
      int i1 = 20;
      int j1 = 20;
      switch(abyte0[0])
      {
      default:
         break;

      case 33: // '!'
      case 34: // '\"'
      case 35: // '#'
      case 36: // '$'
      case 37: // '%'
      case 38: // '&'
         byte byte0 = 0;
         byte byte2 = 41;
         byte byte3 = 36;
         byte byte4 = 39;
         int ai1[][] = {
            {
               byte0 - 0, 0, 0
            }, {
               byte2 - 0, 0, 0
            }, {
               byte4 - 0, 136, 188
            }
         };
         for(int i2 = 0; i2 < ai1.length; i2++)
            drawSpriteLayers(aimage[26], aword0, aword1, ai1[i2][1], ai1[i2][2], 26, ai1[i2][0], 2);

         drawScrollTextLines(j2, 8, as[i].length, i1, j1, 20, as[i]);
         break;

      case 26: // '\032'
         screen.setClip(0, 0, 208, 208);
         String as1[] = {
            "\u5DE8\u578B\u98DF\u4EBA\u82B1", "\u7A7F \u5C71 \u7532", "\u72EC\u773C\u5DE8\u4EBA", "\u8718  \u86DB", "\u70AE  \u53F0", "\u8840\u874E\u9996\u9886"
         };
         screen.setColor(16773806);
         for(int k1 = 0; k1 < as1.length; k1++)
         {
            if(k1 == i)
               continue;
            drawSpriteLayers(aimage[26], aword0, aword1, j, k + k1 * l, 26, 31, 2);
            screen.setClip(0, 0, 208, 208);
            screen.drawString(as1[k1], 104, k + 2 + k1 * l, 0x1 | 0x10);
         }

         drawSpriteLayers(aimage[26], aword0, aword1, j, k + i * l, 26, 32, 2);
         screen.setClip(0, 0, 208, 208);
         screen.setColor(255, 255, 255);
         screen.drawString(as1[i], 104, k + 2 + i * l, 0x1 | 0x10);
         screen.drawString("boss\u653b\u7565", 104, 25, 0x1 | 0x10);
         break;
      }
   }

   /**
    * Page i of as at j lines per page, at x l, starting at y i1 with pitch j1. A pulsing page
    * indicator is added when there is more than one page.
    */
   public void drawScrollTextLines(int i, int j, int k, int l, int i1, int j1, String as[])
   {
      screen.setColor(4529410);
      screen.setFont(Assets.fonts[2]);
      screen.setClip(0, 0, 208, 208);
      // The page count is k / j rounded up: 17 lines at 8 per page give 2 + 1 = 3.
      int byte0 = k / j + (k % j != 0 ? 1 : 0);
      for(int l1 = i * j; l1 < (i + 1) * j && l1 < as.length; l1++)
         screen.drawString(as[l1], l, i1 + (l1 - i * j) * j1, 0);

      if(byte0 > 1)
      {
         int i2 = 4;
         animTick++;
         animTick = animTick >= i2 * 2 ? 0 : animTick;
         String s;
         if(animTick < i2)
            s = "<<  " + (i + 1) + "/" + byte0 + "  >>";
         else
            s = "<<    " + (i + 1) + "/" + byte0 + "    >>";
         drawOutlinedText(s, 104, 195, 1 | 0x20, screen, Assets.fonts[0], 4529410, 16777215, 4);
      }
   }

	Image buffer;
	Graphics bufferGraphics;
	/**
	 * Static, so it is shared by every instance and holds whatever Graphics the most recent
	 * paint() stored. It is null until the first paint.
	 */
	static Graphics screen;
	int values[];
	int digits[];
	int iconIds[];
	int numberDigits[][];
	int animTick;
	String dialogLines[][];
	int dialogFlags[];
	byte orbitOffsets[];
	int positions[][];
	int cursor;
	short lineData[][];
	String merchantNames[];
	byte mode;
	String itemNames[];
	String weaponNames[];
	int levelDigits[];
	int specialIds[];
	int pairMap[][];

}
