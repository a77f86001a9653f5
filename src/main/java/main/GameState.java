/*
 * Holds the game's shared state as static fields, which the screens and players read and write
 * directly rather than pass between them.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class GameState {
    public static int frameCounter = 0;
    public static int lastKeyCode = 0;
    public static int lastKeyBit = 0;
    public static int playerCount = 0; public static int stage = 0;
    public static Graphics graphics;
    long lastTime;
    public static boolean paused = false; static boolean appStarted = false; public static int screenState = 1; static int tick; static int hitCount = 0;
    static boolean soundOn = false;
    static boolean vibrating = false; public static int cameraX = 0; static int lives = 4; static int timeLeft = 0; public static int loadProgress; static boolean firstRun = true; static boolean isLoaded = false; static boolean needsRedraw;
    static short[] tileMap;
    public static int actorCount;
    public static byte recordLength = 11;
    public static int cameraLeft = 0; public static int cameraTop = 0;
    /**
     * animSets is filled on demand: AnimationPlayer.play calls loadResources on an entry whose
     * loaded flag is false before using it.
     */
    static short[] spriteData; static boolean[] unlocked; public static Actor[] actors; static Actor enemyTemplate = new Actor(); public static int bossHp; public static SpriteAnimation[] animSets; static SpriteAnimation itemTemplate = new SpriteAnimation(); static int[] itemTimers; static int[][] mapLayers; static int mapWidth; static int mapHeight; public static boolean dirty = false;
    public static short[][] levelData;
    static int spawnTimer;
    /**
     * startScoreScreen runs only while gameMode is 2. requestMenu is set by drawRankings before it
     * calls openCommunity.
     */
    static boolean gameOver = false; public static byte gameMode = 2; public static boolean requestMenu = false;

}
