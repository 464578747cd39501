import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	a screen;
	public static String label;

	public GameMIDlet() {
		screen = new a(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		screen.e();
		// Tells the application manager this MIDlet has entered the Destroyed state.
		notifyDestroyed();
	}
}
