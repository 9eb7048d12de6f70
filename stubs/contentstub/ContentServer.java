// Stand-in for the remote content services: the entries feed and a YouTube Data API v3 subset, read from a data file.
package contentstub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;

public final class ContentServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    HttpServer server;
    JsonObject data;
    // "channels"/"playlists" + id -> the source, its "videos" filled up to "count"
    final Map<String, JsonObject> sources = new HashMap<>();

    public static ContentServer start(int port, File dataFile) {
        ContentServer cs = new ContentServer();
        try (Reader reader = Files.newBufferedReader(dataFile.toPath())) {
            cs.data = GSON.fromJson(reader, JsonObject.class);
            cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String kind : new String[] {"channels", "playlists"}) {
            for (JsonElement e : cs.data.getAsJsonArray(kind)) {
                JsonObject s = e.getAsJsonObject();
                String id = s.get("id").getAsString(), prefix = "vid" + s.get("tag").getAsString();
                if (!s.has("channel")) s.addProperty("channel", id);
                if (!s.has("videos")) s.add("videos", new JsonArray());
                JsonArray videos = s.getAsJsonArray("videos");
                // Generated ids: prefix + position, zero-padded to the 11 characters of a video id.
                for (int n = videos.size() + 1; n <= s.get("count").getAsInt(); n++) {
                    videos.add(obj("id", prefix + String.format("%0" + (11 - prefix.length()) + "d", n),
                            "title", s.get("title").getAsString() + " " + n));
                }
                cs.sources.put(kind + id, s);
            }
        }
        cs.server.createContext("/", cs::handle);
        cs.server.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        JsonObject body = null;
        try {
            body = answer(exchange.getRequestURI());
        } catch (IllegalArgumentException e) {
            code = 400;
        }
        if (body != null) code = 200;
        // Error bodies carry only the code, without the message and errors list the YouTube API
        // sends.
        byte[] bytes = (body != null ? body : obj("error", obj("code", code))).toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // null for an unknown path; IllegalArgumentException (400) for a bad maxResults or pageToken
    JsonObject answer(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : (uri.getQuery() == null ? "" : uri.getQuery()).split("&")) {
            // Values are not percent-decoded, unlike in the real API.
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String path = uri.getPath();
        if (path.equals("/entries")) return obj("entries", data.get("entries"));
        boolean search = path.equals("/youtube/v3/search");
        if (!search && !path.equals("/youtube/v3/playlistItems")) return null;
        // An unknown playlist gives an empty page here, where the YouTube API answers 404; the API
        // key and part parameters are never checked.
        JsonObject source = sources.get(search ? "channels" + query.get("channelId") : "playlists" + query.get("playlistId"));
        JsonArray videos = source == null ? new JsonArray() : source.getAsJsonArray("videos");
        // The default of 20 and the rejection of maxResults=0 differ from the API, which defaults
        // to 5 and accepts 0 to 50.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "20"));
        // A page token is "CA" + the offset of the page's first item in base 36.
        String token = query.getOrDefault("pageToken", "");
        int from = token.isEmpty() ? 0 : token.startsWith("CA") ? Integer.parseInt(token.substring(2), 36) : -1;
        if (max < 1 || max > 50 || from < 0 || from > videos.size()) throw new IllegalArgumentException();
        int to = Math.min(from + max, videos.size());
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            String videoId = v.get("id").getAsString();
            JsonObject id = obj("kind", "youtube#video", "videoId", videoId);
            JsonObject snippet = obj("title", v.get("title"), "channelId", source.get("channel"),
                    "thumbnails", obj("medium", obj("url", data.get("thumbBase").getAsString() + videoId + "/mqdefault.jpg")));
            if (search) {
                snippet.addProperty("liveBroadcastContent", v.has("live") && v.get("live").getAsBoolean() ? "live" : "none");
                items.add(obj("kind", "youtube#searchResult", "id", id, "snippet", snippet));
            } else {
                snippet.add("resourceId", id);
                items.add(obj("kind", "youtube#playlistItem", "snippet", snippet));
            }
        }
        JsonObject out = obj("pageInfo", obj("totalResults", videos.size(), "resultsPerPage", max), "items", items);
        if (to < videos.size()) out.addProperty("nextPageToken", "CA" + Integer.toString(to, 36).toUpperCase());
        return out;
    }

    // A JSON object from key, value pairs.
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port, new File("stubs/contentstub/content-data.json")).baseUrl());
    }
}
