/*
 * Reads the catalogue in start, builds every icon, screenshot and APK into an in-memory map keyed
 * by relative path and the game objects into a map keyed by package, then answers HTTP on a cached
 * thread pool. start must run before any request, and stop ends the server at once. The game
 * objects made in start are shared by the portal, list and search replies, and apkGate holds only
 * requests whose path ends in .apk.
 */
package com.seltatra.hider.gamebox.host;

import com.android.launcher3.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game-box server: serves stubs/gamebox/catalog.json on the loopback address of
 * the app's R.string.gamebox_base_url. POST api/portal, api/gamelist and api/search answer the
 * JSON bodies GameBoxApi sends; GET files/... serves the icons, screenshots and APKs the catalogue
 * names, all built at start (PNGs in the catalogue's colours, APKs as zips with AndroidManifest.xml
 * and classes.dex). Relative paths in the catalogue are answered as absolute URLs on this server.
 */
public class GameBoxServer {

    private static final String CATALOG = "stubs/gamebox/catalog.json";

    private final String baseUrl;
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private JsonObject catalog;
    private HttpServer server;
    /**
     * While set, APK requests wait until it is counted down: a download held in flight.
     */
    public volatile CountDownLatch apkGate;

    /**
     * Reads the address from the running (Robolectric) application's resources.
     */
    public GameBoxServer() {
        baseUrl = RuntimeEnvironment.getApplication().getString(R.string.gamebox_base_url);
    }

    public void start() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(CATALOG), StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement e : catalog.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            files.put(str(entry, "icon"), png(color(entry), 96, 96, 0));
        }
        for (JsonElement e : catalog.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            Color color = color(game);
            byte[] apk = apk(str(game, "pkg"), str(game, "name"));
            files.put(str(game, "apk"), apk);
            files.put(str(game, "icon"), png(color, 96, 96, 0));
            JsonArray shots = new JsonArray();
            int i = 0;
            for (JsonElement shot : game.getAsJsonArray("screenshots")) {
                files.put(shot.getAsString(), png(color, 180, 320, ++i));
                shots.add(baseUrl + shot.getAsString());
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"pkg", "name", "producer", "desc"}) {
                out.add(key, game.get(key));
            }
            out.add("score", game.get("score"));
            out.addProperty("size", apk.length);
            out.addProperty("iconUrl", baseUrl + str(game, "icon"));
            out.addProperty("apkUrl", baseUrl + str(game, "apk"));
            out.add("screenshotUrls", shots);
            games.put(str(game, "pkg"), out);
        }

        URI uri = URI.create(baseUrl);
        String root = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        api(root + "api/portal", this::portal);
        api(root + "api/gamelist", this::gameList);
        api(root + "api/search", this::search);
        server.createContext(root + "files/", ex -> {
            CountDownLatch gate = apkGate;
            try {
                if (gate != null && ex.getRequestURI().getPath().endsWith(".apk")) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] data = files.get(ex.getRequestURI().getPath().substring(root.length()));
            if (data == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, ex.getRequestURI().getPath().endsWith(".png")
                        ? "image/png" : "application/vnd.android.package-archive", data);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Serves data at path (relative, as in the catalogue), e.g. a broken or a large APK.
     */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Entries, carousels (none) and every list with its first gameColumnSize games.
     */
    private JsonObject portal(JsonObject request) {
        int columns = request.get("gameColumnSize").getAsInt();
        JsonArray entries = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("listId", entry.get("listId"));
            out.add("title", entry.get("title"));
            out.addProperty("iconUrl", baseUrl + str(entry, "icon"));
            entries.add(out);
        }
        JsonArray lists = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("lists")) {
            JsonObject list = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("listId", list.get("listId"));
            out.add("title", list.get("title"));
            out.add("games", page(listGames(list), 0, columns));
            lists.add(out);
        }
        JsonObject response = status(0, "ok");
        response.add("carousels", new JsonArray());
        response.add("gameListEntries", entries);
        response.add("gameLists", lists);
        return response;
    }

    private JsonObject gameList(JsonObject request) {
        String listId = str(request, "listId");
        for (JsonElement e : catalog.getAsJsonArray("lists")) {
            if (listId.equals(str(e.getAsJsonObject(), "listId"))) {
                JsonObject response = status(0, "ok");
                response.add("gameList", page(listGames(e.getAsJsonObject()),
                        request.get("start").getAsInt(), request.get("num").getAsInt()));
                return response;
            }
        }
        return status(404, "no list " + listId);
    }

    /**
     * Games whose name contains searchStr, ignoring case (an absent searchStr matches all).
     */
    private JsonObject search(JsonObject request) {
        String query = request.has("searchStr") ? str(request, "searchStr").toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject game : games.values()) {
            if (str(game, "name").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(game);
            }
        }
        int start = request.get("start").getAsInt();
        int num = request.get("num").getAsInt();
        JsonObject response = status(0, "ok");
        response.add("games", page(found, start, num));
        response.addProperty("isLastPage", start + num >= found.size());
        return response;
    }

    private List<JsonObject> listGames(JsonObject list) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement pkg : list.getAsJsonArray("games")) {
            result.add(games.get(pkg.getAsString()));
        }
        return result;
    }

    private static JsonArray page(List<JsonObject> all, int start, int num) {
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(start + num, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject status(int code, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject response = new JsonObject();
        response.add("status", status);
        return response;
    }

    private void api(String path, Function<JsonObject, JsonObject> answer) {
        server.createContext(path, ex -> {
            JsonObject request = new JsonParser().parse(
                    new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            send(ex, 200, "application/json; charset=utf-8",
                    answer.apply(request).toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Sends data, or its tail from N on for a "Range: bytes=N-" request (a resumed download).
     */
    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        ex.getResponseHeaders().set("Content-Type", type);
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            code = 206;
        }
        ex.sendResponseHeaders(code, data.length - from == 0 ? -1 : data.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static Color color(JsonObject o) {
        return Color.decode(str(o, "color"));
    }

    /**
     * A solid image; screenshot n (from 1) also has a light band at its own height.
     */
    private static byte[] png(Color color, int width, int height, int n) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (n > 0) {
            g.setColor(color.brighter().brighter());
            g.fillRect(0, height * n / 5, width, height / 6);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk(String pkg, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + pkg + "\">\n    <application android:label=\"" + name + "\" />\n</manifest>\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] dex = new byte[0x70];
            System.arraycopy("dex\n035\0".getBytes(StandardCharsets.US_ASCII), 0, dex, 0, 8);
            zip.write(dex);
        }
        return bytes.toByteArray();
    }
}
