/*
 * Runs the game loop and draws every screen of the game onto a fixed 176 by 208 pixel canvas. The
 * constructor builds a GameLogic and starts a thread whose loop calls logic.update, then repaint
 * and serviceRepaints. paint stores its Graphics in a static field and calls logic.render, and the
 * draw methods below depend on that stored Graphics. Sprites come from nested tables: an action
 * entry picks a frame, a frame lists parts, and each part names a module row that gives the source
 * image and rectangle that SpriteDrawer copies to the screen. Key and pointer events are forwarded
 * to the logic as presses and key state changes. halt or requestStop ends the loop, and the midlet
 * is then destroyed.
 */
package unnamed;

import engine.Player;
import engine.Progress;
import engine.Renderable;
import engine.Settings;
import engine.SpriteDrawer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that this same object is the body of the game thread that startThread
 * creates.
 */
public class GameCanvas extends Canvas implements Renderable,Runnable
{
    /**
     * Created in the constructor with this canvas and the midlet. It receives every update, render
     * and input call that this class forwards.
     */
    public GameLogic logic;//游戏逻辑
    public GameMIDlet midlet;
    /**
     * Frame budget in milliseconds, compared against each loop pass in run.
     */
    public final int frameTime = 70;//游戏画面帧时间
    /**
     * Declared volatile so that a write from halt or requestStop on another thread is seen by the
     * loop in run on the game thread.
     */
    public volatile boolean stopped;
    /**
     * Replaced on every paint call. It is null until the first paint, and only drawSplash checks
     * for that before drawing.
     */
    static Graphics graphics;//游戏画布图像对象，可用于绘图
    /**
     * logic is assigned before startThread, so the loop never sees a null logic. The thread is
     * started before setFullScreenMode, so the first update can run before full screen mode takes
     * effect.
     */
    public GameCanvas(GameMIDlet game) {
        midlet = game;
        logic = new GameLogic(this,midlet);//构造游戏逻辑对象
        startThread();//启动游戏线程
        setFullScreenMode(true);//设置为全屏显示
    }
    /**
     * Each pass runs one update and one synchronous paint, then sleeps. The loop ends when stopped
     * becomes true or when anything inside it throws.
     */
    public void run()
    {       //主游戏循环体
        try {
            while (!stopped) {
                // The start time is taken before update, so the measured time covers both the
                // update and the paint.
                long now = now(); //返回当前系统时间
                logic.update();//调用游戏主方法
                repaint();
                // serviceRepaints blocks until the pending paint has finished, so the frame is
                // drawn before diff is measured.
                serviceRepaints();//立即绘制游戏画面
                long diff = now() - now; //计算耗时
                // When a pass takes less than frameTime, the thread sleeps the full 70 ms and not
                // just the time left. A 20 ms pass therefore gives 90 ms between frames, and an 80
                // ms pass gives no sleep at all.
                if (diff < frameTime){ //耗时不足一帧时休眠一帧的时间
                    Thread.sleep(frameTime);
                }
            }
        } catch (Exception e) { //程序抛出异常即结束运行
            e.printStackTrace();
        }
        // Reached after a normal stop and after an exception alike.
        midlet.destroyApp(true); //销毁游戏对象
    }

    /**
     * Only sets the flag. The loop finishes its current pass, including the paint, before run
     * returns.
     */
    public void halt() {
        stopped = true; //停止游戏线程
    }

    /**
     * Keeps g in the static field first, because logic.render draws through the methods below and
     * they use graphics rather than a parameter.
     */
    public void paint(Graphics g) {
        graphics = g; //设置图像对象的引用
        if (graphics != null){ //先判断该图像对象是否可用
            logic.render();//然后调用游戏逻辑的绘制方法
        }
    }

    /**
     * Draws one frame of an action in a sprite set at a world position. The camera is subtracted,
     * and the y axis is flipped against the screen height of 208, so world y grows upward. For
     * example, worldY 50 with cameraY 10 gives screen y 168.
     */
    public void drawFlippedSprites (int setIndex,int actionIndex,int frameIndex,int transform,int worldX,int worldY, Image[] images, short[][][] modules,
                                         short[][][][] frames, short[][][][] actionTable, int cameraX, int cameraY, boolean flip) {
        int currentLayerIndex = -1;
        int[][] matrix = new int[2][3];
        int x = worldX - cameraX;
        int y = 208 - (worldY - cameraY);

        // actionTable[set][action][frame][1] selects the frames entry that lists the parts of
        // this frame. Each part's [0] indexes modules, whose rows hold image index, then source x,
        // y, width, height.
        int frameId = actionTable[setIndex][actionIndex][frameIndex][1];
        int[] coordinate = new int[2];
        int[] size = new int[2];

        // Each entry of frames[setIndex][frameId] is one part. Its offset, size and part transform
        // come from the logic helpers and are combined with the module row to make one drawPart
        // call.
        for(int p = 0; p< frames[setIndex][frameId].length; p++){
            short moduleId = frames[setIndex][frameId][p][0];
            coordinate= logic.getPartOffset(modules,frames,setIndex,frameId,p);
            size= logic.getPartSize(modules,frames,setIndex,frameId,p);
            int[][] partMatrix = logic.getPartMatrix(frames,setIndex,frameId,p);
            // Converts the part's own matrix into a transform value that is passed to drawPart
            // separately from the whole-sprite transform.
            int spriteTransform = logic.toTransform(partMatrix);
            // Mirrors the part around the sprite origin only when flip is set and transform is 1.
            // For example, offset 4 and width 10 become -14, so the part covers -14 to -4 instead
            // of 4 to 14.
            if(flip && transform==1) coordinate[0] = 0 - (coordinate[0] + size[0]);
            // clipRect only intersects with the current clip, so the clip is reset to the full
            // screen first. Without this, the previous part's rectangle would still limit this
            // one.
            graphics.setClip(0,0, 176,208);
            graphics.clipRect(x + coordinate[0] +0, y + coordinate[1] + 0, size[0], size[1]);

            // Column 0 of the module row picks the image, and columns 1 to 4 give the source
            // rectangle inside it.
            Image image = images[modules[setIndex][moduleId][0]];
            int destinationX = x + coordinate[0] + 0;
            int destinationY = y + coordinate[1] + 0;
            short sourceX = modules[setIndex][moduleId][1];
            short sourceY = modules[setIndex][moduleId][2];
            short sourceWidth = modules[setIndex][moduleId][3];
            short sourceHeight = modules[setIndex][moduleId][4];
            SpriteDrawer.drawPart(image, destinationX, destinationY, sourceX, sourceY,
                    sourceWidth, sourceHeight, transform, Graphics.LEFT | Graphics.TOP, graphics, spriteTransform, flip);
            // Restores the full-screen clip so that drawing after this part is not limited to the
            // part's rectangle.
            graphics.setClip(0,0, 176,208);
        }
    }

    /**
     * Works like drawFlippedSprites, but the set, action, frame and position come from the player.
     * The image array is chosen by player.imageSet, and the caller supplies the clip rectangle
     * instead of the full screen.
     */
    public void drawPlayer(Player player,Image[][] images,short[][][] modules,
                       short[][][][] frames,short[][][][] actionTable,
                       int cameraX,int cameraY,int clipX, int clipY,int clipW,int clipH){
        int currentLayerIndex = -1;
        int baseX = player.worldX - cameraX;
        int baseY = 208 - ( player.worldY - cameraY );
        int[][] matrix = new int[2][3];
        int[] size = new int[2];
        int[] coordinate = new int[2];
        // Only the first entry of player.actions selects the action that is drawn.
        byte action = player.actions[0];
        short frameId = actionTable[player.spriteSet][action][player.frameIndex][1];

        for(int p = 0; p < frames[player.spriteSet][frameId].length; p++){
            short moduleId = frames[player.spriteSet][frameId][p][0];
            coordinate= logic.getPartOffset(modules,frames,player.spriteSet,frameId,p);
            size= logic.getPartSize(modules,frames,player.spriteSet,frameId,p);
            int[][] partMatrix = logic.getPartMatrix(frames,player.spriteSet,frameId,p);
            int facing = player.facing;
            // A facing of 1 mirrors the part's x offset around the player's origin, in the same
            // way as the flip case in drawFlippedSprites.
            if(facing==1) coordinate[0] = -(coordinate[0] + size[0]);
            int spriteTransform = logic.toTransform(partMatrix);
            // With drawMode 0, a part that uses module 57 is not drawn from the player images.
            // Instead, a whole frame of set 29 is drawn at that part's position. frameOrder maps
            // logic.frameCounters[1] to a frame, and because it holds 0 to 8, the counter must
            // stay within 0..8.
            if(player.drawMode==0 && moduleId==57) {
                drawObjectSprites(images[29],frames,modules,
                        baseX+ coordinate[0]+ 0, baseY +coordinate[1]+ 0, 29,frameOrder[logic.frameCounters[1]], player.facing);
            }else {
                // The clip starts from the caller's rectangle and is then narrowed to the part.
                // The full screen is not restored afterwards, so a later draw in the same paint
                // keeps this clip until it sets its own.
                graphics.setClip(0+clipX,0+clipY, clipW, clipH);  graphics.clipRect(baseX + coordinate[0] +0, baseY + coordinate[1] + 0, size[0], size[1]);

                Image image = images[player.imageSet][modules[player.spriteSet][moduleId][0]];
                int destinationX = baseX + coordinate[0] + 0;
                int destinationY = baseY + coordinate[1] + 0;
                short sourceX = modules[player.spriteSet][moduleId][1];
                short sourceY = modules[player.spriteSet][moduleId][2];
                short sourceWidth = modules[player.spriteSet][moduleId][3];
                short sourceHeight = modules[player.spriteSet][moduleId][4];
                // The player's facing is passed as the transform, and flip is always true here.
                short transform = player.facing;
                SpriteDrawer.drawPart(image,destinationX,destinationY,sourceX,sourceY,
                        sourceWidth,sourceHeight,transform,Graphics.LEFT | Graphics.TOP,graphics,spriteTransform, true);
            }
        }
    }

