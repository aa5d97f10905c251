/*
 * Stand-in for the app's server, which can't be had here: every endpoint of IRequest on this machine
 * (port 47811, the app's server_url setting), answering from the data files in stubs/server/data.
 * Face detection and swapping can't be had: an uploaded photo that decodes as an image gives one face
 * whose box is the whole image and whose gender comes from server.properties; a swap gives a task
 * that is done after `polls` polls, with result.png as its result. It also serves the policy and
 * terms pages. Tests and the start command start it in their own process with ensureStarted().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Routes each request on its first path segment: catalog and search answer from JSON files that
 * are read again on every call, user/photo and face_swap keep the issued face ids and each task's
 * poll count in concurrent collections shared by the handler threads, and any other path serves a
 * file under the data folder. A swap by id or by media is accepted only with a face id from an
 * earlier photo upload, and only a task id from an accepted swap can be polled. Face and task ids
 * share one counter, so an upload and then a swap give face_1 and task_2. A RuntimeException while
 * handling becomes a 500 reply carrying its text, and ensureStarted returns without starting a
 * second server when the port is already bound.
 */
public final class ServerStandIn {
    public static final int PORT = 47811;
    private static final Path DATA = Paths.get("stubs/server/data");

    private final Properties settings = new Properties();
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<String> faces = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicInteger> tasks = new ConcurrentHashMap<>();

    private ServerStandIn() throws IOException {
        settings.load(Files.newBufferedReader(DATA.resolve("server.properties")));
    }

    /** Starts the server unless one already listens on the port. */
    public static synchronized void ensureStarted() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        ServerStandIn standIn = new ServerStandIn();
        server.createContext("/", exchange -> {
            try {
                standIn.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "server-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean post = exchange.getRequestMethod().equals("POST");
        switch (path[0]) {
            case "catalog":
                if (path.length == 1) {
                    json(exchange, 200, read("catalog.json"));
                } else if (path.length >= 3 && patterns(path[1], path[2]) != null) {
                    JsonArray patterns = patterns(path[1], path[2]);
                    if (path.length == 4 && path[3].equals("random")) {
                        json(exchange, 200, patterns.get(random.nextInt(patterns.size())));
                    } else {
                        json(exchange, 200, page(patterns, query));
                    }
                } else {
                    json(exchange, 404, error("Unknown theme or gender"));
                }
                break;
            case "search":
                if (path.length == 2 && path[1].equals("popular_queries")) {
                    json(exchange, 200, read("popular_queries.json"));
                } else {
                    json(exchange, 200, search(query.getOrDefault("q", "")));
                }
                break;
            case "user":
                if (post && path.length == 2 && path[1].equals("photo")) {
                    json(exchange, 200, detectFaces(Multipart.parse(exchange).get("file")));
                } else {
                    json(exchange, 404, error("Not found"));
                }
                break;
            case "face_swap":
                if (post) {
                    swap(exchange, path.length == 2 ? path[1] : "");
                } else if (path.length == 3 && path[1].equals("result") && tasks.containsKey(path[2])) {
                    json(exchange, 200, state(path[2]));
                } else {
                    json(exchange, 422, error("Unknown task"));
                }
                break;
            default:
                Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (file.startsWith(DATA) && Files.isRegularFile(file)) {
                    send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(file));
                } else {
                    json(exchange, 404, error("Not found"));
                }
        }
    }

    private JsonArray patterns(String theme, String gender) throws IOException {
        JsonElement themePatterns = read("patterns.json").getAsJsonObject().get(theme);
        if (themePatterns == null || !themePatterns.getAsJsonObject().has(gender)) {
            return null;
        }
        return themePatterns.getAsJsonObject().getAsJsonArray(gender);
    }

    /** The patterns without exclude_id, from offset, at most limit of them. */
    private static JsonArray page(JsonArray patterns, Map<String, String> query) {
        String exclude = query.getOrDefault("exclude_id", "");
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(patterns.size())));
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement pattern : patterns) {
            if (pattern.getAsJsonObject().get("id").getAsString().equals(exclude)) {
                continue;
            }
            if (index++ >= offset && page.size() < limit) {
                page.add(pattern);
            }
        }
        return page;
    }

    /** The entries whose title holds every word of the query, in any case. */
    private JsonArray search(String text) throws IOException {
        JsonArray found = new JsonArray();
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JsonElement entry : read("search.json").getAsJsonArray()) {
            String title = entry.getAsJsonObject().getAsJsonObject("meta").get("title").getAsString().toLowerCase(Locale.ROOT);
            boolean holds = true;
            for (String word : words) {
                holds &= title.contains(word);
            }
            if (holds) {
                found.add(entry);
            }
        }
        return found;
    }

    private JsonObject detectFaces(byte[] photo) throws IOException {
        JsonArray found = new JsonArray();
        BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
        if (image != null) {
            String id = "face_" + ids.incrementAndGet();
            faces.add(id);
            JsonObject coords = new JsonObject();
            coords.addProperty("x", 0);
            coords.addProperty("y", 0);
            coords.addProperty("w", image.getWidth());
            coords.addProperty("h", image.getHeight());
            JsonObject face = new JsonObject();
            face.addProperty("id", id);
            face.add("coords", coords);
            face.addProperty("gender", settings.getProperty("gender"));
            found.add(face);
        }
        JsonObject result = new JsonObject();
        result.add("faces", found);
        return result;
    }

    private void swap(HttpExchange exchange, String kind) throws IOException {
        Map<String, byte[]> parts = Multipart.parse(exchange);
        byte[] faceId = parts.get("face_id");
        boolean known = faceId != null && faces.contains(new String(faceId, StandardCharsets.UTF_8));
        if (kind.equals("by_id")) {
            byte[] target = parts.get("target_id");
            known &= target != null && patternIds().contains(new String(target, StandardCharsets.UTF_8));
        } else {
            known &= kind.equals("by_media") && parts.get("media") != null;
        }
        if (!known) {
            json(exchange, 404, error("Unknown face, target or media"));
            return;
        }
        String taskId = "task_" + ids.incrementAndGet();
        tasks.put(taskId, new AtomicInteger());
        JsonObject task = new JsonObject();
        task.addProperty("task_id", taskId);
        task.addProperty("status", "queued");
        json(exchange, 202, task);
    }

    private Set<String> patternIds() throws IOException {
        Set<String> result = ConcurrentHashMap.newKeySet();
        for (Map.Entry<String, JsonElement> theme : read("patterns.json").getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> gender : theme.getValue().getAsJsonObject().entrySet()) {
                gender.getValue().getAsJsonArray().forEach(p -> result.add(p.getAsJsonObject().get("id").getAsString()));
            }
        }
        return result;
    }

    /** Processing until the task has been polled `polls` times, then done with its result. */
    private JsonObject state(String taskId) {
        boolean done = tasks.get(taskId).incrementAndGet() > Integer.parseInt(settings.getProperty("polls"));
        JsonObject state = new JsonObject();
        state.addProperty("task_id", taskId);
        state.addProperty("status", done ? "done" : "processing");
        state.addProperty("result_url", done ? "images/result.png" : "");
        return state;
    }

    private static JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("detail", message);
        return error;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void json(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
