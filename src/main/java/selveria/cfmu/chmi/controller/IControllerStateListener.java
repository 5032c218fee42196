package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;

/**
 * Told of the changes of a controller.
 *
 * @param <T> the type of the controller
 */
public interface IControllerStateListener<T> {

    /**
     * @param controller the controller one of whose properties changed
     */
    void propertyChanged(T controller);

    /**
     * @param controller the controller whose state changed
     * @param previousState the state it had
     * @param newState the state it has now
     */
    void stateChanged(T controller, ControllerState previousState, ControllerState newState);
}
