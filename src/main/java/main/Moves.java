package main;

/** Which keys are NOT held this frame, refreshed before the hero's update. */
final class Moves {
    static boolean canUp = true;     // down is not held
    static boolean canDown = true;   // up is not held
    static boolean canLeft = true;
    static boolean canRight = true;
    static boolean holdAttack = true; // fire is not held
}
