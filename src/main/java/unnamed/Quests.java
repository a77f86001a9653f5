package unnamed;

import main.Actor;

/** Kill count by enemy type, for the kill quests. */
public final class Quests
{
	public static int[] kills = new int[84];

	public static void onKill(Actor enemy)
	{
		kills[enemy.type]++;
	}
}
