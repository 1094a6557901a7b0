// Stand-in for the four servers the app talks to, none of which can be had here: the Firebase
// Realtime Database (GET /.json), the PHP back end at the database's HU (the X.php endpoints),
// Bunny storage (https://storage.bunnycdn.com/<zone>/<path>) and its CDN
// (https://<zone>.b-cdn.net/<path>). The database and the back end answer over HTTP on
// localhost:8790, storage and CDN over HTTPS on 127.0.0.1:443, reached through stubs/hosts.
// Rows are kept in memory, starting from a JSON seed (stubs/seed.json).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServers {
    public static final int HTTP_PORT = 8790;
    public static final int PAGE_SIZE = 6;
    private static final String[] MEDIA = {"pid", "title", "image", "times", "genres", "stream", "keyword", "publish", "visited", "views"};
    private static final String[] EPISODE = {"eid", "pid", "title", "episode", "stream", "visited", "views"};
    private static final String[] POST = {"pid", "title", "image", "details", "keyword", "video", "times", "link", "status", "name",
            "photo", "type", "device", "mobile", "page", "domain", "published", "views", "likes", "apps"};
    private static final String[] PROFILE = {"uid", "device", "name", "about", "page", "domain", "photo", "wall", "status", "mobile",
            "type", "fb", "yt", "ig", "eml"};

    private JSONObject data;
    /** Files in Bunny storage, by "<zone>/<path>". */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Back-end endpoints that answer 500, as when the back end's database is down. */
    public final Set<String> failing = new HashSet<>();

    public StubServers(JSONObject seed) throws Exception {
        reset(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/seed.json";
        new StubServers(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
        System.out.println("Stand-in servers: http://localhost:" + HTTP_PORT + " and https on 127.0.0.1:443, seed " + seed);
    }

    public synchronized void reset(JSONObject seed) throws JSONException {
        data = new JSONObject(seed.toString());
        for (String table : new String[]{"media", "episodes", "walls", "posts", "profiles", "users"}) {
            if (!data.has(table)) data.put(table, new JSONArray());
        }
        files.clear();
        failing.clear();
        JSONObject seeded = data.optJSONObject("files");
        for (java.util.Iterator<String> names = seeded == null ? null : seeded.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            files.put(name, java.util.Base64.getDecoder().decode(seeded.getString(name)));
        }
    }

    /** The rows of one table, for a look at what the app stored. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = data.optJSONArray(table);
        for (int i = 0; i < array.length(); i++) rows.add(array.optJSONObject(i));
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] answer;
        String type = "text/plain; charset=utf-8";
        try {
            synchronized (this) {
                if (host.equals("storage.bunnycdn.com")) {
                    JSONObject storage = data.getJSONObject("storage");
                    String file = path.substring(1);
                    // The key is checked, but the zone named in the path is not compared with the
                    // seed's zone, so the one key can write to any zone. Bunny's own storage key
                    // only opens the zone it belongs to.
                    if (!storage.getString("key").equals(exchange.getRequestHeaders().getFirst("AccessKey"))) {
                        status = 401;
                        answer = bytes("Unauthorized");
                    } else if (exchange.getRequestMethod().equals("PUT")) {
                        files.put(file, body);
                        status = 201;
                        answer = bytes("File uploaded.");
                    } else if (exchange.getRequestMethod().equals("DELETE") && files.remove(file) != null) {
                        answer = bytes("File deleted successfuly.");
                    } else {
                        status = 404;
                        answer = bytes("Object Not Found");
                    }
                } else if (host.endsWith(".b-cdn.net")) {
                    // Every file served this way is labelled application/octet-stream, whatever
                    // its name.
                    answer = files.get(host.substring(0, host.length() - ".b-cdn.net".length()) + path);
                    type = "application/octet-stream";
                    if (answer == null) {
                        status = 404;
                        answer = bytes("Not Found");
                    }
                } else if (path.equals("/.json")) {
                    answer = bytes(data.getJSONObject("database").toString());
                    type = "application/json";
                } else {
                    Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
                    params.putAll(params(new String(body, StandardCharsets.UTF_8)));
                    Object result = backEnd(path.substring(1), params);
                    if (result == null) {
                        status = 404;
                        answer = bytes("No such endpoint");
                    } else {
                        answer = bytes(result.toString());
                        if (result instanceof JSONArray) type = "application/json";
                    }
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            answer = bytes(e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object backEnd(String endpoint, Map<String, String> p) throws JSONException {
        if (failing.contains(endpoint)) throw new IllegalStateException(endpoint + " is down");
        // "page" is a list's page number, except for CreateUserPost.php, where it is the user's page name.
        int page = p.getOrDefault("page", "").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(p.get("page")) : 1;
        String value = p.getOrDefault("value", "").toLowerCase(Locale.ROOT);
        Predicate<JSONObject> matches = row -> row.optString("title").toLowerCase(Locale.ROOT).contains(value)
                || row.optString("keyword").toLowerCase(Locale.ROOT).contains(value);
        switch (endpoint) {
            case "GetDrama.php":
                return page("media", page, row -> row.optString("keyword").contains("Drama"));
            case "GetSeries.php":
                return page("media", page, row -> row.optString("keyword").contains("Series"));
            case "SearchMedia.php":
                return page("media", page, matches);
            case "GetEpisodes.php":
                return page("episodes", page, row -> row.optString("pid").equals(p.get("pid")));
            case "SearchWall.php":
                return page("walls", page, matches);
            case "SimilarWallpaper.php":
                Set<String> words = words(p.get("keyword"));
                return select("walls", row -> !row.optString("pid").equals(p.get("pid"))
                        && !java.util.Collections.disjoint(words, words(row.optString("keyword"))));
            case "GetGenres.php":
                Set<String> genres = new LinkedHashSet<>();
                for (JSONObject wall : rows("walls")) {
                    for (String genre : wall.optString("genres").split(",")) {
                        if (!genre.trim().isEmpty()) genres.add(genre.trim());
                    }
                }
                JSONArray titles = new JSONArray();
                for (String genre : genres) titles.put(new JSONObject().put("title", genre));
                return titles;
            case "GetMyPost.php":
                return page("posts", page, row -> row.optString("device").equals(p.get("device")));
            case "SearchMyPost.php":
                return page("posts", page, matches);
            case "AddEpisode.php":
                insert("episodes", EPISODE, p);
                return "Episode " + p.get("episode") + " added";
            case "PostMedia.php":
                insert("media", MEDIA, p);
                return "Media published";
            case "CreateUserPost.php":
                insert("posts", POST, p);
                return "Post created";
            case "CheckPageName.php":
                for (JSONObject profile : rows("profiles")) {
                    if (profile.optString("page").equalsIgnoreCase(p.getOrDefault("page", "").trim())
                            && !profile.optString("device").equals(p.get("device"))) {
                        return "Page name already taken";
                    }
                }
                return "AVAILABLE";
            case "UpdateProfile.php":
                JSONObject profile = profile(p.get("DeviceID"));
                if (profile == null) {
                    profile = insert("profiles", PROFILE, Map.of("device", p.get("DeviceID")));
                }
                for (String field : new String[]{"uid", "name", "page", "mobile", "about", "fb", "yt", "ig"}) {
                    profile.put(field, p.getOrDefault(field, ""));
                }
                profile.put("eml", p.getOrDefault("em", "")).put("photo", p.getOrDefault("profile", ""))
                        .put("wall", p.getOrDefault("background", ""));
                return "Profile updated";
            case "GetProfile.php":
                JSONObject found = profile(p.get("UserDevice"));
                return found == null ? new JSONArray() : new JSONArray().put(found);
            case "CheckUser.php":
                insert("users", new String[]{"device", "handset", "apps", "created"}, p);
                return "User checked";
            case "GetBunnyKey.php":
                JSONObject storage = data.getJSONObject("storage");
                return new JSONArray().put(new JSONObject().put("StoreZone", storage.getString("zone"))
                        .put("AccessKey", storage.getString("key"))
                        .put("CdnUrl", "https://" + storage.getString("zone") + ".b-cdn.net/"));
            default:
                return null;
        }
    }

    private JSONArray select(String table, Predicate<JSONObject> filter) {
        JSONArray found = new JSONArray();
        for (JSONObject row : rows(table)) {
            if (filter.test(row)) found.put(row);
        }
        return found;
    }

    private JSONArray page(String table, int page, Predicate<JSONObject> filter) {
        JSONArray all = select(table, filter);
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++) part.put(all.opt(i));
        return part;
    }

    /** Stores a row of the given fields; a field the app didn't send is empty, or "0" for a count. */
    private JSONObject insert(String table, String[] fields, Map<String, String> p) throws JSONException {
        JSONObject row = new JSONObject();
        for (String field : fields) {
            boolean count = field.equals("views") || field.equals("visited") || field.equals("likes");
            row.put(field, p.getOrDefault(field, count ? "0" : ""));
        }
        data.getJSONArray(table).put(row);
        return row;
    }

    private JSONObject profile(String device) {
        for (JSONObject profile : rows("profiles")) {
            if (profile.optString("device").equals(device)) return profile;
        }
        return null;
    }

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        for (String word : String.valueOf(text).toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
