// Stand-in for the event platform's server that the app calls (JSON-RPC endpoint <baseURL>/<appKey>, REST paths under
// <baseRestUrl><appKey>/, event package zip, full database tar, application.xml package). It answers from the data
// folder it is started on and stores what the app sends there. Layout of the data folder:
//   ConferenceDB.sql                 CREATE TABLE statements of the event databases it builds (optional; else
//                                    src/main/assets-src/ConferenceDB.sql of the working directory)
//   apps/<appKey>/event.json         the SnapEvents row of an event the container lists (name, description, startDate,
//                                    endDate, status, access, locales, defaultLocale, languages, ...; "password" for a
//                                    locked event, never sent). The container's own folder has none.
//   apps/<appKey>/application.xml    the event's configuration; "${server}" stands for this server's address
//   apps/<appKey>/artifacts/         files sent in the package's Artifacts folder
//   apps/<appKey>/tables/<T>.json    rows of table T of the event's ConferenceDB (JSON array of objects); the file's
//                                    modification time is the vintage of those rows
//   apps/<appKey>/passwords.json     {"<attendeeId>": "<password>"}; an attendee logs in with email or attendeeId
//   apps/<appKey>/received.jsonl     written by the server: one JSON line for each call the app sent
// Start: java com.dralatix.standin.server.EventServer <port> <dataDir>   (class path: the app's classes + gson + jtar)
package com.dralatix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

public final class EventServer {
    private static HttpServer http;
    private static File data;
    private static String base;
    /** auth token -> {appKey, attendeeId} of a logged-in attendee */
    private static final Map<String, String[]> sessions = new HashMap<>();

