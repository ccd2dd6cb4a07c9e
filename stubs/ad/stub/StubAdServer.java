// Stand-in for the ad server's sequence endpoint (an ad service, not rebuilt here): an HTTP server on
// 127.0.0.1 inside this JVM, started by a test or the example. It answers each advertId with the
// sequence it was given and with the error code NOT_SERVED for any other, and it makes
// https://ad-api.example/ reach it.
package ad.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubAdServer {
    public static final String HOST = "ad-api.example";
    public static final String NOT_SERVED = "40004";
    private static final String PORT_PROPERTY = "stub.adserver.port";
    private static boolean routed;
    private final Map<String, JSONObject> sequences = new ConcurrentHashMap<>();
    public final AtomicInteger requestCount = new AtomicInteger();
    public volatile JSONObject lastRequest;
    private HttpServer server;

    /** sequenceJson: {"adType":..,"timeOut":..,"maxCacheSize":..,"batches":[{"adType":..,"beans":[{"posId":..,"price":..,"bidding":..}]}]} */
    public StubAdServer serve(String advertId, String sequenceJson) throws Exception {
        sequences.put(advertId, new JSONObject(sequenceJson));
        return this;
    }

    public StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/sdk/sequence/v4/", this::answer);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        routeHost();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastRequest = request;
            requestCount.incrementAndGet();
            JSONObject sequence = sequences.get(request.optString("advertId"));
            JSONObject answer = sequence == null
                    ? new JSONObject().put("code", NOT_SERVED).put("msg", "advertId not served")
                    : new JSONObject().put("code", "0").put("data", sequence);
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends https://ad-api.example/... to this server; no other https host is reachable here. */
    private static synchronized void routeHost() {
        if (routed) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!HOST.equals(url.getHost())) {
                    throw new IOException(url.getHost() + " is not reachable here");
                }
                String local = InetAddress.getLoopbackAddress().getHostAddress();
                return new URL("http", local, Integer.getInteger(PORT_PROPERTY), url.getFile()).openConnection();
            }
        });
        routed = true;
    }
}
