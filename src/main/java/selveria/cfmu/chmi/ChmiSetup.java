/*
 * Setup step ChmiClient.main runs after the port lock, before controllers start.
 */
package selveria.cfmu.chmi;

public class ChmiSetup {

    private ChmiSetup() {
    }

    public static void setupChmi() {
    }
}
