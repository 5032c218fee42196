package selveria.cfmu.chmi.controller;

/**
 * The face of the CIAM application controller that the rest of the client holds.
 */
public interface CiamApplicationControllerStub {

    /**
     * Makes the stub of a CIAM application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static CiamApplicationControllerStub newInstance(CiamApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(CiamApplicationControllerStub.class, controller);
        }
    }
}