    /**
     * Draws a frame chosen directly by index, without an action table, at screen coordinates with
     * no camera offset and no y flip. The parameter order is frames before modules, which differs
     * from the other sprite methods. A transform of 1 mirrors the parts, and most callers pass 2.
     */
    public void drawObjectSprites(Image[] images,short[][][][] frames,short[][][] modules,
                       int x,int y,int setIndex,int frameIndex,int transform){
        for(int p = 0; p < frames[setIndex][frameIndex].length; p++){
            short moduleId = frames[setIndex][frameIndex][p][0];
            int[] coordinate= logic.getPartOffset(modules,frames,setIndex,frameIndex,p);
            int[] size= logic.getPartSize(modules,frames,setIndex,frameIndex,p);
            int[][] partMatrix = logic.getPartMatrix(frames,setIndex,frameIndex,p);
            // Same mirroring rule as drawPlayer: offset x becomes -(x + width) when transform is
            // 1.
            if(transform==1) coordinate[0] = -(coordinate[0] + size[0]);
            int spriteTransform = logic.toTransform(partMatrix);
            // The clip is reset before narrowing it to the part, for the same reason as in
            // drawFlippedSprites. It is left narrowed after the last part.
            graphics.setClip(0,0, 176,208);
            graphics.clipRect(x + coordinate[0], y + coordinate[1], size[0], size[1]);

            Image image = images[modules[setIndex][moduleId][0]];
            int destinationX = x + coordinate[0];
            int destinationY = y + coordinate[1];
            short sourceX = modules[setIndex][moduleId][1];
            short sourceY = modules[setIndex][moduleId][2];
            short sourceWidth = modules[setIndex][moduleId][3];
            short sourceHeight = modules[setIndex][moduleId][4];
            SpriteDrawer.drawPart(image,destinationX,destinationY,sourceX,sourceY,
                    sourceWidth,sourceHeight,transform,Graphics.LEFT | Graphics.TOP,graphics,spriteTransform, true);
        }
    }

    /**
     * Draws the visible entries of one tile layer. Here tileDefs is a flat list of rectangles, not a
     * per-set table.
     */
    public void drawTileLayer(short[] layer,Image[] images,int cameraX, int cameraY, short[][] tileDefs,int viewWidth,int viewHeight){
        // The camera position is in pixels, while layer positions are in 16-pixel grid cells.
        int cameraLeft = cameraX; int cameraTop = cameraY;
        int currentLayerIndex = -1;
        int[][] matrix = new int[2][3];
        // Set once for the whole layer. drawTile receives no clip of its own here.
        graphics.setClip(0,0, viewWidth,viewHeight);
        // layer is a flat list of triples: grid x, grid y, then a code. A negative code marks an
        // empty slot, which is skipped.
        for (int layerIndex = 0; layerIndex < layer.length; layerIndex+=3){
            if(layer[layerIndex+2]<0) continue;
            // The code's upper bits pick the tileDefs row, and its low three bits are passed to
            // drawTile as the transform. For example, code 21 gives row 2 and transform 5.
            int rectIndex = layer[layerIndex+2] >> 3;
            // The visible range in grid cells. For example, cameraX 40 with a 176-pixel view gives
            // cells 2 to 13. The vertical range gets one extra row.
            int startGridX = cameraLeft / 16; int endGridX = startGridX + viewWidth / 16;
            int startGridY = cameraTop / 16;int endGridY = startGridY + viewHeight / 16 + 1;
             // Transforms with bit 0 set (1, 3, 5 and 7) swap width and height for the visibility
             // test. Code 21 has 21 & 3 = 1, so it uses height as width.
             if((layer[layerIndex+2]&0x3) % 2 ==1){
                spriteW = tileDefs[rectIndex][4];
                spriteH = tileDefs[rectIndex][3];
            }else {
                spriteW = tileDefs[rectIndex][3];
                spriteH = tileDefs[rectIndex][4];
            }
            // A tile is drawn when its far edge, in cells, reaches the start of the range and its
            // near edge is not past the end. Tiles that start before the view but extend into it
            // are kept.
            if (layer[layerIndex] + spriteW/16 >= startGridX && layer[layerIndex] <= endGridX &&
                    layer[layerIndex+1] + spriteH /16 >= startGridY && layer[layerIndex+1] <= endGridY){
                Image image = images[tileDefs[rectIndex][0]];
                short sourceX = tileDefs[rectIndex][1];
                short sourceY = tileDefs[rectIndex][2];
                short sourceWidth = tileDefs[rectIndex][3];
                short sourceHeight = tileDefs[rectIndex][4];
                // Grid x times 16 minus the camera gives screen x. Grid y counts upward, so the
                // same value is subtracted from viewHeight. With the BOTTOM anchor, that point is
                // the tile's lower edge.
                int destinationX = layer[layerIndex] * 16 - cameraX;
                int destinationY = viewHeight - (layer[layerIndex+1] * 16 - cameraY);
                SpriteDrawer.drawTile( image, sourceX, sourceY, sourceWidth, sourceHeight,
                        destinationX, destinationY,Graphics.LEFT | Graphics.BOTTOM,layer[layerIndex+2]&0x7,graphics);
            }
        }
    }

    /**
     * Replaced as a whole by setSlots. It starts as 20 zeros.
     */
    int[] slots = new int[20];

    /**
     * Identity map from a counter value to a frame number, read by drawPlayer for the module 57
     * case.
     */
    byte[] frameOrder = new byte[]{0,1,2,3,4,5,6,7,8};
    /**
     * Scratch width and height written by drawTileLayer for each tile. They are fields, so they
     * keep the last tile's values between calls.
     */
    int spriteW = 0;
    int spriteH = 0;

    /**
     * Draws a bar whose width is 140 * values[0] / values[1], using integer division. For example,
     * 30 of 60 gives 70 pixels. values[1] must be nonzero, because zero throws
     * ArithmeticException.
     */
    public void drawHealthBar(Progress progress){
        graphics.setClip(0,0,176,208);
        graphics.setColor(0);
        graphics.fillRect(39, 4, 75, 8);
        int maxWidth = 140;
        int currentHealthWidth = maxWidth * progress.values[0] / progress.values[1];
        // At zero or below, only the black background is drawn. Otherwise, a dark red full-height
        // bar is drawn with a bright red top half over it.
        if (progress.values[0] > 0) {
            graphics.setColor(0xA50000);
            graphics.fillRect(39, 4, currentHealthWidth, 8);
            graphics.setColor(0xFF0000);
            graphics.fillRect(39, 4, currentHealthWidth, 4);
        }
    }

    /**
     * One counter shared by drawPagedList, drawPagedText and the weapon page of drawUpgradePage.
     * Whichever of them draws in a frame advances it.
     */
    int blinkTick = 0;

    /**
     * A press both notifies the logic and records the key as held (state 1). A release only clears
     * the held state, without a matching onKeyReleased call, unlike pointerReleased.
     */
    public void keyPressed(int keyCode){
        logic.onKeyPressed(keyCode);
        logic.setKeyState(keyCode,1);
    }
    public void keyReleased(int keyCode){
        logic.setKeyState(keyCode,0);
    }

