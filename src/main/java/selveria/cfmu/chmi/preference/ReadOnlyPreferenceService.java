package selveria.cfmu.chmi.preference;

import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.preference.format.PreferenceFormatHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Service that makes the preference information available at run time.
 * <p/>
 * The expected type of a preference will dictate the type
 * of the returned value (since the PreferenceKey instance
 * is parameterized).
 */
public class ReadOnlyPreferenceService {

    /**
     * The known preferences, indexed by their identifier.
     */
    private static final Map<PreferenceKey<?>, Preference<?>> preferencesById = new HashMap<PreferenceKey<?>, Preference<?>>();

    /**
     * The root preference container. Used to speed up the access to the preferences.
     */
    private static PreferenceContainer rootContainer;

    /**
     * Name of the file where the preferences can be loaded from.
     */
    private static String prefsFilename;

    /**
     * Private constructor for static helper class.
     */
    private ReadOnlyPreferenceService(){
        // Private constructor for static helper class.
    }

    /**
     * Must run before registerPreferences, which reads rootContainer. It replaces the root and
     * file name but keeps preferences already in preferencesById.
     */
    public static void initialize(String filename) {
        rootContainer = new PreferenceContainer("CHMI");
        prefsFilename = filename;
    }

    /**
     * Sets the value for the preference referred to by the preferenceId parameter, to newValue.
     * <p/>
     * <b>Notes:</b> the value type is encoded in the preferenceid singleton (Preference is parameterized),
     * and is ensured in the method signature; if the value to be set does not match the preference's
     * type, a compile time error will be generated.
     *
     * @param preferenceId the preference descriptor, which identifies both the name and the type
     * of the preference to be set
     * @param newValue     the new value of the preference
     * @throws IllegalArgumentException if the preference does not exist, or if the preference is mandatory
     * and attempt is made to set its value to null
     */
    private static <T> void setValue(PreferenceKey<T> preferenceId, T newValue) {
        // Unchecked cast: each preference is stored under its own key, so its type follows the
        // key's type parameter. Only load calls this, and null for a mandatory preference throws.
        Preference<T> pref = (Preference<T>) preferencesById.get(preferenceId);
        if (pref == null) {
            throw new IllegalArgumentException("Preference " + preferenceId + " does not exist");
        }
        if (pref.isMandatory() && (newValue == null)) {
            throw new IllegalArgumentException("Preferences " + preferenceId + " is mandatory and cannot be set to null");
        }
        pref.setValue(newValue);
    }

    /**
     * Gets the  value for the preference referred to by the preferenceid parameter
     * <p/>
     * <b>Notes:</b> the value type is encoded in the preferenceid singleton (Preference is parameterized),
     * and is ensured in the method return; if this method is called on a preference of different type than in
     * expected by the client, a compile time error will be generated.
     *
     * @param preferenceId the preference descriptor, which identifies both the name and the type
     * of the preference to be set
     * @return the preference's value
     * @throws IllegalArgumentException if the preference does not exist
     */
    public static <T> T getValue(PreferenceKey<T> preferenceId) {
        // The cast relies on the same key-to-preference pairing as setValue; an unregistered key
        // throws instead of returning null.
        Preference<T> pref = (Preference<T>) preferencesById.get(preferenceId);
        if (pref == null) {
            throw new IllegalArgumentException("Preference " + preferenceId + " does not exist");
        }
        return pref.getValue();
    }

    /**
     * Adds the preference to the service and to the parent container, unless its key is already registered.
     *
     * @param parent     the container the preference is added to
     * @param pref       the preference to register
     * @throws IllegalStateException if a preference with an equal but different key instance is already registered
     */
    private static void insertPreferences(PreferenceContainer parent, Preference<?> pref) {

        // Registering the same key instance again is ignored and leaves the first parent. An equal
        // but distinct key instance is an error.
        if (!preferencesById.containsKey(pref.getKey())) {
            preferencesById.put(pref.getKey(), pref);
            parent.addChild(pref);
        }
        else if (preferencesById.get(pref.getKey()).getKey() != pref.getKey()) {
            throw new IllegalStateException("Attempt to register preference that already exists: " + pref.getKey().toString());
        }
    }

    private static PreferenceKey<?> registerPreference(PreferenceContainer parent, Preference<?> preference) {
        // Returns the key even when it was already registered, so such keys are loaded from the
        // file again.
        insertPreferences(parent, preference);
        return preference.getKey();
    }

