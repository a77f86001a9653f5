package unnamed;

import main.GameState;

/** The score service's screen (its best score), and whether the game screen lets the hero act. */
public class Screen
{
	public int score;

	public static boolean isLoadingScreen()
	{
		return GameState.loadProgress < 100;
	}

	// a modal overlay (the shop or a purchase) is up
	public static boolean isBusy()
	{
		return TextRenderer.isActive();
	}
}
