package selveria.cfmu.chmi.controller;

/**
 * The face of the flight plan application controller that the rest of the client holds.
 */
public interface FPLApplicationControllerStub {

    /**
     * Makes the stub of a flight plan application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static FPLApplicationControllerStub newInstance(FPLApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(FPLApplicationControllerStub.class, controller);
        }
    }
}
