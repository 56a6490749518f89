// Stand-in for the maker's config server (a web service, not rebuilt): answers GET /sdk/?app=A&platform=P&... over
// HTTPS on loopback with the file A.P.json of its folder, or 404. Its key is the default SSLContext's
// (javax.net.ssl.keyStore).
package configserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public final class ConfigServer {
    private final HttpsServer mServer;

    /** Starts serving the configs kept in folder on a free loopback port. */
    public ConfigServer(File folder) throws Exception {
        mServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        mServer.createContext("/sdk/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            File config = new File(folder, query.get("app") + "." + query.get("platform") + ".json");
            byte[] body = config.isFile() ? Files.readAllBytes(config.toPath()) : new byte[0];
            System.out.println("ConfigServer GET " + exchange.getRequestURI() + " -> " + (config.isFile() ? 200 : 404));
            exchange.sendResponseHeaders(config.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    /** The host to give AdHandler.setConfigServerHost: localhost and the port. */
    public String getHost() {
        return "localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }
}
