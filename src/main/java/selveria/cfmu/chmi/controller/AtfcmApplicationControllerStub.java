package selveria.cfmu.chmi.controller;

/**
 * The face of the ATFCM application controller that the rest of the client holds.
 */
public interface AtfcmApplicationControllerStub {

    /**
     * Makes the stub of an ATFCM application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static AtfcmApplicationControllerStub newInstance(AtfcmApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(AtfcmApplicationControllerStub.class, controller);
        }
    }
}
