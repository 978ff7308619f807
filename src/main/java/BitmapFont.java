/*
 * Draws text from bitmap glyph strips instead of a system font: each character from '!' to '~' has
 * a pixel width and an offset into one strip image, and a glyph is drawn by clipping to its cell
 * and painting the whole strip shifted left. All state is static and shared, so the mode set by
 * setMode picks both the strip and the line height for every later measurement and draw.
 * drawAligned turns an anchor into a top-left point using stringWidth and getHeight, then drawText
 * walks the string and advances x by each width drawChar returns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    /**
     * Glyph widths in pixels, indexed by character code minus '!', so the 94 entries cover '!'
     * through '~'; 'A' (index 32) is 10 wide.
     */
    static byte[] charWidths;
    /**
     * Left edge of each glyph in the strip, same indexing. Each entry is the sum of all earlier
     * widths, so glyphs sit side by side: entry 1 is 4 and entry 2 is 4 + 7 = 11. Changing a width
     * means shifting every later offset.
     */
    static short[] charOffsets;
    /**
     * Strip images indexed by mode; the static block fills slots 0 to 2.
     */
    static Image[] fontImages;
    static int mode;
    static int spaceWidth;
    static int tabWidth;
    static int gap;
    
    static {
        BitmapFont.charWidths = new byte[] { 4, 7, 10, 8, 13, 9, 4, 5, 5, 8, 8, 5, 6, 4, 6, 8, 6, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 8, 8, 8, 8, 14, 10, 9, 9, 10, 9, 9, 10, 10, 4, 8, 10, 9, 12, 10, 10, 10, 10, 10, 9, 10, 10, 10, 16, 11, 12, 11, 5, 6, 5, 7, 9, 6, 8, 8, 8, 8, 8, 6, 8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 8, 6, 8, 10, 12, 10, 10, 8, 6, 4, 6, 7 };
        // Entry 0 keeps the default 0, so the first glyph starts at the strip's left edge.
        BitmapFont.charOffsets = new short[94];
        BitmapFont.charOffsets[1] = 4;
        BitmapFont.charOffsets[2] = 11;
        BitmapFont.charOffsets[3] = 21;
        BitmapFont.charOffsets[4] = 29;
        BitmapFont.charOffsets[5] = 42;
        BitmapFont.charOffsets[6] = 51;
        BitmapFont.charOffsets[7] = 55;
        BitmapFont.charOffsets[8] = 60;
        BitmapFont.charOffsets[9] = 65;
        BitmapFont.charOffsets[10] = 73;
        BitmapFont.charOffsets[11] = 81;
        BitmapFont.charOffsets[12] = 86;
        BitmapFont.charOffsets[13] = 92;
        BitmapFont.charOffsets[14] = 96;
        BitmapFont.charOffsets[15] = 102;
        BitmapFont.charOffsets[16] = 110;
        BitmapFont.charOffsets[17] = 116;
        BitmapFont.charOffsets[18] = 124;
        BitmapFont.charOffsets[19] = 132;
        BitmapFont.charOffsets[20] = 140;
        BitmapFont.charOffsets[21] = 148;
        BitmapFont.charOffsets[22] = 156;
        BitmapFont.charOffsets[23] = 164;
        BitmapFont.charOffsets[24] = 172;
        BitmapFont.charOffsets[25] = 180;
        BitmapFont.charOffsets[26] = 184;
        BitmapFont.charOffsets[27] = 189;
        BitmapFont.charOffsets[28] = 197;
        BitmapFont.charOffsets[29] = 205;
        BitmapFont.charOffsets[30] = 213;
        BitmapFont.charOffsets[31] = 221;
        BitmapFont.charOffsets[32] = 235;
        BitmapFont.charOffsets[33] = 245;
        BitmapFont.charOffsets[34] = 254;
        BitmapFont.charOffsets[35] = 263;
        BitmapFont.charOffsets[36] = 273;
        BitmapFont.charOffsets[37] = 282;
        BitmapFont.charOffsets[38] = 291;
        BitmapFont.charOffsets[39] = 301;
        BitmapFont.charOffsets[40] = 311;
        BitmapFont.charOffsets[41] = 315;
        BitmapFont.charOffsets[42] = 323;
        BitmapFont.charOffsets[43] = 333;
        BitmapFont.charOffsets[44] = 342;
        BitmapFont.charOffsets[45] = 354;
        BitmapFont.charOffsets[46] = 364;
        BitmapFont.charOffsets[47] = 374;
        BitmapFont.charOffsets[48] = 384;
        BitmapFont.charOffsets[49] = 394;
        BitmapFont.charOffsets[50] = 404;
        BitmapFont.charOffsets[51] = 413;
        BitmapFont.charOffsets[52] = 423;
        BitmapFont.charOffsets[53] = 433;
        BitmapFont.charOffsets[54] = 443;
        BitmapFont.charOffsets[55] = 459;
        BitmapFont.charOffsets[56] = 470;
        BitmapFont.charOffsets[57] = 482;
        BitmapFont.charOffsets[58] = 493;
        BitmapFont.charOffsets[59] = 498;
        BitmapFont.charOffsets[60] = 504;
        BitmapFont.charOffsets[61] = 509;
        BitmapFont.charOffsets[62] = 516;
        BitmapFont.charOffsets[63] = 525;
        BitmapFont.charOffsets[64] = 531;
        BitmapFont.charOffsets[65] = 539;
        BitmapFont.charOffsets[66] = 547;
        BitmapFont.charOffsets[67] = 555;
        BitmapFont.charOffsets[68] = 563;
        BitmapFont.charOffsets[69] = 571;
        BitmapFont.charOffsets[70] = 577;
        BitmapFont.charOffsets[71] = 585;
        BitmapFont.charOffsets[72] = 593;
        BitmapFont.charOffsets[73] = 597;
        BitmapFont.charOffsets[74] = 602;
        BitmapFont.charOffsets[75] = 610;
        BitmapFont.charOffsets[76] = 614;
        BitmapFont.charOffsets[77] = 626;
        BitmapFont.charOffsets[78] = 634;
        BitmapFont.charOffsets[79] = 642;
        BitmapFont.charOffsets[80] = 650;
        BitmapFont.charOffsets[81] = 658;
        BitmapFont.charOffsets[82] = 664;
        BitmapFont.charOffsets[83] = 672;
        BitmapFont.charOffsets[84] = 678;
        BitmapFont.charOffsets[85] = 686;
        BitmapFont.charOffsets[86] = 696;
        BitmapFont.charOffsets[87] = 708;
        BitmapFont.charOffsets[88] = 718;
        BitmapFont.charOffsets[89] = 728;
        BitmapFont.charOffsets[90] = 736;
        BitmapFont.charOffsets[91] = 742;
        BitmapFont.charOffsets[92] = 746;
        BitmapFont.charOffsets[93] = 752;
        BitmapFont.fontImages = new Image[5];
        BitmapFont.mode = 0;
        BitmapFont.spaceWidth = 4;
        BitmapFont.tabWidth = 8;
        BitmapFont.gap = 1;
        // Load exceptions are swallowed, so a strip that fails leaves its slot as it was; each
        // pass repeats all three loads.
        for (int i = 0; i < 4; ++i) {
            try {
                BitmapFont.fontImages[0] = Image.createImage("/Font_strip14.png");
                BitmapFont.fontImages[1] = Image.createImage("/font9_yellow.png");
                BitmapFont.fontImages[2] = Image.createImage("/font9_black.png");
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Values other than 0, 1 and 2 are ignored and the previous mode stays.
     */
    static void setMode(final int mode) {
        if (mode == 0 || mode == 1 || mode == 2) {
            BitmapFont.mode = mode;
        }
    }
    
    /**
     * Line height for the current mode, 15 for mode 0 and 8 for modes 1 and 2; drawChar uses it as
     * the clip height and drawAligned for BOTTOM and VCENTER shifts.
     */
    static int getHeight() {
        if (BitmapFont.mode == 0) {
            return 15;
        }
        if (BitmapFont.mode == 1 || BitmapFont.mode == 2) {
            return 8;
        }
        return 0;
    }
    
    /**
     * Printable ASCII reads charWidths, space and tab use spaceWidth and tabWidth, and every other
     * character, newline and non-ASCII included, measures 0.
     */
    static int charWidth(final char c) {
        if (c > ' ' && c < '\u007f') {
            return BitmapFont.charWidths[c - '!'];
        }
        if (c == ' ') {
            return BitmapFont.spaceWidth;
        }
        if (c == '\t') {
            return BitmapFont.tabWidth;
        }
        return 0;
    }
    
    /**
     * Sums the same advances drawText moves by, with nothing added between glyphs; empty gives 0,
     * and "Hi" gives 10 + 4 = 14.
     */
    static int stringWidth(final String s) {
        int width = 0;
        for (int length = s.length(), i = 0; i < length; ++i) {
            width += charWidth(s.charAt(i));
        }
        return width;
    }
    
    /**
     * Only one horizontal and one vertical flag count, tested LEFT, RIGHT, HCENTER and TOP,
     * BOTTOM, VCENTER; an anchor of 0 leaves x and y as the top-left corner.
     */
    static void drawAligned(final Graphics graphics, final String s, int x, int y, final int anchor) {
        int horizontal = 0;
        int vertical = 0;
        if ((anchor & Graphics.LEFT) != 0) {
            horizontal = Graphics.LEFT;
        }
        else if ((anchor & Graphics.RIGHT) != 0) {
            horizontal = Graphics.RIGHT;
        }
        else if ((anchor & Graphics.HCENTER) != 0) {
            horizontal = Graphics.HCENTER;
        }
        if ((anchor & Graphics.TOP) != 0) {
            vertical = Graphics.TOP;
        }
        else if ((anchor & Graphics.BOTTOM) != 0) {
            vertical = Graphics.BOTTOM;
        }
        else if ((anchor & Graphics.VCENTER) != 0) {
            vertical = Graphics.VCENTER;
        }
        // For HCENTER with "Hi" (14 pixels) x moves left by 7; an odd width such as 15 also moves
        // 7, so the text sits half a pixel right of centre.
        switch (horizontal) {
            case Graphics.RIGHT: {
                x -= stringWidth(s);
                break;
            }
            case Graphics.HCENTER: {
                x -= stringWidth(s) / 2;
                break;
            }
        }
        // BOTTOM lifts y by a full line, 15 pixels in mode 0, so y names the bottom edge; VCENTER
        // lifts it by 7.
        switch (vertical) {
            case Graphics.BOTTOM: {
                y -= getHeight();
                break;
            }
            case Graphics.VCENTER: {
                y -= getHeight() / 2;
                break;
            }
        }
        drawText(graphics, s, x, y);
    }
    
    /**
     * Uses (x, y) as the top-left corner with no alignment; each returned advance places the next
     * character, so non-printable characters take their width but draw nothing.
     */
    public static void drawText(final Graphics graphics, final String s, final int x, final int y) {
        int charX = x;
        for (int length = s.length(), i = 0; i < length; ++i) {
            charX += drawChar(graphics, s.charAt(i), charX, y);
        }
        // drawChar leaves the clip on the last glyph's cell; this sets a fixed 240 by 400 clip so
        // later drawing is not cut to that cell.
        graphics.setClip(0, 0, 240, 400);
    }
    
    /**
     * A printable character is painted from the current mode's strip; any other character only
     * reports charWidth and leaves the clip alone.
     */
    static int drawChar(final Graphics graphics, final char c, final int x, final int y) {
        if (c > ' ' && c < '\u007f') {
            // The clip is the glyph's cell, its width by the line height, and the whole strip is
            // drawn shifted left by the glyph's offset, so only that glyph shows through.
            graphics.setClip(x, y, BitmapFont.charWidths[c - '!'], getHeight());
            if (BitmapFont.mode == 0) {
                graphics.drawImage(BitmapFont.fontImages[BitmapFont.mode], x - BitmapFont.charOffsets[c - '!'], y, Graphics.TOP | Graphics.LEFT);
            }
            else if (BitmapFont.mode == 1) {
                graphics.drawImage(BitmapFont.fontImages[BitmapFont.mode], x - BitmapFont.charOffsets[c - '!'], y, Graphics.TOP | Graphics.LEFT);
            }
            else if (BitmapFont.mode == 2) {
                graphics.drawImage(BitmapFont.fontImages[BitmapFont.mode], x - BitmapFont.charOffsets[c - '!'], y, Graphics.TOP | Graphics.LEFT);
            }
            // The advance equals the clip width, so the next glyph starts at the first column this
            // one did not paint.
            return BitmapFont.charWidths[c - '!'];
        }
        return charWidth(c);
    }
}
