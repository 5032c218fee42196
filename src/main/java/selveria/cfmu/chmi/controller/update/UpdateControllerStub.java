package selveria.cfmu.chmi.controller.update;

import selveria.cfmu.chmi.controller.ControllerStubFactory;

/**
 * The face of the update controller that the rest of the client holds.
 */
public interface UpdateControllerStub {

    /**
     * Makes the stub of an update controller.
     */
    final class Factory {

        private Factory() {
        }

        public static UpdateControllerStub newInstance(UpdateControllerImpl controller) {
            return ControllerStubFactory.newStub(UpdateControllerStub.class, controller);
        }
    }
}
