/*
 * Places the hero with Play.newGame, holds direction keys and reads the result: positions, the
 * camera's left edge and the current map. It covers diagonal walking, stopping at a wall, doors
 * between areas and the world-map portal's yes/no question. Positions are fixed-point with 8
 * fraction bits, so they are shifted right by 8 to get pixels.
 */
package main;

/** Walking, walls, the camera, doors and the world-map portal. */
public class WalkChecks {
    // holds the two keys for 12 frames; true if the hero moved by (dx, dy) in their directions
    static boolean walk(int horizontal, int vertical, int dx, int dy) {
        int x = Play.hero().posX >> 8;
        int y = Play.hero().posY >> 8;
        // The vertical key stays down around hold, which keeps the horizontal key down for 12
        // frames and then runs one frame with it released.
        GameScreen.press(vertical, true);
        Play.hold(horizontal, 12);
        GameScreen.press(vertical, false);
        // Each axis must move more than 10 pixels in the sign of dx or dy; multiplying by −1 turns
        // a leftward or upward move positive.
        return ((Play.hero().posX >> 8) - x) * dx > 10 && ((Play.hero().posY >> 8) - y) * dy > 10;
    }

    public void heroWalksDiagonallyAndStopsAtWall() {
        Play.newGame(101, 100, 260);
        Play.check(walk(Play.RIGHT, Play.UP, 1, -1), "up-right moves both ways");
        Play.check(walk(Play.LEFT, Play.DOWN, -1, 1), "down-left moves both ways");
        Play.newGame(101, 100, 220);
        Play.hold(Play.RIGHT, 40);
        int x = Play.hero().posX >> 8;
        // The block sits at tile 14 of 16 pixels, x 224, and the hero must stop less than 30
        // pixels before it.
        Play.check(x < 14 * 16 && x > 14 * 16 - 30, "stopped before the block at x 224: " + x);
        Play.check(GameState.cameraLeft > 0, "the camera scrolled: " + GameState.cameraLeft);
    }

    public void standingOnDoorLeadsToNextAreaAndBack() {
        Play.newGame(101, 600, 220);
        // Standing still for Config.standLimit frames plus a margin of 3 sets off the door.
        Play.frames(Config.standLimit + 3);
        Play.check(World.currentMap == 102 && (Play.hero().posX >> 8) == 100, "door to area 102");
        // 40 << 8 is pixel 40 in fixed point.
        Play.hero().posX = 40 << 8;
        Play.frames(Config.standLimit + 3);
        Play.check(World.currentMap == 101 && (Play.hero().posX >> 8) == 560, "door back to area 101");
    }

    public void portalAsksToSaveAndTravel() {
        Play.newGame(1, 195, 200);
        Play.check(Play.hero().type == 66, "the world map's hero");
        Play.press(Play.FIRE);
        Play.check(GameScreen.noticeShown && GameScreen.targetMap == 101, "the portal to 101 asks");
        // Right, then fire, takes the "no" answer.
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        Play.frames(2);
        Play.check(!GameScreen.noticeShown && World.currentMap == 1, "no: stays on the world map");
        // The first fire asks again and the second confirms the trip.
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        Play.frames(2);
        Play.check(World.currentMap == 101 && Play.hero().type == 0, "yes: travels to area 101");
        Play.check(Config.savedMap == 1, "and saved the game first");
        Play.newGame(1, 195, 200);
        Play.press(Play.FIRE);
        Play.check(GameScreen.noticeShown, "back on the world map, the portal asks again");
        Play.press(Play.FIRE);
        Play.frames(2);
        Play.check(World.currentMap == 101, "and travels again");
    }
}
