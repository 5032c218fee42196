package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.LogonController;

/**
 * Gives access to the parts of the running client.
 */
public final class ChmiAccess {

    private ChmiAccess() {
    }

    /**
     * @return the logon controller of the running client; each start of the client has its own
     */
    public static LogonController getLogonControllerInstance() {
        return ChmiControllerAccess.getChmiControllerImplInstance().getLogonController();
    }
}
