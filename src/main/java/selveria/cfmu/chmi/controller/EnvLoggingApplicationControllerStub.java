package selveria.cfmu.chmi.controller;

/**
 * The face of the environment logging application controller that the rest of the client holds.
 */
public interface EnvLoggingApplicationControllerStub {

    /**
     * Makes the stub of an environment logging application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static EnvLoggingApplicationControllerStub newInstance(EnvLoggingApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(EnvLoggingApplicationControllerStub.class, controller);
        }
    }
}
