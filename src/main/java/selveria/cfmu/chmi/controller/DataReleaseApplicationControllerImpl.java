package selveria.cfmu.chmi.controller;

/**
 * The controller of the data release application.
 */
public class DataReleaseApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(DataReleaseApplicationControllerStub stub) {
        setStub(stub);
    }
}
