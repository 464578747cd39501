/*
 * Shows a GameCanvas once at construction and stops it when the platform destroys the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	GameCanvas screen;
	public static String label;

	public GameMIDlet() {
		screen = new GameCanvas(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		screen.stop();
		// Reports destruction to the platform only after the canvas is stopped.
		notifyDestroyed();
	}
}
