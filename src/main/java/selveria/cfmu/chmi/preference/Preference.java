package selveria.cfmu.chmi.preference;

/**
 * A preference: its key, whether it is mandatory, and its value, which starts as the default.
 *
 * @param <T> the type of the value
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final boolean mandatory;
    private T value;

    public Preference(PreferenceKey<T> key, T defaultValue, boolean mandatory) {
        this.key = key;
        this.value = defaultValue;
        this.mandatory = mandatory;
    }

    public PreferenceKey<T> getKey() {
        return key;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
