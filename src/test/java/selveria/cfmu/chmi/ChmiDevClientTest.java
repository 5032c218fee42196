/*
 * Tests the developer launcher's backend choice by calling its private static methods through
 * reflection. A local HTTP server is reached by setting the http proxy system properties and
 * serves the monitor page text. A daemon thread presses a button in the dialog that setBackend
 * shows. The tests check the offered list, its order after a choice, and the system properties
 * that get set; every property is cleared after each test.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ChmiDevClientTest {

    /**
     * These are the properties that setBackend sets for a chosen backend; the cancel test checks
     * that none of them is set.
     */
    private static final String[] PROPERTIES = {"server.cache.path.prefix", "chmi.mainaccessurl", "chmi.simulaccessurl"};

    @After
    public void clearProperties() {
        for (String key : PROPERTIES) {
            System.clearProperty(key);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Invokes the first declared method with the given name as a static call. Overloads are not
     * told apart, and a name that is not found throws NoSuchMethodException.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method method : ChmiDevClient.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Joins the elements' texts with ", ", so an array of PRA - 26.1.0 and CSA - 25.9.1 gives "PRA
     * - 26.1.0, CSA - 25.9.1". java.lang.reflect.Array lets any array type be passed as an Object.
     */
    private static String names(Object backends) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < Array.getLength(backends); i++) {
            names.append(names.length() > 0 ? ", " : "").append(Array.get(backends, i));
        }
        return names.toString();
    }

    /** Presses the button with the given text in the dialog that the launcher shows. */
    private static void pressInDialog(final String text) {
        // Polls from its own thread so the test thread stays free to make the call that shows the
        // dialog. It tries up to 400 times, 50 ms apart, for about 20 seconds, and then gives up
        // without a sign.
        Thread presser = new Thread() {

            @Override
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (Window window : Window.getWindows()) {
                        final AbstractButton button = window instanceof JDialog && window.isShowing() ? find(window, text) : null;
                        if (button != null) {
                            // The click is queued on the Swing event thread instead of being made
                            // from the polling thread.
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    button.doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Runs as a daemon, so a presser that never finds its button does not keep the JVM alive.
        presser.setDaemon(true);
        presser.start();
    }

    /**
     * Searches nested containers depth first for the first button whose text equals the given text
     * exactly.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            AbstractButton inside = component instanceof Container ? find((Container) component, text) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** Serves the page to every request, with the launcher's requests sent to it. */
    private static HttpServer serve(final String text) throws IOException {
        // Binds to a free loopback port; a backlog of 0 lets the system choose its own.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path gets the same page, encoded as UTF-8, with its byte length sent as
                // the content length.
                byte[] page = text.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        server.start();
        // Pointing the proxy at this server sends the launcher's HTTP requests, whatever their
        // host, to this page.
        proxyTo(server.getAddress().getPort());
        return server;
    }

    @Test
    public void offersTheBackendsOfTheMonitorPageAndSetsThePropertiesOfTheChosenOne() throws Exception {
        // Each row has a bold name and a version, given either in a title attribute or as cell
        // text. The expected names drop the cua prefix and upper-case the rest, so cuapra with
        // 26.1.0 becomes PRA - 26.1.0.
        HttpServer server = serve("<tr><td><b>cuapra</b></td>\n<td title=\"26.1.0\">ok</td></tr>\n"
                + "<tr><td><b>cuacsa</b></td>\n<td>25.9.1</td></tr>\n");
        try {
            Object backends = call("getBackends");
            assertEquals("PRA - 26.1.0, CSA - 25.9.1", names(backends));

            // Started before setBackend so that the OK press lands once the dialog is showing.
            pressInDialog(UIManager.getString("OptionPane.okButtonText"));
            assertTrue((Boolean) call("setBackend", backends));
            // The same array is reordered in place, with the chosen backend CSA first; the
            // properties checked next belong to CSA.
            assertEquals("CSA - 25.9.1, PRA - 26.1.0", names(backends));
            assertEquals("chmi_appdata/CUA_CSA/V11", System.getProperty("server.cache.path.prefix"));
            assertEquals("/CUA_CSA_DOMAIN/gateway/_facade", System.getProperty("chmi.mainaccessurl"));
            assertEquals("/CUA_CSA_DOMAINSIM/gateway/_facade", System.getProperty("chmi.simulaccessurl"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offersTheFixedListWithoutThePageAndCancelSetsNothing() throws Exception {
        // A port that was bound and then closed has nothing listening, so the page request fails
        // and the fixed list is offered.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        proxyTo(closed.getLocalPort());
        Object backends = call("getBackends");
        assertEquals("CSA, CSC, PRA, PRC, PRI, PRE", names(backends));
        // A page with no backend rows also yields the fixed list.
        HttpServer server = serve("<html>no backend today</html>\n");
        try {
            assertEquals("CSA, CSC, PRA, PRC, PRI, PRE", names(call("getBackends")));
        } finally {
            server.stop(0);
        }

        // Cancel must make setBackend return false and leave all three properties unset.
        pressInDialog(UIManager.getString("OptionPane.cancelButtonText"));
        assertFalse((Boolean) call("setBackend", backends));
        for (String key : PROPERTIES) {
            assertNull(key, System.getProperty(key));
        }
    }
}
