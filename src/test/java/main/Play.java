package main;

import javax.microedition.lcdui.Image;

import unnamed.InputState;
import unnamed.ItemBag;

/** Drives the running game frame by frame for the checks: the game's own loop is held while they run. */
public class Play {
    /**
     * These are key bit numbers for GameScreen.press; some checks pass other raw bits, such as 9,
     * directly.
     */
    static final int FIRE = 14;
    static final int UP = 10;
    static final int DOWN = 11;
    static final int LEFT = 12;
    static final int RIGHT = 13;
    static final int LEFT_SOFT = 15;
    static final int RIGHT_SOFT = 16;

    /** A new hero (level 1, full health, empty bag, no gold) at (x, y) of map, in play. */
    static void newGame(int map, int x, int y) {
        // The loop thread is held first so it cannot draw while the state is reset.
        hold();
        // These are the starting values the checks compare against, such as level 1 and 100 hit
        // points.
        InputState.playerStats = new int[]{1, 0, 100, 40};
        InputState.lastingBonuses = new int[6];
        InputState.slots = new short[4][];
        InputState.hitCombo = 0;
        // Runs out any cooldown left from an earlier check.
        for (int i = 0; i < 200; i++) {
            InputState.update();
        }
        ItemBag.clear();
        ItemBag.points = 0;
        Config.activated = false;
        MenuState.setDialogOpen(false);
        ScoreScreen.running = false;
        Config.savedMap = map;
        Config.savedX = x;
        Config.savedY = y;
        GameScreen.startGame();
        // One frame builds the area before the checks read its actors.
        frames(1);
    }

    /** Stops the game's loop thread from drawing, so that only the checks run frames. */
    static void hold() {
        if (!GameState.paused) {
            GameState.paused = true;
            try {
                // Gives the loop thread time to see the pause and finish a frame already under
                // way.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        // A graphics of another size, such as one left by a host paint, is replaced with one of
        // the screen's size.
        if (GameState.graphics == null || GameState.graphics.getClipWidth() != GameScreen.screenWidth) {
            GameState.graphics = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight).getGraphics();
        }
        GameScreen.clearInput();
        // Start screens 1 and 2 are run to their end; this loops for as long as either screen
        // stays on.
        while (GameState.screenState == 1 || GameState.screenState == 2) {
            GameScreen.frame();
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Drawing may leave a translation or a clip behind; without this reset, later frames
            // would draw offset or cut.
            GameState.graphics.translate(-GameState.graphics.getTranslateX(), -GameState.graphics.getTranslateY());
            GameState.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.frame();
        }
    }

    /** A key pressed and released within one frame. */
    static void press(int bit) {
        // The key is released before the frame runs, so the game must have kept the press; the key
        // is seen for one frame.
        GameScreen.press(bit, true);
        GameScreen.press(bit, false);
        frames(1);
    }

    /** A key held down for n frames. */
    static void hold(int bit, int n) {
        GameScreen.press(bit, true);
        frames(n);
        // One more frame lets the game see the release.
        GameScreen.press(bit, false);
        frames(1);
    }

    static Actor hero() {
        // Actor slot 0 is the hero.
        return GameState.actors[0];
    }

    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }
}
