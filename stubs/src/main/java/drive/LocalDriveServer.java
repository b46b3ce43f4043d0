// Stand-in for the Google Drive v3 server, which cannot be had here: a small HTTP server that keeps
// the uploaded files in a folder and answers the Drive v3 calls that the program makes through the
// Drive client (google-api-services-drive): list files by query and space, create a folder, upload
// a file with its thumbnail (resumable or multipart), download a file (alt=media), and the
// thumbnail link. The client reaches it when its root URL (the setting "drive_root_url") is
// getRootUrl().
package drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalDriveServer {

    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    private final File folder;
    private final HttpServer server;
    /** Resumable uploads begun and not yet sent: upload id to the file's metadata. */
    private final Map<String, JsonObject> pendingUploads = new HashMap<>();

    private LocalDriveServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the files kept in folder (made if missing) on a free port of the loopback address. */
    public static LocalDriveServer start(File folder) throws IOException {
        return new LocalDriveServer(folder);
    }

    /** The root URL to give the Drive client, such as http://127.0.0.1:41234/. */
    public String getRootUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public File getFolder() {
        return folder;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            // the client gzips what it sends, as Drive accepts
            byte[] body = readAll("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            if (path.startsWith("/thumbnails/")) {
                sendFile(exchange, new File(folder, path.substring("/thumbnails/".length()) + ".png"), "image/png");
            } else if (path.equals("/upload/drive/v3/files")) {
                upload(exchange, method, query, body);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(exchange, query);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                sendJson(exchange, 200, create(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), null));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                String id = path.substring("/drive/v3/files/".length());
                if ("media".equals(query.get("alt"))) {
                    sendFile(exchange, new File(folder, id), "application/octet-stream");
                } else {
                    // The fields parameter is ignored and the whole kept metadata comes back,
                    // where Drive by default returns only kind, id, name and mimeType.
                    JsonObject file = readMetadata(id);
                    if (file == null) sendError(exchange, 404, "File not found: " + id);
                    else sendJson(exchange, 200, file);
                }
            } else {
                sendError(exchange, 404, "Not served here: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** files.list: the files that match q in the spaces asked for (drive when none), one page. */
    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Every match comes back on one page with no nextPageToken, and pageSize and pageToken are
        // ignored, unlike Drive, which splits long results into pages.
        String spaces = query.containsKey("spaces") ? query.get("spaces") : "drive";
        String q = query.get("q");
        JsonArray files = new JsonArray();
        File[] entries = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (entries != null) {
            java.util.Arrays.sort(entries);
            for (File entry : entries) {
                JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (spaces.contains(space(file)) && matches(file, q)) files.add(file);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        sendJson(exchange, 200, result);
    }

    /**
     * The query terms the program sends, joined by "and": field = 'value' and name contains 'text'.
     */
    private static boolean matches(JsonObject file, String q) {
        if (q == null || q.trim().isEmpty()) return true;
        Pattern term = Pattern.compile("\\s*(\\w+)\\s*(=|contains)\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*");
        // Only these two term forms joined by "and" are read; a term such as 'id' in parents,
        // trashed = false, "or" or "not" throws and is answered 400, unlike Drive, which accepts
        // them.
        for (String part : q.split("(?i)\\s+and\\s+")) {
            Matcher m = term.matcher(part);
            if (!m.matches()) throw new IllegalArgumentException("Invalid query: " + q);
            String value = file.has(m.group(1)) ? file.get(m.group(1)).getAsString() : "";
            String wanted = m.group(3).replace("\\'", "'");
            if (m.group(2).equals("=") ? !value.equals(wanted) : !value.contains(wanted)) return false;
        }
        return true;
    }

    /** A file is in appDataFolder when it or the folder holding it has that parent. */
    private String space(JsonObject file) throws IOException {
        JsonArray parents = file.getAsJsonArray("parents");
        if (parents == null || parents.size() == 0) return "drive";
        String parent = parents.get(0).getAsString();
        if (parent.equals("appDataFolder")) return "appDataFolder";
        JsonObject parentFolder = readMetadata(parent);
        return parentFolder == null ? "drive" : space(parentFolder);
    }

    /** files.create with media: resumable (start, then the bytes) or multipart (both in one). */
    private void upload(HttpExchange exchange, String method, Map<String, String> query, byte[] body) throws IOException {
        String type = query.get("uploadType");
        // The bytes must arrive in this one request, unlike Drive's resumable protocol, which also
        // takes Content-Range chunks and answers 308 until the last one; the request method is not
        // checked either.
        if ("resumable".equals(type) && query.containsKey("upload_id")) {
            JsonObject metadata = pendingUploads.remove(query.get("upload_id"));
            if (metadata == null) {
                sendError(exchange, 404, "No such upload");
                return;
            }
            sendJson(exchange, 200, create(metadata, body));
        } else if ("resumable".equals(type)) {
            String uploadId = UUID.randomUUID().toString();
            pendingUploads.put(uploadId, body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            String host = exchange.getRequestHeaders().getFirst("Host");
            exchange.getResponseHeaders().set("Location", "http://" + host + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            exchange.sendResponseHeaders(200, -1);
        } else if ("multipart".equals(type)) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            List<byte[]> parts = multipartBodies(body, boundary);
            JsonObject metadata = JsonParser.parseString(new String(parts.get(0), StandardCharsets.UTF_8)).getAsJsonObject();
            sendJson(exchange, 200, create(metadata, parts.get(1)));
        } else {
            sendError(exchange, 400, "Unsupported uploadType " + type);
        }
    }

    /** Keeps a new file (a folder when content is null) and its thumbnail; returns its metadata. */
    private JsonObject create(JsonObject metadata, byte[] content) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", metadata.has("name") ? metadata.get("name").getAsString() : "Untitled");
        file.addProperty("mimeType", metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                : content == null ? FOLDER_MIME : "application/octet-stream");
        if (metadata.has("parents")) file.add("parents", metadata.get("parents"));
        if (metadata.has("originalFilename")) file.add("originalFilename", metadata.get("originalFilename"));
        if (content != null) {
            Files.write(new File(folder, id).toPath(), content);
            file.addProperty("size", String.valueOf(content.length));
        }
        JsonObject hints = metadata.getAsJsonObject("contentHints");
        JsonObject thumbnail = hints == null ? null : hints.getAsJsonObject("thumbnail");
        if (thumbnail != null && thumbnail.has("image") && !thumbnail.get("image").isJsonNull()) {
            Files.write(new File(folder, id + ".png").toPath(),
                    Base64.getUrlDecoder().decode(thumbnail.get("image").getAsString().replaceAll("\\s", "")));
            file.addProperty("thumbnailLink", getRootUrl() + "thumbnails/" + id);
        }
        Files.write(new File(folder, id + ".json").toPath(), new Gson().toJson(file).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private JsonObject readMetadata(String id) throws IOException {
        File entry = new File(folder, id + ".json");
        if (!entry.isFile()) return null;
        return JsonParser.parseString(new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<byte[]> multipartBodies(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String content = part.substring(start + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The whole file; a Range request is answered 206 with its Content-Range, as Drive does. */
    private static void sendFile(HttpExchange exchange, File file, String mimeType) throws IOException {
        if (!file.isFile()) {
            sendError(exchange, 404, "File not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", mimeType);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && bytes.length > 0) {
            // The Range header's bounds are not read: the whole file goes out with a 206, unlike
            // Drive, which sends only the bytes asked for.
            exchange.getResponseHeaders().set("Content-Range", "bytes 0-" + (bytes.length - 1) + "/" + bytes.length);
            exchange.sendResponseHeaders(206, bytes.length);
        } else {
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        sendJson(exchange, status, result);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
