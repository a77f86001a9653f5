package main;

import unnamed.BallSprites;

/** The start in the host, the main menu, pause and resume: with the game's own loop running. */
public class StartChecks {
    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public void startsThroughLoadingToMainMenuThenPlay() {
        // Uses the game's own loop, not Play, and waits up to 5 seconds for the main menu.
        for (int i = 0; i < 50 && GameState.screenState != 5; i++) {
            sleep(100);
        }
        Play.check(GameState.appStarted && GameState.screenState == 5, "started and reached the main menu");
        Play.check(BallSprites.ballImage != null && GameState.loadProgress == 100, "the loading screen drew its bubbles");
        // screen 2 counts animFrame2 up from 0 (set by the offer's end) to 21 before the main menu
        Play.check(GameScreen.animFrame2 > 20 && !Config.activated, "the activation offer, unpaid, went through screen 2");
        // Raw key events, not Play.press, because the loop thread runs the frames here.
        GameScreen.press(Play.FIRE, true);
        GameScreen.press(Play.FIRE, false);
        for (int i = 0; i < 20 && GameState.screenState != 7; i++) {
            sleep(100);
        }
        Play.check(GameState.screenState == 7 && World.currentMap == 101 && Play.hero().type == 0, "start: the hero in area 101");
    }

    public void pauseHoldsTheGameAndResumeGoesOn() {
        // Cleared first so that hideNotify is what pauses the game.
        GameState.paused = false;
        cMIDlet.game.hideNotify();
        // Lets a frame already under way finish before the counter is read.
        sleep(200);
        int frame = GameState.frameCounter;
        sleep(300);
        Play.check(GameState.frameCounter == frame, "paused: no frame");
        cMIDlet.game.showNotify();
        sleep(300);
        Play.check(GameState.frameCounter > frame, "resumed: frames again");
    }
}
