/*
 * Produces printer commands as hex strings that the caller joins and sends. The text methods
 * encode through StringUtil.stringToGBKHexString and end each line with a line feed, so the next
 * command starts on a fresh line.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * ESC/POS style commands for the receipt printer, as hex text. Text is sent GBK encoded.
 */
public class ReceiptOrderUtil {
    // Characters per line of the 58 mm paper at normal size.
    private static final int LINE_WIDTH = 32;

    /**
     * ESC @ resets the printer, then FS & selects the double-byte (GBK) character mode.
     */
    public static String setPrintMode() {
        return "1b40" + "1c26";
    }

    /**
     * DLE EOT 4 asks for the paper sensor status.
     */
    public static String checkPaperState() {
        return "100404";
    }

    /**
     * One line feed.
     */
    public static String emptyLine() {
        return "0a";
    }

    /**
     * GS V 66 0: feeds the paper to the cutter and cuts it.
     */
    public static String gapCut() {
        return "1d564200";
    }

    /**
     * One line of text. align is ESC a n (0 left, 1 centre, 2 right) and size the GS ! character
     * size byte as two hex digits (high digit width, low digit height, each 0 for normal). The size
     * is reset to normal after the line.
     */
    public static String printText(String text, int align, String size) {
        StringBuilder order = new StringBuilder();
        order.append("1b61").append(StringUtil.changeCharLength(Integer.toHexString(align), 2));
        // align becomes the one parameter byte after 1b61; a null or empty size falls back to
        // "00", which is normal size.
        order.append("1d21").append(StringUtil.changeCharLength(size == null || size.isEmpty() ? "00" : size, 2));
        order.append(StringUtil.stringToGBKHexString(text == null ? "" : text));
        order.append(emptyLine());
        // Resetting the size after the line feed stops a large heading from enlarging the lines
        // that follow.
        order.append("1d2100");
        return order.toString();
    }

    /**
     * A left aligned name with the middle and right texts pushed to the end of the line, for
     * example "Water           USD 2.50". A name too long for the line is printed on its own line
     * first.
     */
    public static String printColumnText(String leftText, String middleText, String rightText) {
        String left = leftText == null ? "" : leftText;
        String right = (middleText == null ? "" : middleText) + (rightText == null ? "" : rightText);
        // Widths are counted in GBK bytes (half the hex length), so a Chinese character takes two
        // columns and an ASCII letter one.
        int leftWidth = StringUtil.stringToGBKHexString(left).length() / 2;
        int rightWidth = StringUtil.stringToGBKHexString(right).length() / 2;
        StringBuilder line = new StringBuilder("1b6100");
        // Example: a 5-byte name and a 9-byte price leave 32 - 5 - 9 = 18 spaces between them.
        int spaceCount = LINE_WIDTH - leftWidth - rightWidth;
        // When the texts do not fit, the name gets its own line and the right text is pushed to
        // the end of the next line. A right text wider than the line gets no padding.
        if (spaceCount < 1) {
            line.append(StringUtil.stringToGBKHexString(left)).append(emptyLine());
            left = "";
            spaceCount = Math.max(LINE_WIDTH - rightWidth, 0);
        }
        StringBuilder text = new StringBuilder(left);
        for (int i = 0; i < spaceCount; i++) {
            text.append(' ');
        }
        text.append(right);
        line.append(StringUtil.stringToGBKHexString(text.toString())).append(emptyLine());
        return line.toString();
    }
}
