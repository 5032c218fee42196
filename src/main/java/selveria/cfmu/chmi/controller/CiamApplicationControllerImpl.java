package selveria.cfmu.chmi.controller;

/**
 * The controller of the CIAM application.
 */
public class CiamApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(CiamApplicationControllerStub stub) {
        setStub(stub);
    }
}
