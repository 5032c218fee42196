package selveria.cfmu.chmi.controller;

/**
 * The controller of the environment process application.
 */
public class EnvProcessApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(EnvProcessApplicationControllerStub stub) {
        setStub(stub);
    }
}
