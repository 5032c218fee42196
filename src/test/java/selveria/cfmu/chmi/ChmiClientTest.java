/*
 * Tests the client launcher end to end. One test starts the client in this JVM, logs off, and
 * waits for a new controller to replace the old one. Two tests start the client as separate java
 * processes in a temporary folder and check what they print and their exit status. The in-process
 * checks read the controller's private applications map by reflection.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;
import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.model.ControllerState;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChmiClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Binding to port 0 lets the system pick a free port; closing the socket at once leaves that
     * port for the client's lock.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @SuppressWarnings("unchecked")
    private static Collection<Controller> applications(ChmiControllerImpl chmi) throws Exception {
        Field field = ChmiControllerImpl.class.getDeclaredField("applications");
        field.setAccessible(true);
        return ((Map<String, Controller>) field.get(chmi)).values();
    }

    private static void assertStarted(ChmiControllerImpl chmi) throws Exception {
        assertEquals(ControllerState.STARTED, chmi.getState());
        // Twelve applications are expected, and each must itself be STARTED.
        assertEquals(12, applications(chmi).size());
        for (Controller application : applications(chmi)) {
            assertEquals(application.toString(), ControllerState.STARTED, application.getState());
        }
        int desktops = 0;
        // Counts the showing frames whose title starts with CHMI, so both a second open desktop
        // and a missing one fail the check.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().startsWith("CHMI")) {
                desktops++;
            }
        }
        assertEquals(1, desktops);
    }

    @Test
    public void startsTheDesktopAndStartsAgainAfterLogoff() throws Exception {
        // Gives this run its own free port as the client's lock.
        System.setProperty("clientPortLock", String.valueOf(freePort()));
        ChmiClient.main(new String[0]);
        ChmiControllerImpl first = ChmiControllerAccess.getChmiControllerImplInstance();
        assertStarted(first);

        ChmiAccess.getLogonControllerInstance().logoff();
        ChmiControllerImpl second = first;
        // Polls up to 200 times, 50 ms apart, for about ten seconds, and stops early once the
        // singleton is a new instance that has reached STARTED.
        for (int i = 0; i < 200 && (second == first || second.getState() != ControllerState.STARTED); i++) {
            Thread.sleep(50);
            second = ChmiControllerAccess.getChmiControllerImplInstance();
        }
        assertNotSame(first, second);
        // The old controller and each of its applications must end DISPOSED, while the new one
        // must pass the same started checks.
        assertEquals(ControllerState.DISPOSED, first.getState());
        for (Controller application : applications(first)) {
            assertEquals(ControllerState.DISPOSED, application.getState());
        }
        assertStarted(second);
        assertFalse(ChmiAccess.getLogonControllerInstance().restartFollowingShutdown());
    }

    /**
     * Starts the client, collects the garbage and says so.
     */
    public static class StartAndCollectGarbage {

        /**
         * The marker line is printed only after the client has started and a garbage collection
         * has run, so the parent test knows when to launch the second client.
         */
        public static void main(String[] args) throws Exception {
            ChmiClient.main(args);
            System.gc();
            Thread.sleep(500);
            System.out.println("collected");
        }
    }

    /**
     * Starts a new JVM with this test's class path and the given system property, working in the
     * temporary folder, with error output merged into standard output so both can be read.
     */
    private Process client(String property, Class<?> main) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), property, main.getName());
        return builder.directory(folder.getRoot()).redirectErrorStream(true).start();
    }

    private static String output(Process process) throws Exception {
        // Fails unless the process exits within 30 seconds; its output is read only after that.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = in.readLine()) != null;) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aSecondClientOnTheSameLockExitsAlsoAfterAGarbageCollection() throws Exception {
        String lock = "-DclientPortLock=" + freePort();
        Process first = client(lock, StartAndCollectGarbage.class);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(first.getInputStream()));
            String line;
            // Reads the first client's output up to the marker; a null line means the process
            // ended before printing it, and the assertion that follows fails.
            while ((line = in.readLine()) != null && !line.equals("collected")) {
                continue;
            }
            assertEquals("collected", line);
            Process second = client(lock, ChmiClient.class);
            String printed = output(second);
            // The second client on the same lock must exit with status 1 and print the message,
            // showing that the first client's lock outlived the garbage collection.
            assertEquals(printed, 1, second.exitValue());
            assertTrue(printed, printed.contains("Client already started - exiting"));
        } finally {
            first.destroy();
        }
    }

    @Test
    public void exitsWhenTheChmiPropertiesCannotBeLoaded() throws Exception {
        // Points the properties to a file that does not exist, so loading fails and the client
        // must exit with status 1.
        Process client = client("-Dchmi.properties=" + new File(folder.getRoot(), "none.properties"), ChmiClient.class);
        String printed = output(client);
        assertEquals(printed, 1, client.exitValue());
        assertTrue(printed, printed.contains("could not load CHMI properties"));
    }
}
