/*
 * Hands the phone's lifecycle calls to one GameCanvas. Pause and destroy do nothing here, so
 * nothing in this class stops the canvas thread.
 */
package Kabaddi;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts. The canvas is made once, since startApp runs again after a pause,
 * and its own thread repaints it, which drives play.
 */
public final class KabaddiMIDlet extends MIDlet {

	private GameCanvas canvas;

	protected final void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			new Thread(canvas).start();
		}
		// This runs on every start, so a resumed MIDlet shows the same canvas again with its state
		// kept.
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
