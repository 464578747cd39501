/*
 * Holds per-piece state on top of Entity, and MoveResolver.findFit takes a PieceTemplate as def
 * and shifts its position on a hit. Instance fields are mostly two-element pairs, four-int box
 * buffers, flags and counters. Static members are shared by every piece: animation values, the
 * shotDefs table, and helpers that set both action slots or fill a rectangle array.
 */
package app.guide;

import engine.board.Entity;

public class PieceTemplate extends Entity implements GameListener {
	  public byte hitX[] = {
	    0,
	    0
	  };
	  public byte hitY[] = {
	    0,
	    0
	  };
	  public byte lengths[] = {
	    0,
	    0
	  };
	  /**
	   * These are static and not final, so assigning one changes it for every piece. They are the
	   * even numbers 4 to 12.
	   */
	  public static byte ANIM_IDLE = 4;
	  public static byte ANIM_RUN = 6;
	  public static byte ANIM_JUMP = 8;
	  public static byte ANIM_FALL = 10;
	  public static byte ANIM_HURT = 12;
	  public int hitPoints[] = new int[2];
	  public byte state = 0;
	  public boolean grounded = false;
	  public byte frames[] = {
	    0,
	    0
	  };
	  public int slot = 0;
	  public int velocity[] = new int[2];
	  /**
	   * solid, cellGrid and buffer stay null until assigned, unlike payload, which starts as an
	   * empty array.
	   */
	  public boolean solid[];
	  public int matrix[][] = new int[2][2];
	  /**
	   * bounds and rect each hold four ints, the number setRect writes.
	   */
	  public int bounds[] = new int[4];
	  public int rect[] = new int[4];
	  public boolean visible = false;
	  public int timer = 0;
	  public int targetId = -1;
	  public int health = 0;
	  public boolean dead = false;
	  public byte payload[] = {};
	  public int[][][] cellGrid;
	  public byte buffer[];
	  /**
	   * 24 rows of ten shorts. The table is static, so every piece reads and writes one shared
	   * copy. Column 5 is -1 in each row.
	   */
	  public static short shotDefs[][] = {
	    {
	      1,
	      0,
	      0,
	      12,
	      190,
	      -1,
	      6,
	      10,
	      4,
	      4
	    },
	    {
	      1,
	      0,
	      0,
	      19,
	      190,
	      -1,
	      12,
	      10,
	      2,
	      2
	    },
	    {
	      1,
	      0,
	      0,
	      6,
	      240,
	      -1,
	      5,
	      8,
	      1,
	      1
	    },
	    {
	      5,
	      0,
	      0,
	      0,
	      240,
	      -1,
	      8,
	      5,
	      3,
	      3
	    },
	    {
	      1,
	      0,
	      0,
	      7,
	      190,
	      -1,
	      4,
	      40,
	      10,
	      10
	    },
	    {
	      1,
	      0,
	      6,
	      0,
	      190,
	      -1,
	      1,
	      10,
	      0,
	      0
	    },
	    {
	      1,
	      6,
	      0,
	      0,
	      190,
	      -1,
	      1,
	      5,
	      0,
	      0
	    },
	    {
	      1,
	      4,
	      0,
	      0,
	      160,
	      -1,
	      1,
	      15,
	      0,
	      0
	    },
	    {
	      1,
	      0,
	      0,
	      0,
	      190,
	      -1,
	      1,
	      30,
	      0,
	      0
	    },
	    {
	      1,
	      0,
	      5,
	      0,
	      190,
	      -1,
	      1,
	      5,
	      1,
	      1
	    },
	    {
	      1,
	      2,
	      0,
	      0,
	      240,
	      -1,
	      1,
	      10,
	      0,
	      0
	    },
	    {
	      3,
	      2,
	      0,
	      0,
	      240,
	      -1,
	      3,
	      10,
	      0,
	      0
	    },
	    {
	      5,
	      2,
	      0,
	      0,
	      240,
	      -1,
	      5,
	      10,
	      0,
	      0
	    },
	    {
	      1,
	      5,
	      0,
	      0,
	      190,
	      -1,
	      1,
	      20,
	      1,
	      1
	    },
	    {
	      1,
	      0,
	      0,
	      0,
	      320,
	      -1,
	      1,
	      20,
	      0,
	      0
	    },
	    {
	      5,
	      0,
	      0,
	      0,
	      320,
	      -1,
	      5,
	      35,
	      0,
	      0
	    },
	    {
	      1,
	      0,
	      0,
	      0,
	      270,
	      -1,
	      1,
	      40,
	      0,
	      0
	    },
	    {
	      4,
	      0,
	      0,
	      0,
	      270,
	      -1,
	      4,
	      0,
	      0,
	      0
	    },
	    {
	      1,
	      16,
	      24,
	      0,
	      220,
	      -1,
	      1,
	      20,
	      0,
	      0
	    },
	    {
	      1,
	      12,
	      10,
	      0,
	      220,
	      -1,
	      1,
	      50,
	      0,
	      0
	    },
	    {
	      1,
	      12,
	      10,
	      0,
	      220,
	      -1,
	      1,
	      50,
	      0,
	      0
	    },
	    {
	      1,
	      0,
	      0,
	      0,
	      200,
	      -1,
	      1,
	      50,
	      0,
	      0
	    },
	    {
	      5,
	      0,
	      0,
	      0,
	      270,
	      -1,
	      5,
	      50,
	      0,
	      0
	    },
	    {
	      4,
	      0,
	      0,
	      0,
	      270,
	      -1,
	      4,
	      0,
	      0,
	      0
	    }
	  };

	  /**
	   * Both action slots always get the same id. Callers that only change slot 0 leave slot 1
	   * unchanged.
	   */
	  public static void setAction(PieceTemplate piece, byte id) {
	    piece.actions[0] = id;
	    piece.actions[1] = piece.actions[0];
	  }

	  /**
	   * Writes x, y, w and h into output[0] to output[3]. output needs at least four slots, as
	   * bounds and rect have, and any slots beyond are left alone.
	   */
	  public static void setRect(int[] output, int x, int y, int w, int h) {
	    output[0] = x;
	    output[1] = y;
	    output[2] = w;
	    output[3] = h;
	  }

	}
