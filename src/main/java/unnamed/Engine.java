package unnamed;

/** Set while a skill holds the hero's keys. */
public final class Engine
{
	public static boolean inputLocked = false;
}
