/*
 * Runs the game loop on its own thread, repainting about every 50 ms and routing each paint into
 * GameScreen.frame, with the current Graphics kept in GameState. Key events become bit numbers
 * passed to GameScreen.press. Hiding the canvas pauses the loop and clears the keys. start must
 * run before any frame, since it records the screen size and starts the thread.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** The game's full-screen canvas: its loop thread draws a frame of GameScreen every 50 ms. */
public class GameCanvas extends Canvas implements Runnable {
    Display display;
    /**
     * Volatile because shutdown runs on a different thread from the loop that reads it.
     */
    private volatile boolean running = false;

    public GameCanvas() {
        display = Display.getDisplay(cMIDlet.midlet);
        setFullScreenMode(true);
    }

    void start() {
        display.setCurrent(this);
        GameScreen.screenWidth = getWidth();
        GameScreen.screenHeight = getHeight();
        GameState.appStarted = true;
        running = true;
        new Thread(this).start();
    }

    public void showNotify() {
        GameState.paused = false;
    }

    public void hideNotify() {
        GameState.paused = true;
        GameScreen.clearInput();
    }

    void shutdown() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!GameState.paused) {
                // serviceRepaints blocks until paint has run, so the frame's drawing is inside the
                // measured time.
                repaint();
                serviceRepaints();
            }
            // A frame taking 30 ms sleeps 20 ms; one taking 45 ms or more still sleeps 5.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        GameState.graphics = g;
        try {
            GameScreen.frame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void keyPressed(int keyCode) {
        // the last key pressed, for the hero's double tap
        GameState.lastKeyCode = keyCode;
        GameState.lastKeyBit = keyBit(keyCode);
        GameScreen.press(GameState.lastKeyBit, true);
    }

    protected void keyReleased(int keyCode) {
        GameScreen.press(keyBit(keyCode), false);
    }

    // the key's bit in GameScreen's masks: digits 0-9, up 10, down 11, left 12, right 13, fire 14, soft keys 15 and 16, * 17, # 18
    private int keyBit(int keyCode) {
        // Digits are matched first, so 2, 4, 6 and 8 keep their digit bits; the direction masks in
        // GameScreen include them anyway.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            // Raw soft key and centre key codes are checked before getGameAction; -1 marks a key
            // with no bit, which press ignores.
            case -6:
                return 15;
            case -7:
                return 16;
            case -5:
                return 14;
            case KEY_STAR:
                return 17;
            case KEY_POUND:
                return 18;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 10;
            case DOWN:
                return 11;
            case LEFT:
                return 12;
            case RIGHT:
                return 13;
            case FIRE:
                return 14;
        }
        return -1;
    }
}
