// Stand-in for the two servers the app talks to, on one loopback port (JDK HttpServer):
// Spotify's Web API (/v1/..., over an in-memory SpotifyLibrary) and the app's own server
// (/api/...: token refresh, sign-in polling, log upload, and the licence, trial, purchase and
// licence-key checks, which always refuse).
//
// Usage (tests and the start command):
//   LoopbackServer server = LoopbackServer.start();   // seed library (seed.json beside this file)
//   server.hostsProperty();                            // sets "androidnetworking.hosts": api.spotify.com,
//                                                      // service.example, logs.example -> this server
//   LoopbackServer.Tokens t = server.issueTokens();    // a signed-in user: store t.accessToken as TOKEN,
//                                                      // t.refreshToken as REFRESH_TOKEN, SAVE_TIME = now
//   server.failNext("GET", "/v1/me/playlists", 500);   // next matching request (path prefix) answers 500
//                                                      // (not on the licence side, which always refuses)
//   server.approveSignIns() / denySignIns();           // what GET /api/token/{id} answers (else 404 pending)
//   server.library().playlistTrackIds(server.library().playlistId("Morning Run"));   // state
//   server.requests(); server.logUploads();            // what the servers received
//   server.stop();
// Spotify answers: paging {items, total, next} (next is JSON null on the last page, built on
// https://api.spotify.com so the app follows it through the host mapping), 401 for a missing or
// unknown bearer token, Spotify's error object {"error": {"status", "message"}} for every refusal.
// The "fields" filter is not applied: the full objects hold every field the app asks for.
package org.zennetia.stubs;

import com.androidnetworking.common.ANRequest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.zennetia.stubs.SpotifyLibrary.ApiError;
import org.zennetia.stubs.SpotifyLibrary.Entry;

public final class LoopbackServer {

    public static final String HOSTS_PROPERTY = ANRequest.HOSTS_PROPERTY;
    /** The hosts the code names for these two servers. */
    private static final String[] HOSTS = {"api.spotify.com", "service.example", "logs.example"};

    public static final class Tokens {
        public final String accessToken;
        public final String refreshToken;

        Tokens(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    /** A log upload as received: the multipart fields and the uploaded file. */
    public static final class LogUpload {
        public final String path;
        public final Map<String, String> fields;
        public final byte[] file;

        LogUpload(String path, Map<String, String> fields, byte[] file) {
            this.path = path;
            this.fields = fields;
            this.file = file;
        }

        /** The names of the entries of the uploaded zip file. */
        public List<String> zipEntryNames() throws IOException {
            List<String> names = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    names.add(entry.getName());
                }
            }
            return names;
        }
    }

    private static final class Failure {
        final String method, path;
        final int status;

