package selveria.cfmu.chmi.preference;

import selveria.cfmu.chmi.preference.format.TextFormat;

/**
 * A {@code String[]} of aircraft operator ids as comma-separated text, for example
 * {@code AFR,BAW}; empty text is no id.
 */
public class AOFilterFormat extends TextFormat {

    private static final long serialVersionUID = 1L;

    @Override
    protected String toText(Object value) {
        StringBuilder text = new StringBuilder();
        for (String id : (String[]) value) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(id);
        }
        return text.toString();
    }

    @Override
    protected Object fromText(String text) {
        return text.isEmpty() ? new String[0] : text.split(",", -1);
    }
}
