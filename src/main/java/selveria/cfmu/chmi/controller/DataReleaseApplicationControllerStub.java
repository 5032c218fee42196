package selveria.cfmu.chmi.controller;

/**
 * The face of the data release application controller that the rest of the client holds.
 */
public interface DataReleaseApplicationControllerStub {

    /**
     * Makes the stub of a data release application controller.
     */
    final class Factory {

        private Factory() {
        }

        public static DataReleaseApplicationControllerStub newInstance(DataReleaseApplicationControllerImpl controller) {
            return ControllerStubFactory.newStub(DataReleaseApplicationControllerStub.class, controller);
        }
    }
}
