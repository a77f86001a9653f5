/*
 * Entry point of the application. The constructor builds the game canvas and screen and publishes
 * them, and itself, through static fields. The lifecycle methods start the game on first launch
 * and resume it afterwards, depending on GameState.appStarted.
 */
package main;

import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
	public static cMIDlet midlet;

	public static cMIDlet instance;

	/** Set while a purchase holds the game. */
	boolean locked = false;

	public static GameCanvas game;

	public static GameScreen screen;

	public cMIDlet() {
		midlet = this;
		instance = this;
		game = new GameCanvas();
		screen = new GameScreen();
	}

	public void startApp() {
		KichHoatMobileAds.displaySplashScreen(this);
		new AppLauncher(this);
		if (!GameState.appStarted) {
			// First launch calls start; once appStarted is set, a restart only calls showNotify.
			this.game.start();
		} else {
			this.game.showNotify();
		}
	}

	public void pauseApp() {
		if (!GameState.appStarted) {
			this.game.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
		// Shuts the game down before reporting that the application is destroyed.
		this.game.shutdown();
		KichHoatMobileAds.notifyDestroyed();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void startAppBackup(cMIDlet owner) {
		if (!GameState.appStarted) {
			this.game.start();
		} else {
			this.game.showNotify();
		}
	}

	public void startAppBackupAds(cMIDlet owner) {
		new AppLauncher(this);
		if (!GameState.appStarted) {
			this.game.start();
		} else {
			this.game.showNotify();
		}

	}
}
