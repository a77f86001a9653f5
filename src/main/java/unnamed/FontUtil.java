/*
 * Holds one small plain system font and passes drawing calls straight to the MIDP Graphics object.
 * Only drawString sets that font before drawing, so text drawn through it uses the small font
 * whatever the Graphics held before. The measuring methods use the same font, so widths match what
 * is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game font and thin Graphics wrappers used by the drawing helpers
public final class FontUtil {
	/**
	 * Created once when the class loads; getHeight, getFontHeight and stringWidth all measure with
	 * it, and the two height methods return the same value.
	 */
	private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static int getHeight() {
		return FONT.getHeight();
	}

	public static int getFontHeight() {
		return FONT.getHeight();
	}

	public static int stringWidth(String s) {
		return FONT.stringWidth(s);
	}

	/**
	 * A fixed 16 px, whatever the font's size.
	 */
	public static int getMargin() {
		return 16;
	}

	public static void setColor(Graphics g, int rgb) {
		g.setColor(rgb);
	}

	public static void setColorRgb(Graphics g, int r, int gr, int b) {
		g.setColor(r, gr, b);
	}

	public static void setClip(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(FONT);
		g.drawString(s, x, y, anchor);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	/**
	 * Draws the whole image under a Sprite transform constant passed through as given, unlike
	 * SpriteDrawer.drawTransformed, which takes an index into its table.
	 */
	public static void drawImageTransformed(Graphics g, Image img, int x, int y, int transform, int anchor) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawArc(Graphics g, int x, int y, int w, int h, int startAngle, int arcAngle) {
		g.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	public static void fillArc(Graphics g, int x, int y, int w, int h, int startAngle, int arcAngle) {
		g.fillArc(x, y, w, h, startAngle, arcAngle);
	}
}
