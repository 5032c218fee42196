/*
 * Builds a labelled tree of preferences: each container holds its own preferences and nested
 * containers in two separate lists, each kept in the order added. The getters return the live
 * lists, so adding through them changes the container.
 */
package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled group of preferences and of other containers, each kept in the order added.
 */
public class PreferenceContainer {

    private final String displayLabel;
    /**
     * Preferences and containers are held apart, so the order between a preference and a container
     * added one after the other is not kept.
     */
    private final List<Preference<?>> preferenceChilds = new ArrayList<Preference<?>>();
    private final List<PreferenceContainer> containerChilds = new ArrayList<PreferenceContainer>();

    public PreferenceContainer(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public void addChild(Preference<?> preference) {
        preferenceChilds.add(preference);
    }

    public void addChild(PreferenceContainer container) {
        containerChilds.add(container);
    }

    public List<Preference<?>> getPreferenceChilds() {
        return preferenceChilds;
    }

    public List<PreferenceContainer> getContainerChilds() {
        return containerChilds;
    }
}