    private EventServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in event server on " + base + " with data " + data.getAbsolutePath());
    }

    /** Starts serving dataDir on 127.0.0.1:port (0 = any free port) and returns the port. */
    public static synchronized int start(int port, File dataDir) throws IOException {
        stop();
        data = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", EventServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            String[] path = Arrays.stream(x.getRequestURI().getPath().split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            Map<String, String> query = query(x.getRequestURI().getRawQuery());
            byte[] in = x.getRequestBody().readAllBytes();
            String key = path.length > 1 ? path[1] : "";
            synchronized (EventServer.class) {
                switch (path.length > 1 ? path[0] : "") {
                    case "rpc":
                    case "analytics":
                        body = rpc(key, x.getRequestHeaders().getFirst("auth-token"), new String(in, StandardCharsets.UTF_8));
                        break;
                    case "rest":
                        body = rest(key, x.getRequestMethod(), String.join("/", Arrays.copyOfRange(path, 2, path.length)), query, in);
                        break;
                    case "package":
                        body = eventPackage(key, query);
                        type = "application/zip";
                        break;
                    case "fulldb":
                        body = tar(key);
                        type = "application/x-tar";
                        break;
                    case "appxml":
                        body = gzip(applicationXml(key).getBytes(StandardCharsets.UTF_8));
                        // the app names a download after its type: this keeps it application.xml.compressed
                        type = "application/compressed";
                        break;
                    default:
                        body = null;
                }
            }
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (SecurityException e) {
            status = 403;
            body = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- JSON-RPC

    private static byte[] rpc(String key, String token, String text) throws IOException {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        String method = request.get("method").getAsString();
        JsonArray params = request.has("params") && request.get("params").isJsonArray() ? request.getAsJsonArray("params") : new JsonArray();
        JsonObject logged = new JsonObject();
        logged.addProperty("method", method);
        JsonArray shown = params.deepCopy();
        if (method.startsWith("login") && shown.size() > 1) {
            shown.set(1, new JsonPrimitive("***"));
        }
        logged.add("params", shown);
        String[] session = token == null ? null : sessions.get(token);
        if (session != null) {
            logged.addProperty("attendeeId", session[1]);
        }
        receive(key, logged);

        JsonElement result;
        String error = null;
        switch (method) {
            case "getStatus":
                result = status(key, str(params, 0), num(params, 1), num(params, 3));
                break;
            case "getDeltaDb":
                result = delta(key, num(params, 1));
                break;
            case "getSnapEvents":
                JsonArray events = new JsonArray();
                for (JsonObject event : events()) {
                    boolean asked = false;
                    for (JsonElement id : params) {
                        asked |= !id.isJsonNull() && matches(event, id.getAsString());
                    }
                    if (asked || (params.size() == 0 || str(params, 0).isEmpty()) && !"Invisible".equals(field(event, "access"))) {
                        events.add(event);
                    }
                }
                result = wrap("snapEvents", events);
                break;
            case "getSnapEventSynopsis":
                JsonObject event = find(str(params, 0));
                result = event == null ? null : wrap("snapEvent", event);
                error = event == null ? "Unknown event " + str(params, 0) : null;
                break;
            case "verifySnapEventPwd":
                result = new JsonObject();
                error = passwordMatches(find(str(params, 0)), str(params, 1)) ? null : "Invalid password";
                break;
            case "getLocaleList":
                result = wrap("locales", locales(key));
                break;
            case "login":
                result = login(key, str(params, 0), str(params, 1));
                error = result == null ? "Authentication Failure" : null; // the server message the app maps to its own text
                break;
            case "logout":
                sessions.remove(str(params, 0));
                result = new JsonObject();
                break;
            default:
                result = new JsonObject(); // any other call is taken and kept in received.jsonl
        }
        JsonObject response = new JsonObject();
        response.add("id", request.get("id"));
        response.addProperty("success", error == null);
        // the app takes an answer that holds both a result and an error (even a null one) as malformed
        if (error == null) {
            response.add("result", result == null ? JsonNull.INSTANCE : result);
        } else {
            response.addProperty("error", error);
        }
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** getStatus: the data is newer than the app's last update, or the package newer than the app's project time. */
    private static JsonObject status(String key, String locale, long lastUpdate, long projectUpdate) {
        long dataTime = dataTime(key);
        JsonObject d = new JsonObject();
        d.addProperty("updateStatus", lastUpdate < dataTime);
        d.addProperty("updateType", lastUpdate == 0 ? "full" : "delta");
        d.addProperty("lastModTime", String.valueOf(dataTime));
        d.addProperty("fullDBUrl", base + "/fulldb/" + key + "?locale=" + locale);
        long packageTime = new File(app(key), "application.xml").exists() ? packageTime(key) : 0;
        JsonObject p = new JsonObject();
        p.addProperty("updateStatus", projectUpdate < packageTime);
        p.addProperty("url", base + "/appxml/" + key);
        p.addProperty("lastModTime", String.valueOf(packageTime));
        JsonObject result = new JsonObject();
        result.add("data", d);
        result.add("package", p);
        return result;
    }

    /** getDeltaDb: every row of each table whose data changed after the app's last update. */
    private static JsonObject delta(String key, long since) throws IOException {
        JsonObject delta = new JsonObject();
        Map<String, List<String[]>> schema = schema();
        File[] files = new File(app(key), "tables").listFiles((dir, name) -> name.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            String table = f.getName().substring(0, f.getName().length() - 5);
            if (f.lastModified() > since && schema.containsKey(table)) {
                JsonArray rows = new JsonArray();
                for (JsonElement row : read(f).getAsJsonArray()) {
                    JsonObject out = new JsonObject();
                    for (String[] column : schema.get(table)) {
                        JsonElement v = row.getAsJsonObject().get(column[0]);
                        if (v != null && !column[0].equals("_id")) {
                            out.add(column[0], v);
                        } else if (v == null && column[2] != null) {
                            out.addProperty(column[0], column[2]); // as in the full database; qmActive 0 deletes the row
                        }
                    }
                    rows.add(out);
                }
                delta.add(table, rows);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("vintage", dataTime(key));
        result.add("delta", delta);
        return result;
    }

    private static JsonObject login(String key, String user, String password) throws IOException {
        File pw = new File(app(key), "passwords.json");
        JsonObject passwords = pw.exists() ? read(pw).getAsJsonObject() : new JsonObject();
        for (JsonElement e : rows(key, "Attendees")) {
            JsonObject attendee = e.getAsJsonObject();
            String id = field(attendee, "attendeeId");
            if ((user.equalsIgnoreCase(field(attendee, "email")) || user.equals(id))
                    && passwords.has(id) && passwords.get(id).getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, new String[] {key, id});
                JsonObject result = new JsonObject();
                result.add("attendee", attendee);
                result.addProperty("token", token);
                result.addProperty("needChangePassword", "0");
                return result;
            }
        }
        return null;
    }

    private static JsonArray locales(String key) throws IOException {
        JsonArray locales = new JsonArray();
        Matcher m = Pattern.compile("<language\\s([^>]*)>").matcher(applicationXml(key));
        while (m.find()) {
            JsonObject locale = new JsonObject();
            Matcher a = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(m.group(1));
            while (a.find()) {
                locale.addProperty(a.group(1), a.group(2));
            }
            locales.add(locale);
        }
        JsonObject event = find(key);
        if (locales.size() == 0 && event != null && event.has("locales")) {
            for (JsonElement code : JsonParser.parseString(field(event, "locales")).getAsJsonArray()) {
                JsonObject locale = new JsonObject();
                locale.addProperty("locale", code.getAsString());
                locale.addProperty("name", Locale.forLanguageTag(code.getAsString().replace('_', '-')).getDisplayLanguage(Locale.ENGLISH));
                locale.addProperty("isDefault", code.getAsString().equals(field(event, "defaultLocale")));
                locales.add(locale);
            }
        }
        return locales;
    }

    // ---------------------------------------------------------------- REST

    private static byte[] rest(String key, String method, String path, Map<String, String> query, byte[] in) throws IOException {
        if (path.equals("service/core/2.3/eventsByString") && method.equals("GET")) {
            String search = query.getOrDefault("searchString", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject event : events()) {
                boolean listed = "Public".equals(field(event, "access")) && !"Inactive".equals(field(event, "status"))
                        && (field(event, "name") + " " + field(event, "description") + " " + field(event, "location")).toLowerCase(Locale.ROOT).contains(search);
                if (listed || !search.isEmpty() && search.equalsIgnoreCase(field(event, "directSelectId"))) {
                    found.add(event);
                }
            }
            return wrap("snapEvents", found).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (method.equals("GET")) {
            return null;
        }
        JsonObject logged = new JsonObject();
        logged.addProperty("http", method);
        logged.addProperty("path", path);
        logged.addProperty("query", query.toString());
        logged.addProperty("body", new String(in, StandardCharsets.UTF_8));
        receive(key, logged);
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- downloads

    /** The event package: application.xml, descriptor.txt, Artifacts/ and db/ConferenceDB_<locale>.tar. */
    private static byte[] eventPackage(String key, Map<String, String> query) throws IOException {
        JsonObject event = find(key);
        if (event == null) {
            return null;
        }
        if (!passwordMatches(event, query.getOrDefault("pwd", ""))) {
            throw new SecurityException("Invalid password");
        }
        String locale = query.getOrDefault("locale", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("artifacts/"));
            zip.putNextEntry(new ZipEntry("db/"));
            entry(zip, "application.xml", applicationXml(key).getBytes(StandardCharsets.UTF_8));
            entry(zip, "descriptor.txt", ("dataLastModTime=" + dataTime(key) + "\npackageLastModTime=" + packageTime(key) + "\n").getBytes(StandardCharsets.UTF_8));
            File[] artifacts = new File(app(key), "artifacts").listFiles(File::isFile);
            for (File f : artifacts == null ? new File[0] : artifacts) {
                entry(zip, "artifacts/" + f.getName(), Files.readAllBytes(f.toPath()));
            }
            entry(zip, "db/ConferenceDB_" + (locale.isEmpty() ? "Default" : locale) + ".tar", tar(key));
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** The full database: a tar holding ConferenceDB-unsecure.db.gz, built from the tables of the event's data. */
    private static byte[] tar(String key) throws IOException {
        if (!app(key).isDirectory()) {
            return null;
        }
        byte[] db = gzip(database(key));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarOutputStream tar = new TarOutputStream(bytes)) {
            tar.putNextEntry(new TarEntry(TarHeader.createHeader("ConferenceDB-unsecure.db.gz", db.length, dataTime(key) / 1000, false, 0644)));
            tar.write(db);
        }
        return bytes.toByteArray();
    }

    private static byte[] database(String key) throws IOException {
        SqliteWriter writer = new SqliteWriter();
        for (Map.Entry<String, List<String[]>> table : schema().entrySet()) {
            List<String> types = new ArrayList<>();
            int pk = -1;
            for (String[] column : table.getValue()) {
                pk = column[3] != null ? types.size() : pk;
                types.add(column[1]);
            }
            List<String[]> rows = new ArrayList<>();
            for (JsonElement e : rows(key, table.getKey())) {
                String[] row = new String[types.size()];
                for (int i = 0; i < row.length; i++) {
                    String[] column = table.getValue().get(i);
                    JsonElement v = e.getAsJsonObject().get(column[0]);
                    row[i] = v == null ? column[2] : v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                }
                rows.add(row);
            }
            writer.table(table.getKey(), table.getValue().get(0)[4], types, pk, rows);
        }
        return writer.finish();
    }

    // ---------------------------------------------------------------- data folder

    private static File app(String key) {
        return new File(data, "apps/" + key.replaceAll("[^\\w.-]", "_"));
    }

    /** The listed events, each a SnapEvents row computed from event.json and the event's files. */
    private static List<JsonObject> events() throws IOException {
        List<JsonObject> events = new ArrayList<>();
        File[] apps = new File(data, "apps").listFiles(f -> new File(f, "event.json").isFile());
        Arrays.sort(apps == null ? new File[0] : apps);
        for (File dir : apps == null ? new File[0] : apps) {
            JsonObject row = read(new File(dir, "event.json")).getAsJsonObject();
            String key = dir.getName();
            row.remove("password");
            row.addProperty("appID", key);
            row.addProperty("url", base + "/package/" + key);
            row.addProperty("lastModTime", Math.max(dataTime(key), packageTime(key)));
            String[][] defaults = {{"snapEventId", key}, {"uuid", key}, {"status", "Active"}, {"access", "Public"}, {"snapAppVersion", "1.0"}};
            for (String[] d : defaults) {
                if (!row.has(d[0])) {
                    row.addProperty(d[0], d[1]);
                }
            }
            if (!row.has("platforms")) {
                row.add("platforms", JsonParser.parseString("[\"android\",\"ios\"]"));
            }
            events.add(row);
        }
        return events;
    }

    private static JsonObject find(String id) throws IOException {
        for (JsonObject event : events()) {
            if (matches(event, id)) {
                return event;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject event, String id) {
        return id.equals(field(event, "appID")) || id.equals(field(event, "uuid")) || id.equals(field(event, "snapEventId"));
    }

    private static boolean passwordMatches(JsonObject event, String password) throws IOException {
        if (event == null) {
            return false;
        }
        File f = new File(app(field(event, "appID")), "event.json");
        JsonElement expected = read(f).getAsJsonObject().get("password");
        return expected == null || expected.getAsString().isEmpty() || expected.getAsString().equals(password);
    }

    private static JsonArray rows(String key, String table) throws IOException {
        File f = new File(app(key), "tables/" + table + ".json");
        return f.isFile() ? read(f).getAsJsonArray() : new JsonArray();
    }

    /** Vintage of the data: the newest table file. */
    private static long dataTime(String key) {
        long time = 0;
        File[] files = new File(app(key), "tables").listFiles();
        for (File f : files == null ? new File[0] : files) {
            time = Math.max(time, f.lastModified());
        }
        return time;
    }

    /** Vintage of the package: application.xml and the artifacts. */
    private static long packageTime(String key) {
        long time = new File(app(key), "application.xml").lastModified();
        File[] files = new File(app(key), "artifacts").listFiles();
        for (File f : files == null ? new File[0] : files) {
            time = Math.max(time, f.lastModified());
        }
        return time;
    }

    private static String applicationXml(String key) throws IOException {
        File f = new File(app(key), "application.xml");
        return f.isFile() ? Files.readString(f.toPath()).replace("${server}", base) : "";
    }

    /** Table -> columns {name, declared type, default, primary key or null, CREATE text}, from ConferenceDB.sql. */
    private static Map<String, List<String[]>> schema() throws IOException {
        File f = new File(data, "ConferenceDB.sql");
        if (!f.isFile()) {
            f = new File("src/main/assets-src/ConferenceDB.sql");
        }
        Map<String, List<String[]>> schema = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(?i)(CREATE TABLE\\s+(\\w+)\\s*\\((.*)\\))\\s*;").matcher(Files.readString(f.toPath()));
        while (m.find()) {
            List<String[]> columns = new ArrayList<>();
            for (String definition : m.group(3).split(",")) {
                String[] w = definition.trim().split("\\s+");
                Matcher d = Pattern.compile("(?i)\\bDEFAULT\\s+'?([^'\\s]*)").matcher(definition);
                String def = d.find() ? d.group(1) : null;
                boolean pk = definition.toUpperCase(Locale.ROOT).contains("PRIMARY KEY") && w[1].equalsIgnoreCase("INTEGER");
                columns.add(new String[] {w[0], w.length > 1 ? w[1] : "", def, pk ? "pk" : null, m.group(1)});
            }
            schema.put(m.group(2), columns);
        }
        return schema;
    }

    private static void receive(String key, JsonObject call) throws IOException {
        call.addProperty("time", System.currentTimeMillis());
        File f = new File(app(key), "received.jsonl");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), call + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(Files.readString(f.toPath()));
    }

    private static String field(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String str(JsonArray a, int i) {
        return a.size() > i && !a.get(i).isJsonNull() ? a.get(i).getAsString() : "";
    }

    private static long num(JsonArray a, int i) {
        String s = str(a, i);
        return s.matches("-?\\d+") ? Long.parseLong(s) : 0;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static byte[] gzip(byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(content);
        }
        return bytes.toByteArray();
    }
}
