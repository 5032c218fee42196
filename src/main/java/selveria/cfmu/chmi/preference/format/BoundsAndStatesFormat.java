/*
 * Writes a window's bounds and states as one line of seven ';'-separated fields and reads such a
 * line back. The first field goes through RectangleFormat, and the others use TextFormat's split
 * and parseInt. Reading is strict: a wrong field count, a bad number or a flag other than true or
 * false throws, and TextFormat turns that into a parse error.
 */
package selveria.cfmu.chmi.preference.format;

import selveria.cfmu.chmi.model.BoundsAndStates;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A BoundsAndStates as its bounds, iconification position, minimum width and height,
 * externalization, maximization and iconification, separated by ';', for example
 * {@code 100,100,800,600;;0;0;true;false;false}. The bounds are in RectangleFormat's text, a point
 * is {@code x,y} and no iconification position is empty text.
 */
public class BoundsAndStatesFormat extends TextFormat {

    private static final long serialVersionUID = 1L;

    /**
     * Used both to write the bounds and to read them back, so a malformed rectangle makes the
     * whole value fail to parse.
     */
    private final RectangleFormat rectangleFormat = new RectangleFormat();

    @Override
    protected String toText(Object value) {
        BoundsAndStates b = (BoundsAndStates) value;
        Point p = b.getIconificationPosition();
        return rectangleFormat.format(b.getBounds())
                + ";" + (p == null ? "" : p.x + "," + p.y)
                + ";" + b.getValidationStateMinWidth()
                + ";" + b.getValidationStateMinHeight()
                + ";" + b.isStateExternalization()
                + ";" + b.isStateMaximization()
                + ";" + b.isStateIconification();
    }

    @Override
    protected Object fromText(String text) {
        String[] parts = split(text, ";", 7);
        BoundsAndStates b = new BoundsAndStates();
        b.setBounds((Rectangle) rectangleFormat.fromText(parts[0]));
        // An empty or blank second field leaves the iconification position unset; otherwise it
        // must hold exactly two numbers, as in 3,4.
        if (parts[1].trim().length() > 0) {
            String[] point = split(parts[1], ",", 2);
            b.setIconificationPosition(new Point(parseInt(point[0]), parseInt(point[1])));
        }
        b.setValidationStateMinWidth(parseInt(parts[2]));
        b.setValidationStateMinHeight(parseInt(parts[3]));
        b.setStateExternalization(parseBoolean(parts[4]));
        b.setStateMaximization(parseBoolean(parts[5]));
        b.setStateIconification(parseBoolean(parts[6]));
        return b;
    }

    /**
     * Boolean.parseBoolean alone would read any other text as false; checking first makes a flag
     * such as yes or TRUE throw instead.
     */
    private static boolean parseBoolean(String text) {
        String value = text.trim();
        if (!value.equals("true") && !value.equals("false")) {
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        return Boolean.parseBoolean(value);
    }
}
