package selveria.cfmu.chmi.preference;

/**
 * Identifies a preference by its id and gives the type of its value. Keys with the same id are
 * equal.
 *
 * @param <T> the type of the preference's value
 */
public class PreferenceKey<T> {

    private final String id;
    private final Class<T> type;

    public PreferenceKey(String id, Class<T> type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PreferenceKey && id.equals(((PreferenceKey<?>) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
