/*
 * Stand-in for the server-list server at servers.example, which doesn't exist: on a port of this
 * machine it answers every request with {"servers":[...]}, one server per OpenVPN config file
 * (CODE.ovpn) in the folder it is given: countryCode and countryName from the file's name,
 * configData the file in base64.
 */
package example.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

public class ServerListServer {
    /** Serves the list of the configs in folder on port (0: any free port) of this machine. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = list(folder).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String list(File folder) throws IOException {
        File[] configs = folder.listFiles((dir, name) -> name.endsWith(".ovpn"));
        Arrays.sort(configs);
        JsonArray servers = new JsonArray();
        for (File config : configs) {
            String code = config.getName().replace(".ovpn", "").toUpperCase(Locale.ROOT);
            JsonObject server = new JsonObject();
            server.addProperty("countryCode", code);
            server.addProperty("countryName", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
            server.addProperty("configData", Base64.getEncoder().encodeToString(Files.readAllBytes(config.toPath())));
            servers.add(server);
        }
        JsonObject answer = new JsonObject();
        answer.add("servers", servers);
        return answer.toString();
    }
}
