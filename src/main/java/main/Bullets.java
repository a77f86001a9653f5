package main;

/** The shot patterns that a level script (command 33) fires; no level script uses one yet. */
final class Bullets {
    static int baseSpeed = 0;
    static int speedBonus = 0;
    static int patternIndex = 0;
    static int fired = 0;
    private static int[][] patterns = new int[0][];

    static int[][] getPatterns() {
        return patterns;
    }

    static void fire(int speed, int element, boolean fromPlayer, int arg, int scriptSlot) {
        fired++;
    }
}
