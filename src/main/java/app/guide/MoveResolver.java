/*
 * Resolves collisions for boxes whose y is their top row and whose rows run down to y - h + 1,
 * both against a cell grid and between two entities. findFit walks the cells along one edge of a
 * box and tests each one as a solid block, a slope or a thin strip according to its moveTable
 * code. resolveCollision builds both entities' boxes through evaluateMove and getBounds. Both rely
 * on checkOverlap's result codes and move the entity along one axis through applyShift or
 * tryShift. The remaining methods turn sprite-frame part data into a transform code, an offset and
 * a size.
 */
package app.guide;

import engine.board.Entity;

public class MoveResolver extends Board implements GameListener {
	  /**
	   * Read as [tableIndex][0][cell value >> 3 plus one]. As initialised it holds one row of 33
	   * zero codes, so every lookup gives code 0.
	   */
	  protected static byte moveTable[][][] = {
	    {
	      new byte[33]
	    }
	  };
	  public byte mode = 0;
	  public int tableIndex = 0;
	  public int width;
	  public int height;
	  public int lastMode = mode;
	  /**
	   * Set by every cell findFit looks up, so it keeps the last code read even when findFit
	   * returns 3000.
	   */
	  public int lastCode = 0;
	  public int order[] = {
	    0,
	    1,
	    2,
	    3,
	    4,
	    5,
	    6,
	    7
	  };

