/*
 * Turns each public instance method of the listed check classes into one JUnit case named
 * check.method. The names are found with this test's own class loader, but each case loads the
 * class again through the game's loader, makes a fresh instance and calls the method, so a check
 * fails by throwing.
 */
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Starts the game once in MicroEmulator, headless, and runs every public method of the check classes in package main
 * inside it: they are loaded through the MIDlet's class loader, so they reach the game as its own code does.
 */
@RunWith(Parameterized.class)
public class GameTest {
    /**
     * One of these classes is in package unnamed.
     */
    private static final String[] CHECKS = {"main.StartChecks", "main.WalkChecks", "main.FightChecks", "main.BagChecks", "main.ShopChecks", "main.ScoreChecks", "unnamed.TextChecks"};
    private static ClassLoader game;
    private final String check;
    private final String method;

    public GameTest(String check, String method) {
        this.check = check;
        this.method = method;
    }

    @Parameters(name = "{0}.{1}")
    public static Collection<Object[]> checks() throws Exception {
        List<Object[]> all = new ArrayList<Object[]>();
        for (String name : CHECKS) {
            for (Method m : Class.forName(name).getDeclaredMethods()) {
                // Static or non-public methods, such as BagChecks' helpers, are not made into
                // cases.
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                    all.add(new Object[]{name, m.getName()});
                }
            }
        }
        return all;
    }

    /**
     * Synchronized and cached, so the emulator starts only once even if cases run on several
     * threads.
     */
    private static synchronized ClassLoader game() throws Exception {
        if (game == null) {
            org.microemu.app.Headless.main(new String[]{"--resizableDevice", "240", "320", "main.cMIDlet"});
            // Polls up to 100 times, 100 ms apart, for the MIDlet; if none appears, the next line
            // throws a NullPointerException.
            for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == null; i++) {
                Thread.sleep(100);
            }
            game = org.microemu.MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
        return game;
    }

    @Test
    public void run() throws Throwable {
        Object checks = game().loadClass(check).newInstance();
        try {
            checks.getClass().getMethod(method).invoke(checks);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the check's own exception and message are
            // reported.
            throw e.getCause();
        }
    }
}
