package selveria.cfmu.chmi.controller;

/**
 * The controller of the ATFCM application.
 */
public class AtfcmApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(AtfcmApplicationControllerStub stub) {
        setStub(stub);
    }
}
