package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.application.MapApplicationControllerImpl;
import selveria.cfmu.chmi.controller.update.UpdateControllerImpl;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The controller of the whole client: it opens the desktop and starts the application
 * controllers that it is given, and disposes of them with the desktop.
 */
public class ChmiControllerImpl extends Controller {

    private final Map<String, Controller> applications = new LinkedHashMap<String, Controller>();
    private final LogonController logonController = new LogonController(this);
    private DesktopManager desktop;

    /**
     * @param stub the face of this controller that the rest of the client holds
     */
    public void setControllerStub(ChmiControllerStub stub) {
        setStub(stub);
    }

    ChmiControllerStub getControllerStub() {
        return (ChmiControllerStub) getStub();
    }

    /**
     * @return the logon of this start of the client
     */
    public LogonController getLogonController() {
        return logonController;
    }

    public void setDataReleaseApplication(DataReleaseApplicationControllerImpl controller) {
        applications.put("dataRelease", controller);
    }

    public void setEnvLoggingApplication(EnvLoggingApplicationControllerImpl controller) {
        applications.put("envLogging", controller);
    }

    public void setCiamApplication(CiamApplicationControllerImpl controller) {
        applications.put("ciam", controller);
    }

    public void setEnvApplication(EnvApplicationControllerImpl controller) {
        applications.put("env", controller);
    }

    public void setAtfcmApplication(AtfcmApplicationControllerImpl controller) {
        applications.put("atfcm", controller);
    }

    public void setIfpsApplication(FPLApplicationControllerImpl controller) {
        applications.put("ifps", controller);
    }

    public void setIfpuvApplication(FPLApplicationControllerImpl controller) {
        applications.put("ifpuv", controller);
    }

    public void setRplApplication(RPLApplicationControllerImpl controller) {
        applications.put("rpl", controller);
    }

    public void setRcatApplication(RPLApplicationControllerImpl controller) {
        applications.put("rcat", controller);
    }

    public void setMapApplication(MapApplicationControllerImpl controller) {
        applications.put("map", controller);
    }

    public void setEnvProcessApplication(EnvProcessApplicationControllerImpl controller) {
        applications.put("envProcess", controller);
    }

    public void setUpdateController(UpdateControllerImpl controller) {
        applications.put("update", controller);
    }

    /**
     * Opens the desktop, starts every application controller and moves to STARTED, on the Swing
     * event thread.
     *
     * @param listener told SUCCESS, or FAILURE when something on the way fails
     */
    public void start(IProcedureStatusListener listener) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // the stub takes the call to the event thread
            getControllerStub().start(listener);
            return;
        }
        ProcedureStatus status = ProcedureStatus.SUCCESS;
        try {
            desktop = new DesktopManager(getControllerStub());
            for (Controller application : applications.values()) {
                application.start();
            }
            setState(ControllerState.STARTED);
        } catch (RuntimeException e) {
            LoggerAccess.getLogger().log("CHMI failed to start", e);
            status = ProcedureStatus.FAILURE;
        }
        listener.procedureCompleted(status);
    }

    /**
     * Disposes of the application controllers, closes the desktop and moves to DISPOSED.
     */
    @Override
    public void dispose() {
        for (Controller application : applications.values()) {
            application.dispose();
        }
        if (desktop != null) {
            desktop.close();
        }
        super.dispose();
    }
}
