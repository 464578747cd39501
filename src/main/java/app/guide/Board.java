package app.guide;

/**
 * The animation tables that MoveResolver reads: actionTable[kind][action][step][1] is a frame id,
 * frameBoxes[kind][frame] is that frame's box as left, top, right, bottom.
 */
public class Board extends GameGuide {
	public short[][][][] actionTable;
	public short[][][] frameBoxes;
}
