package selveria.cfmu.chmi.controller;

/**
 * The controller of the environment application.
 */
public class EnvApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(EnvApplicationControllerStub stub) {
        setStub(stub);
    }
}
