package selveria.cfmu.chmi.preference.format;

/**
 * An Integer as decimal text, for example {@code 30}.
 */
public class IntegerFormat extends TextFormat {

    private static final long serialVersionUID = 1L;

    @Override
    protected String toText(Object value) {
        return value.toString();
    }

    @Override
    protected Object fromText(String text) {
        return Integer.valueOf(parseInt(text));
    }
}
