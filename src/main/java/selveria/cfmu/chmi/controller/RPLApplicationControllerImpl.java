package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.flight.RPLServer;

/**
 * The controller of the repetitive flight plan application.
 */
public class RPLApplicationControllerImpl extends Controller {

    private final RPLServer server;

    /**
     * @param server the repetitive flight plan server that it serves
     */
    public RPLApplicationControllerImpl(RPLServer server) {
        this.server = server;
    }

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(RPLApplicationControllerStub stub) {
        setStub(stub);
    }

    @Override
    public String toString() {
        return super.toString() + " " + server;
    }
}
