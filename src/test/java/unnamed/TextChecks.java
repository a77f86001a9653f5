package unnamed;

/** The text box's markup and wrapping, and split. */
public class TextChecks {
    static void check(boolean ok, String what) {
        if (!ok) {
            throw new AssertionError(what);
        }
    }

    public void splitKeepsTrailingEmptyPiece() {
        String[] parts = TextRenderer.split("120|An|#|90|Binh|#|", "|#|");
        check(parts.length == 3 && parts[0].equals("120|An") && parts[1].equals("90|Binh") && parts[2].length() == 0, "records and a trailing empty piece");
        check(TextRenderer.split("120|An", "|").length == 2, "a record's two fields");
    }

    public void colourTagsAndLineBreaks() {
        Object[] box = TextRenderer.layout("0xff0000Cấp bậc: 12^ xong\n0x59BF4AA\nB^C", 0xFFFFFF, 1000);
        String[] lines = (String[]) box[0];
        int[][] colours = (int[][]) box[1];
        check(lines.length == 3 && lines[0].equals("Cấp bậc: 12 xong") && lines[1].equals("A") && lines[2].equals("BC"), "tags are not drawn; \\n breaks");
        check(colours[0][0] == 0xFF0000 && colours[0][10] == 0xFF0000 && colours[0][11] == 0xFFFFFF, "a tag colours up to ^");
        check(colours[1][0] == 0x59BF4A && colours[2][0] == 0x59BF4A && colours[2][1] == 0xFFFFFF, "a colour goes on across a line break");
    }

    public void wrapsAtSpacesWithinTheWidth() {
        String text = "Sinh mạng thượng hạn tăng thêm một trăm điểm";
        int width = FontUtil.stringWidth("Sinh mạng thượng");
        String[] lines = (String[]) TextRenderer.layout(text, 0, width)[0];
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            check(FontUtil.stringWidth(lines[i]) <= width, "line within the width: " + lines[i]);
            check(!lines[i].startsWith(" ") && !lines[i].endsWith(" "), "broken at a space: " + lines[i]);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        check(lines.length > 2 && joined.toString().equals(text), "no word lost: " + joined);
        lines = (String[]) TextRenderer.layout("Kimcươngcaocấpnhất", 0, FontUtil.stringWidth("Kimcương"))[0];
        check(lines.length > 1 && lines[0].length() > 1, "a word wider than the box is broken by characters");
    }
}
