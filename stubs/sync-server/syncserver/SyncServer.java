/*
 * Replacement of the app's sync server, which cannot be had here: a small HTTP server answering
 * POST /sync/data by its "Action" (login, referensi, get_petani, get_lahan, get_lahan_poligon) in
 * the shapes the app sends and reads, from a store loaded from a JSON data file, and GET
 * /gambar/<file> with the users' pictures (their Avatar) from the folder beside that file.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store holds "users" (Username, Password and the "profil" values that login hands out),
 * "referensi" (table name to rows of id, text and the parent key provId, kabId or kecId), and the
 * rows of "petani", "lahan" and "lahan_poligon".
 */
public class SyncServer {
    /** Rows per page of the get_ actions. */
    public static final int HALAMAN = 2;

    private final JSONObject store;
    /** Folder of the users' pictures. */
    private final Path gambar;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public SyncServer(JSONObject store, Path gambar) {
        this.store = store;
        this.gambar = gambar;
    }

    /** The store of the data file; the pictures lie beside it. */
    public static SyncServer load(String dataFile) throws IOException, JSONException {
        Path file = Paths.get(dataFile).toAbsolutePath();
        return new SyncServer(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), file.getParent());
    }

    /** Listens on 127.0.0.1 at the port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sync/data", this::handle);
        server.createContext("/gambar/", this::gambar);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new JSONObject(body)).toString();
        } catch (JSONException e) {
            reply = "{\"status\":false,\"message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        kirim(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /gambar/<file>: the picture of that name from the folder; 404 when there is none. */
    private void gambar(HttpExchange exchange) throws IOException {
        Path file = gambar.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        kirim(exchange, "image/png", Files.readAllBytes(file));
    }

    private static void kirim(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public JSONObject answer(JSONObject request) throws JSONException {
        String action = request.optString("Action");
        if (action.equals("login")) {
            return login(request.optString("Username"), request.optString("Password"));
        }
        if (!tokens.containsKey(request.optString("Token"))) {
            return gagal();
        }
        switch (action) {
            case "referensi":
                return referensi(request.getString("Table"), request.getInt("Index"), request.getInt("Offset"));
            case "get_petani":
                return halaman(store.optJSONArray("petani"), request.getInt("Page"));
            case "get_lahan":
                return halaman(store.optJSONArray("lahan"), request.getInt("Page"));
            case "get_lahan_poligon":
                return halaman(store.optJSONArray("lahan_poligon"), request.getInt("Page"));
            default:
                return gagal();
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("Username").equals(username) && user.getString("Password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, username);
                JSONObject data = new JSONObject(user.getJSONObject("profil").toString());
                data.put("Username", username);
                data.put("Token", token);
                return new JSONObject().put("status", true).put("data", data);
            }
        }
        return gagal();
    }

    /** Page index (1-based) of offset rows of the table. */
    private JSONObject referensi(String table, int index, int offset) throws JSONException {
        JSONArray all = store.getJSONObject("referensi").optJSONArray(table);
        JSONArray rows = potong(all, (index - 1) * offset, offset);
        JSONObject info = new JSONObject().put("total", all == null ? 0 : all.length()).put("lenght", rows.length());
        return new JSONObject().put("status", true).put("data", new JSONObject().put("info", info).put("rows", rows));
    }

    private JSONObject halaman(JSONArray all, int page) throws JSONException {
        JSONArray rows = potong(all, (page - 1) * HALAMAN, HALAMAN);
        int total = all == null ? 0 : all.length();
        String info = rows.length() == 0 ? "Data tidak ditemukan!"
                : "Halaman " + page + " : " + ((page - 1) * HALAMAN + rows.length()) + " dari " + total + " data";
        JSONObject data = new JSONObject().put("total", total).put("info", info).put("rows", rows);
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONArray potong(JSONArray all, int from, int count) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = Math.max(from, 0); all != null && i < all.length() && i < from + count; i++) {
            rows.put(all.get(i));
        }
        return rows;
    }

    private static JSONObject gagal() throws JSONException {
        return new JSONObject().put("status", false);
    }

    /** Arguments: the data file and the port. */
    public static void main(String[] args) throws Exception {
        SyncServer server = load(args[0]);
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Sync server on http://127.0.0.1:" + port + "/sync/data");
    }
}
