/*
 * Extends Entity with per-instance arrays, counters and flags, static animation numbers, and a
 * static table shotDefs of 24 rows with ten shorts each, which every instance shares. The
 * constructor runs Entity's constructor first and then sizes most arrays at two elements.
 * setAction and fillQuad are static helpers: one writes into a Player2's actions array and the
 * other into an int array the caller supplies.
 */
package engine.board;

import app.guide.GameListener;

public class Player2 extends Entity implements GameListener{
	
	public byte[] primaryBytes;
	public byte[] secondaryBytes;
	public byte[] tertiaryBytes;
	
	/**
	 * These constants are static but not final, so assigning one changes it for every instance;
	 * the values shown run 4, 6, 8, 10, 12.
	 */
	public static byte ANIM_IDLE = 4;
	public static byte ANIM_RUN = 6;
	public static byte ANIM_JUMP = 8;
	public static byte ANIM_FALL = 10;
	public static byte ANIM_HURT = 12;
	
	
	public int levels[] ;
	
	public byte phase;
	public boolean active ;
	public byte[] flags;
	public int count;
	public int[] counters;
	public boolean[] marks;
	public int[][] grid;
	public int[] offsets;
	public int[] values;
	public boolean enabled ;
	public int index;
	public int target;
	public int score;
	public boolean locked;
	public byte[] buffer;

	
	public int[][][] cube ;
	public byte[] data;
	
	
	// Ten parameters per action row
	public static short[][] shotDefs =
		{
	        { 1, 0	, 0	, 12, 126, -1, 6			, 10, 4				, 4								}, 
	        { 1, 0	, 0	, 19, 126, -1, 12, 10 		, 2             	, 2             				}, 
	        { 1, 0	, 0	, 6	, 176, -1, 5			, 8					, 1             	, 1         }, 
	        { 5, 0	, 0	, 0	, 176, -1, 8			, 5					, 3             	, 3         }, 
	    	{ 1, 0	, 0	, 7	, 126, -1, 4			, 40				, 10            	, 10        }, 
	        { 1, 0	, 6	, 0	, 126, -1, 1    		, 10            	, 0             	, 0         },            
	        { 1, 6	, 0	, 0	, 126, -1, 1    		, 5             	, 0             	, 0         },
	        { 1, 4	, 0	, 0	, 96, -1, 1    		, 15            	, 0             	, 0         },
	        { 1, 0	, 0	, 0	, 126, -1, 1    		, 30            	, 0             	, 0         },
	        { 1, 0	, 5	, 0	, 126, -1, 1    		, 5             	, 1             	, 1         }, 

	        { 1, 2	, 0	, 0	, 176, -1, 1        , 10            	, 0             	, 0         },
	        { 3, 2	, 0	, 0	, 176, -1, 3        , 10            	, 0             	, 0         },
	        { 5, 2	, 0	, 0	, 176, -1, 5        , 10            	, 0             	, 0         },

	        { 1, 5	, 0	, 0	, 126, -1, 1        , 20            	, 1             	, 1         },                          
	        { 1, 0	, 0	, 0	, 220, -1, 1        , 20            	, 0             	, 0         },              
	        { 5, 0	, 0	, 0	, 220, -1, 5        , 35            	, 0             	, 0         },              
	        { 1, 0	, 0	, 0	, 170, -1, 1        , 40            	, 0             	, 0         },              
	        { 4, 0	, 0	, 0	, 170, -1, 4        , 0             	, 0             	, 0         },              

	        { 1, 16	, 24, 0	, 120, -1, 1        , 20            	, 0             	, 0         },            
	        { 1, 12	, 10, 0	, 120, -1, 1        , 50            	, 0             	, 0         },            
	        { 1, 12	, 10, 0	, 120, -1, 1        , 50            	, 0             	, 0         },            
	        { 1, 0	, 0	, 0	, 100, -1, 1        , 50            	, 0             	, 0         },              
	        { 5, 0	, 0	, 0	, 170, -1, 5        , 50            	, 0             	, 0         },
	        { 4, 0	, 0	, 0	, 170, -1, 4        , 0             	, 0             	, 0         } };
	
	/**
	 * Stores value in actions[0] and then copies it to actions[1], so both slots match; this needs
	 * actions to hold at least two bytes, which Entity's constructor provides.
	 */
	public static void setAction(Player2 player2, byte value){
		player2.actions[0] = value;
		player2.actions[1] = player2.actions[0];		
	}
	
	/**
	 * Writes the four arguments into quad[0] through quad[3] in that order and leaves any later
	 * slots alone; fillQuad(q, 2, 3, 10, 5) leaves q starting {2, 3, 10, 5}. A quad shorter than
	 * four throws ArrayIndexOutOfBoundsException.
	 */
	public static void fillQuad(int[] quad, int originX, int originY, int sizeX, int sizeY){
		quad[0] = originX;
		quad[1] = originY;
		quad[2] = sizeX;
		quad[3] = sizeY;
	}
	
	/**
	 * Entity's constructor runs before these lines, so animations, deltas and actions already
	 * exist. offsets and values get four slots, buffer gets none, and cube and data stay null.
	 */
	public Player2(){
		this.primaryBytes = new byte[2];
		this.secondaryBytes = new byte[2];
		this.tertiaryBytes = new byte[2];
		this.levels = new int[2];
		this.phase = 0;
		this.active = false;
		this.flags = new byte[2];
		this.count = 0;
		this.counters = new int[2];
		this.grid = new int[2][2];
		this.offsets = new int[4];
		this.values = new int[4];
		this.enabled = false;
		this.index = 0;
		// target starts at -1 while index and score start at 0.
		this.target = -1;
		this.score = 0;
		this.locked = false;
		this.buffer = new byte[0];
	}
}