	  /**
	   * Samples 20-pixel cells along the edge of the box picked by dir and returns 1000 plus the
	   * code of the first cell that reports a hit, or 3000 if none does. Dir 1 scans the top row
	   * and dir 2 the bottom row, both from the left. Dir 4 scans the left column and dir 8 the
	   * right column, both from the top. Any other dir samples (0, 0) three times.
	   */
	  protected int findFit(PieceTemplate def, int x, int y, int w, int h, short colGrid[][], int dir, boolean notify) {
	    int axis = dir;
	    int step = 2;
	    int cellW = 20;
	    int cellH = 20;
	    int curX = 0;
	    int curY = 0;
	    int targetX, targetY;
	    switch (axis) {
	    case 1:
	      step = w / cellW + (w % cellW != 0 ? 1 : 0);
	      curX = x;
	      curY = y;
	      break;
	    case 2:
	      step = w / cellW + (w % cellW != 0 ? 1 : 0);
	      curX = x;
	      curY = (y - h) + 1;
	      break;
	    case 4:
	      step = h / cellH + (h % cellH != 0 ? 1 : 0);
	      curX = x;
	      curY = y;
	      break;
	    case 8:
	      step = h / cellH + (h % cellH != 0 ? 1 : 0);
	      curX = (x + w) - 1;
	      curY = y;
	      break;
	    default: 
	      break;
	    }
	    // The loop makes step + 1 samples so both ends of the edge are covered. With w=45 and
	    // cells of 20, step is 3, and curX is clamped to x + w - 1 on the last sample.
	    for (int k = 0; k <= step; k++) {
	      // Snaps to the cell's left column and top row: curX = 45 gives 40, and curY = 45 gives
	      // 45 + (20 - 5 - 1) = 59. colGrid is indexed column first.
	      if ((targetX = curX - curX % cellW) >= 0 && targetX < width && (targetY = curY + (cellH - curY % cellH - 1)) >= 0 && targetY < height) {
	        int colType = colGrid[targetX / cellW][targetY / cellH] >> 3;
	        int ruleRow = 0;
	        int ruleCol = colType + 1;
	        byte code = moveTable[tableIndex][ruleRow][ruleCol];
	        lastCode = code;
	        switch (code) {
	        case 0:
	          {
	            // Only a true overlap (1000) counts as a hit on a code 0 cell. def is pushed out
	            // only when notify is set, but the hit is returned either way.
	            if (checkOverlap(x, y, w, h, targetX, targetY, cellW, cellH, dir) == 1000) {
	              if (notify && null != def) {
	                applyShift(def, getCorners(x, y, w, h), getCorners(targetX, targetY, cellW, cellH), dir);
	              }
	              return code + 1000;
	            }
	            break;
	          }
	        case 1:
	          {
	            // Code 1 lowers the point to the cell's bottom row (59 becomes 40) for a line
	            // rising one pixel per pixel. Code 2 starts at the top row and falls. tryShift
	            // moves def on a hit whatever notify is.
	            int dTargetY = -cellH + 1;
	            if (tryShift(def, x, y, w, h, targetX, targetY += dTargetY, 1000, 1000, cellW, 0, dir)) {
	              return code + 1000;
	            }
	            break;
	          }
	        case 2:
	          {
	            if (tryShift(def, x, y, w, h, targetX, targetY, -1000, 1000, cellW, 0, dir)) {
	              return code + 1000;
	            }
	            break;
	          }
	        case 3:
	          {
	            // Codes 3 to 5 need dir 2 and test a zero-height line at y - h, one row below the
	            // box, against strips at the top of the cell. Code 3 uses the top two rows and
	            // accepts a touch as well.
	            if (dir == 2 && (checkOverlap(x, y - h, w, 0, targetX, targetY, cellW, 2, 2) < 3000)) {
	              if (notify && null != def) {
	                applyShift(def, getCorners(x, y - h, w, 0), getCorners(targetX, targetY, cellW, 1), 2);
	              }
	              return code + 1000;
	            }
	            break;
	          }
	        case 4:
	          {
	            // Codes 4 and 5 need a true overlap with a 4-row strip 8 pixels wide, starting 8
	            // columns in or at the left edge. The shift still uses a full-width one-row strip.
	            if (dir == 2 && (checkOverlap(x, y - h, w, 0, targetX + 8, targetY, 8, 4, dir) == 1000)) {
	              if (notify && null != def) {
	                applyShift(def, getCorners(x, y - h, w, 0), getCorners(targetX, targetY, cellW, 1), dir);
	              }
	              return code + 1000;
	            }
	            break;
	          }
	        case 5:
	          {
	            if (dir == 2 && (checkOverlap(x, y - h, w, 0, targetX, targetY, 8, 4, dir) == 1000)) {
	              if (notify && null != def) {
	                applyShift(def, getCorners(x, y - h, w, 0), getCorners(targetX, targetY, cellW, 1), dir);
	              }
	              return code + 1000;
	            }
	            break;
	          }
	        default: 
	          break;
	        }
	      }
	      // Column scans step one cell lower, clamped to the bottom row: dir 4 with y = 100 and h
	      // = 45 samples rows 100, 80, 60 and 56.
	      switch (axis) {
	      case 1:
	      case 2:
	        curX += cellW;
	        if (curX > x + w - 1) {
	          curX = x + w - 1;
	        }
	        break;
	      case 4:
	      case 8:
	        curY -= cellH;
	        if (curY < y - h + 1) {
	          curY = y - h + 1;
	        }
	        break;
	      default: 
	        break;
	      }
	    }
	    return 3000;
	  }

	  /**
	   * Packs the actor's box into entries 0 to 3, the target's box into 4 to 7 and the offset
	   * code into 8. actorMode 2 swaps the actor's box for a zero-height line at y - h, the row
	   * just below it.
	   */
	  private int[] evaluateMove(Entity actor, int actorMode, Entity target, int targetMode, int dir) {
	    int[] output = new int[9];
	    int[] ce1 = getBounds(actor);
	    for (int k = 0; k < ce1.length; k++) {
	      output[k] = ce1[k];
	    }
	    int[] ce2 = getBounds(target);
	    for (int k = 0; k < ce2.length; k++) {
	      output[k + 4] = ce2[k];
	    }
	    switch (actorMode) {
	    case 2:
	      output[1] -= output[3];
	      output[3] = 0;
	      break;
	    default: 
	      break;
	    }
	    switch (targetMode) {
	    default:
	      // The overlap code is offset by target.kind + 500, so 1000 with kind 3 becomes 1503.
	      // Only results from 1000 up to but not including 3000 are returned; all others give
	      // null.
	      output[8] = checkOverlap(output[0], output[1], output[2], output[3], output[4], output[5], output[6], output[7], dir) + target.kind + 500;
	      if (output[8] >= 1000 && output[8] < 3000) {
	        return output;
	      }
	    }
	    return null;
	  }

