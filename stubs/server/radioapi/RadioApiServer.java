/*
 * Stand-in for the radio API server (https://radio-api.example/ in AppController), which can't be
 * had here. A small HTTP server on loopback that answers the app's requests from the data in
 * radio-api.json beside it: GET /app/radyo3, /app/url3?name=, /app/schedules?name=,
 * /app/alerts?name=, each station's stat url (its "raport", /stat/NAME) and the upcoming list at
 * the root, where APIInterface.getUpcoming reaches its base. Urls in the data that start with "/"
 * point back at this server and are served absolute, with its own address and port. A request
 * whose data is missing (no station list, or a station without a schedule) gets 404.
 */
package radioapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class RadioApiServer {

    private static final String[] STATION_FIELDS = {"name", "url", "organization", "raport", "web"};

    private final JsonObject data;
    private final HttpServer server;

    /**
     * Starts on a free loopback port with the data of radio-api.json.
     */
    public static RadioApiServer start() throws IOException {
        try (Reader reader = new InputStreamReader(RadioApiServer.class.getResourceAsStream("radio-api.json"), StandardCharsets.UTF_8)) {
            return new RadioApiServer(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    public RadioApiServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base url to hand the app, ending in "/".
     */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * The live data, which a test may change while the server runs.
     */
    public JsonObject data() {
        return data;
    }

    public JsonObject station(String name) {
        for (JsonElement station : data.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("name").getAsString().equals(name)) {
                return station.getAsJsonObject();
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = query(exchange.getRequestURI().getRawQuery(), "name");
        JsonObject station = name == null ? null : station(name);
        JsonElement reply;
        if (path.equals("/app/radyo3") && data.has("stations")) {
            JsonObject response = new JsonObject();
            response.add("isPublic", data.get("isPublic"));
            response.add("url", absolute(data.get("url")));
            JsonArray lists = new JsonArray();
            for (JsonElement each : data.getAsJsonArray("stations")) {
                lists.add(stationReply(each.getAsJsonObject()));
            }
            response.add("lists", lists);
            reply = response;
        } else if (path.equals("/app/url3")) {
            reply = station == null ? new JsonObject() : stationReply(station);
        } else if (path.equals("/app/schedules") && (station == null || station.has("schedule"))) {
            JsonObject response = new JsonObject();
            response.add("schedule", station == null ? new JsonArray() : station.get("schedule"));
            reply = response;
        } else if (path.equals("/app/alerts")) {
            reply = station == null ? new JsonArray() : station.get("alerts");
        } else if (path.startsWith("/stat/") && (station = station(path.substring(6))) != null) {
            JsonObject listeners = new JsonObject();
            listeners.add("current", station.get("listeners"));
            JsonObject response = new JsonObject();
            response.add("listeners", listeners);
            reply = response;
        } else if (path.equals("/")) {
            reply = data.get("upcoming");
        } else {
            reply = null;
        }
        byte[] body = (reply == null ? "{}" : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject stationReply(JsonObject station) {
        JsonObject reply = new JsonObject();
        for (String field : STATION_FIELDS) {
            reply.add(field, absolute(station.get(field)));
        }
        return reply;
    }

    private JsonElement absolute(JsonElement value) {
        if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
            return new JsonPrimitive(url() + value.getAsString().substring(1));
        }
        return value;
    }

    private static String query(String rawQuery, String key) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
