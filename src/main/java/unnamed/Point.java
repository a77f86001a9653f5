/*
 * Holds an x,y pair; the context passed in is not kept.
 */
package unnamed;

public final class Point
{
	public Point(GameContext aGame, int x, int y)
	{

		this.x = x;
		this.y = y;
	}

	int x = 0;
	int y = 0;
}
