/*
 * Fills, lines, a gradient box and image regions drawn on a MIDP Graphics. Each fill and line
 * first resets the clip to the full screen, so a clip left by text drawing does not cut them.
 * lerp, the per-channel colour blend, is also used by TextRenderer's gradient text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameScreen;

// Fill, line and image-region helpers; fills and lines reset the clip to the full screen first
public final class SpriteDrawer {
	/**
	 * Indexed by drawTransformed's flags, 0 to 7; an index outside that range throws.
	 */
	private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_ROT270 };

	public static void resetClip(Graphics g) {
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	public static void fillScreen(Graphics g, int rgb) {
		fillBar(g, rgb, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
		resetClip(g);
		if (w <= 0) {
			return;
		}
		// One row of w pixels is built once and drawn h times with processAlpha true, so the alpha
		// byte of argb blends with what is below.
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		for (int j = 0; j < h; j++) {
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	public static void fillGradient(Graphics g, int x, int y, int w, int h, int[] colours) {
		// colours[0] fills the whole rectangle as a frame; rows 1 to h-2 are then drawn one pixel
		// in from each side, shading from colours[1] to colours[2]. Example h = 5: rows 1, 2, 3
		// get steps 0, 1, 2 of 2, so colours[1], the midpoint, then colours[2].
		fillBar(g, colours[0], x, y, w, h);
		for (int j = 1; j < h - 1; j++) {
			g.setColor(lerp(colours[1], colours[2], j - 1, h - 3));
			g.drawLine(x + 1, y + j, x + w - 2, y + j);
		}
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int rgb) {
		resetClip(g);
		g.setColor(rgb);
		g.drawLine(x1, y1, x2, y2);
	}

	public static void drawBorderedRect(Graphics g, int x, int y, int w, int h, int borderRgb, int fillRgb) {
		if (x == -1) {
			// x of -1 centres the box; minus binds tighter than the shift, so this is (screenWidth
			// - w) / 2, e.g. 240 and 100 give 70.
			x = GameScreen.screenWidth - w >> 1;
		}
		fillBar(g, fillRgb, x, y, w, h);
		g.setColor(borderRgb);
		// drawRect covers one pixel more than its size, so w - 1 and h - 1 keep the border on the
		// filled area.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void fillBar(Graphics g, int rgb, int x, int y, int w, int h) {
		resetClip(g);
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
	}

	public static void setDrawColor(Graphics g, int rgb) {
		g.setColor(rgb);
	}

	public static void drawTransformed(Graphics g, Image img, int x, int y, int flags) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[flags], x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawFrame(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int anchor) {
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor);
	}

	static int lerp(int from, int to, int step, int steps) {
		if (steps <= 0) {
			return from;
		}
		int rgb = 0;
		for (int shift = 16; shift >= 0; shift -= 8) {
			int fromChannel = from >> shift & 0xFF;
			int toChannel = to >> shift & 0xFF;
			// Red, green and blue each move step/steps of the way with integer division, and alpha
			// is dropped. Example: a channel going from 0x00 to 0xFF at step 1 of 2 gives 127.
			rgb |= fromChannel + (toChannel - fromChannel) * step / steps << shift;
		}
		return rgb;
	}
}