        Failure(String method, String path, int status) {
            this.method = method;
            this.path = path;
            this.status = status;
        }
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body == null ? null : body.toString();
        }
    }

    private enum SignIn { PENDING, APPROVE, DENY }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SpotifyLibrary library;
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final List<Failure> failures = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<LogUpload> uploads = new ArrayList<>();
    private final Map<String, Tokens> signIns = new HashMap<>();
    private SignIn signInAnswer = SignIn.PENDING;

    private LoopbackServer(JSONObject seed) throws IOException, JSONException {
        this.library = new SpotifyLibrary(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "loopback-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port holding the seed library. */
    public static LoopbackServer start() throws IOException, JSONException {
        return new LoopbackServer(seed());
    }

    /** seed.json beside this class, read from stubs/ under the working directory (the project). */
    private static JSONObject seed() throws IOException, JSONException {
        return new JSONObject(Files.readString(Path.of("stubs/org/zennetia/stubs/seed.json")));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points every host of HOSTS at this server (system property "androidnetworking.hosts"). */
    public void hostsProperty() {
        StringBuilder value = new StringBuilder();
        for (String host : HOSTS) {
            value.append(value.length() == 0 ? "" : ",").append(host).append("=127.0.0.1:").append(port());
        }
        System.setProperty(HOSTS_PROPERTY, value.toString());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public SpotifyLibrary library() {
        return library;
    }

    /** A new access token (accepted by the Web API) and refresh token (accepted by the refresh endpoint). */
    public synchronized Tokens issueTokens() {
        Tokens tokens = new Tokens(newToken(), newToken());
        accessTokens.add(tokens.accessToken);
        refreshTokens.add(tokens.refreshToken);
        return tokens;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    /** The next request with this method whose path starts with pathPrefix answers status. */
    public synchronized void failNext(String method, String pathPrefix, int status) {
        failures.add(new Failure(method, pathPrefix, status));
    }

    /** Sign-in polls answer 200 {accessToken, refreshToken}: the user approved in the browser. */
    public synchronized void approveSignIns() {
        signInAnswer = SignIn.APPROVE;
    }

    /** Sign-in polls answer 403: the user denied access. */
    public synchronized void denySignIns() {
        signInAnswer = SignIn.DENY;
    }

    /** The tokens handed out to sign-in request id, or null. */
    public synchronized Tokens signInTokens(String requestId) {
        return signIns.get(requestId);
    }

    /** Every request received, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<LogUpload> logUploads() {
        return new ArrayList<>(uploads);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                requests.add(method + " " + path + (query == null ? "" : "?" + query));
                Integer failure = takeFailure(method, path);
                try {
                    if (failure != null) {
                        // A status set by failNext, 429 included, is sent without extra headers,
                        // whereas Spotify answers 429 with a Retry-After header.
                        throw new ApiError(failure, "Failure set by the test");
                    } else if (path.startsWith("/v1/")) {
                        reply = spotify(method, path, params(query), body, exchange.getRequestHeaders());
                    } else if (path.startsWith("/api/")) {
                        reply = app(method, path, body, exchange.getRequestHeaders());
                    } else {
                        throw new ApiError(404, "Service not found");
                    }
                } catch (ApiError e) {
                    reply = new Reply(e.status, new JSONObject().put("error",
                            new JSONObject().put("status", e.status).put("message", e.getMessage())));
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":{\"status\":500,\"message\":\"" + e + "\"}}");
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Integer takeFailure(String method, String path) {
        if (path.matches("/api/(free_usage|trial|purchase|google_review)(/.*)?")) {
            return null;   // the licence side always refuses, whatever a test sets
        }
        for (Failure failure : failures) {
            if (failure.method.equals(method) && path.startsWith(failure.path)) {
                failures.remove(failure);
                return failure.status;
            }
        }
        return null;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) {
                    continue;
                }
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject json(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ApiError(400, "Error parsing JSON.");
        }
    }

    // ---- Spotify's Web API ----

    private Reply spotify(String method, String path, Map<String, String> params, byte[] body, Headers headers)
            throws JSONException {
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new ApiError(401, "No token provided");
        }
        // Issued tokens stay valid for the life of the server, whereas a Spotify access token
        // expires after an hour and from then on gets 401.
        if (!accessTokens.contains(authorization.substring("Bearer ".length()))) {
            throw new ApiError(401, "Invalid access token");
        }
        String[] segments = path.substring("/v1/".length()).split("/");
        // The route with the id in the second segment as "*": "GET playlists/*/tracks".
        StringBuilder route = new StringBuilder(method).append(' ');
        for (int i = 0; i < segments.length; i++) {
            route.append(i == 0 ? "" : "/").append(i == 1 && !segments[0].equals("me") ? "*" : segments[i]);
        }
        switch (route.toString()) {
            case "GET me/tracks":
                return new Reply(200, page(path, params, library.liked, e -> library.itemJson((Entry) e)));
            case "GET me/playlists":
                return new Reply(200, page(path, params, library.followed, id -> library.playlistJson(library.playlists.get(id))));
            case "GET me/top/tracks": {
                List<String> ids = library.top.get(params.getOrDefault("time_range", "medium_term"));
                if (ids == null) {
                    throw new ApiError(400, "Invalid time range");
                }
                return new Reply(200, page(path, params, ids, id -> library.trackJson((String) id)));
            }
            case "GET me":
                return new Reply(200, library.userJson());
            case "POST users/*/playlists": {
                JSONObject request = json(body);
                String id = library.createPlaylist(segments[1], request.optString("name", null));
                return new Reply(201, library.playlistJson(library.playlist(id)));
            }
            case "GET playlists/*":
                return new Reply(200, library.playlistJson(library.playlist(segments[1])));
            case "GET playlists/*/tracks":
                return new Reply(200, page(path, params, library.playlist(segments[1]).entries, e -> library.itemJson((Entry) e)));
            case "POST playlists/*/tracks": {
                JSONArray uris = json(body).optJSONArray("uris");
                if (uris == null) {
                    throw new ApiError(400, "Missing required field: uris");
                }
                // Any number of URIs is added here, whereas Spotify refuses more than 100 in one
                // request with 400.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < uris.length(); i++) {
                    list.add(uris.optString(i, null));
                }
                return new Reply(201, new JSONObject().put("snapshot_id", library.addTracks(segments[1], list)));
            }
            case "DELETE playlists/*/tracks": {
                JSONObject request = json(body);
                JSONArray positions = request.optJSONArray("positions");
                if (positions == null) {
                    throw new ApiError(400, "Missing required field: positions");
                }
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < positions.length(); i++) {
                    list.add(positions.getInt(i));
                }
                String snapshot = library.removePositions(segments[1], list, request.optString("snapshot_id", null));
                return new Reply(200, new JSONObject().put("snapshot_id", snapshot));
            }
            case "GET playlists/*/images":
                return new Reply(200, library.playlistImages(library.playlist(segments[1])));
            case "DELETE playlists/*/followers":
                library.unfollow(segments[1]);
                return new Reply(200, null);
            case "GET albums/*":
                return new Reply(200, library.albumJson(segments[1]));
            case "GET albums/*/tracks":
                library.albumJson(segments[1]);
                return new Reply(200, page(path, params, library.albumTrackIds(segments[1]), id -> library.trackJson((String) id)));
            case "GET artists/*/top-tracks": {
                JSONArray tracks = new JSONArray();
                for (String id : library.artistTopTrackIds(segments[1])) {
                    tracks.put(library.trackJson(id));
                }
                return new Reply(200, new JSONObject().put("tracks", tracks));
            }
            default:
                break;
        }
        throw new ApiError(404, "Service not found");
    }

    private interface Render {
        Object json(Object item) throws JSONException;
    }

    /** A paging object over all, as Spotify answers it (limit 20 unless asked, at most 50); next is a full URL or JSON null. */
    private static JSONObject page(String path, Map<String, String> params, List<?> all, Render render) throws JSONException {
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        // Every list here allows at most 50 items, playlist tracks included. Spotify accepts a
        // limit of up to 100 on playlist tracks, so limit=100 on that route gets 400 here.
        if (limit < 1 || limit > 50 || offset < 0) {
            throw new ApiError(400, "Invalid limit or offset");
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.put(render.json(all.get(i)));
        }
        // Spotify's paging object also carries href, limit, offset and previous, but only items,
        // total and next are sent here.
        return new JSONObject()
                .put("items", items)
                .put("total", all.size())
                .put("next", offset + limit < all.size() ? pageUrl(path, params, offset + limit, limit) : JSONObject.NULL);
    }

    private static String pageUrl(String path, Map<String, String> params, int offset, int limit) {
        StringBuilder url = new StringBuilder("https://api.spotify.com").append(path)
                .append("?offset=").append(offset).append("&limit=").append(limit);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("offset") && !param.getKey().equals("limit")) {
                url.append('&').append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return url.toString();
    }

    // ---- the app's own server ----

    private Reply app(String method, String path, byte[] body, Headers headers) throws JSONException {
        String[] p = path.substring("/api/".length()).split("/");
        String route = method + " " + p[0] + (p.length > 1 ? "/" + p[1] : "");
        if (route.equals("GET token/refresh_token") && p.length == 3) {
            if (!refreshTokens.contains(p[2])) {
                return new Reply(400, new JSONObject().put("error", "invalid_grant"));
            }
            String accessToken = newToken();
            accessTokens.add(accessToken);
            return new Reply(200, new JSONObject().put("accessToken", accessToken));
        }
        if (method.equals("GET") && p[0].equals("token") && p.length == 2) {
            // Sign-in polling: 404 while the user has not answered in the browser.
            if (signInAnswer == SignIn.DENY) {
                return new Reply(403, new JSONObject().put("error", "access_denied"));
            }
            if (signInAnswer == SignIn.PENDING && !signIns.containsKey(p[1])) {
                return new Reply(404, new JSONObject().put("status", "pending"));
            }
            if (!signIns.containsKey(p[1])) {
                signIns.put(p[1], issueTokens());
            }
            Tokens tokens = signIns.get(p[1]);
            return new Reply(200, new JSONObject().put("accessToken", tokens.accessToken)
                    .put("refreshToken", tokens.refreshToken));
        }
        if (method.equals("POST") && p[0].equals("logs") && p.length == 1) {
            receiveLogs(path, headers.getFirst("Content-Type"), body);
            return new Reply(200, new JSONObject().put("status", "received"));
        }
        // The licence side: every check takes the app's own "not allowed" path.
        if (method.equals("GET") && p[0].equals("free_usage") && p.length == 1) {
            return new Reply(200, new JSONObject().put("show_truth", true));   // false would be free use
        }
        if (method.equals("GET") && p[0].equals("trial") && p.length == 2) {
            return new Reply(200, new JSONObject().put("trial", "over"));      // 400 would be "trial on"
        }
        if (method.equals("GET") && p[0].equals("purchase") && p.length == 2) {
            return new Reply(200, new JSONObject().put("verified", false));    // 400 would be "verified"
        }
        if (method.equals("GET") && p[0].equals("google_review") && p.length == 2) {
            return new Reply(404, new JSONObject().put("valid", false));       // 200 would be a valid key
        }
        return new Reply(404, new JSONObject().put("error", "not found"));
    }

    /** Parses a multipart/form-data body: text fields and the one uploaded file. */
    private void receiveLogs(String path, String contentType, byte[] body) {
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new ApiError(400, "Expected multipart/form-data");
        }
        String boundary = "--" + contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            int next = text.indexOf(boundary, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            String part = text.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);   // drops the CRLF before the boundary
                String name = attribute(head, "name");
                String partFile = attribute(head, "filename");
                if (partFile != null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name != null) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        uploads.add(new LogUpload(path, Collections.unmodifiableMap(fields), file));
    }

    private static String attribute(String head, String name) {
        String key = "; " + name + "=\"";
        int i = head.indexOf(key);
        return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
    }
}