    /**
     * Centres images[0] on the screen. For example, a 120 by 80 image lands at 28, 64. From tick
     * 15 onward only the black screen is left.
     */
    public void drawSplash(Image[] images,int tick){
        if(null==graphics) return;
        clearScreen();
        int imageWidth = images[0].getWidth();
        int imageHeight = images[0].getHeight();
        int x = (176 - imageWidth) >> 1;
        int y = (208 - imageHeight) >> 1;
        graphics.setClip(0, 0, 176, 208);
        if (tick <= 14) graphics.drawImage(images[0], x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the lines of one page, centred at x 88 from y 78 in 20-pixel steps, then a progress
     * bar 140 pixels wide starting at x 18.
     */
    public void drawDialogPage(int bgColor,int progress,int progressMax,Font font,int page,String[][] lines){
        int stringBoxWidth = 140;
        int stringBoxHeight = 6;
        int x = (176-stringBoxWidth)>>1;
        int y = 192;
        graphics.setColor(bgColor);
        graphics.fillRect(0,0,176,208);
        graphics.setColor(0xFFF2AE);
        graphics.setFont(font);
        for(int j = 0; j< lines[page].length; j++){
            graphics.drawString(lines[page][j],88, 78+j*20,Graphics.HCENTER | Graphics.TOP);
        }
        // The bar's visible height is limited to 6 pixels by this clip. Its width is progress *
        // 140 / progressMax, so 5 of 10 gives 70, and progressMax must be nonzero. The clip is
        // left at the bar's rectangle when this returns.
        graphics.setClip(x,y,stringBoxWidth,stringBoxHeight);
        graphics.setColor(0xC90020);
        graphics.fillRect(x, y, progress*stringBoxWidth/progressMax, 62);
    }

    /**
     * Shows up to eight lines per page and a page indicator.
     */
    public void drawPagedList(int page,int pageCount, String[] lines,Image[] images){
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0,0,176,208);
        graphics.drawImage(images[0],2,207,Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0,0,176,208);
        int startX = 25;
        int startY = 20;
        int rowHeight = 20;
        int rowsPerPage = 8;
        graphics.setColor(0x451D02);
        graphics.setFont(Renderable.fonts[2]);

        // Rows run from page * 8 to the smaller of (page + 1) * 8 and lines.length. For example,
        // page 1 of 20 lines shows indexes 8 to 15, and the last page shows only what remains. Row
        // y is 20 + row * 20 - 10.
        for (int k = page * rowsPerPage; k < (page + 1) * rowsPerPage && k < lines.length; k++) {
            graphics.drawString(lines[k], startX - 20, startY + (k - page * rowsPerPage) * rowHeight - 10, 0);
        }
        // The indicator is drawn only when there is more than one page. blinkTick cycles 0 to 7:
        // values 0 to 3 draw narrow spacing and 4 to 7 draw wide spacing, so the arrows move every
        // four frames.
        if(pageCount>1){
            int d = 4;
            blinkTick ++;
            blinkTick = blinkTick<d*2 ? blinkTick : 0;
            String info = "";
            if(blinkTick<d) info = "<<  "+(page+1)+"/"+(pageCount)+"  >>";
            else info = "<<    "+(page+1)+"/"+(pageCount)+"    >>";
            drawOutlinedText(info,88,193,Graphics.BOTTOM|Graphics.HCENTER,graphics,Renderable.fonts[0],0x451D02,0xFFFFFF,4);
        }
    }

    /**
     * Full-screen prompt with the question centred, "no" anchored at the bottom left and "yes"
     * anchored at the bottom right.
     */
    public void drawSoundPrompt(Font font) {
        graphics.setColor(0);//设置颜色为黑色
        graphics.fillRect(0, 0, 176, 208); //绘制一个矩形背景
        graphics.setFont(font);
        graphics.setColor(0xFFF2AE); //设置文字颜色
        graphics.drawString("是否开启声音?", 88, 104, Graphics.HCENTER | Graphics.TOP);//绘制提示文本
        graphics.drawString("否", 35, 173, Graphics.BOTTOM | Graphics.LEFT);//绘制表示停止声音的否字
        graphics.drawString("是", 141, 173, Graphics.BOTTOM | Graphics.RIGHT);//绘制表示播放声音的是字
    }

    /**
     * cursorY places the 8-pixel square cursor on the left. autoFireX places the second square,
     * offset by 13, next to the on/off labels.
     */
    public void drawSettingsMenu(Font font, Settings settings, Image[] images,int cursorY,int autoFireX){
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0,0,176,208);
        graphics.drawImage(images[0],2,207,Graphics.LEFT|Graphics.TOP);
        graphics.setFont(font);
        graphics.setClip(0,0,176,208);
        graphics.setColor(0x451D02);
        graphics.fillRect(23,cursorY, 8, 8);

        int leftMargin = 45;
        int topMargin = 0;
        drawOutlinedText("设置选项", 88, 40, Graphics.HCENTER|Graphics.TOP, graphics, font, 0x451D02, 0xE8D4A7, 4);
        drawOutlinedText("背景音乐 : ", leftMargin-5, 80, Graphics.LEFT|Graphics.TOP, graphics, font, 0x451D02, 0xE8D4A7, 4);

        // The stored value is passed as the number of filled bars, out of a maximum of five.
        int mode = Settings.getValue((byte) 1);
        drawWipeBars(leftMargin+font.stringWidth("背景音乐 : ")-5,77,0x451D02,0x451D02,mode,5);
        // The label's width positions the two option labels after it: the first at leftMargin +
        // width + 4, the second 30 pixels further right.
        int width = font.stringWidth("背景音乐 : ");
        drawOutlinedText("自动开枪 : ", leftMargin-5, 140, Graphics.LEFT|Graphics.TOP, graphics, font, 0x451D02, 0xE8D4A7, 4);
        String[] items = {"关", "开"};
        for(int i = 0; i< items.length; i++){
            drawOutlinedText(""+items[i], leftMargin+width+6+i*30-2, 140, Graphics.LEFT|Graphics.TOP, graphics, font, 0x451D02, 0xE8D4A7, 4);
        }
        graphics.fillRect(autoFireX+15-2,145, 8, 8);
    }

