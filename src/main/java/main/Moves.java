package main;

/** Which keys are NOT held this frame, refreshed before the hero's update. */
final class Moves {
    /**
     * Each flag is true while its key is up, so every key starts out released.
     */
    static boolean downNotHeld = true;
    static boolean upNotHeld = true;
    static boolean leftNotHeld = true;
    static boolean rightNotHeld = true;
    static boolean fireNotHeld = true;
}
