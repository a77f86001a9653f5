package main;

import unnamed.Assets;
import unnamed.MapData;
import unnamed.ResourceLoader;
import unnamed.SaveManager;

/** The slots of GameState.actors by role, and the change of map. */
final class World {
    // slot 0 is the hero
    static int summonStart = 1;
    /**
     * Each range runs from start up to but not including end. The ranges touch, and the blocker
     * range is empty at 17.
     */
    static int summonEnd = 5;
    static int enemyStart = 5;
    static int enemyEnd = 17;
    static int blockerStart = 17;
    static int blockerEnd = 17;
    static int shotStart = 17;
    static int shotEnd = 27;
    static int effectStart = 27;
    static int effectEnd = 47;
    static int dropStart = 47;
    static int dropCount = 13;
    static int cullStart = 1;
    static int cullEnd = 60;
    static int currentMap = 101;

    /** Loads map `map` (ids up to 100 are the world map), its actors and its walls, and puts the hero at (x, y). */
    static void enterMap(int map, int x, int y, int extra) {
        Assets.loading = true;
        // Slot 0 is skipped because the hero gets flag 3 again below.
        for (int i = 1; i < GameState.actorCount; i++) {
            GameState.actors[i].flags[3] = false;
        }
        currentMap = map;
        int index = MapData.getEntry(map)[1];
        short[] records = MapData.loadDoor(index);
        int slot = enemyStart;
        // One actor per whole record. A null record list, a short tail or a full enemy range ends
        // the loop, so at most 12 enemies are placed, in slots 5 to 16.
        for (int pos = 0; records != null && pos + GameState.recordLength <= records.length && slot < enemyEnd; pos += GameState.recordLength) {
            GameState.actors[slot] = new Actor();
            GameState.actors[slot].spawnFromData(records, pos, slot);
            slot++;
        }
        SaveManager.tiles = ResourceLoader.loadIntJagged("/map/map" + index + ".bin");
        Stage.leftBound = 0;
        // The camera stops where the map's right edge meets the screen's edge. A map narrower than
        // the screen gives 0.
        Stage.rightBound = Math.max(0, SaveManager.tiles[0].length * SaveManager.tileWidth - GameScreen.screenWidth);
        Actor hero = GameState.actors[0];
        hero.spawn((short) (map <= 100 ? 66 : 0));
        hero.flags[3] = true;
        // Pixel coordinates become 24.8 fixed point, so x 100 is stored as 25600.
        hero.posX = x << 8;
        hero.posY = y << 8;
        Config.standCounter = 0;
        Assets.loading = false;
    }
}
