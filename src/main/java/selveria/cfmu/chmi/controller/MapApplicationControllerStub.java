package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.application.MapApplicationControllerImpl;

/**
 * The face of the map application controller that the rest of the client holds.
 */
public interface MapApplicationControllerStub {

    /**
     * Makes the stub of a map application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static MapApplicationControllerStub newInstance(MapApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(MapApplicationControllerStub.class, controller);
        }
    }
}
