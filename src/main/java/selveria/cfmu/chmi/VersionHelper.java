package selveria.cfmu.chmi;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;

/**
 * Checks that the running code is the version that the client requires.
 */
public final class VersionHelper {

    private static final String REQUIRED_VERSION = "chmi.requiredVersion";

    private VersionHelper() {
    }

    /**
     * @return true when {@code chmi.requiredVersion} is not set, when the version of the running
     * code (the Implementation-Version of its jar) is unknown, or when the two are equal; otherwise
     * the user is told and the result is false
     */
    public static boolean checkCHMIVersion() {
        String required = System.getProperty(REQUIRED_VERSION);
        String running = VersionHelper.class.getPackage().getImplementationVersion();
        if (required == null || running == null || running.equals(required)) {
            return true;
        }
        DesktopManager.notifyMessage(null, MessageLevel.ERROR, "Wrong CHMI version",
                "This is CHMI version " + running + ", but version " + required + " is required.", "",
                PromptOptions.OK);
        return false;
    }
}
