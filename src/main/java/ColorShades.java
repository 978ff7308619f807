/**
 * Maps five fixed RGB colours to a lighter and a darker companion, which drawCell uses for the
 * highlight and shadow edges of a board cell. The lookup compares exactly against the public
 * static fields, so reassigning a field changes which input matches. Any other colour yields ~0,
 * an int with every bit set.
 */
class ColorShades {

    public static int grey = 0xC0C0C0;
    public static int blue = 0xFF;
    public static int red = 0xFF0000;
    public static int yellow = 0xFFFF00;
    public static int green = 0x00C000;

    public static int lighter(int color) {
        if (color == grey) {
            return 0xFFFFFF;
        }
        if (color == blue) {
            return 0xB2B2FF;
        }
        if (color == red) {
            return 0xFFAFAF;
        }
        if (color == yellow) {
            return 0xFFFFAF;
        }    
        if (color == green) {
            return 0xAFFF00;
        }
        return (~0);
    }

    public static int darker(int color) {
        if (color == grey) {
            return 0x808080;
        }
        if (color == blue) {
            return 0x404040;
        }
        if (color == red) {
            return 0xB20000;
        }
        if (color == yellow) {
            return 0xC8C800;
        }
        if (color == green) {
            return 0xB200;
        }
        return (~0);
    }
}
