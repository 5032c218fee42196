package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.IProcedureStatusListener;

/**
 * The face of the CHMI controller that the rest of the client holds.
 */
public interface ChmiControllerStub {

    /**
     * @param listener told whether the start succeeded
     */
    void start(IProcedureStatusListener listener);

    /**
     * Disposes of the CHMI controller.
     */
    void dispose();

    /**
     * Makes the stub of a CHMI controller.
     */
    final class Factory {

        private Factory() {
        }

        public static ChmiControllerStub newInstance(ChmiControllerImpl controller) {
            return ControllerStubFactory.newStub(ChmiControllerStub.class, controller);
        }
    }
}
