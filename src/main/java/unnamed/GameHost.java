/*
 * Builds a GameCanvas and forwards state changes, messages and screen lookups to it. The canvas
 * gets fixed values for its size (240x320), soft keys and ids, and only the midlet, display, next
 * screen, score screen and addr come from the caller. configure always passes 1 and 10, and
 * showMessage passes 0,0 as its position.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import main.ScoreScreen;

public final class GameHost {
	private GameCanvas engine;

	public GameHost(MIDlet midlet, Display display,
			Displayable nextScreen, ScoreScreen mHiscore, int screenWidth, int screenHeight,
			int leftSoftKey, int rightSoftKey, int gameId, int channelId, String addr) {
		engine = new GameCanvas(midlet, display, nextScreen, mHiscore, 240, 320, -6, -7, 104, 117, 888888, addr, true);
	}

	public final void configure(int first, int second)
	{
		engine.configure(1, 10);
	}

	public final void setState(int state) {
		engine.setState(state);
	}

	public final void showMessage(int score, String msg, int x, int y, String warn, String info, String error) {
		engine.showMessage(score, msg, 0, 0, warn, info, error);
	}

	public final Screen getScreen() {
		return engine.getScreen();
	}

}
