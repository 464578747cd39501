package app.guide;

import javax.microedition.lcdui.Font;

/**
 * Shared by the canvas and the pieces: the three system fonts, small, medium and large.
 */
public interface GameListener {
	Font[] fonts = {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)};
}
