/*
 * Stand-in for the app's backend (cannot be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, speaking the app's protocol (see
 * SignedRequest, RequestSigner, DecryptUtils, ApiResponse). It runs inside Robolectric like the
 * app, since DecryptUtils uses android.util.Base64. The endpoints are in Backend. See README,
 * "Stand-ins".
 */
package server;

import com.common.util.DecryptUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.common.RequestSigner;

/**
 * {@code LocalServer.start()} binds a free port on 127.0.0.1, sets the system property
 * "app.server" (read by AppEndpoint) and returns the base URL "http://127.0.0.1:PORT/";
 * {@code stop()} closes it and drops all state.
 * <ul>
 * <li>POST to a path of the app's requests with a JSON body {basicData, logicData, ...fields}.
 * basicData decrypts to {sid, app, channel,
 * v, os, ts, sign}; sign must equal RequestSigner.sign(sid, app, channel, v, os, ts, logicData as
 * sent), else code 1002. The answer is {"code":0,"msg":"ok","data": DecryptUtils.encrypt(JSON)},
 * or {code, msg} with 1001 bad token, 1002 sign error, 1003 bad parameter, 1004 not found.</li>
 * <li>GET files/NAME (the placeholders in stubs/server/files), ai/TASK/N.png (an AI result).</li>
 * </ul>
 */
public final class LocalServer {

    private static final int MAX_BODY = 4 * 1024 * 1024;
    private static final Pattern AI_IMAGE = Pattern.compile("ai/task\\d+/(\\d)\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static Backend sBackend;
    private static File sFiles;
    private static String sBaseUrl;

    private LocalServer() {
    }

    /**
     * Starts the server on the data in the folder named by the system property "server.dir", or
     * else stubs/server under the working directory (the project root under Maven).
     */
    public static String start() throws IOException {
        String dir = System.getProperty("server.dir");
        return start(dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs/server"));
    }

    /** Starts the server on the data/ and files/ of dir; a running server is returned as it is. */
    public static synchronized String start(File dir) throws IOException {
        if (sServer != null) {
            return sBaseUrl;
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 16);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        sBackend = new Backend(dir, baseUrl);
        sFiles = new File(dir, "files");
        sExecutor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(sExecutor);
        server.createContext("/", LocalServer::handle);
        server.start();
        sServer = server;
        sBaseUrl = baseUrl;
        System.setProperty("app.server", baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (sServer == null) {
            return;
        }
        sServer.stop(0);
        sExecutor.shutdownNow();
        if (sBaseUrl.equals(System.getProperty("app.server"))) {
            System.clearProperty("app.server");
        }
        sServer = null;
        sExecutor = null;
        sBackend = null;
        sBaseUrl = null;
    }

    /** The base URL of the running server, or null. */
    public static synchronized String getBaseUrl() {
        return sBaseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            String method = exchange.getRequestMethod();
            Backend backend = sBackend;
            if (backend == null) {
                send(exchange, 503, "text/plain", new byte[0]);
            } else if ("POST".equals(method) && Backend.PATHS.contains(path)) {
                byte[] body = readBody(exchange.getRequestBody());
                if (body == null) {
                    send(exchange, 413, "text/plain", new byte[0]);
                } else {
                    byte[] answer = api(backend, path, body);
                    send(exchange, answer == null ? 400 : 200, "application/json; charset=utf-8",
                            answer == null ? new byte[0] : answer);
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                get(exchange, path);
            } else {
                send(exchange, Backend.PATHS.contains(path) ? 405 : 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /** The envelope: null for a body that is no JSON object (HTTP 400). */
    private static byte[] api(Backend backend, String path, byte[] body) {
        JsonObject params;
        JsonObject envelope = new JsonObject();
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) {
                return null;
            }
            params = json.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        try {
            String logicData = Backend.str(params, "logicData");
            JsonObject basic = decryptObject(Backend.str(params, "basicData"));
            String sign = basic == null ? null : Backend.str(basic, "sign");
            if (sign == null || !sign.equals(RequestSigner.sign(Backend.str(basic, "sid"),
                    Backend.str(basic, "app"), Backend.str(basic, "channel"), Backend.str(basic, "v"),
                    Backend.str(basic, "os"), Backend.str(basic, "ts"), logicData))) {
                throw new Backend.ApiException(Backend.SIGN_ERROR, "sign error");
            }
            JsonObject logic = logicData == null ? new JsonObject() : decryptObject(logicData);
            if (logic == null) {
                throw new Backend.ApiException(Backend.BAD_PARAM, "bad logicData");
            }
            // The request object's own fields come beside the pair.
            for (Map.Entry<String, JsonElement> field : params.entrySet()) {
                if (!field.getKey().equals("basicData") && !field.getKey().equals("logicData")
                        && !logic.has(field.getKey())) {
                    logic.add(field.getKey(), field.getValue());
                }
            }
            JsonElement data = backend.call(path, logic, Backend.str(basic, "channel"));
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
            envelope.addProperty("data", DecryptUtils.encrypt(GSON.toJson(data)));
        } catch (Backend.ApiException e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        return GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON object an encrypted string holds, or null. */
    private static JsonObject decryptObject(String encrypted) {
        String plain = DecryptUtils.decrypt(encrypted);
        try {
            JsonElement json = plain == null || plain.isEmpty() ? null : JsonParser.parseString(plain);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void get(HttpExchange exchange, String path) throws IOException {
        byte[] content = null;
        String type = "application/octet-stream";
        Matcher ai = AI_IMAGE.matcher(path);
        if (path.startsWith("files/") && path.indexOf('/', 6) < 0 && !path.contains("..")) {
            File file = new File(sFiles, path.substring(6));
            content = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : type;
        } else if (ai.matches()) {
            // Result N of a task is placeholder ai_((N-1)%4+1).png.
            int n = (Integer.parseInt(ai.group(1)) + 3) % 4 + 1;
            content = Files.readAllBytes(new File(sFiles, "ai_" + n + ".png").toPath());
            type = "image/png";
        }
        if (content == null) {
            send(exchange, Backend.PATHS.contains(path) ? 405 : 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, type, content);
        }
    }

    /** The body, or null when it is longer than MAX_BODY. */
    private static byte[] readBody(InputStream in) throws IOException {
        byte[] body = in.readNBytes(MAX_BODY + 1);
        return body.length > MAX_BODY ? null : body;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : content.length == 0 ? -1 : content.length);
        if (!head && content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }
}
