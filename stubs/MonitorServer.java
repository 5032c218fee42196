/*
 * STAND-IN for the monitor server whose page ChmiDevClient reads (DNM_MONITORING_URL). The real
 * server can't be had here. This one answers any GET with an HTML page that lists the backends
 * and versions of a properties file (NAME=version, one a line), read again at each request.
 *
 * Run: java stubs/MonitorServer.java <port> <backends file>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stand-in for the monitor server: serves the backends of a properties file as its page.
 */
public class MonitorServer {

    public static void main(String[] args) throws IOException {
        final String backendsFile = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {

            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Properties backends = new Properties();
                InputStream in = new FileInputStream(backendsFile);
                try {
                    backends.load(in);
                } finally {
                    in.close();
                }
                StringBuilder page = new StringBuilder("<html><body><table>\n");
                for (String name : new TreeSet<String>(backends.stringPropertyNames())) {
                    // the name line, then the version line, as the launcher reads them
                    page.append("<tr><td><b>cua").append(name.toLowerCase()).append("</b></td>\n");
                    String version = backends.getProperty(name).trim();
                    page.append("<td title=\"").append(version).append("\">").append(version).append("</td></tr>\n");
                }
                page.append("</table></body></html>\n");
                byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.out.println("Monitor stand-in serving " + backendsFile + " on port " + args[0]);
    }
}
