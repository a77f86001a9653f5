package main;

import javax.microedition.midlet.MIDlet;

// Stand-in for an outside piece: the ad SDK's launcher (replaces its start-up hook).
// It does nothing: cMIDlet starts the game itself, so this must not start it again or touch the Display.
public final class AppLauncher {
    public AppLauncher(MIDlet midlet) {
        // nothing to keep: the launcher has no work in the stand-in
    }
}
