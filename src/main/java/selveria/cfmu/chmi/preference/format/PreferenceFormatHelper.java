package selveria.cfmu.chmi.preference.format;

import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.preference.AOFilterFormat;
import selveria.cfmu.chmi.preference.Preference;

import java.awt.Rectangle;
import java.text.Format;

/**
 * Gives the format in which a preference's value is stored.
 */
public final class PreferenceFormatHelper {

    private PreferenceFormatHelper() {
    }

    /**
     * @param preference the preference
     * @return the format of the type of the preference's key
     * @throws IllegalArgumentException when no format is known for that type
     */
    public static Format getFormat(Preference<?> preference) {
        Class<?> type = preference.getKey().getType();
        if (type == Integer.class) {
            return new IntegerFormat();
        }
        if (type == Rectangle.class) {
            return new RectangleFormat();
        }
        if (type == BoundsAndStates.class) {
            return new BoundsAndStatesFormat();
        }
        if (type == String[].class) {
            return new AOFilterFormat();
        }
        if (type == String.class) {
            return new TextFormat() {
                private static final long serialVersionUID = 1L;

                @Override
                protected String toText(Object value) {
                    return (String) value;
                }

                @Override
                protected Object fromText(String text) {
                    return text;
                }
            };
        }
        throw new IllegalArgumentException("No format for preference " + preference.getKey() + " of type " + type.getName());
    }
}
