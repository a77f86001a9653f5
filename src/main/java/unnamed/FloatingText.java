package unnamed;

import main.GameScreen;

/** The "+exp" number over a beaten enemy; it credits the experience it shows. */
public final class FloatingText
{
	public static void add(int kind, int x, int y, int value, int unused1, int unused2, int unused3)
	{
		// The experience is credited here, so callers must not add it again.
		InputState.addExp(0, value);
		GameScreen.scene.addEntry(x, y, value, false);
	}
}
