/*
 * Replacement for the app's ad-config server: a local HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 answering ApiHelper's form POST (field pkg_name) with that package's entry of a JSON
 * config file, an object keyed by package name whose values are the whole answers
 * ({"status":1,"message","ads_status","ads_second","package_name","data":{...}}); an unknown
 * package gets {"status":0,...}. The file is read on every request. Started by the tests and the
 * start command, never by the app; the app reaches it through remote config's mPath, i.e. System
 * property "remoteconfig.mPath" = url().
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdConfigServer {

    private final HttpServer server;
    private final File config;
    private volatile int requests;

    private AdConfigServer(HttpServer server, File config) {
        this.server = server;
        this.config = config;
    }

    /** Starts the server on a free port of 127.0.0.1, answering from config. */
    public static AdConfigServer start(File config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AdConfigServer adConfig = new AdConfigServer(server, config);
        server.createContext("/", adConfig::handle);
        server.start();
        return adConfig;
    }

    /** The base URL, e.g. http://127.0.0.1:40123/, for remote config's mPath. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** How many requests were answered. */
    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        String body = "{\"status\":0,\"message\":\"POST only\"}";
        if ("POST".equals(exchange.getRequestMethod())) {
            String pkg = null;
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("pkg_name=")) {
                    pkg = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            JsonElement entry = pkg == null ? null : JsonParser.parseString(
                    new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().get(pkg);
            code = 200;
            body = entry != null ? entry.toString() : "{\"status\":0,\"message\":\"Unknown package\"}";
        }
        requests++;
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
