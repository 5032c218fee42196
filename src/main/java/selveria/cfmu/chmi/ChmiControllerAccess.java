package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;

/**
 * Gives access to the CHMI controller of the running client.
 */
public final class ChmiControllerAccess {

    private static volatile ChmiControllerImpl chmiController;

    private ChmiControllerAccess() {
    }

    /**
     * @param controller the CHMI controller of the running client
     */
    public static void setChmiControllerInstance(ChmiControllerImpl controller) {
        chmiController = controller;
    }

    /**
     * @return the CHMI controller of the running client
     */
    public static ChmiControllerImpl getChmiControllerImplInstance() {
        return chmiController;
    }
}
