package selveria.cfmu.chmi.controller;

/**
 * The controller of the environment logging application.
 */
public class EnvLoggingApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(EnvLoggingApplicationControllerStub stub) {
        setStub(stub);
    }
}
