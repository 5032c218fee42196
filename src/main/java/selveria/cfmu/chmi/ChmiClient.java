/*
 * Starts the desktop client: main applies Swing look-and-feel and tooltip settings from system
 * properties, sets the English locale, routes logging through log4j, merges the properties file
 * into the system properties, checks the version and can bind a port as a single-instance lock. It
 * then calls ChmiSetup.setupChmi and startChmi, which builds and publishes a tree of stub-backed
 * controllers under one ChmiControllerImpl and starts it. When that controller becomes DISPOSED,
 * chmiShutdown either exits or schedules startChmi again, so the whole tree is rebuilt inside the
 * same process.
 */
package selveria.cfmu.chmi;

import selveria.cfmu.chmi.application.MapApplicationControllerImpl;
import selveria.cfmu.chmi.controller.AtfcmApplicationControllerImpl;
import selveria.cfmu.chmi.controller.AtfcmApplicationControllerStub;
import selveria.cfmu.chmi.controller.ChmiControllerImpl;
import selveria.cfmu.chmi.controller.ChmiControllerStub;
import selveria.cfmu.chmi.controller.CiamApplicationControllerImpl;
import selveria.cfmu.chmi.controller.CiamApplicationControllerStub;
import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerImpl;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerImpl;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvLoggingApplicationControllerImpl;
import selveria.cfmu.chmi.controller.EnvLoggingApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvProcessApplicationControllerImpl;
import selveria.cfmu.chmi.controller.EnvProcessApplicationControllerStub;
import selveria.cfmu.chmi.controller.FPLApplicationControllerImpl;
import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.controller.IControllerStateListener;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.RPLApplicationControllerImpl;
import selveria.cfmu.chmi.controller.RPLApplicationControllerStub;
import selveria.cfmu.chmi.controller.update.UpdateControllerImpl;
import selveria.cfmu.chmi.controller.update.UpdateControllerStub;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.chmi.util.GroupProperties;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Launches the CHMI client
 */
public class ChmiClient {

    /**
     * Configuration property key name
     */
    public static final String config_keyname = "chmi.properties";
    /**
     * Default value of configuration property key name
     */
    public static final String config_default = "chmi.properties";

    /**
     * Name of the system property holding the port used as a single-instance lock; when it is
     * unset no lock is taken.
     */
    private static final String clientPortLock = "clientPortLock";

    /**
     * These three UI properties are read before loadProperties runs, so only values given on the
     * command line affect them; entries for these keys in the properties file arrive too late for
     * this startup.
     */
    private static final String _D_LOOK_AND_FEEL = "chmi.lookAndFeel";
    private static final String _D_WIN_LOOK_AND_FEEL_FIX = "chmi.winLookAndFeelFix";
    private static final String _D_SUPPRESS_TOOLTIPS = "chmi.suppressTooltips";

    // Holds the port lock for the life of the process.
    private static ServerSocket portLockSocket;

