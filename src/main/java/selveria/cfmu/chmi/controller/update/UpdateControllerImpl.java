package selveria.cfmu.chmi.controller.update;

import selveria.cfmu.chmi.controller.Controller;

/**
 * The controller of the update.
 */
public class UpdateControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(UpdateControllerStub stub) {
        setStub(stub);
    }
}
