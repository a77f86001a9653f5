package unnamed;

import java.util.Random;

/** The game's one random number generator. */
final class RandomUtil
{
	private static Random random = new Random();

	// uniform in [0, n); 0 when n <= 0
	static int nextInt(int n)
	{
		if (n <= 0) {
			return 0;
		}
		return random.nextInt(n);
	}

	// uniform in [-n, n]
	static int nextSigned(int n)
	{
		return nextInt((n << 1) + 1) - n;
	}
}