    /**
     * The main method
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // Any exception in this block, such as an unknown look-and-feel class or a null TextArea
        // font, is swallowed, so the later settings in the block are not applied while startup
        // carries on.
        try {
            String lookAndFeel = System.getProperty(_D_LOOK_AND_FEEL);
            // An unset or empty property falls back to the platform's native look and feel.
            if (lookAndFeel == null || lookAndFeel.length() == 0) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else {
                UIManager.setLookAndFeel(lookAndFeel);
            }
            // text areas use a 13 point font
            UIManager.put("TextArea.font", UIManager.getFont("TextArea.font").deriveFont(13.0f));
            // Boolean.parseBoolean is true only for "true" in any case; any other value, or none,
            // keeps the look-and-feel's own title button size.
            if (Boolean.parseBoolean(System.getProperty(_D_WIN_LOOK_AND_FEEL_FIX))) {
                UIManager.put("InternalFrame.titleButtonWidth", 22);
                UIManager.put("InternalFrame.titleButtonHeight", 22);
            }
        } catch (Exception ex) {
        }

        boolean suppressTooltips = Boolean.parseBoolean(System.getProperty(_D_SUPPRESS_TOOLTIPS));
        if (suppressTooltips) {
            ToolTipManager.sharedInstance().setEnabled(false);
        }

        // Set before properties, logging and controllers are set up, so any later formatting that
        // uses the default locale is in English.
        Locale.setDefault(Locale.ENGLISH);

        // Initialise log4j
        BasicConfigurator.configure(null);
        Logger root = Logger.getRootLogger();
        // A console appender with a relative-time, thread, level and category pattern is added
        // only when the root logger reports no appenders, and the warning is then written through
        // it.
        if (root.getAllAppenders() == null) {
            root.addAppender(new ConsoleAppender(new PatternLayout("%r [%t] %p %c %x - %m%n")));
            root.warn("No or wrong settings defined for log4j, so a default one is applied!");
        }
        // From here LoggerAccess hands log calls to ChmiLogger, which writes them at log4j error
        // level, so the failure messages below go through the root logger.
        LoggerAccess.setLogger(new ChmiLogger(root));

        // The file name comes from the chmi.properties system property, defaulting to that same
        // name; with override false, values already set as system properties win over file
        // entries.
        try {
            // Load configurable properties
            loadProperties(System.getProperty(config_keyname, config_default), false);
        } catch (IOException e) {
            // A missing or unreadable properties file is fatal and exits with status 1.
            LoggerAccess.getLogger().log("could not load CHMI properties. Exiting", e);
            System.exit(1);
        }

        // A failed version check ends the process with status 0, not the status 1 used for the
        // other startup failures.
        if (!VersionHelper.checkCHMIVersion()) {
            System.exit(0);
        }

        // Server socket lock
        String port = System.getProperty(clientPortLock);
        // The lock applies only when clientPortLock is set. A second client binding the same port
        // fails and exits with status 1, and an unparsable port exits as well. The socket stays
        // referenced, so the port stays bound until the process ends.
        if (port != null) {
            int portNumber = 0;
            try {
                portNumber = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                LoggerAccess.getLogger().log("Cannot aquire lock on port " + port, e);
                System.exit(1);
            }
            try {
                portLockSocket = new ServerSocket(portNumber);
            } catch (BindException e) {
                LoggerAccess.getLogger().log("Client already started - exiting", e);
                System.exit(1);
            } catch (IOException e) {
                LoggerAccess.getLogger().log("Client already started - exiting", e);
                System.exit(1);
            }
        }

        // Runs only after the port lock is held, so a second instance exits before any setup or
        // controller is created.
        ChmiSetup.setupChmi();

        startChmi();

    }

    /**
     * Called from main and again from chmiShutdown on each restart; every call builds a new
     * controller tree and replaces the published instance.
     */
    private static void startChmi() {
        try {

            createDefaultChmiController();

            // Only CANCELLED and FAILURE are acted on, with an error dialog and exit status 1; any
            // other status is ignored by this listener and the client keeps running.
            ChmiControllerAccess.getChmiControllerImplInstance().start(new IProcedureStatusListener() {

                public void procedureCompleted(ProcedureStatus status) {
                    switch (status) {
                        case CANCELLED:
                        case FAILURE:
                            DesktopManager.notifyMessage(null, MessageLevel.ERROR, "Fatal Error",
                                    "Unable to start CHMI", "", PromptOptions.OK);
                            System.exit(1);
                            break;
                    }
                }
            });

        } catch (Throwable t) {
            // Any Throwable from building or starting the tree, errors included, is logged and
            // ends the process with status 1.
            LoggerAccess.getLogger().log("Cannot recover from error - exiting", t);
            System.exit(1);
        }
    }

