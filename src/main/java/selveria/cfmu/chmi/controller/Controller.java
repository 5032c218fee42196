package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every controller shares: its state, which goes from CREATED to STARTED to DISPOSED and
 * is told to its state listeners, and the stub that is its face to the rest of the client.
 */
public abstract class Controller {

    private final List<IControllerStateListener<Controller>> stateListeners =
            new CopyOnWriteArrayList<IControllerStateListener<Controller>>();
    private volatile ControllerState state = ControllerState.CREATED;
    private Object controllerStub;

    public ControllerState getState() {
        return state;
    }

    /**
     * @param listener told of every later change of state
     */
    public void addStateListener(IControllerStateListener<Controller> listener) {
        stateListeners.add(listener);
    }

    /**
     * Starts the controller.
     */
    public void start() {
        LoggerAccess.getLogger().trace("Starting " + this);
        setState(ControllerState.STARTED);
    }

    /**
     * Disposes of the controller.
     */
    public void dispose() {
        setState(ControllerState.DISPOSED);
    }

    /**
     * Moves to the new state and tells every state listener.
     *
     * @param newState the new state
     */
    protected void setState(ControllerState newState) {
        ControllerState previousState = state;
        state = newState;
        for (IControllerStateListener<Controller> listener : stateListeners) {
            listener.stateChanged(this, previousState, newState);
        }
    }

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    protected void setStub(Object stub) {
        controllerStub = stub;
    }

    /**
     * @return the face of this controller that the rest of the client holds
     */
    protected Object getStub() {
        return controllerStub;
    }

    /**
     * @return the identity of the controller
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
