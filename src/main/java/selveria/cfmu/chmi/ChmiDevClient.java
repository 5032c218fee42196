/*
 * Lets a developer pick a backend before the normal client starts: getBackends reads the
 * monitoring page at DNM_MONITORING_URL for backend names and versions, falling back to the fixed
 * BACKENDS list, and setBackend shows them sorted in a choice dialog and writes the three
 * PROPERTIES values for the chosen name as system properties. main then runs ChmiClient.main,
 * where these system properties win over the same keys in the properties file. Cancelling the
 * dialog ends without starting the client.
 */
package selveria.cfmu.chmi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

public class ChmiDevClient {

    private static class Backend {

        String name;
        String version;

        @Override
        public String toString() {
            // Text shown in the dialog list: the name alone when the version is empty, for example
            // "PRC", otherwise the name, " - " and the version.
            return version.isEmpty() ? name : name + " - " + version;

        }
    }
    //URL for querying dnm-monitoring for backends versions
    private static String DNM_MONITORING_URL = "http://monitor.example:9000/DNM-Monitor/";
    //Default backends list if dnm-monitoring fails
    private static String[] BACKENDS = {"CSA", "CSC", "PRA", "PRC", "PRI", "PRE"};
    /**
     * Placeholder in each PROPERTIES value; its first occurrence is replaced by the chosen backend
     * name.
     */
    private static String VARNAME = "%BACKEND%";
    //Properties set automatically
    private static String[][] PROPERTIES = new String[][]{
        {"server.cache.path.prefix", "chmi_appdata/CUA_" + VARNAME + "/V11"},
        {"chmi.mainaccessurl", "/CUA_" + VARNAME + "_DOMAIN/gateway/_facade"},
        {"chmi.simulaccessurl", "/CUA_" + VARNAME + "_DOMAINSIM/gateway/_facade"}
    };

    public static void main(String[] args) {
        if (setBackend(getBackends())) {
            ChmiClient.main(args);
        }
    }

    private static Backend[] getBackends() {
        List<Backend> backends = new ArrayList<Backend>();
        BufferedReader in = null;
        try {
            URLConnection urlConnection = new URL(DNM_MONITORING_URL).openConnection();
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            boolean readVersion = false;
            Backend backend = null;
            // Reads lines in pairs: a line containing "<b>cua" gives the name as the three
            // characters after that marker, upper-cased ("<b>cuaprc" gives "PRC"), and the next
            // line gives its version. With "title" on that line, the version runs from seven
            // characters past it, just after title=", to the next quote; otherwise it is the text
            // between the first '>' and the following '<'.
            while ((line = in.readLine()) != null) {
                if (readVersion) {
                    readVersion = false;
                    int startPos, endPos;
                    int titlePos = line.indexOf("title");
                    if (titlePos == -1) {
                        startPos = line.indexOf(">") + 1;
                        endPos = line.indexOf("<", startPos);
                    } else {
                        startPos = titlePos + 7;
                        endPos = line.indexOf("\"", startPos);
                    }
                    backend.version = line.substring(startPos, endPos).trim();
                    backends.add(backend);
                } else {
                    int backendPos = line.indexOf("<b>cua");
                    if (backendPos != -1) {
                        backend = new Backend();
                        backend.name = line.substring(backendPos + 6, backendPos + 9).toUpperCase();
                        readVersion = true;
                    }
                }
            }
            if (backends.isEmpty()) {
                throw new IOException("No backend on " + DNM_MONITORING_URL);
            }
        } catch (IOException | RuntimeException e) {
            // On any I/O error, a page that can't be parsed or lists no backend, the partly read
            // results are discarded and the fixed list is used, with empty versions.
            backends.clear();
            for (String name : BACKENDS) {
                Backend backend = new Backend();
                backend.name = name;
                backend.version = "";
                backends.add(backend);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Never empty, because an empty parse throws and the fallback list is used instead.
        return backends.toArray(new Backend[backends.size()]);
    }

    private static boolean setBackend(Backend[] backends) {
        boolean result = true;
        // Versions are compared as strings, so "10.1" sorts before "9.0"; with the fallback's
        // empty versions the stable sort keeps the BACKENDS order, and the dialog preselects the
        // first entry.
        Arrays.sort(backends, new Comparator<Backend>() {
            @Override
            public int compare(Backend b1, Backend b2) {
                return b1.version.compareTo(b2.version);
            }
        });
        Backend backend = (Backend) JOptionPane.showInputDialog(null, "Choose BACKEND", "Choose Backend", JOptionPane.QUESTION_MESSAGE, null, backends, backends[0]);
        if (backend == null) {
            result = false;
        } else {
            for (String[] property : PROPERTIES) {
                String key = property[0];
                // For example, choosing PRC sets chmi.mainaccessurl to
                // "/CUA_PRC_DOMAIN/gateway/_facade".
                String value = property[1].replaceFirst(VARNAME, backend.name);
                System.setProperty(key, value);
            }
        }
        return result;
    }
}
