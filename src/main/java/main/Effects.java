package main;

/** A skill's cut-in: the hero waits while the actor it targets plays. */
final class Effects {
    private static boolean active = false;
    private static int target = -1;

    static void begin() {
        active = true;
    }

    static void setTarget(int slot) {
        target = slot;
    }

    static void end() {
        active = false;
        target = -1;
    }

    /**
     * Ends the cut-in once its target's flags[3] clears. While one runs, every actor but its
     * target is busy.
     */
    static boolean isBusy(int actorId) {
        if (active && target >= 0 && !GameState.actors[target].flags[3]) {
            end();
        }
        return active && target >= 0 && target != actorId;
    }
}
