package selveria.cfmu.chmi.controller;

/**
 * The face of the environment application controller that the rest of the client holds.
 */
public interface EnvApplicationControllerStub {

    /**
     * Makes the stub of an environment application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static EnvApplicationControllerStub newInstance(EnvApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(EnvApplicationControllerStub.class, controller);
        }
    }
}
