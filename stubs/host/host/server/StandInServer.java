// Host side, not the app: a stand-in for the app's own server (remote config, activity ping, feedback),
// which can be had nowhere. A small HTTP server on 127.0.0.1 that speaks the app's protocol: a form POST
// whose field names come from the AES key (RequestKeys), the payload AES/ECB-encrypted and Base64-coded,
// a check field MD5(cid + key); it answers {"code":0,"data":...} with data encrypted the same way.
// Config requests get the JSON of the file the user gives (read anew on each request); feedback is kept
// (in memory and, if a file is given, one JSON a line); pings are answered and counted.
// Uses the JDK only, so it also runs as a single source file:
//   java stubs/host/host/server/StandInServer.java --port 8642 --config my-config.json --feedback feedback.jsonl
// and the app is pointed at it with -Dapp.server.url=http://127.0.0.1:8642 (ParamInitializer).
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    /** The key and cid the app stores (CryptoUtils.get_k_pref); both sides must share them. */
    public static final String APP_KEY = "YOUR_AES_KEY_16B";
    public static final long APP_CID = 0L;

    public final String key;
    public final long cid;
    public final Path configFile;
    public final Path feedbackFile;
    /** Decrypted feedback payloads, in the order received. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    /** Decrypted payloads of every accepted request, as "path payload". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final HttpServer server;

    public StandInServer(int port, Path configFile, Path feedbackFile) throws IOException {
        this(port, APP_KEY, APP_CID, configFile, feedbackFile);
    }

    public StandInServer(int port, String key, long cid, Path configFile, Path feedbackFile) throws IOException {
        this.key = key;
        this.cid = cid;
        this.configFile = configFile;
        this.feedbackFile = feedbackFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's server setting (-Dapp.server.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The form field that carries the payload (RequestKeys.getRequestDataKeyECB). */
    public String dataField() throws Exception {
        return encrypt(key).substring(0, (int) (cid % 5 + 8));
    }

    /** The form field of the check value (RequestKeys.getRequestNewKeyECB). */
    public String checkField() throws Exception {
        return encrypt(key).substring(0, (int) (cid % 5 + 2));
    }

    /** The check value (RequestKeys.getRequestNewValueECB). */
    public String checkValue() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest((String.valueOf(cid) + key).getBytes())) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes()));
    }

    public String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!checkValue().equals(form.get(checkField()))) {
                answer(exchange, 403, "{\"code\":403,\"msg\":\"check failed\"}");
                return;
            }
            String data = form.get(dataField());
            if (data == null) {
                answer(exchange, 400, "{\"code\":400,\"msg\":\"no data\"}");
                return;
            }
            String payload;
            try {
                payload = decrypt(data);
            } catch (Exception e) {
                answer(exchange, 400, "{\"code\":400,\"msg\":\"bad data\"}");
                return;
            }
            String reply;
            if (path.endsWith("/appparam")) {
                reply = configFile != null && Files.exists(configFile)
                        ? new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8).trim() : "{}";
            } else if (path.endsWith("/appbh")) {
                reply = "{}";
            } else if (path.endsWith("/appfeedback")) {
                feedback.add(payload);
                if (feedbackFile != null) {
                    Files.write(feedbackFile, (payload.replace("\n", "\\n") + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                reply = "{}";
            } else {
                answer(exchange, 404, "{\"code\":404,\"msg\":\"unknown path\"}");
                return;
            }
            received.add(path + " " + payload);
            System.out.println("[stand-in server] " + path + " " + payload);
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":\"" + encrypt(reply) + "\"}");
        } catch (Exception e) {
            answer(exchange, 500, "{\"code\":500,\"msg\":\"error\"}");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8642;
        Path config = null;
        Path feedback = Paths.get("feedback.jsonl");
        String key = APP_KEY;
        long cid = APP_CID;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--config": config = Paths.get(args[i + 1]); break;
                case "--feedback": feedback = Paths.get(args[i + 1]); break;
                case "--key": key = args[i + 1]; break;
                case "--cid": cid = Long.parseLong(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInServer s = new StandInServer(port, key, cid, config, feedback).start();
        System.out.println("[stand-in server] listening on " + s.url() + " (app: -Dapp.server.url=" + s.url()
                + "), config " + config + ", feedback kept in " + feedback);
    }
}
