package main;

import javax.microedition.midlet.MIDlet;

// Stand-in for an outside piece: the "KichHoatMobileAds" ad SDK (splash ads and the exit hook).
// It shows no ad; it only remembers the MIDlet so that notifyDestroyed() can end the app.
public final class KichHoatMobileAds {
    private static MIDlet midlet;

    public static void displaySplashScreen(MIDlet m) {
        midlet = m;
    }

    public static void notifyDestroyed() {
        MIDlet m = midlet;
        midlet = null;
        if (m != null) {
            m.notifyDestroyed();
        }
    }
}
