package selveria.cfmu.chmi.preference.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A format that writes a value as one text and reads the whole remaining text back, so that
 * {@link #parseObject(String)} throws a ParseException on any text that it can't read.
 */
public abstract class TextFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * @param value the value to write
     * @return its text
     */
    protected abstract String toText(Object value);

    /**
     * @param text the text to read
     * @return the value
     * @throws RuntimeException when the text can't be read
     */
    protected abstract Object fromText(String text);

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append(toText(obj));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        try {
            Object value = fromText(source.substring(pos.getIndex()));
            pos.setIndex(source.length());
            return value;
        } catch (RuntimeException e) {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
    }

    /**
     * @param text the text of a number
     * @return the number, leading and trailing white space ignored
     * @throws NumberFormatException when the text is not a decimal integer
     */
    protected static int parseInt(String text) {
        return Integer.parseInt(text.trim());
    }

    /**
     * @param text the text to split
     * @param separator the separator
     * @param count how many parts the text must have
     * @return the parts
     * @throws IllegalArgumentException when the text has another number of parts
     */
    protected static String[] split(String text, String separator, int count) {
        String[] parts = text.split(separator, -1);
        if (parts.length != count) {
            throw new IllegalArgumentException(count + " parts expected in " + text);
        }
        return parts;
    }
}
