package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.flight.FPServer;

/**
 * The controller of the flight plan application.
 */
public class FPLApplicationControllerImpl extends Controller {

    private final FPServer server;

    /**
     * @param server the flight plan server that it serves
     */
    public FPLApplicationControllerImpl(FPServer server) {
        this.server = server;
    }

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(FPLApplicationControllerStub stub) {
        setStub(stub);
    }

    @Override
    public String toString() {
        return super.toString() + " " + server;
    }
}
