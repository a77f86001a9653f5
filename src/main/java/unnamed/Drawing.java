/*
 * Wraps FontUtil drawing calls so that each primitive first clips to its own bounds and then
 * draws. Anchors are MIDP Graphics bit sets, resolved by hand into top-left offsets: 20 top-left,
 * 3 centre, 6 left-middle, 10 right-middle, 17 top-centre, 24 top-right, 33 bottom-centre, 36
 * bottom-left and 40 bottom-right. Most methods leave the clip narrowed, so callers that draw
 * later must set their own clip; drawStyledText resets it to the full screen. The text helpers
 * repeat drawString at small offsets in several colours to build shadows, outlines and colour
 * bands.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;

public final class Drawing {
	/**
	 * Clips to the image's rectangle at the anchor, then hands the same anchor to FontUtil for the
	 * actual draw.
	 */
	public static final void drawImage(Graphics gc, Image img, int x, int y, int anchor) {
		if (img == null)
			return;
		clipAnchoredRect(gc, x, y, img.getWidth(), img.getHeight(), 0, anchor);
		FontUtil.drawImage(gc, img, x, y, anchor);
	}

	/**
	 * The transform is passed to the clip step so that rotated images get a clip with width and
	 * height swapped.
	 */
	public static final void drawImageAnchored(Graphics gc, Image img, int x, int y, int transform, int anchor) {
		if (img == null) {
			return;
		}
		clipAnchoredRect(gc, x, y, img.getWidth(), img.getHeight(), transform, anchor);

		FontUtil.drawImageTransformed(gc, img, x, y, transform, anchor);
	}

	/**
	 * The clip and the fill both treat x and y as the top-left corner, whatever anchor is passed.
	 */
	public static void fillRect(Graphics gc, int x, int y, int w, int h, int anchor) {
		clipAnchoredRect(gc, x, y, w, h, 0, 0);
		FontUtil.fillRect(gc, x, y, w, h);
	}

	// Clips to the rectangle placed by the anchor; modes 4 to 7 swap width and height
	private static void clipAnchoredRect(Graphics gc, int x, int y, int w, int h, int mode, int anchor) {
		int drawX = x;
		int drawY = y;
		int drawW;
		int drawH;

		// Offsets move the anchor point to the top-left corner and are computed from the unswapped
		// size. For example, anchor 3 with an 11x11 image gives -5,-5 (integer division).
		int[] offsets = new int[2];
		switch (anchor) {
		case 0:
		case 20:
			offsets[0] = 0;
			offsets[1] = 0;
			break;
		case 3:
			offsets[0] = (-w / 2);
			offsets[1] = (-h / 2);
			break;
		case 6:
			offsets[0] = 0;
			offsets[1] = (-h / 2);
			break;
		case 10:
			offsets[0] = (-w);
			offsets[1] = (-h / 2);
			break;
		case 17:
			offsets[0] = (-w / 2);
			offsets[1] = 0;
			break;
		case 24:
			offsets[0] = (-w);
			offsets[1] = 0;
			break;
		case 33:
			offsets[0] = (-w / 2);
			offsets[1] = (-h);
			break;
		case 36:
			offsets[0] = 0;
			offsets[1] = (-h);
			break;
		case 40:
			offsets[0] = (-w);
			offsets[1] = (-h);
			break;
		default:
			offsets[0] = 0;
			offsets[1] = 0;
		}

		drawX += offsets[0];
		drawY += offsets[1];

		// In MIDP Sprite transforms, 4 to 7 are the 90 and 270 degree rotations (with or without
		// mirroring), which turn the image on its side.
		if (mode >= 4 && mode <= 7) {
			drawW = h;
			drawH = w;
		} else {
			drawW = w;
			drawH = h;
		}
		FontUtil.setClip(gc, drawX, drawY, drawW, drawH);
	}

	/**
	 * Draws a w by h window of a larger image, such as one frame of a strip. ofsX and ofsY locate
	 * the window inside the image. The whole image is drawn top-left anchored and shifted, so that
	 * the window lands at the anchored spot inside the clip. Example: anchor 3, x 100, w 11, ofsX
	 * 22 gives clip x 95 and image x 73.
	 */
	public static void drawAnchoredImage(Graphics gc, Image img, int x, int y, int ofsX, int ofsY, int w, int h, int anchor) {
		clipAnchoredRect(gc, x, y, w, h, 0, anchor);
		int drawX = x - ofsX;
		int drawY = y - ofsY;
		switch (anchor) {
		case 0:
		case 20:
			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 3:
			drawX -= w >>> 1;
			drawY -= h >>> 1;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 17:
			drawX -= w >>> 1;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 24:
			drawX -= w;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 33:
			drawX -= w >>> 1;
			drawY -= h;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 36:
			drawY -= h;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 6:
			drawY -= h >>> 1;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 10:
			drawX -= w;
			drawY -= h >>> 1;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		case 40:
			drawX -= w;
			drawY -= h;

			FontUtil.drawImage(gc, img, drawX, drawY, 20);
			break;
		// Any anchor not handled above draws nothing, but the clip set at the start stays in
		// place.
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		}
	}

	/**
	 * Works like drawAnchoredImage, but it computes the clip for each anchor inline; the image is
	 * drawn top-left with the window offsets subtracted.
	 */
	public static final void drawImageWithBox(Graphics gc, Image img, int x, int y, int ofsX, int ofsY, int w, int h, int frameNum, int anchor) {
		switch (anchor) {
		case 0:
		case 20:
			FontUtil.setClip(gc, x, y, w, h);
			drawImageRaw(gc, img, x - ofsX, y - ofsY, 0, 0);

			break;
		case 3:
			FontUtil.setClip(gc, x - (w >>> 1), y - (h >>> 1), w, h);
			drawImageRaw(gc, img, x - ofsX - (w >>> 1), y - ofsY - (h >>> 1), 0, 0);

			break;
		case 17:
			FontUtil.setClip(gc, x - (w >>> 1), y, w, h);
			drawImageRaw(gc, img, x - ofsX - (w >>> 1), y - ofsY, 0, 0);

			break;
		case 24:
			FontUtil.setClip(gc, x - w, y, w, h);
			drawImageRaw(gc, img, x - ofsX - w, y - ofsY, 0, 0);

			break;
		case 33:
			FontUtil.setClip(gc, x - (w >>> 1), y - h, w, h);
			drawImageRaw(gc, img, x - ofsX - (w >>> 1), y - ofsY - h, 0, 0);

			break;
		case 36:
			FontUtil.setClip(gc, x, y - h, w, h);
			drawImageRaw(gc, img, x - ofsX, y - ofsY - h, 0, 0);

			break;
		case 40:
			FontUtil.setClip(gc, x - w, y - h, w, h);
			drawImageRaw(gc, img, x - ofsX - w, y - ofsY - h, 0, 0);

			break;
		case 6:
			FontUtil.setClip(gc, x, y - (h >>> 1), w, h);
			drawImageRaw(gc, img, x - ofsX, y - ofsY - (h >>> 1), 0, 0);

			break;
		case 10:
			FontUtil.setClip(gc, x - w, y - (h >>> 1), w, h);
			drawImageRaw(gc, img, x - ofsX - w, y - ofsY - (h >>> 1), 0, 0);

			break;
		// For these anchors neither the clip nor the image is touched.
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		}
	}

	/**
	 * Callers pass coordinates that are already top-left, so anchor 0 is always given to FontUtil.
	 */
	private static void drawImageRaw(Graphics gc, Image img, int x, int y, int mode, int anchor) {
		FontUtil.drawImageTransformed(gc, img, x, y, mode, 0);
	}

	public static final void drawArc(Graphics gc, int x, int y, int w, int h, int startAngle, int arcAngle) {
		// The clip is one pixel larger than the arc's bounds because a MIDP outline covers w+1 by
		// h+1 pixels.
		FontUtil.setClip(gc, x, y, w + 1, h + 1);
		FontUtil.drawArc(gc, x, y, w, h, startAngle, arcAngle);
	}

	/**
	 * Always fills the full 0 to 360 degree ellipse in fillColor, with the clip padded by 5 pixels
	 * on the right and bottom.
	 */
	public static final void fillDisc(Graphics gc, int x, int y, int w, int h, int arcAngle1, int arcAngle2, int fillColor) {
		FontUtil.setColor(gc, fillColor);
		int fullAngle = 360;
		int startAngle = 0;

		FontUtil.setClip(gc, x, y, w + 5, h + 5);

		FontUtil.fillArc(gc, x, y, w, h, startAngle, fullAngle);
	}

	/**
	 * Outlines the full ellipse in fillColor through drawArc, which sets its own clip.
	 */
	public static final void drawDisc(Graphics gc, int x, int y, int w, int h, int arcAngle1, int arcAngle2, int fillColor) {
		FontUtil.setColor(gc, fillColor);
		drawArc(gc, x, y, w, h, 0, 360);
	}

	/**
	 * Only the anchors with a case shift x and y. Every other value, including 6 and 10, treats x
	 * and y as the top-left corner.
	 */
	public static final void drawAlignedRect(Graphics gc, int x, int y, int w, int h, int color, int align) {
		switch (align) {
		case 20:
		case 0:
			break;
		case 3:
			x -= w / 2;
			y -= h / 2;

			break;
		case 17:
			x -= w / 2;

			break;
		case 24:
			x -= w;

			break;
		case 33:
			x -= w / 2;
			y -= h;

			break;
		case 36:
			y -= h;

			break;
		case 40:
			x -= w;
			y -= h;

			break;
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		}

		FontUtil.setColor(gc, color);

		strokeRect(gc, x, y, w, h);
	}

	public static final void drawRect(Graphics gc, int x, int y, int w, int h, int color) {
		FontUtil.setColor(gc, color);

		strokeRect(gc, x, y, w, h);
	}

	private static void strokeRect(Graphics gc, int x, int y, int w, int h) {
		// One extra pixel of clip keeps the right and bottom edges of the stroke, since drawRect
		// covers w+1 by h+1 pixels.
		FontUtil.setClip(gc, x, y, w + 1, h + 1);

		FontUtil.drawRect(gc, x, y, w, h);
	}

	public static void drawText(Graphics gc, String text, int x, int y, int color, int baseFont) {
		FontUtil.setColor(gc, color);
		// Anchor 17 (TOP|HCENTER) means x is the horizontal centre of the text.
		FontUtil.drawString(gc, text, x, y, 17);
	}

	public static void drawShadowedText(Graphics gc, String text, int x, int y, int mode, int baseFont, int fillColor, int shadowColor, int textAlignment) {
		FontUtil.setColor(gc, shadowColor);

		// The shadow is drawn first, one pixel down and right, so the fill drawn next covers all
		// but its lower-right edge.
		FontUtil.drawString(gc, text, x + 1, y + 1, textAlignment);

		FontUtil.setColor(gc, fillColor);
		FontUtil.drawString(gc, text, x, y, textAlignment);
	}

	public static void drawOutlinedText(Graphics gc, String text, int x, int y, int fillColor, int outlineColor, int textAlignment) {
		// Four copies one pixel left, right, up and down form the outline; the fill is drawn last
		// on top.
		FontUtil.setColor(gc, outlineColor);
		FontUtil.drawString(gc, text, x + 1, y, textAlignment);
		FontUtil.drawString(gc, text, x - 1, y, textAlignment);
		FontUtil.drawString(gc, text, x, y + 1, textAlignment);
		FontUtil.drawString(gc, text, x, y - 1, textAlignment);

		FontUtil.setColor(gc, fillColor);
		FontUtil.drawString(gc, text, x, y, textAlignment);
	}

	/**
	 * Draws the string three times, each clipped to a horizontal band with its own colour. Red
	 * stays 255 and the green channel falls 252, 168, 84 from top to bottom. The clip starts at x
	 * - textW/2 to match the top-centre anchor 17. Example, font height 12: each band is 5 pixels
	 * tall and starts at y, y+4 and y+8, so neighbouring bands share one row.
	 */
	public static void drawTextBanner(Graphics gc, String text, int x, int y, int topRgb, int bottomRgb, int bands, int anchor) {
		int textW = FontUtil.stringWidth(text);
		int textH = FontUtil.getFontHeight();

		int ofsX = 0;

		ofsX -= textW / 2;

		int numLayers = 3;
		int step = textH / numLayers;
		for (byte i = 0; i < numLayers; i = (byte) (i + 1)) {
			FontUtil.setColorRgb(gc, 255, 252 + i * -84, 0);

			int dy = textH - textH / numLayers;

			int h = 1 + (dy / textH + step);
			FontUtil.setClip(gc, x + ofsX, y + i * textH / numLayers, textW, h);

			FontUtil.drawString(gc, text, x, y, 17);
		}
	}

	/**
	 * Draws only a black outline of the text. Each pass places four copies along the sides of a
	 * diamond whose corners are thickness pixels away from x,y; passes step i from 0 to thickness,
	 * 4*(thickness+1) draws in all.
	 */
	public static void drawThickOutlineText(Graphics gc, String text, int x, int y, int mode, int thickness, int anchor) {
		FontUtil.setColor(gc, 0);

		for (byte i = 0; i <= thickness; i = (byte) (i + 1)) {
			FontUtil.drawString(gc, text, x + thickness - i, y + i, 17);

			FontUtil.drawString(gc, text, x - thickness + i, y - i, 17);

			FontUtil.drawString(gc, text, x - i, y + thickness - i, 17);

			FontUtil.drawString(gc, text, x + i, y - thickness + i, 17);
		}
	}

	/**
	 * Two stacked colour bands (green 252, then 126). In each band the text is drawn as a
	 * one-pixel diamond outline. Anchor 0 means top-left, so the clip starts at x-1 and is textW+2
	 * wide to include the outline. Example, font height 12: the bands start at y and y+7 and are 9
	 * pixels tall.
	 */
	public static void drawStyledText(Graphics gc, String text, int x, int y, int topRgb, int bottomRgb, int bands, int outlineWidth, int textAnchor) {
		int textW = FontUtil.stringWidth(text);
		int textH = FontUtil.getFontHeight();

		int numLayers = 2;
		int thickness = 1;
		int textAlignment = 0;
		for (byte i = 0; i < numLayers; i = (byte) (i + 1)) {
			FontUtil.setColorRgb(gc, 255 + i * 0, 252 + i * -126, 0 + i * 0);

			int dy = textH + 2 - (textH + 2) / 2;

			int h = (textH + 2) / 2 + dy / (textH + 2) + 1 + 1;

			FontUtil.setClip(gc, x - 1, y + i * (textH + 2) / 2, textW + 2, h);

			for (byte j = 0; j <= thickness; j = (byte) (j + 1)) {
				FontUtil.drawString(gc, text, x + thickness - j, y + j, textAlignment);

				FontUtil.drawString(gc, text, x - thickness + j, y - j, textAlignment);

				FontUtil.drawString(gc, text, x - j, y + thickness - j, textAlignment);

				FontUtil.drawString(gc, text, x + j, y - thickness + j, textAlignment);
			}
		}
		// Gives later drawing a full-screen clip again.
		FontUtil.setClip(gc, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	/**
	 * Splits a 0xRRGGBB value into red, green and blue. Example: 0xFFAA33 gives 255, 170, 51. Any
	 * bits above the low 24 end up in the red value.
	 */
	public static int[] splitRgb(int rgb) {
		int[] rgbI = new int[3];
		rgbI[0] = rgb >> 16;

		rgbI[1] = (rgb >> 8) % 256;

		rgbI[2] = rgb % 256;

		return rgbI;
	}
}
