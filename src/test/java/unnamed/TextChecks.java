/*
 * Draws with the drawing helpers into small mutable images and reads pixels back with getRGB. Also
 * checks the line and colour arrays that TextRenderer.layout returns, and the pieces from
 * TextRenderer.split. filled makes a solid image, pixel reads one pixel as 0xRRGGBB, and check
 * throws AssertionError when a condition fails.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The text box's markup and wrapping, and split; the drawing helpers, read back from an image. */
public class TextChecks {
    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }

    /** A mutable image of one colour. */
    static Image filled(int w, int h, int rgb) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, w, h);
        return img;
    }

    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off alpha so that comparisons use plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    public void spriteFrameTakesItsPlaceInTheSheet() {
        // a sheet of two 4x4 frames: red, then blue
        Image sheet = filled(8, 4, 0xFF0000);
        Graphics g = sheet.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(4, 0, 4, 4);
        Image screen = filled(20, 20, 0);
        // The source box at x 4, y 0, 4 by 4 is the blue frame; with anchor 20 (TOP|LEFT) at
        // (10,10) it covers pixels 10 to 13.
        Drawing.drawImageWithBox(screen.getGraphics(), sheet, 10, 10, 4, 0, 4, 4, 0, 20);
        check(pixel(screen, 10, 10) == 0x0000FF && pixel(screen, 13, 13) == 0x0000FF, "the second frame is drawn");
        check(pixel(screen, 9, 10) == 0 && pixel(screen, 14, 10) == 0, "only the frame is drawn");
    }

    public void imageDrawnAtEveryAnchor() {
        // For a 4×4 image at (10,10): anchor 6 (VCENTER|LEFT) gives corner (10,8), anchor 10
        // (VCENTER|RIGHT) gives (6,8), and anchor 40 (BOTTOM|RIGHT) gives (6,6).
        int[] anchors = {6, 10, 40};
        int[][] corners = {{10, 8}, {6, 8}, {6, 6}};
        for (int i = 0; i < anchors.length; i++) {
            Image screen = filled(20, 20, 0);
            Drawing.drawAnchoredImage(screen.getGraphics(), filled(4, 4, 0xFF0000), 10, 10, 0, 0, 4, 4, anchors[i]);
            int x = corners[i][0];
            int y = corners[i][1];
            check(pixel(screen, x, y) == 0xFF0000 && pixel(screen, x + 3, y + 3) == 0xFF0000, "drawn at anchor " + anchors[i]);
            // drawImageWithBox is tried only with the first two anchors.
            if (i < 2) {
                screen = filled(20, 20, 0);
                Drawing.drawImageWithBox(screen.getGraphics(), filled(4, 4, 0xFF0000), 10, 10, 0, 0, 4, 4, 0, anchors[i]);
                check(pixel(screen, x, y) == 0xFF0000 && pixel(screen, x + 3, y + 3) == 0xFF0000, "frame drawn at anchor " + anchors[i]);
            }
        }
    }

    public void fillRectFillsAndDrawingGoesOn() {
        Image screen = filled(20, 20, 0);
        Graphics g = screen.getGraphics();
        g.setColor(0xFF0000);
        FontUtil.fillRect(g, 2, 2, 4, 4);
        g.setColor(0x00FF00);
        // The last argument 20 is TOP|LEFT, so the box starts at (8,8).
        Drawing.fillRect(g, 8, 8, 4, 4, 20);
        check(pixel(screen, 2, 2) == 0xFF0000 && pixel(screen, 5, 5) == 0xFF0000, "FontUtil's box is filled");
        check(pixel(screen, 8, 8) == 0x00FF00 && pixel(screen, 11, 11) == 0x00FF00, "Drawing's box is filled");
        // (6,6) lies just past the box at 2..5, and (12,12) just past 8..11.
        check(pixel(screen, 6, 6) == 0 && pixel(screen, 12, 12) == 0, "only the boxes are filled");
    }

    public void splitKeepsTrailingEmptyPiece() {
        // "|#|" ends every record, so the trailing one yields an empty third piece; a single "|"
        // splits a record into its score and name.
        String[] parts = TextRenderer.split("120|An|#|90|Binh|#|", "|#|");
        check(parts.length == 3 && parts[0].equals("120|An") && parts[1].equals("90|Binh") && parts[2].length() == 0, "records and a trailing empty piece");
        check(TextRenderer.split("120|An", "|").length == 2, "a record's two fields");
    }

    public void colourTagsAndLineBreaks() {
        // A 0xRRGGBB tag takes six hex digits, so in "0x59BF4AA" the last A is text; "^" ends a
        // colour and \n breaks a line.
        Object[] box = TextRenderer.layout("0xff0000Cấp bậc: 12^ xong\n0x59BF4AA\nB^C", 0xFFFFFF, 1000);
        String[] lines = (String[]) box[0];
        int[][] colours = (int[][]) box[1];
        check(lines.length == 3 && lines[0].equals("Cấp bậc: 12 xong") && lines[1].equals("A") && lines[2].equals("BC"), "tags are not drawn; \\n breaks");
        // "Cấp bậc: 12" has 11 characters, indices 0 to 10, which are red; index 11 is the space
        // after the removed "^" and takes the default white.
        check(colours[0][0] == 0xFF0000 && colours[0][10] == 0xFF0000 && colours[0][11] == 0xFFFFFF, "a tag colours up to ^");
        // In the third line, B stays green, carried over the break, until "^"; C is white.
        check(colours[1][0] == 0x59BF4A && colours[2][0] == 0x59BF4A && colours[2][1] == 0xFFFFFF, "a colour goes on across a line break");
    }

    public void wrapsAtSpacesWithinTheWidth() {
        String text = "Sinh mạng thượng hạn tăng thêm một trăm điểm";
        // The box is as wide as the first three words.
        int width = FontUtil.stringWidth("Sinh mạng thượng");
        String[] lines = (String[]) TextRenderer.layout(text, 0, width)[0];
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            check(FontUtil.stringWidth(lines[i]) <= width, "line within the width: " + lines[i]);
            check(!lines[i].startsWith(" ") && !lines[i].endsWith(" "), "broken at a space: " + lines[i]);
            // Rejoining with single spaces and matching the text proves that each break took
            // exactly one space.
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        check(lines.length > 2 && joined.toString().equals(text), "no word lost: " + joined);
        // With no spaces at all, the word must be broken between characters.
        lines = (String[]) TextRenderer.layout("Kimcươngcaocấpnhất", 0, FontUtil.stringWidth("Kimcương"))[0];
        check(lines.length > 1 && lines[0].length() > 1, "a word wider than the box is broken by characters");
    }
}
