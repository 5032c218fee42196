/*
 * Writes a Rectangle as four comma-separated integers and reads exactly four back, each one
 * trimmed, so 10, 10, 276, 257 parses but 10,10,276 throws.
 */
package selveria.cfmu.chmi.preference.format;

import java.awt.Rectangle;

/**
 * A Rectangle as {@code x,y,width,height}, for example {@code 10,10,276,257}.
 */
public class RectangleFormat extends TextFormat {

    private static final long serialVersionUID = 1L;

    @Override
    protected String toText(Object value) {
        Rectangle r = (Rectangle) value;
        return r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    @Override
    protected Object fromText(String text) {
        String[] parts = split(text, ",", 4);
        return new Rectangle(parseInt(parts[0]), parseInt(parts[1]), parseInt(parts[2]), parseInt(parts[3]));
    }
}
