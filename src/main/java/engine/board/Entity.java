/*
 * Holds one board object's position, drawing, animation and parent/child state as public fields
 * with no checks. The constructor fills in defaults and allocates the per-instance arrays, and
 * setBounds later overwrites the eight bound fields in one call.
 */
package engine.board;

public class Entity {
	
	public int x;
	public int y;
	
	public int imageSet,originX,limitX,cursorY,sizeY,originY,limitY,cursorX,sizeX;
	public short scaleX,scaleY,anchor,offset;
	public byte drawMode;
	public short kind;
	public boolean visible;
	public byte[] actions;

	
	public byte facing,deltas[]; 
	public int weight;
	public int[][] animations;
	public int parentIndex;
	public Entity parent;
	public Entity[] children;
	public byte frameIndex;
	public boolean dirty;
	
	
	/**
	 * Writes originX into originX, originY, cursorX and cursorY, and limitX into limitX, limitY,
	 * sizeX and sizeY; setBounds(e, 3, 9) gives origin and cursor (3,3) and limit and size (9,9).
	 */
	public static void setBounds(Entity entity_con, int originX, int limitX){
		entity_con.originX = originX;
		entity_con.originY = originX;
		entity_con.cursorX = originX;
		entity_con.cursorY = originX;
		entity_con.limitX = limitX;
		entity_con.limitY = limitX;
		entity_con.sizeX = limitX;
		entity_con.sizeY = limitX;
	}
	
	public Entity() {
		this.animations = new int[40][13];
		this.parentIndex =  -1;
			
		this.frameIndex = 0;
		this.facing = 0;
		this.deltas = new byte[2];
		this.actions = new byte[2];

		this.imageSet = this.originX = this.limitX = this.cursorY = this.sizeY =this.originY = this.limitY = this.cursorX = this.sizeX = 0;
		this.scaleX = this.scaleY = 1;
		this.anchor = 0;
		this.offset = -1;
		this.drawMode = 0;
		this.kind = 0;
		this.visible = false;
	}
}