	  /**
	   * Adds frame-box entry 0 to x, subtracts entry 1 from y, and takes the spans to entries 2
	   * and 3 as w and h. For example, p at (100, 200) with box (-8, -30, 8, 0) gives (92, 230,
	   * 16, 30). A bad box index prints the trace and returns the entries filled so far.
	   */
	  protected int[] getBounds(Entity p) {
	    int[] output = new int[4];
	    int id = p.kind;
	    short ce = actionTable[id][p.actions[0]][p.frameIndex][1];
	    try {
	      output[0] = p.x + frameBoxes[id][ce][0];
	      output[1] = p.y - frameBoxes[id][ce][1];
	      output[2] = frameBoxes[id][ce][2] - frameBoxes[id][ce][0];
	      output[3] = frameBoxes[id][ce][3] - frameBoxes[id][ce][1];
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return output;
	  }

	  /**
	   * Tests one bottom corner against a line from (surfX, surfY) that spans sw pixels with slope
	   * dy / dx, and moves mover out on a hit. dx > 0 uses the bottom-right corner with facing 2
	   * or 8, and dx < 0 uses the bottom-left corner with facing 2 or 4. Anything else returns
	   * false. Dir 0 reads the facing from mover, and a null mover gets the answer without a move.
	   */
	  protected boolean tryShift(Entity mover, int x, int y, int w, int h, int surfX, int surfY, int dx, int dy, int sw, int sh, int dir) {
	    int[] pts = getCorners(x, y, w, h);
	    int faceDir = dir == 0 ? mover.facing : dir;
	    switch (sh) {
	    case 0: 
	      if (dx > 0) {
	        int c = 2;
	        switch (faceDir) {
	        case 2: 
	          // With surfX = surfY = 40, sw = 20 and slope 1, a corner at (45, 43) lies under the
	          // line height 45 plus 2. So y grows by 5 - 3 + 2 = 4, putting the corner at 47.
	          if (pts[c * 2] < surfX + sw && pts[c * 2] >= surfX) {
	            if (pts[c * 2 + 1] <= 2 + surfY + (pts[c * 2] - surfX) * dy / dx) {
	              if (null != mover) {
	                mover.y += (pts[c * 2] - surfX) * dy / dx - (pts[c * 2 + 1] - surfY) + 2;
	              }
	              return true;
	            }
	          }
	          else if (containsPoint(surfX + sw - 1, surfY + sw * dy / dx, pts)) {
	            if (null != mover) {
	              mover.y += surfY + sw * dy / dx - pts[c * 2 + 1] + 1;
	            }
	            return true;
	          }
	          break;
	        case 8: 
	          // Facing 8 lifts a corner at or right of the line at its row by that horizontal
	          // depth plus 3. Outside the line's rows, a box holding (surfX, surfY) is pushed left
	          // to end at surfX - 1.
	          if (pts[c * 2 + 1] < surfY + sw * dy / dx && pts[c * 2 + 1] >= surfY) {
	            if (pts[c * 2] >= surfX + (pts[c * 2 + 1] - surfY) * dx / dy) {
	              if (null != mover) {
	                mover.y += (pts[c * 2] - surfX) - (pts[c * 2 + 1] - surfY) * dx / dy + 3;
	              }
	              return true;
	            }
	          }
	          else if (containsPoint(surfX, surfY, pts)) {
	            if (null != mover) {
	              mover.x -= pts[c * 2] - surfX + 1;
	            }
	            return true;
	          }
	          break;
	        default: 
	          break;
	        }
	      }
	      else if (dx < 0) {
	        int c = 3;
	        switch (faceDir) {
	        case 2: 
	          // The falling line mirrors this from the bottom-left corner, which must be strictly
	          // right of surfX. A box over (surfX, surfY) instead gets its lowest row set to surfY
	          // + 2.
	          if (pts[c * 2] < surfX + sw && pts[c * 2] > surfX) {
	            if (pts[c * 2 + 1] <= 2 + surfY - (pts[c * 2] - surfX) * dy / -dx) {
	              if (null != mover) {
	                mover.y += surfY - pts[c * 2 + 1] - (pts[c * 2] - surfX) * dy / -dx + 2;
	              }
	              return true;
	            }
	          }
	          else if (containsPoint(surfX, surfY, pts)) {
	            if (null != mover) {
	              mover.y += surfY - pts[5] + 2;
	            }
	            return true;
	          }
	          break;
	        case 4: 
	          // Facing 4 lifts by the corner's depth left of the line plus 1. Outside the line's
	          // rows, a box holding the low end is pushed right to start at surfX + sw - 1.
	          if (pts[c * 2 + 1] < surfY && pts[c * 2 + 1] >= surfY - sw * dy / -dx) {
	            if (pts[c * 2] < surfX + (surfY - pts[c * 2 + 1]) * -dx / dy) {
	              if (null != mover) {
	                mover.y += (surfY - pts[c * 2 + 1]) * -dx / dy - (pts[c * 2] - surfX) + 1;
	              }
	              return true;
	            }
	          }
	          else if (containsPoint(surfX + sw - 1, surfY - sw * dy / -dx, pts)) {
	            if (null != mover) {
	              mover.x += surfX + sw - 1 - pts[c * 2];
	            }
	            return true;
	          }
	          break;
	        default: 
	          break;
	        }
	      }
	    }
	    return false;
	  }

	  public boolean containsPoint(int xx, int yy, int[] pts) {
	    if (xx >= pts[0] && xx <= pts[2]) {
	      if (yy >= pts[5] && yy <= pts[3]) {
	        return true;
	      }
	    }
	    return false;
	  }

	  // 1000 = overlapping, 2000 = touching on the side given by dir, 3000 = apart
	  protected int checkOverlap(int x, int y, int w, int h, int x2, int y2, int w2, int h2, int dir) {
	    int[] pts = getCorners(x, y, w, h);
	    int[] pts2 = getCorners(x2, y2, w2, h2);
	    if (w == 0 && h == 0 || w2 == 0 && h2 == 0) {
	      return 3000;
	    }
	    for (int i = 0; i < 4; i++) {
	      if (pts[i * 2] >= pts2[0] && pts[i * 2] <= pts2[2]) {
	        if (pts[i * 2 + 1] <= pts2[3] && pts[i * 2 + 1] >= pts2[5]) {
	          return 1000;
	        }
	      }
	      if (pts2[i * 2] >= pts[0] && pts2[i * 2] <= pts[2]) {
	        if (pts2[i * 2 + 1] <= pts[3] && pts2[i * 2 + 1] >= pts[5]) {
	          return 1000;
	        }
	      }
	    }
	    // Catches a cross where no corner lies inside either box. For example, x 0..19, y 10 down
	    // to 5 against x 5..9, y 20 down to 0 reaches here and returns 1000.
	    if (pts2[0] >= pts[0] && pts2[2] <= pts[2] && pts2[1] >= pts[3] && pts2[7] <= pts[5]) {
	      return 1000;
	    }
	    if (pts[0] >= pts2[0] && pts[2] <= pts2[2] && pts[1] >= pts2[3] && pts[7] <= pts2[5]) {
	      return 1000;
	    }
	    // A touch needs exact adjacency plus shared coordinates along the edge. For dir 1, box 1's
	    // top is one below box 2's bottom; for dir 2, its bottom is one above box 2's top. For dir
	    // 4, its left is one past box 2's right; for dir 8, its right is one before box 2's left.
	    switch (dir) {
	    case 1: 
	      if (pts[1] == pts2[5] - 1) {
	        if (pts[0] >= pts2[0] && pts[0] <= pts2[2] || pts[2] >= pts2[0] && pts[2] <= pts2[2] || pts2[0] >= pts[0] && pts2[0] <= pts[2] || pts2[2] >= pts[0] && pts2[2] <= pts[2]) {
	          return 2000;
	        }
	      }
	      break;
	    case 2: 
	      if (pts[5] == pts2[1] + 1) {
	        if (pts[0] >= pts2[0] && pts[0] <= pts2[2] || pts[2] >= pts2[0] && pts[2] <= pts2[2] || pts2[0] >= pts[0] && pts2[0] <= pts[2] || pts2[2] >= pts[0] && pts2[2] <= pts[2]) {
	          return 2000;
	        }
	      }
	      break;
	    case 4: 
	      if (pts[0] == pts2[2] + 1) {
	        if (pts[1] <= pts2[1] && pts[1] >= pts2[7] || pts[7] <= pts2[1] && pts[7] >= pts2[7] || pts2[1] <= pts[1] && pts2[1] >= pts[7] || pts2[7] <= pts[1] && pts2[7] >= pts[7]) {
	          return 2000;
	        }
	      }
	      break;
	    case 8: 
	      if (pts[2] == pts2[0] - 1) {
	        if (pts2[1] <= pts[1] && pts2[1] >= pts[7] || pts2[7] <= pts[1] && pts2[7] >= pts[7] || pts[1] <= pts2[1] && pts[1] >= pts2[7] || pts[7] <= pts2[1] && pts[7] >= pts2[7]) {
	          return 2000;
	        }
	      }
	      break;
	    default: 
	      break;
	    }
	    return 3000;
	  }

	  /**
	   * Returns -1 when either piece is null, 3000 when the pieces are apart, and otherwise 1000
	   * or 2000 plus target.kind + 500.
	   */
	  protected int resolveCollision(Entity actor, Entity target, int dir, int side, boolean notify) {
	    if (null == actor) {
	      return -1;
	    }
	    if (null == target) {
	      return -1;
	    }
	    int type = 1;
	    switch (side) {
	    // Here an overlap counts only for dir 2: other dirs fall through to 3000 without moving,
	    // while a touch counts for any dir.
	    case 2: 
	      {
	        type = 2;
	        int targetMode = 3;
	        int[] ce = evaluateMove(actor, type, target, targetMode, dir);
	        if (ce != null) {
	          // ce[8] already carries kind + 500, so with kind 3 an overlap arrives as 1503 and a
	          // touch as 2503. These bands hold only while kind is below 500.
	          if (ce[8] >= 1000 && ce[8] < 2000) {
	            if (dir == 2) {
	              if (notify) {
	                applyShift(actor, getCorners(ce[0], ce[1], ce[2], ce[3]), getCorners(ce[4], ce[5], ce[6], ce[7]), dir);
	              }
	              return 1000 + target.kind + 500;
	            }
	          }
	          else if (ce[8] >= 2000 && ce[8] < 3000) {
	            return 2000 + target.kind + 500;
	          }
	        }
	        break;
	      }
	    default: 
	      {
	        int[] ce = evaluateMove(actor, 1, target, 1, dir);
	        if (ce != null) {
	          if (ce[8] >= 1000 && ce[8] < 2000) {
	            if (notify) {
	              applyShift(actor, getCorners(ce[0], ce[1], ce[2], ce[3]), getCorners(ce[4], ce[5], ce[6], ce[7]), dir);
	            }
	            return 1000 + target.kind + 500;
	          }
	          else if (ce[8] >= 2000 && ce[8] < 3000) {
	            return 2000 + target.kind + 500;
	          }
	        }
	        break;
	      }
	    }
	    return 3000;
	  }

	  /**
	   * Acts on the lowest of bits 1, 2, 4 and 8 set in dir, working from the passed corners. Bit
	   * 1 puts the top one row below the surface's bottom, and bit 2 puts the bottom two rows
	   * above its top. Bit 4 puts the left one past its right, and bit 8 puts the right one before
	   * its left.
	   */
	  protected void applyShift(Entity actor, int[] actorPts, int[] surfPts, int dir) {
	    if ((dir & 1) == 1) {
	      actor.y -= actorPts[1] - surfPts[5] + 1;
	    }
	    else if ((dir & 2) == 2) {
	      actor.y += surfPts[1] - actorPts[5] + 2;
	    }
	    else if ((dir & 4) == 4) {
	      actor.x += surfPts[2] - actorPts[0] + 1;
	    }
	    else if ((dir & 8) == 8) {
	      actor.x -= actorPts[2] - surfPts[0] + 1;
	    }
	  }

	  // four corner points as x,y pairs, starting at (x, y) and going to lower y for the bottom edge
	  public int[] getCorners(int x, int y, int w, int h) {
	    return new int[] {
	      x,
	      y,
	      x + w - 1,
	      y,
	      x + w - 1,
	      y - h + 1,
	      x,
	      y - h + 1
	    };
	  }

	  public int[][] getPartMatrix(short frames[][][][], int sheet, int frame, int part) {
	    int matrix[][] = {
	      {
	        0,
	        0,
	        0
	      },
	      {
	        0,
	        0,
	        0
	      }
	    };
	    // Element 0 of a part is its module; elements 1 to 6 are two rows of (a, b, offset). Any
	    // index out of range returns null instead of throwing.
	    try {
	      matrix[0][0] = frames[sheet][frame][part][1];
	      matrix[0][1] = frames[sheet][frame][part][2];
	      matrix[0][2] = frames[sheet][frame][part][3];
	      matrix[1][0] = frames[sheet][frame][part][4];
	      matrix[1][1] = frames[sheet][frame][part][5];
	      matrix[1][2] = frames[sheet][frame][part][6];
	    } catch (Exception e) {
	      return null;
	    }
	    return matrix;
	  }

	  /**
	   * Transforms the module's size (entries 3 and 4) by the part's matrix and moves the offset
	   * back by any negative result. For example, 16 by 8 under [[-1, 0], [0, 1]] gives dpx = -16,
	   * so x drops by 16.
	   */
	  public int[] getPartOffset(short modules[][][], short frames[][][][], int sheet, int frame, int part) {
	    int[] output = {
	      0,
	      0
	    };
	    int[][] matrix = getPartMatrix(frames, sheet, frame, part);
	    // Indices that getPartMatrix turns into null throw here instead.
	    short module = frames[sheet][frame][part][0];
	    short dx = modules[sheet][module][3];
	    short dy = modules[sheet][module][4];
	    int dpx = dx * matrix[0][0] + dy * matrix[0][1];
	    int dpy = dx * matrix[1][0] + dy * matrix[1][1];
	    output[0] = matrix[0][2] + (dpx < 0 ? dpx : 0);
	    output[1] = matrix[1][2] + (dpy < 0 ? dpy : 0);
	    return output;
	  }

	  /**
	   * Keeps magnitudes only: 16 by 8 under [[0, -1], [1, 0]] gives -8 and 16, so the size is 8
	   * by 16.
	   */
	  public int[] getPartSize(short modules[][][], short frames[][][][], int sheet, int frame, int part) {
	    int[] output = {
	      0,
	      0
	    };
	    int[][] matrix = getPartMatrix(frames, sheet, frame, part);
	    short module = frames[sheet][frame][part][0];
	    short dx = modules[sheet][module][3];
	    short dy = modules[sheet][module][4];
	    int dpx = dx * matrix[0][0] + dy * matrix[0][1];
	    int dpy = dx * matrix[1][0] + dy * matrix[1][1];
	    output[0] = Math.abs(dpx);
	    output[1] = Math.abs(dpy);
	    return output;
	  }

	  /**
	   * Maps each 2x2 matrix whose entries are -1, 0 or 1 to a code from 0 to 7, with the identity
	   * giving 0. A null matrix gives -1, and any matrix not listed also gives 0.
	   */
	  public int toTransform(int[][] matrix) {
	    if (matrix == null) {
	      return -1;
	    }
	    // The offset column is ignored, so getPartMatrix's [[-1, 0, 5], [0, 1, 0]] gives 4.
	    switch (matrix[0][0]) {
	    case -1: 
	      if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1) {
	        return 4;
	      }
	      if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1) {
	        return 2;
	      }
	      break;
	    case 0: 
	      if (matrix[0][1] == -1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
	        return 1;
	      }
	      if (matrix[0][1] == 1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
	        return 3;
	      }
	      if (matrix[0][1] == 1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
	        return 5;
	      }
	      if (matrix[0][1] == -1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
	        return 7;
	      }
	      break;
	    case 1: 
	      if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1) {
	        return 0;
	      }
	      if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1) {
	        return 6;
	      }
	      break;
	    default: 
	      break;
	    }
	    return 0;
	  }

	}
