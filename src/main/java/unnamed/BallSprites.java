/*
 * Animates a pool of ten ball sprites that float across the screen. reset() allocates the pool
 * once and gives each ball a random position, velocity and type. updateAndDraw() runs once per
 * frame: it respawns inactive slots, deactivates balls that leave their mode's bounds, advances
 * each ball's animation frame and moves it, then draws the active balls from a lazily loaded
 * sprite strip. Each ball is an int row indexed by the IDX_ constants, and updateAndDraw() does
 * nothing until reset() has created the pool.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.GameScreen;
import main.GameState;

public final class BallSprites
{
	/**
	 * One row per ball with nine columns addressed by the IDX_ constants; stays null until reset()
	 * runs.
	 */
	private static int[][] balls = null;
	public static Image ballImage = null;
	private static int IDX_TYPE = 0;
	private static int IDX_X = 1;
	private static int IDX_Y = 2;
	private static int IDX_DX = 3;
	private static int IDX_DY = 4;
	private static int IDX_ACTIVE = 5;
	private static int IDX_MODE = 6;
	private static int IDX_FRAME = 7;
	private static int IDX_FRAME_INDEX = 8;
	/**
	 * Frame sequence for modes 0 and 4: 45 ticks, with each of frames 0 to 4 held for nine ticks.
	 */
	private static byte[] frameCycleLong = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 
		2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 
		4, 4, 4, 4, 4, 4, 4
	};

	/**
	 * Frame sequence for mode 2: 36 ticks that play frames 0,1,2,3,2,1, each held for six ticks.
	 */
	private static byte[] frameCycleShort = {
		0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 
		1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 
		3, 3, 2, 2, 2, 2, 2, 2, 1, 1, 1, 
		1, 1, 1
	};

	/**
	 * Source rectangles (x, y, width, height) of 11x11 cells in one horizontal strip; entries 4
	 * and 5 repeat the cells of entries 2 and 1.
	 */
	private static int[][] frameRects = { { 0, 0, 11, 11 }, { 11, 0, 11, 11 }, { 22, 0, 11, 11 }, { 33, 0, 11, 11 }, { 22, 0, 11, 11 }, { 11, 0, 11, 11 } };

	public static void reset()
	{
		// Dropping the cached image makes the next draw reload it from the resource.
		if (ballImage != null) {
			ballImage = null;
		}
		// The pool is built only on the first call, so later resets keep every ball's current
		// state.
		if (balls == null) {
			balls = new int[10][9];
			if (balls == null) {
				return;
			}
			for (int i = 0; i < balls.length; i++) {
				// The random x is shifted right by 5 so that balls start away from the left edge.
				balls[i][IDX_X] = (RandomUtil.nextInt(GameScreen.screenWidth - 10) + 5);
				balls[i][IDX_Y] = RandomUtil.nextInt(GameScreen.screenHeight);
				balls[i][IDX_DX] = RandomUtil.nextSigned(3);
				balls[i][IDX_DY] = (RandomUtil.nextInt(2) + 2);

				balls[i][IDX_TYPE] = RandomUtil.nextInt(2);
				// Mode 2 is the rising mode: it uses the short frame cycle, and dy is subtracted
				// from y.
				balls[i][IDX_MODE] = 2;
				balls[i][IDX_FRAME_INDEX] = 0;
				balls[i][IDX_FRAME] = 0;
			}
		}
	}

	public static void updateAndDraw()
	{
		if (balls != null)
		{
			int inBounds;
			for (int i = 0; i < balls.length; i++)
			{
				// A free slot is reused at once: it respawns below the bottom edge (y is
				// screenHeight plus a random offset drawn with bound 30), always with type 0 and
				// in mode 2.
				if (balls[i][IDX_ACTIVE] == 0)
				{
					balls[i][IDX_ACTIVE] = 1;
					balls[i][IDX_X] = (RandomUtil.nextInt(GameScreen.screenWidth - 10) + 5);
					balls[i][IDX_Y] = (GameScreen.screenHeight + RandomUtil.nextInt(30));
					balls[i][IDX_DX] = RandomUtil.nextSigned(3);
					balls[i][IDX_DY] = (RandomUtil.nextInt(2) + 2);

					balls[i][IDX_TYPE] = 0;
					balls[i][IDX_MODE] = 2;
					balls[i][IDX_FRAME_INDEX] = 0;
					balls[i][IDX_FRAME] = 0;
				}
				if (balls[i][IDX_ACTIVE] == 1)
				{
					// Bounds depend on the mode. Mode 2 needs y >= 0 and x within 0..screenWidth,
					// so a rising ball is freed after it passes the top. Mode 3 only needs x >=
					// -211. Every other mode needs y <= screenHeight and x within 0..screenWidth.
					if (balls[i][IDX_MODE] == 2) {
						if ((balls[i][IDX_Y] >= 0) && (balls[i][IDX_X] >= 0) && 
							(balls[i][IDX_X] <= GameScreen.screenWidth))
							inBounds = 1;
						else
							inBounds = 0;
					}
					else if (balls[i][IDX_MODE] == 3) {
						if (balls[i][IDX_X] >= -211)
							inBounds = 1;
						else {
							inBounds = 0;
						}

					}
					else if ((balls[i][IDX_Y] <= GameScreen.screenHeight) && 
						(balls[i][IDX_X] >= 0) && (balls[i][IDX_X] <= GameScreen.screenWidth))
						inBounds = 1;
					else {
						inBounds = 0;
					}

					// A ball freed here still moves in this tick; its slot is respawned on the
					// next call.
					if (inBounds == 0) {
						balls[i][IDX_ACTIVE] = 0;
					}

					// Modes 0 and 4 animate only balls of type 0 or 1, but they move every ball
					// downward by dy.
					if ((balls[i][IDX_MODE] == 0) || (balls[i][IDX_MODE] == 4))
					{
						if ((balls[i][IDX_TYPE] == 0) || (balls[i][IDX_TYPE] == 1))
						{
							// The index wraps once it reaches the last entry. For example, at
							// index 44 of the 45-entry table it goes back to 0.
							if ((balls[i][IDX_FRAME_INDEX] >= 0) && (balls[i][IDX_FRAME_INDEX] < frameCycleLong.length - 1))
							{
								balls[i][IDX_FRAME_INDEX]++;
							}
							else {
								balls[i][IDX_FRAME_INDEX] = 0;
							}balls[i][IDX_FRAME] = frameCycleLong[balls[i][IDX_FRAME_INDEX]];
						}

						balls[i][IDX_X] += balls[i][IDX_DX];
						balls[i][IDX_Y] += balls[i][IDX_DY];
					}
					else if (balls[i][IDX_MODE] == 1)
					{
						balls[i][IDX_X] += balls[i][IDX_DX];
						balls[i][IDX_Y] += balls[i][IDX_DY];
					}
					else if (balls[i][IDX_MODE] == 2)
					{
						// Same wrap rule on the 36-entry short table, then the ball moves upward.
						if ((balls[i][IDX_FRAME_INDEX] >= 0) && (balls[i][IDX_FRAME_INDEX] < frameCycleShort.length - 1))
						{
							balls[i][IDX_FRAME_INDEX]++;
						}
						else {
							balls[i][IDX_FRAME_INDEX] = 0;
						}balls[i][IDX_FRAME] = frameCycleShort[balls[i][IDX_FRAME_INDEX]];
						balls[i][IDX_X] += balls[i][IDX_DX];
						balls[i][IDX_Y] -= balls[i][IDX_DY];
					}
					else if (balls[i][IDX_MODE] == 3)
					{
						balls[i][IDX_X] += balls[i][IDX_DX];
						balls[i][IDX_Y] -= balls[i][IDX_DY];
					}
				}
			}
		}

		// Once loading reports 100 the balls are still updated but no longer drawn.
		if (GameState.loadProgress == 100) {
			return;
		}
		if (balls == null) {
			return;
		}
		for (int i = 0; i < balls.length; i++)
		{
			if (balls[i][IDX_ACTIVE] == 1)
			{
				// The image is loaded on demand. If loading fails it stays null, and the load is
				// tried again for the next active ball.
				if (ballImage == null) {
					ballImage = ResourceLoader.loadImage("/UI/ball.png");
				}
				if (ballImage == null) continue;
				// The ball's current frame selects the source rectangle. Anchor 3 is
				// HCENTER|VCENTER in MIDP, so x and y give the sprite's centre.
				SpriteDrawer.drawFrame(GameState.graphics, ballImage, balls[i][IDX_X], balls[i][IDX_Y], frameRects[balls[i][IDX_FRAME]][0], frameRects[balls[i][IDX_FRAME]][1], frameRects[balls[i][IDX_FRAME]][2], frameRects[balls[i][IDX_FRAME]][3], 3);
			}
		}
	}
}
