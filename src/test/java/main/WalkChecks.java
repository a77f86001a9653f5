package main;

/** Walking, walls, the camera, doors and the world-map portal. */
public class WalkChecks {
    public void heroStopsAtWallAndCameraFollows() {
        Play.newGame(101, 100, 220);
        Play.hold(Play.RIGHT, 40);
        int x = Play.hero().posX >> 8;
        Play.check(x < 14 * 16 && x > 14 * 16 - 30, "stopped before the block at x 224: " + x);
        Play.check(GameState.score > 0, "the camera scrolled: " + GameState.score);
    }
}
