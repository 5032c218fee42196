package selveria.cfmu.chmi.application;

import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;

/**
 * The controller of the map application.
 */
public class MapApplicationControllerImpl extends Controller {

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(MapApplicationControllerStub stub) {
        setStub(stub);
    }
}