    /**
     * Each child controller is wired the same way: create the implementation, wrap it in a stub
     * from its Factory, give the stub back through setControllerStub, then attach the
     * implementation to the top controller. IFPS and IFPUV share FPLApplicationControllerImpl and
     * differ only by their FPServer value, as RPL and RCAT do by RPLServer.
     */
    private static void createDefaultChmiController() throws Exception {

        // ChmiController
        ChmiControllerImpl chmi = new ChmiControllerImpl();
        ChmiControllerStub chmiStub = ChmiControllerStub.Factory.newInstance(chmi);
        chmi.setControllerStub(chmiStub);

        chmi.addStateListener(new IControllerStateListener<Controller>() {

            public void propertyChanged(Controller controller) {
            }

            public void stateChanged(Controller controller, ControllerState previousState, ControllerState newState) {
                // Reacts only to the change into DISPOSED, so a repeated notification while
                // already DISPOSED does not run chmiShutdown a second time.
                if (previousState != ControllerState.DISPOSED && newState == ControllerState.DISPOSED) {
                    chmiShutdown();
                }
            }
        });

        // DataReleaseApplication 
        DataReleaseApplicationControllerImpl dr = new DataReleaseApplicationControllerImpl();
        DataReleaseApplicationControllerStub drStub = DataReleaseApplicationControllerStub.Factory.newInstance(dr);
        dr.setControllerStub(drStub);
        chmi.setDataReleaseApplication(dr);

        // EnvLoggingApplicationController
        EnvLoggingApplicationControllerImpl envLogging = new EnvLoggingApplicationControllerImpl();
        EnvLoggingApplicationControllerStub envLoggingStub = EnvLoggingApplicationControllerStub.Factory.newInstance(envLogging);
        envLogging.setControllerStub(envLoggingStub);
        chmi.setEnvLoggingApplication(envLogging);

        // CiamApplication 
        CiamApplicationControllerImpl ciam = new CiamApplicationControllerImpl();
        CiamApplicationControllerStub ciamStub = CiamApplicationControllerStub.Factory.newInstance(ciam);
        ciam.setControllerStub(ciamStub);
        chmi.setCiamApplication(ciam);

        // EnvApplication
        EnvApplicationControllerImpl env = new EnvApplicationControllerImpl();
        EnvApplicationControllerStub envStub = EnvApplicationControllerStub.Factory.newInstance(env);
        env.setControllerStub(envStub);
        chmi.setEnvApplication(env);

        // AtfcmApplication 
        AtfcmApplicationControllerImpl atfcm = new AtfcmApplicationControllerImpl();
        AtfcmApplicationControllerStub atfcmStub = AtfcmApplicationControllerStub.Factory.newInstance(atfcm);
        atfcm.setControllerStub(atfcmStub);
        chmi.setAtfcmApplication(atfcm);

        // FPLApplication IFPS
        FPLApplicationControllerImpl ifps = new FPLApplicationControllerImpl(FPServer.IFPS);
        FPLApplicationControllerStub ifpsStub = FPLApplicationControllerStub.Factory.newInstance(ifps);
        ifps.setControllerStub(ifpsStub);
        chmi.setIfpsApplication(ifps);

        // FPLApplication IFPUV
        FPLApplicationControllerImpl ifpuv = new FPLApplicationControllerImpl(FPServer.IFPUV);
        FPLApplicationControllerStub ifpuvStub = FPLApplicationControllerStub.Factory.newInstance(ifpuv);
        ifpuv.setControllerStub(ifpuvStub);
        chmi.setIfpuvApplication(ifpuv);

        // RPLApplication RPL
        RPLApplicationControllerImpl rpl = new RPLApplicationControllerImpl(RPLServer.RPL);
        RPLApplicationControllerStub rplStub = RPLApplicationControllerStub.Factory.newInstance(rpl);
        rpl.setControllerStub(rplStub);
        chmi.setRplApplication(rpl);

        // RPLApplication RCAT
        RPLApplicationControllerImpl rcat = new RPLApplicationControllerImpl(RPLServer.RCAT);
        RPLApplicationControllerStub rcatStub = RPLApplicationControllerStub.Factory.newInstance(rcat);
        rcat.setControllerStub(rcatStub);
        chmi.setRcatApplication(rcat);

        // MapApplicationController 
        MapApplicationControllerImpl map = new MapApplicationControllerImpl();
        MapApplicationControllerStub mapStub = MapApplicationControllerStub.Factory.newInstance(map);
        map.setControllerStub(mapStub);
        chmi.setMapApplication(map);

        // EnvProcessApplicationController 
        EnvProcessApplicationControllerImpl envProcess = new EnvProcessApplicationControllerImpl();
        EnvProcessApplicationControllerStub envProcessStub = EnvProcessApplicationControllerStub.Factory.newInstance(envProcess);
        envProcess.setControllerStub(envProcessStub);
        chmi.setEnvProcessApplication(envProcess);

        // UpdateController
        UpdateControllerImpl updater = new UpdateControllerImpl();
        UpdateControllerStub updaterStub = UpdateControllerStub.Factory.newInstance(updater);
        updater.setControllerStub(updaterStub);
        chmi.setUpdateController(updater);

        // Published last, so ChmiControllerAccess exposes the top controller only once every child
        // is attached; an exception earlier leaves whatever instance was published before.
        ChmiControllerAccess.setChmiControllerInstance(chmi);
    }

    /**
     * With override true, file entries replace existing system properties. With false, the file
     * values are first overlaid by the current system properties, so copying back only adds keys
     * the system lacked; for example a file entry chmi.mainaccessurl=A with that property already
     * set to B leaves B.
     */
    private static void loadProperties(String propertyFileName, boolean override) throws IOException {
        GroupProperties properties = ConfigReader.readConfig(propertyFileName);
        if (override) {
            System.getProperties().putAll(properties);
        } else {
            properties.putAll(System.getProperties());
            System.getProperties().putAll(properties);
        }
    }

    private static void chmiShutdown() {
        // Whether to restart is decided by the logon controller. invokeLater runs startChmi later
        // on the event dispatch thread, outside the state-listener callback that triggered the
        // shutdown, and the port lock stays bound because the process continues.
        if (ChmiAccess.getLogonControllerInstance().restartFollowingShutdown()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    startChmi();
                }
            });
        } else {
            // No restart requested, so the process ends normally with status 0.
            System.exit(0);
        }
    }
}
