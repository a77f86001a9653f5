package main;

/** The camera's scroll limits and what is in view of it. */
final class Stage {
    static int leftBound = 0;
    static int rightBound = 0;
    static int rewards = 0;

    static boolean isOnScreen(Actor actor) {
        // Positions are 24.8 fixed point: shifting right by 8 gives pixels, so posX 25600 is pixel
        // 100.
        int x = (actor.posX >> 8) - GameState.cameraLeft;
        int y = (actor.getProjectedY() >> 8) - GameState.cameraTop;
        // a sprite rises above its feet: feet a little below the screen may still show
        return x > -50 && x < GameScreen.screenWidth + 50 && y > -50 && y < GameScreen.screenHeight + 100;
    }

    /**
     * Only the horizontal distance counts, so an actor far above or below the view stays active.
     */
    static boolean isActive(Actor actor) {
        int x = (actor.posX >> 8) - GameState.cameraLeft;
        return x > -50 && x < GameScreen.screenWidth + 50;
    }

    // nothing in this game holds an actor
    static boolean isGrabbed(int id) {
        return false;
    }

    static void refresh() {
        // the screen is drawn whole every frame: nothing to refresh
    }

    static void clearStatus() {
        GameScreen.popupTimer = 0;
    }

    static void rewardKill(int n) {
        rewards += n;
    }

    static void reviveActor(int id) {
        // Sets flag 3, the flag enterMap clears for every actor but the hero.
        GameState.actors[id].flags[3] = true;
    }

    static void resume() {
        // no arena locks the camera here: nothing to resume
    }

    static void focusActor(int id) {
        GameScreen.focusTargetId = id;
    }
}
