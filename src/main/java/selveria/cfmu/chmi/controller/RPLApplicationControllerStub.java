package selveria.cfmu.chmi.controller;

/**
 * The face of the repetitive flight plan application controller that the rest of the client holds.
 */
public interface RPLApplicationControllerStub {

    /**
     * Makes the stub of a repetitive flight plan application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static RPLApplicationControllerStub newInstance(RPLApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(RPLApplicationControllerStub.class, controller);
        }
    }
}