    /**
     * Each line advances by the current font's height plus one pixel, so the spacing follows the
     * font passed in.
     */
    public void drawCredits(Font font,Image[] images){
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0,0,176,208);
        graphics.drawImage(images[0],2,206,Graphics.LEFT|Graphics.TOP);
        graphics.setClip(0,0,176,208);
        graphics.setFont(font);
        graphics.setColor(0x451D02);
        String[] credit={"丛林奇兵2","v 1.0.0","客服电话：","010-55550100","内容提供:示例游戏"};
        for(int i = 0; i< credit.length; i++){
            graphics.drawString(credit[i],88,5+i*(graphics.getFont().getHeight()+1),Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws rising bars: outlines for i from 1 to maxBars - 1, then fills for i from 1 to count.
     * Bar i sits at x + i * 8 with its top at y + (maxBars - i) * 3 and its height at (i + 1) * 3,
     * so all bottoms meet at y + (maxBars + 1) * 3. With maxBars 5, bar 1 spans y + 12 to y + 18,
     * and bar 4 spans y + 3 to y + 18.
     */
    private void drawWipeBars(int x, int y, int fillColor, int strokeColor, int count,int maxBars) {
        int barWidth = 5; // 每个柱子的宽度
        int barHeight = 3; // 每层的增加高度
        graphics.setColor(strokeColor);
        for(int i = 1; i < maxBars; i++){
            graphics.drawRect(x + i * (barWidth + 3), y + (maxBars - i) * barHeight, barWidth, i * barHeight + barHeight);
        }
        graphics.setColor(fillColor); // 设置填充颜色
        // Fills are not limited by maxBars. A count of maxBars or more also fills bars to the
        // right of the last outline.
        for (int i = 1; i <= count; i++) {
            graphics.fillRect(x + i * (barWidth + 3), y + (maxBars - i) * barHeight, barWidth, i * barHeight + barHeight);
        }
    }

    /**
     * Draws the dialog frame, the question and the yes/no labels. The marker sprite's x comes from
     * logic.uiState[87], so the logic moves the selection by changing that entry.
     */
    public void drawDeleteArchive(Image[][] images, short[][][] modules, short[][][][] frames, Font font) {
        drawObjectSprites(images[26], frames, modules, 33, 80, 26, 2, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawString("删除存档?", 88, 85, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("是", 60, 110, 0);
        graphics.drawString("否", 110, 110, 0);
        drawObjectSprites(images[26], frames, modules, logic.uiState[87], 115, 26, 8, 2);
    }

    /**
     * One entry per dialogue page, parallel to dialogLines (11 each). A 0 puts text at the top
     * with a portrait at the upper left, and a 1 stacks text at the bottom with a second portrait
     * frame.
     */
    byte[] flags = {0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 1};
    String[][] dialogLines = {
            {"我有一个好消息", "和一个坏消息，", "你想先听哪个？"},
            {"好消息。"},
            {"好消息就是——", "你可以继续你未","完的休假了"},
            {"那坏的呢？"},
            {"“血蝎”组织的","研究超越了想象，", "他们几乎可以利", "用技术让人永生。"},
            {"通过不断更换老", "化或残缺的躯体。", "血蝎的首领，我", "们确信他还活着。"},
            {"噢，该死的！"},
            {"目前他们元气大", "伤，不会有什么", "大动作，你可以", "好好休息下了。"},
            {"当然，如果你愿", "意留下来帮这里", "的人们干活赚外", "快我也没有意见。"},
            {"还是让那个家伙", "逃掉了。我发誓", "下一次绝不会再", "让他逍遥法外了！"},
            {"不过现在，我有", "一个自由的假期", "了，不是么？"}};

    /**
     * stripeCount indexes both flags and dialogLines, so it must be within 0..10. The continue
     * prompt is drawn before the page text.
     */
    public void drawEndingDialogue(int stripeCount, Image[][] images,
                               short[][][] modules,
                               short[][][][] frames,
                               Font font) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0xFFC74E);
        drawOutlinedText("按0键继续", 88, 206, Graphics.BOTTOM | Graphics.HCENTER, graphics, font, 0x591204, 0xFFC74E, 4);
        if(flags[stripeCount]==0){
            for(int i = 0;i< dialogLines[stripeCount].length;i++){
                graphics.drawString(dialogLines[stripeCount][i], 80, 10+i*22, 0);
            }
            drawObjectSprites(images[26],frames,modules, -144, -80, 26, 2, 2);
        }else {
            // Text is anchored so the last line ends at the same height for any line count. With
            // three lines, y is 122, 144 and 166.
            for(int i = 0; i< dialogLines[stripeCount].length; i++){//对话框内容靠底部排列
                graphics.drawString(dialogLines[stripeCount][i],5, 188 - (dialogLines[stripeCount].length - i)*22, 0);
            }
            drawObjectSprites(images[26],frames,modules, 160, 235, 26, 42, 2);
        }

    }

    byte mengban = 0;

    /**
     * For counts 0 to 4, frames 0 to stripeCount of set 31 are layered in order to build one
     * picture step by step. Counts 3 and 4 first fill a dark band that the new frame covers.
     * Counts 5 to 9 each show one text panel with a portrait. Counts of 10 or more show only the
     * dark background and the prompt.
     */
    public void drawStoryPictures(int stripeCount, Image[][] images,
                              short[][][] modules,
                              short[][][][] frames,
                              Font font) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 176, 208);
        int x = 0;
        int y = 0;
        if (stripeCount < 5) {
            graphics.setColor(0xFFC74E); graphics.fillRect(0,0,176,208);
            // x and y are both zero, so swapping them in these calls has no effect on placement.
            if (stripeCount >= 0) drawObjectSprites(images[31], frames, modules, 0 + y, 0 + x, 31, 0, 2);
            if (stripeCount >= 1) drawObjectSprites(images[31], frames, modules, 0 + y, 0 + x, 31, 1, 2);
            if (stripeCount >= 2) drawObjectSprites(images[31], frames, modules, 0 + y, 0 + x, 31, 2, 2);
            if (stripeCount >= 3) {
                graphics.setClip(0,0,176,208);
                graphics.setColor(0x323030);
                graphics.fillRect(0,0+122,176,16);
                drawObjectSprites(images[31], frames, modules, 0 + y, 0 + x, 31, 3, 2);
            }
            graphics.setClip(0, 0, 176, 208);
            if (stripeCount >= 4) {
                graphics.setClip(0,0,176,208);
                graphics.setColor(0x323030);
                graphics.fillRect(0,0+136,176,72);
                drawObjectSprites(images[31], frames, modules, 0 + y, 0 + x, 31, 4, 2);
            }
        } else {
            graphics.setColor(0x323030); graphics.fillRect(0,0,176,208);
            if (stripeCount == 5){
                graphics.setColor(0xFFFFFF);
                graphics.drawString("嘿，我想，我打",65+x,10, Graphics.LEFT|Graphics.TOP);
                graphics.drawString("扰到你了吧？",65+x,30, Graphics.LEFT|Graphics.TOP);
                drawObjectSprites(images[25], frames, modules, 5+x, 10, 25, 1, 2);
            }
            if (stripeCount == 6){
                graphics.setColor(0xFFFFFF);
                graphics.setClip(0,0,176,208);
                graphics.drawString("哦，是的，希望",0+x,148, Graphics.LEFT|Graphics.TOP);
                graphics.drawString("不是什么坏消息。",0+x,168, Graphics.LEFT|Graphics.TOP);
                drawObjectSprites(images[25], frames, modules, 120+x, 150, 25, 0, 2);
            }
            if (stripeCount == 7){
                graphics.setColor(0xFFFFFF);
                graphics.drawString("我们发现了“血",62+x,5, Graphics.LEFT|Graphics.TOP);
                graphics.drawString("蝎”组织的迹象",62+x,25, Graphics.LEFT|Graphics.TOP);
                drawObjectSprites(images[25], frames, modules, 10+x, 10, 25, 1, 2);
            }
            if (stripeCount == 8){
                graphics.setColor(0xFFFFFF);
                graphics.drawString("这次要把他们都",2+x,145, Graphics.LEFT|Graphics.TOP);
                graphics.drawString("赶回地狱里去。",2+x,165, Graphics.LEFT|Graphics.TOP);
                drawObjectSprites(images[25], frames, modules, 120+x, 147, 25, 0, 2);
            }
            if (stripeCount == 9){
                graphics.setColor(0xFFFFFF);
                graphics.drawString("于是，我来到了",2+x,148, Graphics.LEFT|Graphics.TOP);
                graphics.drawString("这里--小镇。",2+x,168, Graphics.LEFT|Graphics.TOP);
                drawObjectSprites(images[25], frames, modules, 120+x, 150, 25, 0, 2);
            }
        }
        graphics.setClip(0,0,176,208);
        drawOutlinedText("按0键继续", 88, 206, Graphics.BOTTOM | Graphics.HCENTER, graphics, font, 0x591204, 0xFFC74E, 4);
    }

    /**
     * panelData[0][8] picks the layout. When it is 0, frame 11 and panelData[1] are drawn along
     * with the ring of sprites. Otherwise only panelData[0] is drawn.
     */
    public void drawTitleMenu(Image[][] images, short[][][] modules, short[][][][] frames, Image[] backgrounds,Player piece,int index) {
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(backgrounds[1], 0, 0, 0);
        int bagItemsY = 58; // 固定的Y坐标
        int leftMargin = 0; // 统一的左侧间隔
               if(piece.panelData[0][8] == 0 ){drawObjectSprites(images[27], frames, modules, leftMargin, bagItemsY, 27, 11, 2);
                   logic.drawPanel(piece.panelData[1], 0,0,0,0,0, true);
              }else logic.drawPanel(piece.panelData[0], 0,0,0,0,0, true);
               // Rotates the six ring frames by index across the fixed positions. index is changed
               // in place when k + index leaves 0..5, so entries wrap. For example, with index 2,
               // positions 0 to 3 show ringFrames[2..5], then index becomes -4 and positions 4 and
               // 5 show ringFrames[0] and ringFrames[1].
               for(int k = 0; k< ringFrames.length; k++){
                   if(piece.panelData[0][8] == 0 ){
                       if(k + index > ringFrames.length - 1) index = -k;
                       if(k + index < 0) index = ringFrames.length - 1 - k;
                       // The ring is shifted 24 right and 16 up from ringPositions.
                       drawObjectSprites(images[27], frames, modules, ringPositions[k][0]+24, ringPositions[k][1]-16, 27, ringFrames[k+index], 2);
                   }
        }
    }