    private static Set<PreferenceKey<?>> registerPreferences(PreferenceContainer parent, PreferenceContainer container) {
        Set<PreferenceKey<?>> ids = new HashSet<PreferenceKey<?>>();
        PreferenceContainer matchingContainer = null;
        // Containers merge by display label. A container whose label matches an existing child of
        // parent reuses that child instead of adding a second one.
        for (PreferenceContainer existing : parent.getContainerChilds()) {
            if (existing.getDisplayLabel().equals(container.getDisplayLabel())) {
                matchingContainer = existing;
                break;
            }
        }
        if (matchingContainer == null) {
            matchingContainer = new PreferenceContainer(container.getDisplayLabel());
            parent.addChild(matchingContainer);
        }

        for (Preference<?> element : container.getPreferenceChilds()) {
            ids.add(registerPreference(matchingContainer, element));
        }
        for (PreferenceContainer element : container.getContainerChilds()) {
            ids.addAll(registerPreferences(matchingContainer, element));
        }
        return ids;
    }

    public static void registerPreferences(List<PreferenceContainer> containers) {
        Set<PreferenceKey<?>> idsToLoad = new HashSet<PreferenceKey<?>>();
        for (PreferenceContainer container : containers) {
            // Only containers labelled like the root ("CHMI") are used. Their direct preferences
            // go into the root itself, and their sub-containers merge below it.
            if (container.getDisplayLabel().equals(rootContainer.getDisplayLabel())) {
                for (PreferenceContainer subContainer : container.getContainerChilds()) {
                    idsToLoad.addAll(registerPreferences(rootContainer, subContainer));
                }
                for (Preference<?> preference : container.getPreferenceChilds()) {
                    idsToLoad.add(registerPreference(rootContainer, preference));
                }
            }
            else {
                LoggerAccess.getLogger().trace("Skipped preference container " + container.getDisplayLabel() +
                        " Since it is not labelled " + rootContainer.getDisplayLabel());
            }
        }
        // Each call rereads the file and sets only the keys collected in this call.
        load(idsToLoad);
    }

    /**
     * @return the stream to read preferences from, or null if the file cannot be opened
     */
    private static InputStream getLoadStream() {
        // A missing or unopenable file yields null, which load treats as having no stored
        // preferences.
        try {
            return new FileInputStream(prefsFilename);
        } catch (FileNotFoundException e) {
        }
        return null;

    }

    /**
     * Reads the stored preferences and updates the value of every preference identified by the provided keys
     * that is found in the file. Read failures are logged and otherwise ignored.
     */
    private static void load(Set<PreferenceKey<?>> idsToLoad) {
        InputStream fis = getLoadStream();
        if (fis == null) {
            LoggerAccess.getLogger().trace("Unable to open or read preferences file!");
            return;
        }
        // Any read failure, including a RuntimeException from Properties.load on malformed input,
        // is only traced. Preferences keep their current values, and the stream is always closed.
        try {
            load(fis, idsToLoad);
        }
        catch (IOException io) {
            LoggerAccess.getLogger().trace("Unable to open or read preferences file!");
        }
        catch (RuntimeException e) {
            LoggerAccess.getLogger().trace("Unable to open or read preferences file!");
        }
        finally {
            try {
                fis.close();
            }
            catch (IOException e) {
                LoggerAccess.getLogger().log("Unable to close input file", e);
            }
        }
    }

    private static void load(InputStream fis, Set<PreferenceKey<?>> idsToLoad) throws IOException {
        Properties props = new Properties();
        props.load(fis);
        for (PreferenceKey id : idsToLoad) {
            Preference pref = preferencesById.get(id);
            // Entries are looked up by the key's id string; keys absent from the file keep their
            // current values.
            String value = props.getProperty(id.getId());
            if (value != null) {
                value = value.trim();
                // A stored value is the text between the first '(' and the last ')'; for example,
                // " (42) " parses "42" with the preference's format.
                int firstParenIndex = value.indexOf("(");
                int lastParenIndex = value.lastIndexOf(")");
                if (firstParenIndex >= 0
                        && lastParenIndex > firstParenIndex) {
                    String toParse = value.substring(firstParenIndex + 1, lastParenIndex);
                    // A parse failure, or setValue rejecting null for a mandatory preference,
                    // affects only this key: it is printed and the loop moves on to the next key.
                    try {
                        Format format = PreferenceFormatHelper.getFormat(pref);
                        setValue(pref.getKey(), format.parseObject(toParse));
                    }
                    catch (Throwable t) {
                        System.out.println("Error while parsing preference "+pref.getKey().toString()+" using value "+toParse);
                    }
                }
                else {
                    // Values without '(' and a ')' after it are skipped with a printed notice and
                    // leave the current value unchanged.
                    System.out.println("Skipping invalid property value for "+pref.getKey().toString()+":  "+value);
                }
            }
        }
    }
}
