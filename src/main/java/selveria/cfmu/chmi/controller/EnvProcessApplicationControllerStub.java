package selveria.cfmu.chmi.controller;

/**
 * The face of the environment process application controller that the rest of the client holds.
 */
public interface EnvProcessApplicationControllerStub {

    /**
     * Makes the stub of an environment process application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static EnvProcessApplicationControllerStub newInstance(EnvProcessApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(EnvProcessApplicationControllerStub.class, controller);
        }
    }
}
