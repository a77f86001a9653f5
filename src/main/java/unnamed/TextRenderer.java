/*
 * Draws text in several styles and runs one shared text box that reveals its text a few characters
 * per frame and scrolls by a line at a time. layout turns markup text into wrapped lines with a
 * colour for each character; drawText and drawTextBox both paint those lines through drawRuns as
 * runs of one colour. The box keeps its lines and reveal position in static fields and lays out
 * again only when the text, width or default colour changes, so a caller must redraw it each frame
 * with the same arguments to let the reveal and scroll advance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameScreen;

// Text effects, the shared typewriter text box (with 0xRRGGBB / ^ colour markup) and the UI overlay flags
public final class TextRenderer {
	/**
	 * Characters added to the reveal by each drawTextBox call, stopping at the end of the current
	 * page.
	 */
	private static final int REVEAL_PER_FRAME = 3;
	private static boolean enabled;
	private static boolean active;
	private static boolean pending;
	private static boolean locked;

	private static String boxText;
	private static int boxWidth;
	private static int boxRgb;
	private static String[] boxLines = new String[0];
	private static int[][] boxColours = new int[0][];
	private static int revealed;
	private static int topLine;
	/**
	 * Set from the box height on every draw and never below 1; starting at 1 gives isTextReady and
	 * scrollDown a value before the first draw.
	 */
	private static int pageLines = 1;
	/**
	 * Pixel offset of the lines during a one-line scroll: positive after scrollDown, negative
	 * after scrollUp, moved toward 0 on each draw.
	 */
	private static int scrollOffset;

	public static void drawOutlinedText(Graphics g, String s, int x, int y, int fill, int outline, int anchor) {
		if (x == -1) {
			// x of -1 centres the string on the screen by its measured width.
			x = GameScreen.screenWidth - FontUtil.stringWidth(s) >> 1;
		}
		Drawing.drawOutlinedText(g, s, x, y, fill, outline, anchor);
	}

	public static void drawText(Graphics g, String s, int rgb, int x, int y, int anchor) {
		FontUtil.setColor(g, rgb);
		FontUtil.drawString(g, s, x, y, anchor);
	}

	public static void drawText(Graphics g, String s, int rgb, int x, int y, int w, int h) {
		// Lays out again on every call and draws whole lines without a reveal; a line is drawn
		// while its top is inside h, and the clip trims a line that runs past the bottom.
		Object[] laid = layout(s, rgb, w);
		String[] lines = (String[]) laid[0];
		int[][] colours = (int[][]) laid[1];
		int lineHeight = FontUtil.getHeight() + 2;
		g.setClip(x, y, w, h);
		for (int i = 0; i < lines.length && i * lineHeight < h; i++) {
			drawRuns(g, lines[i], colours[i], x, y + i * lineHeight, lines[i].length());
		}
		SpriteDrawer.resetClip(g);
	}

	public static void drawSoftKeys(Graphics g, String left, String right) {
		SpriteDrawer.resetClip(g);
		int y = GameScreen.screenHeight - FontUtil.getHeight() - 3;
		// Both labels sit on one row just above the bottom edge, 7 px in from each side.
		drawOutlinedText(g, left, 7, y, 0xFFFFFF, 0, Graphics.TOP | Graphics.LEFT);
		drawOutlinedText(g, right, GameScreen.screenWidth - 7, y, 0xFFFFFF, 0, Graphics.TOP | Graphics.RIGHT);
	}

	public static void drawPlainText(Graphics g, String s, int x, int y, int rgb, int rgb2, int anchor) {
		SpriteDrawer.resetClip(g);
		drawText(g, s, rgb, x, y, anchor);
	}

	public static void drawBorderedText(Graphics g, String s, int x, int y, int rgb, int thickness, int anchor) {
		SpriteDrawer.resetClip(g);
		FontUtil.setColor(g, rgb);
		// Each step draws four copies on the edges of a diamond of radius thickness around (x, y),
		// with no copy at the centre unless thickness is 0; thickness 0 draws the same point four
		// times.
		for (int i = 0; i <= thickness; i++) {
			FontUtil.drawString(g, s, x + thickness - i, y + i, anchor);
			FontUtil.drawString(g, s, x - thickness + i, y - i, anchor);
			FontUtil.drawString(g, s, x - i, y + thickness - i, anchor);
			FontUtil.drawString(g, s, x + i, y - thickness + i, anchor);
		}
	}

	public static void drawGradientText(Graphics g, String s, int x, int y, int topRgb, int bottomRgb, int bands, int anchor) {
		int w = FontUtil.stringWidth(s);
		int h = FontUtil.getHeight();
		// The anchor bits give the text's left and top so each band can be clipped; only BOTTOM
		// moves the top up by the font height.
		int left = (anchor & Graphics.HCENTER) != 0 ? x - (w >> 1) : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
		int top = (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
		for (int i = 0; i < bands; i++) {
			// Each band is the same string clipped to one horizontal slice, and integer division
			// makes the slices cover exactly h rows. Example h 12, bands 3: rows 0-3, 4-7, 8-11 at
			// lerp steps 0, 1, 2 of 3, so bottomRgb itself is only approached.
			int bandTop = top + i * h / bands;
			g.setClip(left, bandTop, w, top + (i + 1) * h / bands - bandTop);
			FontUtil.setColor(g, SpriteDrawer.lerp(topRgb, bottomRgb, i, bands));
			FontUtil.drawString(g, s, x, y, anchor);
		}
		SpriteDrawer.resetClip(g);
	}

	public static void drawTextBox(Graphics g, String text, int defaultRgb, int x, int y, int w, int h, boolean flag) {
		// A new text, width or default colour lays out again and resets reveal and scroll; the
		// same arguments keep the state, so the animation goes on only while the box is drawn with
		// identical arguments.
		if (!text.equals(boxText) || w != boxWidth || defaultRgb != boxRgb) {
			Object[] laid = layout(text, defaultRgb, w);
			boxLines = (String[]) laid[0];
			boxColours = (int[][]) laid[1];
			boxText = text;
			boxWidth = w;
			boxRgb = defaultRgb;
			revealed = 0;
			topLine = 0;
			scrollOffset = 0;
		}
		int lineHeight = FontUtil.getHeight() + 2;
		pageLines = Math.max(1, h / lineHeight);
		// pageEnd counts the characters of every line through the end of the visible page, so the
		// reveal pauses there until scrollDown moves topLine.
		int pageEnd = charsBefore(topLine + pageLines);
		if (revealed < pageEnd) {
			revealed = Math.min(revealed + REVEAL_PER_FRAME, pageEnd);
		}
		if (scrollOffset != 0) {
			// The offset shrinks by about a third of a line per draw: line height 14 gives a step
			// of 5, so 14, 9, 4, 0.
			int step = lineHeight / 3 + 1;
			scrollOffset = scrollOffset > 0 ? Math.max(0, scrollOffset - step) : Math.min(0, scrollOffset + step);
		}
		g.setClip(x, y, w, h);
		int before = 0;
		// Lines from one above topLine to one below the page are drawn so rows sliding in during a
		// scroll show. before counts the characters of all earlier lines, so revealed - before is
		// this line's share of the reveal; zero or less draws nothing.
		for (int i = 0; i < boxLines.length && i <= topLine + pageLines; i++) {
			if (i >= topLine - 1) {
				drawRuns(g, boxLines[i], boxColours[i], x, y + (i - topLine) * lineHeight + scrollOffset, revealed - before);
			}
			before += boxLines[i].length();
		}
		SpriteDrawer.resetClip(g);
	}

	public static boolean isTextReady() {
		// True once the current page is fully revealed, not the whole text; false before any box
		// has been laid out.
		return boxText != null && revealed >= charsBefore(topLine + pageLines);
	}

	public static void setTextReady(boolean ready) {
		if (ready) {
			completeText();
		} else {
			// A null boxText makes the next drawTextBox lay out again even with the same text.
			boxText = null;
			revealed = 0;
			topLine = 0;
			scrollOffset = 0;
		}
	}

	public static void completeText() {
		// Reveals every line, past the current page as well.
		revealed = charsBefore(boxLines.length);
	}

	public static void scrollDown() {
		// Moves one line only when no scroll is running; an offset of one line height starts the
		// lines where they were, and they then slide up as drawTextBox shrinks it.
		if (scrollOffset == 0 && topLine + pageLines < boxLines.length) {
			topLine++;
			scrollOffset = FontUtil.getHeight() + 2;
		}
	}

	public static void scrollUp() {
		if (scrollOffset == 0 && topLine > 0) {
			topLine--;
			scrollOffset = -(FontUtil.getHeight() + 2);
		}
	}

	public static boolean isScrolling() {
		return scrollOffset != 0;
	}

	/**
	 * Splits on each occurrence of sep and keeps empty parts: "a,,b" with "," gives a, an empty
	 * part and b, and a string without sep gives one part.
	 */
	public static String[] split(String s, String sep) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, at));
			start = at + sep.length();
		}
		parts.addElement(s.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	public static boolean isActive() {
		return active;
	}

	public static void setPending(boolean value) {
		pending = value;
	}

	public static boolean isPending() {
		return pending;
	}

	public static boolean isLocked() {
		return locked;
	}

	// Returns {String[] lines, int[][] colour of each drawn character}; markup is removed and the text wrapped at w
	static Object[] layout(String text, int defaultRgb, int w) {
		Vector lines = new Vector();
		Vector colours = new Vector();
		StringBuffer line = new StringBuffer();
		// rgb[k] is the colour of character k of the line being built; it is shifted left when a
		// wrapped part moves to the next line, so it stays aligned with line.
		int[] rgb = new int[text.length() + 1];
		int colour = defaultRgb;
		int lastSpace = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A newline ends the line whatever its width; ^ and colour tags change the colour and
			// are never added to a line.
			if (c == '\n') {
				addLine(lines, colours, line.toString(), rgb);
				line.setLength(0);
				lastSpace = -1;
			} else if (c == '^') {
				colour = defaultRgb;
			} else if (isColourTag(text, i)) {
				// A tag is 0x plus six hex digits; the colour applies to the characters after it,
				// and i skips 7 more characters, which with the loop's own increment passes all 8.
				colour = Integer.parseInt(text.substring(i + 2, i + 8), 16);
				i += 7;
			} else {
				if (c == ' ') {
					lastSpace = line.length();
				}
				rgb[line.length()] = colour;
				line.append(c);
				// Past width w the line breaks at its last space, which is dropped, or else just
				// before the last character; the loop repeats while the rest is still too wide.
				// Example "ab cd" too wide at d: cut 2, next 3, giving "ab" and "cd". A single
				// character wider than w stays, since the loop needs two.
				while (line.length() > 1 && FontUtil.stringWidth(line.toString()) > w) {
					String full = line.toString();
					int cut = lastSpace > 0 ? lastSpace : full.length() - 1;
					int next = lastSpace > 0 ? cut + 1 : cut;
					addLine(lines, colours, full.substring(0, cut), rgb);
					System.arraycopy(rgb, next, rgb, 0, full.length() - next);
					line.setLength(0);
					line.append(full.substring(next));
					lastSpace = -1;
				}
			}
		}
		// The last line is added even when empty, so an empty text gives one empty line.
		addLine(lines, colours, line.toString(), rgb);
		String[] outLines = new String[lines.size()];
		lines.copyInto(outLines);
		int[][] outColours = new int[colours.size()][];
		colours.copyInto(outColours);
		return new Object[] { outLines, outColours };
	}

	private static void addLine(Vector lines, Vector colours, String line, int[] rgb) {
		int[] copy = new int[line.length()];
		System.arraycopy(rgb, 0, copy, 0, copy.length);
		lines.addElement(line);
		colours.addElement(copy);
	}

	private static boolean isColourTag(String text, int i) {
		// All eight characters must be present and hex after 0x; any other 0x is drawn as plain
		// text.
		if (i + 8 > text.length() || text.charAt(i) != '0' || text.charAt(i + 1) != 'x') {
			return false;
		}
		for (int j = i + 2; j < i + 8; j++) {
			if ("0123456789abcdefABCDEF".indexOf(text.charAt(j)) < 0) {
				return false;
			}
		}
		return true;
	}

	private static int charsBefore(int line) {
		int count = 0;
		for (int i = 0; i < line && i < boxLines.length; i++) {
			count += boxLines[i].length();
		}
		return count;
	}

	private static void drawRuns(Graphics g, String line, int[] rgb, int x, int y, int count) {
		int end = Math.min(count, line.length());
		int start = 0;
		while (start < end) {
			int run = start + 1;
			// Consecutive characters of one colour are drawn as one string, placed after the
			// measured width of everything before it; count limits the drawing to the revealed
			// characters.
			while (run < end && rgb[run] == rgb[start]) {
				run++;
			}
			FontUtil.setColor(g, rgb[start]);
			FontUtil.drawString(g, line.substring(start, run), x + FontUtil.stringWidth(line.substring(0, start)), y, Graphics.TOP | Graphics.LEFT);
			start = run;
		}
	}
}
