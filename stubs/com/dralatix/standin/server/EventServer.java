// Stand-in for the event platform's server that the app calls (JSON-RPC endpoint <baseURL>/<appKey>, REST paths under
// <baseRestUrl><appKey>/, event package zip, full database tar, application.xml package). It answers from the data
// folder it is started on and stores what the app sends there. Layout of the data folder:
//   ConferenceDB.sql                 CREATE TABLE statements of the event databases it builds (optional; else
//                                    src/main/assets-src/ConferenceDB.sql of the working directory)
//   apps/<appKey>/event.json         the SnapEvents row of an event the container lists (name, description, startDate,
//                                    endDate, status, access, locales, defaultLocale, languages, ...; "password" for a
//                                    locked event, never sent; "version" {status, updateUrl, forceUpgrade}: the
//                                    app version's status getStatus reports; "secure" {secret, tables}: the full
//                                    database tar adds manifest.json and the whole ConferenceDB AES-encrypted, its
//                                    key answered by lookupEncryptionKey, and leaves those tables empty in the
//                                    unsecure one). The container's own folder has none.
//   apps/<appKey>/application.xml    the event's configuration; "${server}" stands for this server's address
//   apps/<appKey>/files/<name>       files served at /files/<appKey>/<name> (images, documents the rows link to)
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
    /** SSO token a login handed out -> the attendee's email: another app's login takes it in place of the password */
    private static final Map<String, String> ssoTokens = new HashMap<>();
    /** auth token of the REST call being answered */
    private static String restToken;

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
        TwitterStandIn.start(dataDir); // Twitter's API for the twitter component, on its own port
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
            // the app posts a photo to "/" + the upload URL's file part: an URL without a path keeps that from starting "//"
            if (path.length == 0 && query.containsKey("photoUpload")) path = ("rest/" + query.get("photoUpload").replaceFirst("/", "/photoUpload/")).split("/");
            if (path.length == 0 && query.containsKey("profilePhoto")) path = new String[] {"rest", query.get("profilePhoto"), "profilePhoto"};
            String key = path.length > 1 ? path[1] : "";
            synchronized (EventServer.class) {
                switch (path.length > 1 ? path[0] : "") {
                    case "rpc":
                    case "analytics":
                        body = rpc(key, x.getRequestHeaders().getFirst("auth-token"), new String(in, StandardCharsets.UTF_8));
                        break;
                    case "rest":
                        restToken = x.getRequestHeaders().getFirst("auth-token");
                        body = rest(key, x.getRequestMethod(), String.join("/", Arrays.copyOfRange(path, 2, path.length)), query, in);
                        break;
                    case "package":
                        body = eventPackage(key, query);
                        type = "application/zip";
                        break;
                    case "files": // /files/<appKey>/<name>: a file the event's data points at (images, documents)
                        File file = new File(app(key), "files/" + path[path.length - 1]);
                        body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                        type = "application/octet-stream";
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
        } catch (java.nio.file.FileAlreadyExistsException e) {
            status = 409;
            body = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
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
        for (int i = 0; method.equals("resetPassword") && i < shown.size(); i++) {
            shown.set(i, new JsonPrimitive("***"));
        }
        if (method.equals("encryptPassword") && shown.size() > 0) { // params: password, attendeeId
            shown.set(0, new JsonPrimitive("***"));
        }
        logged.add("params", shown);
        String[] session = token == null ? null : sessions.get(token);
        if (session != null) {
            logged.addProperty("attendeeId", session[1]);
        }
        receive(key, logged);

        JsonElement result;
        String error = null;
        JsonElement parameters = null; // the data that goes with an error (the app reads it as the error's params)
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
                String wanted = str(params, 0).isEmpty() ? key : str(params, 0); // a scanned QR code names it in the URL
                JsonObject event = find(wanted);
                result = event == null ? null : wrap("snapEvent", event);
                error = event == null ? "Unknown event " + wanted : null;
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
            case "encryptPassword": // a token of the attendee's id and password (params 1, 0) for a later login without the password
                result = attendeeId(key, str(params, 1)) == null ? null : wrap("passwordToken", new JsonPrimitive(java.util.Base64.getEncoder()
                        .encodeToString((attendeeId(key, str(params, 1)) + "\n" + str(params, 0)).getBytes(StandardCharsets.UTF_8))));
                error = result == null ? "Unknown user " + str(params, 1) : null;
                break;
            case "loginWithEncryptedPassword": // params: username, such a token; logs in as "login" does with the token's password
                String[] idAndPassword = new String(java.util.Base64.getDecoder().decode(str(params, 1)), StandardCharsets.UTF_8).split("\n", 2);
                boolean sameUser = idAndPassword.length == 2 && idAndPassword[0].equals(attendeeId(key, str(params, 0)));
                result = sameUser ? login(key, idAndPassword[0], idAndPassword[1]) : null;
                error = result == null ? "Authentication Failure" : null;
                break;
            case "logout":
                sessions.remove(str(params, 0));
                result = new JsonObject();
                break;
            case "removeAttendeeProfilePhoto": // the attendee's image URLs cleared
                session = session != null ? session : sessions.get(str(params, 0));
                result = session == null ? null : profilePhoto(key, session[1], "");
                error = session == null ? "Not logged in" : null;
                break;
            case "contributePhoto": // where this attendee posts the photo next (the multipart upload below)
                result = session == null ? null : wrap("url", new JsonPrimitive(base + "?photoUpload=" + key + "/" + session[1]));
                error = session == null ? "Not logged in" : null;
                break;
            case "generateTempPassword":
                result = tempPassword(key, str(params, 0));
                error = result == null ? "Unknown user " + str(params, 0) : null;
                break;
            case "getPasswordRules":
                result = passwordRules(key);
                break;
            case "resetPassword":
                result = resetPassword(key, sessions.get(str(params, 0)), str(params, 1), str(params, 2));
                error = result == null ? "Invalid password" : null;
                break;
            case "sessionCheckIn": // the event whose EventCheckIns code was sent
            case "contactGenerate": // the attendee whose pinId was sent
            case "leadGenerate":
                result = pinTarget(key, method, str(params, 1));
                error = result == null ? (method.equals("sessionCheckIn") ? "Invalid check-In code" : "Invalid code") : null;
                if (result != null && method.equals("sessionCheckIn") && session != null && !"true".equals(str(params, 2))
                        && overlap(key, held(key, session[1], true), field((JsonObject) result, "eventId")) != null) {
                    error = "Sessions conflict"; // unless forced, a session overlapping one I hold is refused
                    parameters = result;
                }
                break;
            case "gameSubmit": // the GameActivity of the sent type, or (no type) whose referenceValue is the sent code
                result = gameActivity(key, str(params, 1), str(params, 2));
                error = result == null ? "Invalid code" : null;
                break;
            case "getGameLeaderboard": // points of each attendee's earlier accepted gameSubmit calls
            case "searchGameLeaderboard":
                result = leaderboard(key, session != null ? session : sessions.get(str(params, 0)),
                        method.startsWith("search") ? str(params, 1).toLowerCase(Locale.ROOT) : "");
                break;
            case "getCheckedInEvents": // what this attendee's earlier calls of the matching submit call reached
            case "getContacts":
            case "getLeads":
                result = pinHistory(key, method, session != null ? session : sessions.get(str(params, 0)));
                break;
            case "getInterests": // the interests this attendee saved last (MyInterests rows, then saveInterests calls)
            case "getLikeMinded": // the other attendees sharing them, by the percentage of mine they hold; params[1] filters names
                result = interests(key, method, session != null ? session : sessions.get(str(params, 0)), str(params, 1));
                break;
            case "getMySchedule": // this attendee's AttendeeEventLinks rows, then their AddRemoveMySchedule calls in order
                result = mySchedule(key, session != null ? session : sessions.get(str(params, 0)));
                break;
            case "getMessages": // Messages rows and sendInAppMessage calls to or from this attendee; REST deletes/reads applied
            case "getMyMeetings": // Meetings and AttendeeMeetingLinks rows and createMeeting calls, with later edits and responses
            case "createMeeting":
                result = mail(key, method, session != null ? session : sessions.get(str(params, 0)));
                break;
            case "unlockExhibitorDocuments": // the exhibitor's documents that the sent code opens (tables/ExhibitorFiles.json)
            case "getUnlockedExhibitorDocuments": // what this attendee's earlier unlock calls for the exhibitor opened
                result = exhibitorFiles(key, method, session != null ? session : sessions.get(str(params, 0)), str(params, 1), str(params, 2));
                error = result == null ? "" : null; // an empty error: the app shows its invalid-code text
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
            if (parameters != null) response.add("parameters", parameters);
        }
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** getStatus: the data is newer than the app's last update, or the package newer than the app's project time. */
    private static JsonObject status(String key, String locale, long lastUpdate, long projectUpdate) throws IOException {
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
        File event = new File(app(key), "event.json");
        if (event.isFile() && read(event).getAsJsonObject().has("version")) {
            result.add("version", read(event).getAsJsonObject().get("version")); // {status, updateUrl, forceUpgrade}
        }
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
                    && (passwords.has(id) && passwords.get(id).getAsString().equals(password) || isTempPassword(key, id, password)
                    // the container's SSO token, or one the SSO (SAML) page issued (samlTokens.json: token -> attendeeId)
                    || user.equalsIgnoreCase(ssoTokens.get(password)) || id.equals(field(object(key, "samlTokens.json"), password)))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, new String[] {key, id});
                JsonObject result = new JsonObject();
                result.add("attendee", attendee);
                result.addProperty("token", token);
                String sso = UUID.randomUUID().toString();
                ssoTokens.put(sso, field(attendee, "email"));
                result.addProperty("ssoToken", sso);
                result.addProperty("needChangePassword", isTempPassword(key, id, password) ? "1" : "0");
                return result;
            }
        }
        return null;
    }

    /** Self sign-up: a new attendee row and password; 409 for a known email. */
    private static byte[] signUp(String key, JsonObject form) throws IOException {
        JsonObject logged = new JsonObject();
        logged.addProperty("http", "POST");
        logged.addProperty("path", "attendees");
        logged.addProperty("email", field(form, "email"));
        receive(key, logged);
        if (attendeeId(key, field(form, "email")) != null) {
            throw new java.nio.file.FileAlreadyExistsException(field(form, "email"));
        }
        String id = "a-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("attendeeId", id);
        attendee.addProperty("firstName", field(form, "firstName"));
        attendee.addProperty("lastName", field(form, "lastName"));
        attendee.addProperty("email", field(form, "email"));
        JsonArray attendees = rows(key, "Attendees");
        attendees.add(attendee);
        new File(app(key), "tables").mkdirs();
        Files.writeString(new File(app(key), "tables/Attendees.json").toPath(), attendees.toString());
        JsonObject passwords = object(key, "passwords.json");
        passwords.addProperty(id, field(form, "password"));
        Files.writeString(new File(app(key), "passwords.json").toPath(), passwords.toString());
        return ("{\"attendeeID\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /** The attendeeId of the attendee with this email or id, or null. */
    private static String attendeeId(String key, String user) throws IOException {
        for (JsonElement e : rows(key, "Attendees")) {
            String id = field(e.getAsJsonObject(), "attendeeId");
            if (user.equalsIgnoreCase(field(e.getAsJsonObject(), "email")) || user.equals(id)) {
                return id;
            }
        }
        return null;
    }

    private static JsonObject object(String key, String name) throws IOException {
        File f = new File(app(key), name);
        return f.exists() ? read(f).getAsJsonObject() : new JsonObject();
    }

    private static boolean isTempPassword(String key, String id, String password) throws IOException {
        JsonObject temp = object(key, "tempPasswords.json");
        return temp.has(id) && temp.get(id).getAsString().equals(password);
    }

    /** generateTempPassword: a new temporary password, kept in tempPasswords.json (what the mail would carry). */
    private static JsonObject tempPassword(String key, String user) throws IOException {
        String id = attendeeId(key, user);
        if (id == null) {
            return null;
        }
        JsonObject temp = object(key, "tempPasswords.json");
        temp.addProperty(id, UUID.randomUUID().toString().substring(0, 8));
        Files.writeString(new File(app(key), "tempPasswords.json").toPath(), temp.toString());
        return new JsonObject();
    }

    /** The event's password rules (passwordRules.json: rule name -> value; minLength, oneDigit, ...). */
    private static JsonObject passwordRules(String key) throws IOException {
        return object(key, "passwordRules.json");
    }

    /** resetPassword: the old (or temporary) password checked, the new one held to minLength, kept; a new token. */
    private static JsonObject resetPassword(String key, String[] session, String old, String password) throws IOException {
        JsonObject passwords = object(key, "passwords.json");
        JsonElement min = passwordRules(key).get("minLength");
        if (session == null || !key.equals(session[0]) || password.length() < (min == null ? 1 : min.getAsInt())
                || !(old.equals(field(passwords, session[1])) || isTempPassword(key, session[1], old))) {
            return null;
        }
        passwords.addProperty(session[1], password);
        Files.writeString(new File(app(key), "passwords.json").toPath(), passwords.toString());
        JsonObject temp = object(key, "tempPasswords.json");
        temp.remove(session[1]);
        Files.writeString(new File(app(key), "tempPasswords.json").toPath(), temp.toString());
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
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
            locale.addProperty("name", field(locale, "language")); // the display name, as in the event.json branch below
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
        if (path.equals("service/web-app/ccpaurl") && method.equals("GET")) { // the event's "do not sell" page, if event.json names one
            JsonObject event = find(key);
            return event == null || !event.has("ccpaUrl") ? null
                    : ("{\"ccpaurl\":\"" + field(event, "ccpaUrl") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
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
        if (path.equals("profilePhoto") && method.equals("POST")) { // my profile photo as multipart form data: stored, answered with its URL
            Map<String, String> form = formParts(in);
            JsonObject logged = new JsonObject();
            logged.addProperty("http", method);
            logged.addProperty("path", path);
            String[] session = form.containsKey("authenticationToken") ? sessions.get(form.get("authenticationToken")) : null;
            byte[] media = form.containsKey("media") ? form.get("media").getBytes(StandardCharsets.ISO_8859_1) : null;
            if (session == null || media == null) throw new SecurityException("Not logged in or no photo");
            String name = session[1] + "-" + System.currentTimeMillis() + ".png";
            Files.createDirectories(new File(app(key), "files").toPath());
            Files.write(new File(app(key), "files/" + name).toPath(), media);
            logged.addProperty("attendeeId", session[1]);
            logged.addProperty("mediaBytes", media.length);
            receive(key, logged);
            return wrap("result", profilePhoto(key, session[1], base + "/files/" + key + "/" + name)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("photoUpload/") && method.equals("POST")) { // a photo posted as multipart form data: kept, pending review
            JsonObject logged = new JsonObject();
            logged.addProperty("http", method);
            logged.addProperty("path", path);
            logged.addProperty("attendeeId", path.substring("photoUpload/".length()));
            for (Map.Entry<String, String> part : formParts(in).entrySet()) {
                if (part.getKey().equals("media")) logged.addProperty("mediaBytes", part.getValue().length());
                else if (!part.getKey().equals("authenticationToken")) logged.addProperty(part.getKey(), new String(part.getValue().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            receive(key, logged);
            JsonObject answer = new JsonObject();
            answer.addProperty("photoId", "ph-" + logged.hashCode());
            answer.addProperty("status", "Pending");
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        Matcher logon = Pattern.compile("component/logon/[^/]+/(registeredUsernames/(.+)|passwordRules|attendees)").matcher(path);
        if (logon.matches() && method.equals("GET")) {
            return logon.group(2) == null ? passwordRules(key).toString().getBytes(StandardCharsets.UTF_8)
                    : attendeeId(key, logon.group(2)) == null ? null : "{}".getBytes(StandardCharsets.UTF_8);
        }
        Matcher mine = Pattern.compile("component/[^/]+/[^/]+/my-(exhibitors|documents)").matcher(path);
        if (mine.matches() && method.equals("GET")) {
            return myFavourites(key, path, mine.group(1)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("component/surveys/[^/]+/survey-results") && method.equals("GET")) {
            return surveyResults(key).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("component/optin/[^/]+/optin") && method.equals("GET")) {
            return optIn(key, path).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("component/disclaimer/[^/]+(/disclaimer)?/?") && method.equals("GET")) { // the event's active Disclaimers row
            for (JsonElement row : rows(key, "Disclaimers")) {
                if (!"0".equals(String.valueOf(row.getAsJsonObject().get("qmActive")))) return row.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        Matcher social = Pattern.compile("component/(social|speakouts)/[^/]+/(.+?)/?").matcher(path);
        if (social.matches()) {
            return social(key, method, path, social.group(2), query, in);
        }
        Matcher acl = Pattern.compile("v1/(getToken|refreshToken)/([^/]+)/([^/]+)").matcher(path);
        if (acl.matches() && method.equals(acl.group(1).equals("getToken") ? "GET" : "PUT")) {
            return kinesisToken(key, method, path, acl.group(2), acl.group(3), new String(in, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("service/mobile-db/lookupEncryptionKey") && method.equals("GET")) { // the key of this event's secure package
            JsonObject logged = new JsonObject();
            logged.addProperty("http", method);
            logged.addProperty("path", path);
            logged.addProperty("query", query.toString());
            receive(key, logged);
            String id = query.get("uniqueIdentifier");
            if (secure(key) == null || !uniqueIdentifier(key).equals(id)) return null;
            String[] k = keyAndIv(key, id);
            return ("{\"key\": \"" + k[0] + "\", \"iv\": \"" + k[1] + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (method.equals("GET")) {
            return null;
        }
        if (logon.matches()) {
            return signUp(key, JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        JsonObject logged = new JsonObject();
        logged.addProperty("http", method);
        logged.addProperty("path", path);
        logged.addProperty("query", query.toString());
        logged.addProperty("body", new String(in, StandardCharsets.UTF_8));
        receive(key, logged);
        if (path.matches("component/my-notes/[^/]+/notes") && method.equals("POST")) { // a new note: its id, numbered by the calls received so far
            return ("{\"noteId\":\"note-" + Files.readAllLines(new File(app(key), "received.jsonl").toPath()).size() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The Kinesis (analytics stream) access token for this event and device: a refresh must send the identity and
     * token handed out before and gets the next token; valid one hour. Each call is kept in received.jsonl.
     */
    private static JsonObject kinesisToken(String key, String method, String path, String app, String udid, String in) throws IOException {
        JsonObject logged = new JsonObject();
        logged.addProperty("http", method);
        logged.addProperty("path", path);
        logged.addProperty("body", in);
        receive(key, logged);
        String identity = "eu-west-1:" + key + "-" + udid; // the app's hash is salted afresh on every call
        int n = 1;
        if (method.equals("PUT")) {
            JsonObject sent = JsonParser.parseString(in).getAsJsonObject();
            String old = field(sent, "token");
            if (!identity.equals(field(sent, "identityId")) || !old.startsWith(identity + "#")) throw new SecurityException("unknown token");
            n = Integer.parseInt(old.substring(identity.length() + 1)) + 1;
        }
        JsonObject token = new JsonObject();
        token.addProperty("identityId", identity);
        token.addProperty("token", identity + "#" + n);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", "ASIA" + Integer.toHexString(identity.hashCode()).toUpperCase(Locale.ROOT) + n);
        credentials.addProperty("secretAccessKey", Integer.toHexString((identity + n).hashCode()));
        credentials.addProperty("sessionToken", key + "-session-" + n);
        credentials.addProperty("expiration", String.valueOf(System.currentTimeMillis() + 3600_000L));
        JsonObject resource = new JsonObject();
        resource.addProperty("resourceName", "arn:aws:kinesis:eu-west-1:stream/" + key + "-analytics");
        resource.addProperty("region", "eu-west-1");
        resource.addProperty("streamName", key + "-analytics");
        JsonObject answer = new JsonObject();
        answer.add("identityToken", token);
        answer.add("credentials", credentials);
        answer.add("kinesisResource", resource);
        return answer;
    }

    /**
     * Likes, comments and speak-outs, replayed from what was received: the analytics submitEvent calls (Like/UnLike
     * flags, comment Add/Edit/Delete) and the speak-out POST/PUT/DELETE calls on top of the SpeakOuts table.
     * GET socialData/{type}/, GET socialData/all/ for the asked ids of any type, POST socialData/all/, GET whoLiked|comments/{type}/{id}, GET speakouts, and the writes.
     */
    private static byte[] social(String key, String method, String path, String sub, Map<String, String> query, byte[] in) throws IOException {
        String[] session = restToken == null ? null : sessions.get(restToken);
        String me = session == null ? "" : session[1];
        if (!method.equals("GET") && path.contains("/topics/")) {
            JsonObject logged = new JsonObject();
            logged.addProperty("http", method);
            logged.addProperty("path", path);
            logged.addProperty("body", new String(in, StandardCharsets.UTF_8));
            logged.addProperty("attendeeId", me);
            receive(key, logged);
        }
        Map<String, JsonObject> speakOuts = new LinkedHashMap<>();
        for (JsonElement e : rows(key, "SpeakOuts")) speakOuts.put(field(e.getAsJsonObject(), "speakOutId"), e.getAsJsonObject());
        Map<String, Set<String>> likes = new LinkedHashMap<>(); // type/objectId -> attendees
        Map<String, Map<String, JsonObject>> comments = new LinkedHashMap<>(); // type/objectId -> id -> comment
        JsonObject written = null;
        File f = new File(app(key), "received.jsonl");
        List<String> lines = f.exists() ? Files.readAllLines(f.toPath()) : List.of();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject call = JsonParser.parseString(lines.get(i)).getAsJsonObject();
            Matcher t = Pattern.compile("component/speakouts/[^/]+/topics/([^/]+)/speakouts(?:/([^/]+))?").matcher(field(call, "path"));
            if (t.matches()) {
                String id = t.group(2) != null ? t.group(2) : "so-" + (i + 1);
                JsonObject so = speakOuts.computeIfAbsent(id, k -> new JsonObject());
                String body = field(call, "body");
                if (!body.isEmpty() && body.startsWith("{")) so.addProperty("content", field(JsonParser.parseString(body).getAsJsonObject(), "content"));
                if (t.group(2) == null) {
                    so.addProperty("speakOutId", id);
                    so.addProperty("speakoutTopicId", t.group(1));
                    so.addProperty("attendeeId", field(call, "attendeeId"));
                    so.addProperty("status", "Approved");
                    so.addProperty("sentTime", call.get("time").getAsLong() / 1000);
                }
                so.addProperty("modifiedTimestamp", call.get("time").getAsLong() / 1000);
                so.addProperty("qmActive", "DELETE".equals(field(call, "http")) ? 0 : 1);
                written = so;
            }
            if (!"submitEvent".equals(field(call, "method")) || call.getAsJsonArray("params").size() < 2) continue;
            for (JsonElement e : call.getAsJsonArray("params").get(1).getAsJsonArray()) {
                JsonObject source = e.getAsJsonObject().getAsJsonObject("EventSource");
                JsonObject extended = e.getAsJsonObject().getAsJsonObject("ExtendedData");
                JsonObject baseEvent = e.getAsJsonObject().getAsJsonObject("BaseEvent");
                if (source == null || extended == null) continue;
                String object = field(source, "ComponentType").toLowerCase(Locale.ROOT) + "/" + field(source, "ComponentID");
                String who = baseEvent == null ? field(call, "attendeeId") : field(baseEvent, "UserID");
                JsonElement value = extended.get("Value");
                if ("Flag".equals(field(extended, "Name"))) {
                    Set<String> by = likes.computeIfAbsent(object, k -> new LinkedHashSet<>());
                    if ("Like".equals(value.getAsString())) by.add(who);
                    else by.remove(who);
                } else if (value != null && value.isJsonObject() && value.getAsJsonObject().has("Action")) {
                    Map<String, JsonObject> on = comments.computeIfAbsent(object, k -> new LinkedHashMap<>());
                    String id = field(value.getAsJsonObject(), "Id");
                    if ("Delete".equals(field(value.getAsJsonObject(), "Action"))) {
                        on.remove(id);
                        continue;
                    }
                    JsonObject c = on.computeIfAbsent(id, k -> new JsonObject());
                    c.addProperty("id", id);
                    c.addProperty("comment", field(value.getAsJsonObject(), "Content"));
                    if (!c.has("attendeeId")) c.addProperty("attendeeId", who);
                    c.addProperty("time", java.time.Instant.ofEpochMilli(call.get("time").getAsLong()).toString());
                    c.addProperty("lastModTime", c.get("time").getAsString());
                }
            }
        }
        if (path.startsWith("component/speakouts/")) {
            if (!method.equals("GET")) return (written == null ? new JsonObject() : written).toString().getBytes(StandardCharsets.UTF_8);
            JsonArray list = new JsonArray();
            speakOuts.values().forEach(list::add);
            return list.toString().getBytes(StandardCharsets.UTF_8);
        }
        String[] part = sub.split("/");
        JsonObject answer = new JsonObject();
        if (part[0].equals("socialData")) {
            JsonObject all = new JsonObject();
            JsonObject asked = method.equals("POST") && in.length > 0 ? JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject() : null;
            Set<String> types = asked != null && asked.has("entities") ? asked.getAsJsonObject("entities").keySet() : Set.of(part.length > 1 ? part[1] : "");
            for (String type : types) {
                Set<String> objects = new LinkedHashSet<>();
                for (String o : likes.keySet()) if (o.startsWith(type) || type.equals("all") && asked(query, o)) objects.add(o);
                for (String o : comments.keySet()) if (o.startsWith(type) || type.equals("all") && asked(query, o)) objects.add(o);
                JsonArray data = new JsonArray();
                for (String o : objects) {
                    JsonObject status = new JsonObject();
                    Set<String> by = likes.getOrDefault(o, Set.of());
                    status.addProperty("id", o.substring(o.indexOf('/') + 1));
                    status.addProperty("likesCount", String.valueOf(by.size()));
                    status.addProperty("status", by.contains(me) ? "1" : "0");
                    status.addProperty("commentsCount", String.valueOf(comments.getOrDefault(o, Map.of()).size()));
                    data.add(status);
                }
                JsonObject one = new JsonObject();
                one.addProperty("data", data.toString());
                one.addProperty("timestamp", System.currentTimeMillis() / 1000);
                all.addProperty(type, one.toString());
                answer = one;
            }
            return (asked != null ? all : answer).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (part.length < 3) return null;
        JsonArray data = new JsonArray();
        for (String o : part[0].equals("whoLiked") ? likes.keySet() : comments.keySet()) {
            if (!o.startsWith(part[1]) || !o.endsWith("/" + part[2])) continue;
            if (part[0].equals("whoLiked")) likes.get(o).forEach(data::add);
            else comments.get(o).values().forEach(data::add);
        }
        if (part[0].equals("whoLiked")) answer.add("data", data);
        else answer.addProperty("data", data.toString());
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The parts of a multipart form by name, each value its bytes as ISO-8859-1 text. */
    private static Map<String, String> formParts(byte[] in) {
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : new String(in, StandardCharsets.ISO_8859_1).split("\r\n--")) {
            Matcher m = Pattern.compile("(?s).*?name=\"([^\"]+)\".*?\r\n\r\n(.*)").matcher(part);
            if (m.matches()) parts.put(m.group(1), m.group(2));
        }
        return parts;
    }

    /** Whether a "type/objectId" key is one of the query's comma-separated ids. */
    private static boolean asked(Map<String, String> query, String object) {
        return Arrays.asList(query.getOrDefault("ids", "").split(",")).contains(object.substring(object.indexOf('/') + 1));
    }

    /** GET optin: the statements the app last PUT there (submitted), else the OptIns row and its OptInStatements rows. */
    private static JsonObject optIn(String key, String path) throws IOException {
        JsonObject result = null;
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            if ("PUT".equals(field(call, "http")) && path.equals(field(call, "path")) && !field(call, "body").isEmpty()) {
                result = JsonParser.parseString(field(call, "body")).getAsJsonObject();
                result.addProperty("hasSubmitted", "true");
            }
        }
        if (result == null) {
            result = new JsonObject();
            for (JsonElement e : rows(key, "OptIns")) {
                for (String name : new String[] {"optInId", "title", "description"}) result.addProperty(name, field(e.getAsJsonObject(), name));
            }
            JsonArray statements = new JsonArray();
            for (JsonElement e : rows(key, "OptInStatements")) {
                JsonObject statement = new JsonObject();
                statement.addProperty("statementId", field(e.getAsJsonObject(), "statementId"));
                statement.addProperty("statement", field(e.getAsJsonObject(), "statement"));
                statement.addProperty("opted", "1".equals(field(e.getAsJsonObject(), "opted")));
                statements.add(statement);
            }
            result.add("statements", statements);
            result.addProperty("hasSubmitted", "false");
        }
        return result;
    }

    /** GET my-exhibitors / my-documents: each object the app PUT (saved) or DELETEd (removed) there, the last call winning. */
    private static JsonArray myFavourites(String key, String path, String kind) throws IOException {
        Map<String, Boolean> saved = new LinkedHashMap<>();
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            String called = call.has("path") ? call.get("path").getAsString() : "";
            if (called.startsWith(path + "/")) {
                saved.put(called.substring(path.length() + 1), "PUT".equals(call.get("http").getAsString()));
            }
        }
        JsonArray out = new JsonArray();
        saved.forEach((id, on) -> {
            JsonObject o = new JsonObject();
            o.addProperty(kind.equals("exhibitors") ? "exhibitorId" : "documentId", id);
            o.addProperty("isMyFavourite", String.valueOf(on));
            out.add(o);
        });
        return out;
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
        JsonObject secure = secure(key);
        Set<String> withheld = new LinkedHashSet<>();
        for (JsonElement t : secure == null || !secure.has("tables") ? new JsonArray() : secure.getAsJsonArray("tables")) withheld.add(t.getAsString());
        byte[] db = gzip(database(key, withheld));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarOutputStream tar = new TarOutputStream(bytes)) {
            tar.putNextEntry(new TarEntry(TarHeader.createHeader("ConferenceDB-unsecure.db.gz", db.length, dataTime(key) / 1000, false, 0644)));
            tar.write(db);
            if (secure != null) { // a secure event adds its whole database, AES-encrypted, and the manifest naming its key
                byte[] manifest = ("{\"unique-identifier\": \"" + uniqueIdentifier(key) + "\", \"locale\": \""
                        + field(read(new File(app(key), "event.json")).getAsJsonObject(), "defaultLocale") + "\"}").getBytes(StandardCharsets.UTF_8);
                tar.putNextEntry(new TarEntry(TarHeader.createHeader("manifest.json", manifest.length, dataTime(key) / 1000, false, 0644)));
                tar.write(manifest);
                byte[] sealed = aes(key, uniqueIdentifier(key), gzip(database(key, Set.of())));
                tar.putNextEntry(new TarEntry(TarHeader.createHeader("ConferenceDB-secure.db.gz", sealed.length, dataTime(key) / 1000, false, 0644)));
                tar.write(sealed);
            }
        }
        return bytes.toByteArray();
    }

    /** event.json "secure": {"secret", "tables": those left empty in the unsecure database}, or null. */
    private static JsonObject secure(String key) throws IOException {
        File f = new File(app(key), "event.json");
        JsonElement s = f.isFile() ? read(f).getAsJsonObject().get("secure") : null;
        return s != null && s.isJsonObject() ? s.getAsJsonObject() : null;
    }

    /** The secure package's identifier: the event and its data's vintage. */
    private static String uniqueIdentifier(String key) {
        return key + "-" + dataTime(key);
    }

    /** AES-128 key (hex) and IV (hex) for an identifier: SHA-256 of the event's secret and the identifier, halved. */
    private static String[] keyAndIv(String key, String id) throws IOException {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest((field(secure(key), "secret") + ":" + id).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : h) hex.append(String.format("%02x", b));
            return new String[] {hex.substring(0, 32), hex.substring(32)};
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] aes(String key, String id, byte[] plain) throws IOException {
        try {
            String[] k = keyAndIv(key, id);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(new java.math.BigInteger("1" + k[0], 16).toByteArray(), 1, 16, "AES"),
                    new javax.crypto.spec.IvParameterSpec(new java.math.BigInteger("1" + k[1], 16).toByteArray(), 1, 16));
            return c.doFinal(plain);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] database(String key, Set<String> withheld) throws IOException {
        SqliteWriter writer = new SqliteWriter();
        for (Map.Entry<String, List<String[]>> table : schema().entrySet()) {
            List<String> types = new ArrayList<>();
            int pk = -1;
            for (String[] column : table.getValue()) {
                pk = column[3] != null ? types.size() : pk;
                types.add(column[1]);
            }
            List<String[]> rows = new ArrayList<>();
            for (JsonElement e : withheld.contains(table.getKey()) ? new JsonArray() : rows(key, table.getKey())) {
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

    private static JsonObject gameActivity(String key, String type, String code) throws IOException {
        for (JsonElement e : rows(key, "GameActivity")) {
            JsonObject a = e.getAsJsonObject();
            if (type.isEmpty() ? !code.isEmpty() && code.equals(field(a, "referenceValue")) : type.equals(field(a, "type"))) {
                JsonObject result = new JsonObject();
                result.addProperty("display", true);
                result.addProperty("headerNote", field(a, "successHead"));
                result.addProperty("text", field(a, "successBody").replace("{points}", field(a, "points")));
                result.addProperty("points", field(a, "points"));
                return result;
            }
        }
        return null;
    }

    /** Attendees ranked by the points of their accepted gameSubmit calls (received.jsonl); a search keeps names holding it. */
    private static JsonObject leaderboard(String key, String[] session, String search) throws IOException {
        Map<String, Long> score = new HashMap<>();
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            JsonArray p = call.getAsJsonArray("params");
            JsonObject a = "gameSubmit".equals(field(call, "method")) ? gameActivity(key, str(p, 1), str(p, 2)) : null;
            if (a != null) score.merge(field(call, "attendeeId"), Long.parseLong(field(a, "points")), Long::sum);
        }
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement e : rows(key, "Attendees")) {
            JsonObject at = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String c : new String[] {"attendeeId", "firstName", "lastName"}) row.addProperty(c, field(at, c));
            row.addProperty("totalGameScore", String.valueOf(score.getOrDefault(field(at, "attendeeId"), 0L)));
            if (score.containsKey(field(at, "attendeeId"))) ranked.add(row);
        }
        ranked.sort((x, y) -> Long.compare(Long.parseLong(field(y, "totalGameScore")), Long.parseLong(field(x, "totalGameScore"))));
        JsonArray board = new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("myRank", "0");
        result.addProperty("myScore", "0");
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject row = ranked.get(i);
            row.addProperty("rank", String.valueOf(i + 1));
            if (session != null && session[1].equals(field(row, "attendeeId"))) {
                result.addProperty("myRank", String.valueOf(i + 1));
                result.addProperty("myScore", field(row, "totalGameScore"));
            }
            if ((field(row, "firstName") + " " + field(row, "lastName")).toLowerCase(Locale.ROOT).contains(search)) board.add(row);
        }
        result.add("leaderboard", board);
        return result;
    }

    /** The row a check-in code or an attendee PIN names: {eventId} or {attendee}, null if none. */
    private static JsonObject pinTarget(String key, String method, String code) throws IOException {
        boolean checkIn = method.startsWith("session") || method.equals("getCheckedInEvents");
        for (JsonElement e : rows(key, checkIn ? "EventCheckIns" : "Attendees")) {
            if (!code.isEmpty() && code.equalsIgnoreCase(field(e.getAsJsonObject(), checkIn ? "checkInCode" : "pinId"))) {
                return wrap(checkIn ? "eventId" : "attendee", e.getAsJsonObject().get(checkIn ? "eventId" : "attendeeId"));
            }
        }
        return null;
    }

    /**
     * The sessions this attendee holds after their sessionCheckIn calls (all, or all but the last one, the call being
     * answered): a call for a session overlapping a held one goes through only when forced.
     */
    private static List<String> held(String key, String attendeeId, boolean butLast) throws IOException {
        File f = new File(app(key), "received.jsonl");
        List<String> lines = f.exists() ? Files.readAllLines(f.toPath()) : List.of();
        List<String> held = new ArrayList<>();
        for (String line : lines.subList(0, Math.max(0, lines.size() - (butLast ? 1 : 0)))) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            JsonArray p = call.getAsJsonArray("params");
            JsonObject target = "sessionCheckIn".equals(field(call, "method")) && attendeeId.equals(field(call, "attendeeId"))
                    ? pinTarget(key, "sessionCheckIn", str(p, 1)) : null;
            if (target == null || held.contains(field(target, "eventId"))) continue;
            String clash = overlap(key, held, field(target, "eventId"));
            if (clash != null && !"true".equals(str(p, 2))) continue;
            held.add(field(target, "eventId"));
        }
        return held;
    }

    /** The held session that overlaps this one (same eventDate in the Events table, times crossing), or null. */
    private static String overlap(String key, List<String> held, String eventId) throws IOException {
        Map<String, JsonObject> events = new HashMap<>();
        for (JsonElement e : rows(key, "Events")) events.put(field(e.getAsJsonObject(), "eventId"), e.getAsJsonObject());
        JsonObject it = events.get(eventId);
        for (String h : held) {
            JsonObject o = events.get(h);
            if (it != null && o != null && !h.equals(eventId) && field(it, "eventDate").equals(field(o, "eventDate"))
                    && field(it, "startTime").compareTo(field(o, "endTime")) < 0 && field(o, "startTime").compareTo(field(it, "endTime")) < 0) return h;
        }
        return null;
    }

    /**
     * survey-results: the last submitSurvey call (received.jsonl) of each survey session, its survey from the SurveySessions
     * table, one question row per [questionId, value] sent: a value that is a SurveyAnswers id is the answer id, else text.
     */
    private static JsonArray surveyResults(String key) throws IOException {
        Set<String> answerIds = new LinkedHashSet<>();
        for (JsonElement e : rows(key, "SurveyAnswers")) answerIds.add(field(e.getAsJsonObject(), "surveyAnswerId"));
        Map<String, String> surveyOf = new HashMap<>();
        for (JsonElement e : rows(key, "SurveySessions")) surveyOf.put(field(e.getAsJsonObject(), "surveySessionId"), field(e.getAsJsonObject(), "surveyId"));
        Map<String, JsonObject> last = new LinkedHashMap<>();
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            JsonArray p = call.getAsJsonArray("params");
            if (!"submitSurvey".equals(field(call, "method")) || p == null || p.size() < 3 || !p.get(2).isJsonArray()) continue;
            JsonObject result = new JsonObject();
            result.addProperty("surveySessionId", str(p, 1));
            result.addProperty("surveyId", surveyOf.getOrDefault(str(p, 1), ""));
            JsonArray questions = new JsonArray();
            for (JsonElement pair : p.get(2).getAsJsonArray()) {
                JsonArray qa = pair.getAsJsonArray();
                for (int i = 1; i < qa.size(); i++) {
                    JsonObject q = new JsonObject();
                    q.addProperty("surveyQuestionId", qa.get(0).getAsString());
                    boolean id = answerIds.contains(qa.get(i).getAsString());
                    q.addProperty("surveyAnswerId", id ? qa.get(i).getAsString() : "null");
                    q.addProperty("answer", id ? "" : qa.get(i).getAsString());
                    questions.add(q);
                }
            }
            result.add("questions", questions);
            last.put(str(p, 1), result);
        }
        JsonArray out = new JsonArray();
        last.values().forEach(out::add);
        return out;
    }

    /**
     * The check-ins, contacts or leads that this attendee's earlier submit calls (in received.jsonl) reached, each contact
     * or lead with the note of its last editContactNote / editLeadNote call.
     */
    private static JsonObject pinHistory(String key, String method, String[] session) throws IOException {
        String submit = method.equals("getCheckedInEvents") ? "sessionCheckIn" : method.equals("getContacts") ? "contactGenerate" : "leadGenerate";
        String edit = submit.startsWith("contact") ? "editContactNote" : "editLeadNote";
        File f = new File(app(key), "received.jsonl");
        Map<String, JsonObject> found = new LinkedHashMap<>();
        Map<String, String> notes = new HashMap<>();
        for (String line : f.exists() && session != null ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            if (edit.equals(field(call, "method")) && session[1].equals(field(call, "attendeeId"))) {
                notes.put(str(call.getAsJsonArray("params"), 1), str(call.getAsJsonArray("params"), 2));
            }
            JsonObject target = submit.equals(field(call, "method")) && session[1].equals(field(call, "attendeeId"))
                    ? pinTarget(key, submit, str(call.getAsJsonArray("params"), 1)) : null;
            if (target == null) continue;
            String id = field(target, submit.startsWith("session") ? "eventId" : "attendee");
            if (submit.startsWith("session") && !held(key, session[1], false).contains(id)) continue; // refused as a clash
            JsonObject row = new JsonObject();
            if (submit.startsWith("session")) {
                row.addProperty("sessionCheckInId", id + session[1]); // the app reads all fields only when this one is there
                row.addProperty("eventId", id);
                row.addProperty("checkedIn", "1");
            } else {
                row.addProperty(submit.startsWith("contact") ? "contactExchangeLogId" : "leadGenerationLogId", id + session[1]);
                row.addProperty("requesteeIdentifier", id);
                row.addProperty("requesterIdentifier", session[1]);
                row.addProperty("note", "");
            }
            row.addProperty("qmActive", "1");
            found.put(id, row);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : found.values()) {
            String logId = field(row, submit.startsWith("contact") ? "contactExchangeLogId" : "leadGenerationLogId");
            if (notes.containsKey(logId)) row.addProperty("note", notes.get(logId));
            list.add(row);
        }
        JsonObject result = wrap(submit.startsWith("session") ? "checkins" : submit.startsWith("contact") ? "contacts" : "leads", list);
        result.addProperty("vintageTimestamp", String.valueOf(System.currentTimeMillis()));
        return result;
    }

    /** ExhibitorFiles rows {exhibitorId, documentId, code}: unlock returns those of the exhibitor with the code (null if none). */
    private static JsonObject exhibitorFiles(String key, String method, String[] session, String exhibitorId, String code) throws IOException {
        List<String> codes = new ArrayList<>();
        if (method.startsWith("unlock")) codes.add(code);
        File f = new File(app(key), "received.jsonl");
        for (String line : method.startsWith("get") && f.exists() && session != null ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            JsonArray p = call.getAsJsonArray("params");
            if ("unlockExhibitorDocuments".equals(field(call, "method")) && session[1].equals(field(call, "attendeeId"))
                    && exhibitorId.equals(str(p, 1))) codes.add(str(p, 2));
        }
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonElement e : rows(key, "ExhibitorFiles")) {
            JsonObject r = e.getAsJsonObject();
            if (!exhibitorId.equals(field(r, "exhibitorId")) || !codes.contains(field(r, "code"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("exhibitorFileLogId", field(r, "documentId") + exhibitorId + (session == null ? "" : session[1]));
            row.addProperty("requesterIdentifier", session == null ? "" : session[1]);
            row.addProperty("documentId", field(r, "documentId"));
            row.addProperty("qmActive", "1");
            found.put(field(r, "documentId"), row);
        }
        if (method.startsWith("unlock") && found.isEmpty()) return null;
        JsonArray list = new JsonArray();
        found.values().forEach(list::add);
        JsonObject result = wrap("documents", list);
        result.addProperty("vintageTimestamp", String.valueOf(System.currentTimeMillis()));
        return result;
    }

    private static Set<String> interestsOf(String key, String attendeeId) throws IOException {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : rows(key, "MyInterests")) {
            if (attendeeId.equals(field(e.getAsJsonObject(), "attendeeId"))) ids.add(field(e.getAsJsonObject(), "interestId"));
        }
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            if ("saveInterests".equals(field(call, "method")) && attendeeId.equals(str(call.getAsJsonArray("params"), 1))) {
                ids.clear();
                call.getAsJsonArray("params").get(2).getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            }
        }
        return ids;
    }

    private static JsonObject interests(String key, String method, String[] session, String search) throws IOException {
        JsonArray list = new JsonArray();
        Set<String> mine = session == null ? Set.of() : interestsOf(key, session[1]);
        if (method.equals("getInterests")) {
            for (String id : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("attendeeId", session[1]);
                row.addProperty("interestId", id);
                row.addProperty("qmActive", "1");
                list.add(row);
            }
            return wrap("interests", list);
        }
        for (JsonElement e : session == null ? new JsonArray() : rows(key, "Attendees")) {
            JsonObject a = e.getAsJsonObject();
            Set<String> theirs = interestsOf(key, field(a, "attendeeId"));
            theirs.retainAll(mine);
            String name = (field(a, "firstName") + " " + field(a, "lastName")).toLowerCase(Locale.ROOT);
            if (!theirs.isEmpty() && !session[1].equals(field(a, "attendeeId")) && name.contains(search.toLowerCase(Locale.ROOT))) {
                JsonObject row = new JsonObject();
                row.addProperty("likeMindedAttendeeId", field(a, "attendeeId"));
                row.addProperty("likeMindedness", 100.0 * theirs.size() / mine.size()); // percent
                list.add(row);
            }
        }
        return wrap("likeminded", list);
    }

    private static JsonObject mySchedule(String key, String[] session) throws IOException {
        Map<String, JsonObject> links = new LinkedHashMap<>();
        for (JsonElement e : session == null ? new JsonArray() : rows(key, "AttendeeEventLinks")) {
            if (session[1].equals(field(e.getAsJsonObject(), "attendeeId"))) links.put(field(e.getAsJsonObject(), "eventId"), e.getAsJsonObject());
        }
        File f = new File(app(key), "received.jsonl");
        for (String line : f.exists() && session != null ? Files.readAllLines(f.toPath()) : List.<String>of()) {
            JsonObject call = JsonParser.parseString(line).getAsJsonObject();
            JsonArray p = call.getAsJsonArray("params");
            String[] by = sessions.get(str(p, 0));
            if (!"AddRemoveMySchedule".equals(field(call, "method")) || !session[1].equals(by != null ? by[1] : field(call, "attendeeId"))) continue;
            JsonObject link = new JsonObject();
            link.addProperty("attendeeEventLinkId", str(p, 1) + "-" + session[1]);
            link.addProperty("eventId", str(p, 1));
            link.addProperty("attendeeId", session[1]);
            link.addProperty("createdBy", "user");
            link.addProperty("qmActive", "Add".equals(str(p, 2)) ? 1 : 0);
            links.put(str(p, 1), link);
        }
        JsonArray list = new JsonArray();
        links.values().forEach(list::add);
        return wrap("AttendeeEventLinks", list);
    }

    /** Messages (inbox/outbox) or meetings (Meetings/AttendeeMeetingLinks) of this attendee, from the tables then the calls. */
    private static JsonObject mail(String key, String method, String[] session) throws IOException {
        boolean messages = method.equals("getMessages");
        Map<String, JsonObject> items = new LinkedHashMap<>(), links = new LinkedHashMap<>();
        rows(key, messages ? "Messages" : "Meetings").forEach(e -> items.put(field(e.getAsJsonObject(), messages ? "messageId" : "meetingId"), e.getAsJsonObject()));
        rows(key, "AttendeeMeetingLinks").forEach(e -> links.put(field(e.getAsJsonObject(), "attendeeMeetingLinkId"), e.getAsJsonObject()));
        File f = new File(app(key), "received.jsonl");
        List<String> calls = f.exists() ? Files.readAllLines(f.toPath()) : List.of();
        for (int n = 0; n < calls.size(); n++) {
            JsonObject call = JsonParser.parseString(calls.get(n)).getAsJsonObject();
            JsonArray p = call.has("params") ? call.getAsJsonArray("params") : new JsonArray();
            String path = call.has("path") ? field(call, "path") : "", from = field(call, "attendeeId"), id = "m" + (n + 1);
            if (messages && path.contains("/inbox/")) { // DELETE inbox/{id} or PUT inbox/{id}/read
                JsonObject m = items.get(path.replaceAll(".*/inbox/([^/]+).*", "$1"));
                if (m != null) m.addProperty(path.endsWith("/read") ? "isRead" : "qmActive", path.endsWith("/read") ? 1 : 0);
            } else if (messages && "sendInAppMessage".equals(field(call, "method"))) {
                for (JsonElement to : p.get(1).getAsJsonArray()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("messageId", id + to.getAsString());
                    m.addProperty("senderId", from);
                    m.addProperty("senderName", name(key, from));
                    m.addProperty("recipientId", to.getAsString());
                    m.addProperty("recipientName", name(key, to.getAsString()));
                    m.addProperty("subject", str(p, 2));
                    m.addProperty("body", str(p, 3));
                    m.addProperty("sentTime", String.valueOf(System.currentTimeMillis() / 1000));
                    m.addProperty("isRead", 0);
                    items.put(id + to.getAsString(), m);
                }
            } else if (!messages && "createMeeting".equals(field(call, "method"))) {
                JsonObject m = new JsonObject();
                m.addProperty("meetingId", id);
                m.addProperty("attendeeId", from); // params: title, message, date, start, end, location, invitees, time zone
                m.addProperty("title", str(p, 1));
                m.addProperty("description", str(p, 2));
                m.addProperty("meetingDate", str(p, 3));
                m.addProperty("startTime", str(p, 4));
                m.addProperty("endTime", str(p, 5));
                m.addProperty("location", str(p, 6));
                m.addProperty("status", "Active");
                m.addProperty("qmActive", 1);
                items.put(id, m);
                for (JsonElement to : p.get(7).getAsJsonArray()) {
                    JsonObject l = new JsonObject();
                    l.addProperty("attendeeMeetingLinkId", id + to.getAsString());
                    l.addProperty("attendeeId", to.getAsString());
                    l.addProperty("meetingId", id);
                    l.addProperty("status", "Pending");
                    l.addProperty("qmActive", 1);
                    links.put(id + to.getAsString(), l);
                }
            } else if (!messages && "editMeeting".equals(field(call, "method")) && items.containsKey(str(p, 1))) {
                items.get(str(p, 1)).addProperty("status", str(p, 2));
            } else if (!messages && field(call, "method").matches("sendMeetingResponse|ownerHasReadMeetingResponse")) {
                boolean response = "sendMeetingResponse".equals(field(call, "method")); // meetingId, status, note / attendeeId, meetingId
                for (JsonObject l : links.values()) {
                    if (field(l, "meetingId").equals(str(p, response ? 1 : 2)) && field(l, "attendeeId").equals(response ? from : str(p, 1))) {
                        l.addProperty(response ? "status" : "ownerHasViewedResponse", response ? str(p, 2) : "1");
                        if (response) l.addProperty("response", str(p, 3));
                    }
                }
            }
        }
        String me = session == null ? "" : session[1];
        JsonObject result = new JsonObject();
        if (method.equals("createMeeting")) { // the meeting this call made: the last one
            JsonObject made = null;
            for (JsonObject m : items.values()) made = m;
            result.add("Meetings", made);
            return result;
        }
        JsonArray in = new JsonArray(), out = new JsonArray(), mine = new JsonArray();
        Set<String> meetings = new LinkedHashSet<>();
        for (JsonObject l : links.values()) if (me.equals(field(l, "attendeeId"))) meetings.add(field(l, "meetingId"));
        for (JsonObject m : items.values()) {
            if (messages && me.equals(field(m, "recipientId"))) in.add(m);
            if (messages && me.equals(field(m, "senderId"))) out.add(m);
            if (!messages && (me.equals(field(m, "attendeeId")) || meetings.contains(field(m, "meetingId")))) {
                in.add(m);
                meetings.add(field(m, "meetingId"));
            }
        }
        for (JsonObject l : links.values()) if (meetings.contains(field(l, "meetingId"))) mine.add(l);
        result.add(messages ? "inbox" : "Meetings", in);
        result.add(messages ? "outbox" : "AttendeeMeetingLinks", messages ? out : mine);
        result.addProperty("vintageTimestamp", String.valueOf(System.currentTimeMillis()));
        return result;
    }

    private static String name(String key, String attendeeId) throws IOException {
        for (JsonElement e : rows(key, "Attendees")) {
            JsonObject a = e.getAsJsonObject();
            if (attendeeId.equals(field(a, "attendeeId"))) return field(a, "firstName") + " " + field(a, "lastName");
        }
        return "";
    }

    /** Sets the attendee's image URLs in tables/Attendees.json: a new photo's, or "" when removed. */
    private static JsonObject profilePhoto(String key, String attendeeId, String url) throws IOException {
        JsonArray attendees = rows(key, "Attendees");
        for (JsonElement e : attendees) {
            if (!attendeeId.equals(field(e.getAsJsonObject(), "attendeeId"))) continue;
            for (String size : new String[] {"smallImageUrl", "mediumImageUrl", "largeImageUrl"}) e.getAsJsonObject().addProperty(size, url);
        }
        Files.writeString(new File(app(key), "tables/Attendees.json").toPath(), attendees.toString());
        return wrap("url", new JsonPrimitive(url));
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