    /**
     * Four rows 25 pixels apart, each with a filled bar. index picks the row that gets a red
     * outline, and frames 3 and 4 of set 26 sit in the bottom corners.
     */
    public void drawPauseMenu(int index, Font font, Image[][] images, short[][][] modules, short[][][][] frames) {
        String[] items = {"返回游戏", "游戏设置", "游戏帮助", "返回城镇"};
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setFont(font);
        int rowHeight = 25;
        for (int i = 0; i < items.length; i++) {
            graphics.setColor(0x788339);
            graphics.fillRect(40, 40 + i * rowHeight, 96, 22);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(items[i], 88, 41 + i * rowHeight, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0xFF0000);
        graphics.drawRect(40, 40 + index * rowHeight, 96, 22);
        int[][] buttons = new int[][]{{3, 136, 190}, {4, 2, 190}};
        for (int i = 0; i < buttons.length; i++) {
            drawObjectSprites(images[26], frames, modules, buttons[i][1], buttons[i][2], 26, buttons[i][0], 2);
        }
    }

    public void drawRevivePrompt(int index, Image[][] image, short[][][][] frames, short[][][] modules, Font font) {
        int titleX = 34;
        int titleY = 15;
        int textX = 6;
        int textY = 35;
        int lineSpacing = 22;
        graphics.setFont(font);
        String title = "原地复活";
        graphics.setColor(0xFFF2AE);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(title, 88, titleY, Graphics.HCENTER | Graphics.TOP);
        String[] lines = new String[]{"您的角色已经死亡，", "只需1元您就可以：", "满血原地复活", "资费1元/条,不含通信费.", "(您需发送1条短信)", "感谢支持,祝您游戏愉快!"};
        graphics.setColor(0x451D02);
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], textX, textY + i * 18, 0);
        }

    }

    /**
     * A small box with the question and yes/no labels. Like drawDeleteArchive, the 4-pixel
     * marker's x is read from logic.uiState[87].
     */
    public void drawAutoFirePrompt(Font font) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0xEEB76E);
        graphics.fillRect(22, 78, 130, 70);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawString("自动开枪吗?", 88, 85, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString("是", 60, 110, 0);
        graphics.drawString("否", 110, 110, 0);
        graphics.setColor(0);
        graphics.fillRect(logic.uiState[87], 115, 4, 4);
    }

    /**
     * Each icon row holds the frame, x, y and sprite set. The first two are always drawn, and the
     * third only when showRight is 1.
     */
    public void drawHudIcons(Image[][] images, short[][][] modules, short[][][][] frames, int showRight) {
        int leftFrame = 0;
        int rightFrame = 2;
        int[][] icons = {{leftFrame, 0, 0, 19}, {1, 2, 188, 19}};
        int[] rightIcon = {rightFrame, 135, 188, 19};
        for (int i = 0; i < icons.length; i++) {
            drawObjectSprites(images[icons[i][3]], frames, modules, icons[i][1], icons[i][2], icons[i][3], icons[i][0], 2);
        }
        if (showRight == 1) {
            drawObjectSprites(images[rightIcon[3]], frames, modules, rightIcon[1], rightIcon[2], rightIcon[3], rightIcon[0], 2);
        }
    }

    /**
     * Unselected rows are drawn first with frame 0 and light text. The selected row is drawn last
     * with frame 1 and white text, so it appears on top. index must be within 0..2, matching
     * townMenuItems.
     */
    public void drawTownMenu(Font font, int index, Image[][] images, short[][][] modules, short[][][][] frames) {
        graphics.setFont(font);
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.drawString("城        镇", 88, 10, Graphics.TOP | Graphics.HCENTER);
        int[][] buttons = new int[][]{{3, 136, 188}, {4, 2, 188}};
        for (int i = 0; i < buttons.length; i++) {
            drawObjectSprites(images[26], frames, modules, buttons[i][1], buttons[i][2], 26, buttons[i][0], 2);
        }
        graphics.setColor(0xFFF2AE);
        for (int i = 0; i < townMenuItems.length; i++) {
            if (i != index) {
                drawObjectSprites(images[26], frames, modules, 33, 55 + i * 30, 26, 0, 2);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString(townMenuItems[i], 88, 56 + i * 30 - 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
        drawObjectSprites(images[26], frames, modules, 33, 55 + index * 30, 26, 1, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(townMenuItems[index], 88, 56 + index * 30 - 1, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Even ticks fill the screen red and odd ticks fill it white, so consecutive frames alternate.
     */
    public void drawFlash(int tick) {
        graphics.setClip(0, 0, 176, 208);
        if (tick % 2 == 0) {
            graphics.setColor(0xFF0000);
        } else {
            graphics.setColor(0xFFFFFF);
        }
        graphics.fillRect(0, 0, 176, 208);
    }

    /**
     * renderMode picks the layout. 0 gives centred lines on black, 3 gives left-aligned lines with
     * an outlined continue prompt, and any other value gives left-aligned lines. Modes 1 and 2 add
     * a sprite when showArrow is 1. spriteShiftY is passed as the sprite's frame number.
     */
    public void drawTextBlock(String[] lineList, int textX, int i2,
                              Font textFont, int textColor, int lineSpacing,
                              int posShiftY, int renderMode, Image[][] images, short[][][] spriteDefs,
                              short[][][][] spriteRefs, int spriteIndex, int spriteShiftY, int spriteShiftX, int showArrow) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(textFont);
        graphics.setColor(textColor);
        if (renderMode == 0) {
            // 渲染模式0：黑色背景上居中多行文本
            graphics.setColor(0); graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(textColor);
            graphics.drawString("按0键跳过", 88, i2 - 5, Graphics.HCENTER | Graphics.TOP);

            // The lines in mode 0 are clipped to the top 173 pixels. The skip prompt is drawn
            // before this, so it is not limited.
            graphics.setClip(0, 0, 176, 173);
            for (int i = 0; i < lineList.length; i++) {
                graphics.drawString(lineList[i], 88, i2 + i * lineSpacing + posShiftY,
                        Graphics.HCENTER | Graphics.TOP);
            }
        } else if (renderMode == 3) {
            graphics.clipRect(0, 0, 176, 208);
            for (int i = 0; i < lineList.length; i++) {
                // An anchor of 0 is treated by MIDP Graphics as TOP | LEFT.
                graphics.drawString(lineList[i], textX, i2 + i * lineSpacing + posShiftY, 0);
            }
            if (showArrow == 1) { //显示继续提示
                graphics.setColor(0xFFFF00); //黄色描边
                // The four offset copies in yellow form a one-pixel outline, the same way
                // drawOutlinedText does, and the black copy is then drawn on top.
                graphics.drawString("按0键继续", 87, i2 + lineList.length * lineSpacing + posShiftY + 2, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("按0键继续", 89, i2 + lineList.length * lineSpacing + posShiftY + 2, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("按0键继续", 88, i2 + lineList.length * lineSpacing + posShiftY + 2 - 1, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("按0键继续", 88, i2 + lineList.length * lineSpacing + posShiftY + 2 + 1, Graphics.TOP | Graphics.HCENTER);
                graphics.setColor(0x000000); //黑色文字
                graphics.drawString("按0键继续", 88, i2 + lineList.length * lineSpacing + posShiftY + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            // 其他渲染模式：左对齐
            for (int i = 0; i < lineList.length; i++) {
                graphics.drawString(lineList[i], textX, i2 + i * lineSpacing + posShiftY,
                        Graphics.LEFT | Graphics.TOP);
            }
             if (renderMode == 1){
                 if (showArrow == 1) {
                     // Mode 1 places the sprite just below the last line, at the y where a next
                     // line would start.
                     drawObjectSprites(images[spriteIndex], spriteRefs, spriteDefs, spriteShiftX, i2 + lineList.length * lineSpacing + posShiftY, spriteIndex, spriteShiftY, 2);
                 }
            }else if (renderMode == 2){
                 if (showArrow == 1) {
                     // Mode 2 places the sprite level with the first line instead.
                     drawObjectSprites(images[spriteIndex], spriteRefs, spriteDefs, spriteShiftX, i2 + posShiftY, spriteIndex, spriteShiftY, 2);
                 }
            }
        }
    }

    /**
     * Animates a black box by changing logic state during drawing. uiState[42] is the width and
     * grows by 60 per call until it passes 177. uiState[43] is the height and then grows by 18
     * until it reaches lineCount * lineHeight, after which uiState[36] is set to 1. The box is
     * drawn before the growth, so each call shows the previous size. Mode 0 is a plain black fill.
     */
    public void drawScreenWipe(int mode,int lineCount,int lineHeight,int offsetY,Image[][] image,short[][][] modules,short[][][][] frames) {
        graphics.setColor(0);
        graphics.setClip(0,0,176,208);
        if(mode==0){

            graphics.clipRect(0,0,176,208);
            graphics.fillRect(0,0,176,208);
        }else if (mode==1){
            // Mode 1 centres the box horizontally and centres it vertically within the text block
            // that starts at offsetY.
            graphics.fillRect((176-logic.uiState[42])/2, offsetY + (lineCount*lineHeight-logic.uiState[43])/2, logic.uiState[42], logic.uiState[43]);
            graphics.setColor(0xFFFFFF); graphics.drawRect((176-logic.uiState[42])/2-1, offsetY + (lineCount*lineHeight-logic.uiState[43])/2+1, logic.uiState[42], logic.uiState[43]-3);

            if(logic.uiState[42]<=177) logic.uiState[42] += 60;
            else{
                // The >= test lets the height pass the target by one step. With a target of 72,
                // heights go 0 to 90 before the flag is set.
                if(lineCount * lineHeight-logic.uiState[43] >= 0) logic.uiState[43] += 18;
                else logic.uiState[36]=1;
            }
            // Once the box is finished, a portrait sprite from set 25 is added at the top left.
            if(logic.uiState[36]==1) drawObjectSprites(image[25],frames,modules,5,5,25,1,2);
        }else if(mode==2){

            // Mode 2 places the box against the bottom of the screen.
            graphics.fillRect((176-logic.uiState[42])/2, 208-((lineCount*lineHeight+logic.uiState[43])/2), logic.uiState[42], logic.uiState[43]);
            graphics.setColor(0xDF0024); graphics.drawRect((176-logic.uiState[42])/2-1, 208-(lineCount * lineHeight+logic.uiState[43])/2+1, logic.uiState[42], logic.uiState[43]-3);

            if(logic.uiState[42]<=177) logic.uiState[42] += 60;
            else{
                // The > test stops growth as soon as the height reaches the target. With a target
                // of 72, the flag is set at height 72, one step earlier than in mode 1.
                if(lineCount * lineHeight-logic.uiState[43] > 0) logic.uiState[43] += 18;
                else logic.uiState[36]=1;
            }
            if(logic.uiState[36]==1) drawObjectSprites(image[25],frames,modules,130,165,25,0,2);
        }else if(mode==3){
            graphics.setColor(0);
            // Mode 3 centres the box vertically on offsetY and draws no portrait when it finishes.
            graphics.fillRect( (176-logic.uiState[42])/2, offsetY-logic.uiState[43]/2, logic.uiState[42], logic.uiState[43]);
            graphics.setColor(0xFFFF00);
            graphics.drawRect((176-logic.uiState[42])/2, offsetY-logic.uiState[43]/2+1, logic.uiState[42], logic.uiState[43]-3);
            if(logic.uiState[42]<=177) logic.uiState[42] += 60;
            else{
                if(lineCount * lineHeight-logic.uiState[43] >= 0) logic.uiState[43] += 18;
                else logic.uiState[36]=1;
            }


        }
}


    /**
     * Every touch area that contains the point fires its key, so overlapping areas can fire more
     * than once. Areas 0 and 2 are identical and both map to -22, so a touch at 10, 330 presses
     * -22 twice.
     */
    protected void pointerPressed(int x, int y) {
        for(int i = 0; i< touchAreas.length; i++){
            if(logic.containsPoint(x,y,logic.makeRect(touchAreas[i][0],touchAreas[i][1],touchAreas[i][2],touchAreas[i][3]))){
                logic.onKeyPressed(touchKeys[i]); logic.setKeyState(touchKeys[i],1);
            }
        }
    }
    /**
     * Mirrors pointerPressed, but calls onKeyReleased and clears the held state. A release outside
     * the area that was pressed leaves that key held.
     */
    protected void pointerReleased(int x, int y) {
        for(int i = 0; i< touchAreas.length; i++){
            if(logic.containsPoint(x,y,logic.makeRect(touchAreas[i][0],touchAreas[i][1],touchAreas[i][2],touchAreas[i][3]) ) ){
                logic.onKeyReleased(touchKeys[i]);
                logic.setKeyState(touchKeys[i],0);
            }
        }
    }

    /**
     * Each row is x, y, width, height. Rows are parallel by index to touchKeys, so both arrays
     * must have the same length (nine).
     */
    public int[][] touchAreas = new int[][]{
            {0,320,40,20},{220,320,40,20},
            {0,320,40,20},{200,320,40,20},
            {56,320,25,24},{81,320,25,24},{106,320,25,24},{131,320,25,24},{156,320,25,24},
    };
    public int[] touchKeys = new int[]{
            -22,-21,
            -22,-21,
            Canvas.KEY_NUM0,Canvas.KEY_NUM1,Canvas.KEY_NUM3,Canvas.KEY_NUM7,Canvas.KEY_NUM9,
    };

    /**
     * Replaces the array reference, so later changes the caller makes to the array are seen here.
     */
    public void setSlots(int[] slots) {
        this.slots = slots;
    }
    public void clearScreen() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
    }
    /**
     * Each call starts another thread running run. The constructor calls it once.
     */
    public void startThread() {
        Thread mainThread = new Thread(this);//创建游戏线程
        mainThread.start();//启动线程
    }
    /**
     * Forwards the display's show notification to the logic.
     */
    public void showNotify() {
        logic.onShow();//界面出现
    }
    /**
     * Repaints and waits right after notifying the logic, so the screen reflects the hidden state
     * straight away.
     */
    public void hideNotify() {
        logic.onHide();//界面隐藏
        repaint();
        serviceRepaints();
    }
    /**
     * Same effect as halt.
     */
    public void requestStop() {
        stopped = true;
    }
    //返回当前系统时间
    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * Parallel to ringPositions, six entries each, and used by drawTitleMenu.
     */
    byte[] ringFrames = new byte[]  {4,7,0,1,2,3};
    int[][] ringPositions = new int[][] {{144,100},{104,125},{84,150},{104,175},{144,200},{204,225}};

    int selected = 0;
    /**
     * Each row is a flat list of alternating x and y values.
     */
    short[][] trackPoints = {
            {159,73, 159,104, 159,104, 127,104, 127,104, 95,104, 95,104, 63,104},
            {159,73, 127,73, 127,73, 111,73, 127,73, 143,57, 111,73, 95,73, 95,73, 79,57, 79,57, 79,41, 143,57, 111,57, 111,57, 95,41, 95,41, 79,41},
            {159,73, 143,88, 143,88, 79,88, 79,88, 63,73, 63,73, 47,88, 47,88, 47,57, 47,57, 63,41, 63,41, 31,41},
            {159,73, 159,41, 159,41, 143,25, 143,25, 127,41, 127,41, 111,25, 111,25, 95,25, 95,25, 79,25, 79,25, 63,25},
            {159,73, 191,104, 191,104, 207,88, 191,104, 223,104, 207,88, 239,88, 223,104, 239,88, 239,88, 255,104, 239,88, 271,88, 255,104, 287,104, 271,88, 287,104},
            {159,73, 175,57, 175,57, 191,41, 191,41, 175,25, 175,25, 207,25, 207,25, 239,25, 239,25, 271,25},
            {159,73, 191,73, 191,73, 223,73, 191,73, 207,57, 223,73, 239,57, 207,57, 239,57, 239,57, 255,41, 255,41, 287,41, 287,41, 303,57, 239,57, 255,73, 255,73, 271,57, 271,57, 303,57}};
    /**
     * Three items, so drawTownMenu's index must be within 0..2.
     */
    String[] townMenuItems = {"枪支升级", "提升血上限", "选择关卡"};
    /**
     * type 12 draws stage selection, 13 draws the health upgrade and 15 draws weapon upgrades. Any
     * other type draws only the background and corner buttons. itemStats rows are reached through
     * slots, so slots[i] maps a menu position to a stats row.
     */
    public void drawUpgradePage(byte type, int[] selection, int[][] itemStats, int gold, byte[] slots, Image[][] images, short[][][] modules, short[][][][] frames, int[] multipliers, int stage){
        graphics.setFont(Renderable.fonts[2]);
        graphics.setColor(0xEEB76E);
        graphics.setClip(0,0,176,208);
        graphics.fillRect(0,0,176,208);
        int[][] buttons = new int[][]{{3,136, 188},{4,2,188}};
        for(int k = 0;k<buttons.length;k++){
            drawObjectSprites(images[26],frames,modules,buttons[k][1],buttons[k][2],26,buttons[k][0],2);
        }
        int textX = 24;
        int n = 22;
        switch (type){
            case 12: {
                String[] s1={"第一关","第二关","第三关","第四关","第五关","第六关","第七关",
                        "第八关","第九关","第十关","第十一关","第十二关","第十三关","第十四关",
                        "第十五关","第十六关","第十七关","第十八关","第十九关","第二十关",
                        "第二十一关","第二十二关","第二十三关","第二十四关","第二十五关"};
                drawObjectSprites(images[26],frames,modules,33,60,26,1,2);
                drawObjectSprites(images[26],frames,modules, 15,63,26, 5,2);
                drawObjectSprites(images[26],frames,modules, 145,63,26, 7,2);

                graphics.setClip(0,0,176,208);
                // Only a value equal to s1.length wraps back to the first stage; stage must
                // otherwise be within 0..24.
                if(stage == s1.length) stage = 0;
                drawOutlinedText(s1[stage],88,60,Graphics.HCENTER|Graphics.TOP,graphics,Renderable.fonts[2],0x4E0028,0xFFFFFF,4);
                graphics.setColor(0xFFFFFF);
                // licenseState[0] of 0 or 1 shows the activation label, and any other value shows
                // the guide label.
                if(logic.licenseState[0] == 0 || logic.licenseState[0] == 1) graphics.drawString("0键正版激活",88,178,Graphics.BOTTOM|Graphics.HCENTER);
                else graphics.drawString("0键查看攻略",88,178,Graphics.BOTTOM|Graphics.HCENTER);
                break;
            }
            case 13: {
                String[] s2 = new String[]{"提升血上限",};
                int k = 25;
                // The highlight's y follows selection[2] in 25-pixel steps, while the only label
                // stays on the first row.
                drawObjectSprites(images[26],frames,modules,33,50+k*selection[2],26,1,2);

                graphics.setClip(0,0,176,208);
                for(int i = 0; i< s2.length; i++){
                    drawOutlinedText(s2[i],88,52+i*26-2,Graphics.TOP|Graphics.HCENTER,graphics,Renderable.fonts[2],0x4E0028,0xFFFFFF,4);
                }
                // The price comes from SpriteDrawer.getUpgradeCost. The new maximum shown is
                // column 2 plus column 3 of the same row.
                int price = SpriteDrawer.getUpgradeCost(type, selection[2],itemStats[slots[selection[2]]]);
                graphics.setColor(0x451D02);
                graphics.drawString("持有金币:"+gold,textX,148,0);
                graphics.drawString("当前血上限:"+itemStats[slots[selection[2]]][2],textX,90,0);

                graphics.setColor(0xFFFF00);
                graphics.drawString("花费:"+(price),textX,130,0);
                graphics.drawString("购买后血量增至:"+(itemStats[slots[selection[2]]][2]+ itemStats[slots[selection[2]]][3]),textX,110,0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("0键购买金币",88,198,Graphics.BOTTOM|Graphics.HCENTER);
                break;
            }
            case 15: {
                String[] s3 = new String[]{"步枪","冲锋枪","火焰枪","激光枪","火箭筒",};
                int k = 25;
                // Unselected rows get frame 0 and the selected row gets frame 1, drawn after them.
                for(int i = 0; i< s3.length; i++){
                    if(i != selection[2]) drawObjectSprites(images[26],frames,modules,33,20+k*i+1,26,0,2);
                }
                drawObjectSprites(images[26],frames,modules,33,20+k*selection[2],26,1,2);

                graphics.setClip(0,0,176,208);
                for(int i = 0; i< s3.length; i++){
                    // A weapon whose level (column 0) has reached column 3 gets a grey label.
                    // Otherwise the label is white.
                    if(itemStats[slots[i]][0] < itemStats[slots[i]][3]){
                        drawOutlinedText("升级"+s3[i],88,n+k*i-1,Graphics.TOP|Graphics.HCENTER,graphics,Renderable.fonts[2],0x4E0028,0xFFFFFF,4);
                    }else{
                        drawOutlinedText("升级"+s3[i],88,n+k*i-1,Graphics.TOP|Graphics.HCENTER,graphics,Renderable.fonts[2],0x4E0028,0xA8ADAF,4);
                    }
                }

                if(itemStats[slots[selection[2]]][0] < itemStats[slots[selection[2]]][3]){
                    if (blinkTick <= 2) graphics.setColor(0xFFFF00);
                    else graphics.setColor(0x451D02);
                    // Advances the shared blinkTick and wraps it to 0 after 4.
                    blinkTick++;
                    if(blinkTick > 4) blinkTick = 0;
                    graphics.setColor(0xFFFF00);

                    // The proficiency target is [9] + (level - 1) * [10]. Example: base 100, step
                    // 50, level 3 give 200. Power is shown as [5] to [5] + [6], each scaled by
                    // multipliers.
                    if (itemStats[slots[selection[2]]][8] >= itemStats[slots[selection[2]]][9] + (itemStats[slots[selection[2]]][0]-1) * itemStats[slots[selection[2]]][10]){//熟练度已达标
                        graphics.drawString("威力:"+(itemStats[slots[selection[2]]][5])*multipliers[slots[selection[2]]] + " -> "+ (itemStats[slots[selection[2]]][5]+ itemStats[slots[selection[2]]][6])*multipliers[slots[selection[2]]],textX,145,0);
                    }else {
                        // Shows progress toward the target as a percentage using integer maths.
                        // For example, 150 out of a target of 200 gives 75%. The target must be
                        // nonzero.
                        graphics.drawString("熟练度:" + 100 * itemStats[slots[selection[2]]][8] / (itemStats[slots[selection[2]]][9] + (itemStats[slots[selection[2]]][0]-1) * itemStats[slots[selection[2]]][10])+"%",textX,145,0);
                    }
                    // The cost is drawn in red unless it is strictly less than gold, so a cost
                    // equal to gold also shows in red.
                    if(itemStats[slots[selection[2]]][1] < gold) graphics.setColor(0x451D02);
                    else graphics.setColor(0xFF0000);
                    graphics.drawString("花费:"+(itemStats[slots[selection[2]]][1]) + "/" + gold,textX,163,0);
                }
                else{
                    graphics.setColor(0xA85B2B);
                    // Shown instead of the power or proficiency lines once the level has reached
                    // column 3.
                    graphics.drawString("升级已满",88,155,Graphics.TOP|Graphics.HCENTER);
                }
                graphics.setColor(0xFFFFFF);
                graphics.drawString("0键购买金币",88,204,Graphics.BOTTOM|Graphics.HCENTER);
                break;
            }
        }
    }

    public void drawTradeConfirm(Image[][] image, short[][][][] frames, short[][][] modules) {
        String[] s4 = new String[]{"是否交易"};
        // Frame 2 of set 26 forms the box, and the text is drawn over it at y 95.
        drawObjectSprites(image[26], frames, modules, 35, 80, 26, 2, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.setFont(Renderable.fonts[2]);
        for (int i = 0; i < s4.length; i++) {
            graphics.drawString(s4[i], 88, 95 + i * 30, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * index selects one of twelve messages, so it must be within 0..11.
     */
    public void drawTradeResult(int index, int detail, Image[][] image, short[][][][] frames, short[][][] modules) {
        String[] descriptions = new String[]{
                "金钱不足",
                "交易成功",
                "弹夹已满",
                "生命值已满",
                "升级已满",
                "熟练不够",
                "出售成功", "此枪已买", "没有此枪", "未开启", "已是无限枪", "请调整数量",
        };
        drawObjectSprites(image[26], frames, modules, 33+2, 80, 26, 2, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x000000);
        graphics.setFont(Renderable.fonts[2]);

        graphics.drawString(descriptions[index], 88, 95, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Labels sit at y 2 + j * 22, with blank entries leaving room for the values drawn at 25, 69,
     * 112 and 157. weaponIndex must be within 0..4 and index both guns and weapon.
     */
    public void drawStatusPanel(Image[] images, Font font, int money, int weaponIndex, int proficiency, int[] hp, int[][] weapon) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(font);
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x000000);
        String[] guns = new String[]{"步枪", "冲锋枪", "火焰枪", "激光枪", "火箭筒"};
        String[] labels = new String[]{"生命", "", "金钱:", "", "当前武器：", "", "熟练度："};
        for (int j = 0; j < labels.length; j++) {
            graphics.drawString(labels[j], 20, 2+j*22, 0);
        }
        graphics.drawString("" + hp[0] + "/" + hp[1], 20, 25, 0);
        graphics.drawString("" + money, 20, 69, 0);
        graphics.drawString("" + guns[weaponIndex], 20, 112, 0);
        // Uses the same proficiency target as the upgrade page: column 9 plus (level - 1) times
        // column 10, followed by the level.
        graphics.drawString(100*proficiency/(weapon[weaponIndex][9] + (weapon[weaponIndex][0]-1) * weapon[weaponIndex][10])+"%"+"   "+weapon[weaponIndex][0]+"级",20,157,0);
        graphics.drawImage(images[0], 2, 190, 0);
    }

    /**
     * Draws the text once in outlineColor for each of the first pixel offsets (up, down, left,
     * right), then once in textColor on top. pixel must be at most 4. The previous colour is
     * restored, but the font stays set to font.
     */
    public void drawOutlinedText(String string, int x, int y, int anchor, Graphics g, Font font, int outlineColor, int textColor, int pixel) {
        int color = g.getColor();
        g.setFont(font);
        int[][] offset = {
            {0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        g.setColor(outlineColor);
        for (int i = 0; i < pixel; i++) {
            g.drawString(string, x + offset[i][0], y + offset[i][1], anchor);
        }
        g.setColor(textColor);
        g.drawString(string, x, y, anchor);
        g.setColor(color);
    }

    /**
     * Fills the background and draws only the two corner buttons.
     */
    public void drawBottomBar(Image[][] image, short[][][][] frames, short[][][] modules) {
        graphics.setColor(0xEEB76E);
        graphics.fillRect(0, 0, 176, 208);
        int[][] buttons = new int[][]{{3, 136, 188}, {4, 2, 188}};
        for (int i = 0; i < buttons.length; i++) {
            drawObjectSprites(image[26], frames, modules, buttons[i][1], buttons[i][2], 26, buttons[i][0], 2);
        }
    }

    /**
     * messageCounts[itemIndex] holds sent and required counts. When some but not all have been
     * sent, lines[7] is replaced with the number still needed. For example, 1 of 2 leaves one
     * more.
     */
    public void drawActivationPrompt(Font font, int[][] messageCounts, int itemIndex) {
        graphics.setFont(font);
        String[] lines = {"您的试玩期限已到，", "继续游戏需要激活正版：", "正版激活只需4元！",
                "1、开启游戏所有关卡", "2、获得官方游戏攻略", "3、获得10000金币",
                "4、获得步枪无限子弹", "（您需发送2条短信）", "资费2元/条,不含通信费."};
        if (messageCounts[itemIndex][0] < messageCounts[itemIndex][1] && messageCounts[itemIndex][0] != 0) {
            lines[7] = "（您需再发送" + (messageCounts[itemIndex][1] - messageCounts[itemIndex][0]) + "条短信）";
        }
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x451D02);
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 5, 9 + i * 19, 0);
        }
    }

    /**
     * Unselected items get frame 0 and the selected one gets frame 1. The description block
     * follows index.
     */
    public void drawGoldShop(int index, Image[][] image, short[][][][] frames, short[][][] modules, Font font, int[][] messageCounts, int itemIndex) {
        graphics.setFont(font);
        String[] items = {"10万金币", "1万金币"};
        graphics.setColor(0xFFF2AE);
        int listX = 34;
        int listY = 12;
        int textX = 6;
        int textY = 65;
        int rowHeight = 25;
        for (int i = 0; i < items.length; i++) {
            if (i != index) {
                drawObjectSprites(image[26], frames, modules, listX, listY + i * rowHeight, 26, 0, 2);
                graphics.setClip(0, 0, 176, 208);
                graphics.drawString(items[i], 88, listY + 2 + i * rowHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
        drawObjectSprites(image[26], frames, modules, listX, listY + index * rowHeight, 26, 1, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(items[index], 88, listY + 2 + index * rowHeight, Graphics.TOP | Graphics.HCENTER);
        String[][] descriptions = {
                {"金币不够用了吗？", "只需6元您就可以：", "获得100000金币！", "（您需发送3条短信）",
                        "资费2元/条,不含通信费.", "感谢支持,祝您游戏愉快!"},
                {"金币不够用了吗？", "只需1元您就可以：", "获得10000金币！", "（您需发送1条短信）",
                        "资费1元/条,不含通信费.", "感谢支持,祝您游戏愉快!"}};
        // Only the first item's text gets the remaining-count line, so the update shows only when
        // index is 0.
        if (messageCounts[itemIndex][0] < messageCounts[itemIndex][1] && messageCounts[itemIndex][0] != 0) {
            descriptions[0][3] = "（您需再发送" + (messageCounts[itemIndex][1] - messageCounts[itemIndex][0]) + "条短信）";
        }
        graphics.setColor(0x451D02);
        for (int i = 0; i < descriptions[index].length; i++) {
            graphics.drawString(descriptions[index][i], textX, textY + i * 19, 0);
        }
    }

    public void drawHealDone(Font font, Image[][] image, short[][][] modules, short[][][][] frames) {
        String[] s5 = new String[]{"血已补满", "请按确定"};
        // The box sprite and the two lines are both raised 10 pixels from the positions used by
        // the other dialogs.
        drawObjectSprites(image[26], frames, modules, 33, 80 - 10, 26, 2, 2);
        graphics.setClip(0, 0, 176, 208);
        graphics.setFont(font);
        graphics.setColor(0);
        for (int i = 0; i < s5.length; i++) {
            graphics.drawString(s5[i], 88, 85 + i * 25 - 10, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void drawLossNotice(Font font, Image[][] image, short[][][][] frames, short[][][] modules) {
        String[] s6 = new String[]{"你损失了一些金钱", "返回城镇休息吧！"};
        int x = 4;
        int y = 3;
        graphics.setClip(0, 0, 176, 208);

        graphics.setColor(0xEEB76E);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setFont(font);
        graphics.setColor(0x451D02);
        for (int i = 0; i < s6.length; i++) {
            graphics.drawString(s6[i], 88, 105 + i * 22, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // y holds 3 and serves here as the button's frame number, so the single button is frame 3
        // at the bottom right.
        int[][] buttons = new int[][]{{y, 136, 188}};
        for (int j = 0; j < buttons.length; j++) {
            drawObjectSprites(image[26], frames, modules, buttons[j][1], buttons[j][2], 26, buttons[j][0], 2);
        }
    }

    public void drawRevivePromptUnused(){

    }

    /**
     * index 1 reports success, 2 reports failure and asks to continue, and 3 shows sent and
     * remaining counts. Any other value draws nothing.
     */
    public void drawPurchaseResult(byte index, int[][] messageCounts, int itemIndex) {
        graphics.setClip(0,0, 176,208);
        graphics.setColor(0x451D02);
        if(index==1) {
            graphics.drawString("购买成功",88,93,Graphics.TOP|Graphics.HCENTER);
        }else if(index==2) {
            graphics.drawString("购买失败", 88, 93 - 12, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("是否继续购买", 88, 93 + 12, Graphics.TOP | Graphics.HCENTER);
        }else if(index==3){
            graphics.drawString("已经发送"+messageCounts[itemIndex][0]+"条短信",88,93-21,Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("还需发送"+(messageCounts[itemIndex][1]-messageCounts[itemIndex][0])+"条短信",88,93,Graphics.TOP|Graphics.HCENTER);
            graphics.drawString("是否继续购买",88,93+22,Graphics.TOP|Graphics.HCENTER);
        }
    }

    /**
     * In the list layout, selected must be within 0..4. In the guide layouts, it picks the row of
     * guides to page through.
     */
    public void drawBossList(int selected, Image[][] images, short[][][][] frames, short[][][] modules, byte[] screen, int page, String[][] guides, Font font) {
        graphics.setFont(font);
        int[][] buttons = new int[][]{{3, 136, 188}, {4, 2, 188}};
        int listY;
        int itemX;
        int perPage;
        int listX;
        int itemY;
        int itemRow;

        // screen[0] picks the layout; values other than those listed draw nothing.
        switch (screen[0]) {
            case 26:
                String[] bosses = new String[]{"巨型食人花", "穿 山 甲","蜘  蛛", "炮  台", "血蝎首领"};
                graphics.setColor(0xEEB76E);
                graphics.fillRect(0,0,176,208);
                for(int k = 0;k<buttons.length;k++){
                    drawObjectSprites(images[26],frames,modules,buttons[k][1],buttons[k][2],26,buttons[k][0],2);
                }

                graphics.setClip(0, 0, 176, 208);
                itemX = 34;
                itemY = 50;
                itemRow = 22;
                graphics.setColor(0xFFF2AE);
                for(int i = 0; i< bosses.length; i++){
                    if(i != selected){
                        drawObjectSprites(images[26],frames,modules, itemX, itemY +i* itemRow,26,0,2);

                        graphics.setClip(0, 0, 176, 208);
                        graphics.drawString(bosses[i], 88, itemY +1+i* itemRow,Graphics.TOP|Graphics.HCENTER);
                    }
                }
                // The selected row is drawn last with frame 1 and white text, the same as in
                // drawTownMenu.
                drawObjectSprites(images[26],frames,modules, itemX, itemY +selected* itemRow,26,1,2);

                graphics.setClip(0, 0, 176, 208);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(bosses[selected], 88, itemY +1+selected* itemRow,Graphics.TOP|Graphics.HCENTER);

                graphics.drawString("boss攻略", 88, 25, Graphics.TOP | Graphics.HCENTER);
                break;
            case 33:case 34:case 35:case 36:case 37:case 38:
                int[][] pageButtons = new int[][]{{4, 2, 188}};
                graphics.setColor(0xEEB76E);
                graphics.fillRect(0,0,176,208);
                for(int k = 0;k<pageButtons.length;k++){
                    drawObjectSprites(images[26],frames,modules,pageButtons[k][1],pageButtons[k][2],26,pageButtons[k][0],2);
                }
                perPage = 8;
                itemRow = 20;
                listX = 2;
                listY = 20;
                // total is taken from the chosen guide's length, so the page count matches the
                // lines drawn.
                drawPagedText(page,perPage,guides[selected].length,listX,listY,itemRow,guides[selected]);
                break;
        }
    }

    /**
     * Page count is the ceiling of total / perPage. For example, 17 lines at 8 per page give 2 + 1
     * = 3 pages. Row indexes are also bounded by lines.length, so a total larger than the array
     * only affects the indicator.
     */
    public void drawPagedText(int page, int perPage, int total, int startX, int startY, int lineHeight, String[] lines) {
        graphics.setColor(0x451D02);//设置文字颜色
        graphics.setFont(Renderable.fonts[2]);
        graphics.setClip(0,0, 176,208);
        int totalLen = total;
        int vpage=1;//总页数
        vpage = totalLen/perPage + (totalLen%perPage==0?0:1);

        for (int k = page * perPage; (k < (page + 1) * perPage) && (k < lines.length); k++) {
            graphics.drawString(lines[k], startX, startY + (k - page * perPage) * lineHeight
                    , 0);//第二、三个参数是文字的坐标位置
        }

        // Same blinking indicator as drawPagedList, advancing the shared blinkTick, but drawn 6
        // pixels lower.
        if(vpage>1){
            int d = 4;//闪烁频率
            blinkTick ++;
            blinkTick = blinkTick<d*2 ? blinkTick : 0;
            String info = "";
            if(blinkTick<d) info = "<<  "+(page +1)+"/"+(vpage)+"  >>";
            else info = "<<    "+(page +1)+"/"+(vpage)+"    >>";

            drawOutlinedText(info,88,193+6,Graphics.BOTTOM|Graphics.HCENTER,graphics,Renderable.fonts[0],0x451D02,0xFFFFFF,4);
        }
    }
}
