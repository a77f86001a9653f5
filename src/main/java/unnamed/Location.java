/*
 * Holds an x,y pair; the GameContext argument is not stored.
 */
package unnamed;

public final class Location {
	public Location(GameContext aGame, int x, int y) {
		this.x = x;
		this.y = y;
	}

	int x = 0;
	int y = 0;
}
