package unnamed;

import main.GameScreen;

/** Random numbers for the game logic, a step toward a point, and the key latch. */
public final class KeyUtil
{
	public static int nextInt(int n)
	{
		return RandomUtil.nextInt(n);
	}

	public static int nextSigned(int n)
	{
		return RandomUtil.nextSigned(n);
	}

	// {dx, dy} of length about speed (24.8 fixed point) from (fx, fy) toward (tx, ty)
	public static int[] stepToward(int tx, int ty, int fx, int fy, int speed)
	{
		int dx = tx - fx;
		int dy = ty - fy;
		// Distance is the longer axis plus half the shorter. For example, (300, 400) gives 550
		// instead of 500.
		int dist = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) + (Math.abs(dy) >> 1) : Math.abs(dy) + (Math.abs(dx) >> 1);
		// Within one step the exact remainder is returned, so the mover lands on the target.
		if (dist <= speed) {
			return new int[] { dx, dy };
		}
		// Long arithmetic keeps dx * speed from overflowing int when the target is far away.
		return new int[] { (int) ((long) dx * speed / dist), (int) ((long) dy * speed / dist) };
	}

	// key k (a bit of GameScreen's key layout) pressed since the last frame
	public static boolean wasKeyPressed(int k)
	{
		return GameScreen.isKeyPressed(1 << k);
	}
}
