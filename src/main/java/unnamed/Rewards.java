package unnamed;

/** Reward points earned by beating bosses. */
public final class Rewards
{
	public static int points;

	public static void add(int who, int n)
	{
		points += n;
	}
}
