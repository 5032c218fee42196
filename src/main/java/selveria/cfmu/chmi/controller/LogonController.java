package selveria.cfmu.chmi.controller;

/**
 * The logon of one start of the client: a Logoff disposes of the CHMI controller and marks the
 * shutdown that follows as a restart.
 */
public class LogonController {

    private final ChmiControllerImpl chmi;
    private volatile boolean restart;

    LogonController(ChmiControllerImpl chmi) {
        this.chmi = chmi;
    }

    /**
     * @return true when the coming shutdown is to restart the client, after a Logoff
     */
    public boolean restartFollowingShutdown() {
        return restart;
    }

    /**
     * Logs the user off: the client shuts down and starts again.
     */
    public void logoff() {
        restart = true;
        chmi.getControllerStub().dispose();
    }
}
