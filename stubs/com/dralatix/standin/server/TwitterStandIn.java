// Stand-in for Twitter's REST API 1.1 and OAuth 1.0a sign-in, as twitter4j calls them (search/tweets, statuses/update,
// statuses/retweet, statuses/show, favorites/create|destroy, friendships/show|create|destroy, oauth/request_token,
// oauth/authenticate, oauth/access_token). EventServer starts it beside itself; it runs on one port for the whole
// JVM (twitter4j keeps its first configuration) and answers from the same data folder:
//   apps/<appKey>/twitter.json   {"users": [{"id", "screen_name", "name"}, ...] (the first is the account that signs in),
//                                 "tweets": [{"id", "user" (a user id), "text", "created_at" (epoch seconds)}, ...]}
// What the app posts (tweets, retweets, favourites, follows, sign-ins) goes to apps/<appKey>/received.jsonl and is
// replayed from there. Point twitter4j at it with system properties: twitter4j.restBaseURL =
// http://127.0.0.1:<port>/<appKey>/1.1/ and twitter4j.oauth.{requestTokenURL, authorizationURL, authenticationURL,
// accessTokenURL} = http://127.0.0.1:<port>/<appKey>/oauth/{request_token, authorize, authenticate, access_token}.
// A signature is not checked; an unknown consumer key is (it must be the one in the event's application.xml).
package com.dralatix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStandIn {
    private static HttpServer http;
    private static int port;
    private static File data;

    private TwitterStandIn() {
    }

    /** Starts on the first call and answers from dataDir from then on; returns its port. */
    public static synchronized int start(File dataDir) throws IOException {
        data = dataDir;
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", TwitterStandIn::handle);
            http.start();
            port = http.getAddress().getPort();
        }
        return port;
    }

    public static synchronized int port() {
        return port;
    }

    private static void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json";
        String body;
        try {
            String[] path = x.getRequestURI().getPath().replaceFirst("^/", "").split("/", 2); // <appKey>, rest
            Map<String, String> p = form(x.getRequestURI().getRawQuery());
            p.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
            while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            synchronized (TwitterStandIn.class) {
                File app = new File(data, "apps/" + path[0]);
                body = answer(app, x.getRequestMethod(), path.length > 1 ? path[1] : "", p);
                if (body != null && body.startsWith("Location: ")) {
                    x.getResponseHeaders().set("Location", body.substring(10));
                    status = 302;
                    body = "";
                } else if (body != null && body.startsWith("oauth_")) {
                    type = "application/x-www-form-urlencoded";
                }
            }
            if (body == null) {
                status = 404;
                body = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
            }
        } catch (SecurityException e) {
            status = 401;
            body = "{\"errors\":[{\"code\":32,\"message\":\"" + e.getMessage() + "\"}]}";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"errors\":[{\"code\":131,\"message\":\"" + e + "\"}]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(File app, String method, String path, Map<String, String> p) throws IOException {
        JsonObject feed = JsonParser.parseString(new String(Files.readAllBytes(new File(app, "twitter.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject account = feed.getAsJsonArray("users").get(0).getAsJsonObject();
        List<JsonObject> calls = calls(app);
        if (!path.matches("oauth/(authenticate|authorize)") && !consumerKnown(app, p.get("oauth_consumer_key"))) throw new SecurityException("Could not authenticate you.");
        switch (path) {
            case "oauth/request_token": { // a request token bound to the callback; the verifier is derived from it
                String token = "rt-" + calls.size();
                keep(app, method, path, "callback", p.get("oauth_callback"), "token", token);
                return "oauth_token=" + token + "&oauth_token_secret=rs-" + calls.size() + "&oauth_callback_confirmed=true";
            }
            case "oauth/authenticate":
            case "oauth/authorize": { // the user allows: back to the callback of this request token with a verifier
                for (JsonObject c : calls) {
                    if (c.get("path").getAsString().equals("oauth/request_token") && c.get("token").getAsString().equals(p.get("oauth_token"))) {
                        return "Location: " + c.get("callback").getAsString() + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier=v-" + p.get("oauth_token");
                    }
                }
                return null;
            }
            case "oauth/access_token": {
                if (!("v-" + p.get("oauth_token")).equals(p.get("oauth_verifier"))) throw new SecurityException("Invalid oauth_verifier.");
                String token = account.get("id").getAsLong() + "-at" + calls.size();
                keep(app, method, path, "token", token);
                return "oauth_token=" + token + "&oauth_token_secret=as-" + calls.size() + "&user_id=" + account.get("id").getAsLong()
                        + "&screen_name=" + URLEncoder.encode(account.get("screen_name").getAsString(), StandardCharsets.UTF_8);
            }
            default:
        }
        // the REST calls need an access token handed out here
        String me = null;
        for (JsonObject c : calls) {
            if (c.get("path").getAsString().equals("oauth/access_token") && c.get("token").getAsString().equals(p.get("oauth_token"))) me = p.get("oauth_token");
        }
        if (me == null) throw new SecurityException("Invalid or expired token.");
        long myId = account.get("id").getAsLong();
        List<JsonObject> tweets = tweets(feed, calls, myId);
        Matcher byId = Pattern.compile("1\\.1/statuses/(?:show|retweet)/(\\d+)\\.json").matcher(path);
        if (path.equals("1.1/search/tweets.json")) { // terms joined by OR: #tag, from:user, or a word; newest first
            List<String> terms = new ArrayList<>();
            // Twitter's search ANDs terms separated by spaces. This stub splits only on " OR " and
            // matches each piece as a single phrase. A piece starting with from: must equal
            // from:<screen_name> exactly, so a from: term joined by spaces to other words never
            // matches anything.
            for (String t : p.getOrDefault("q", "").split(" OR ")) {
                t = t.replace("exclude:replies", "").trim().toLowerCase(Locale.ROOT);
                if (!t.isEmpty()) terms.add(t);
            }
            long maxId = Long.parseLong(p.getOrDefault("max_id", "-1"));
            int count = Integer.parseInt(p.getOrDefault("count", "15"));
            JsonArray found = new JsonArray();
            for (int i = tweets.size() - 1; i >= 0 && found.size() < count; i--) {
                JsonObject t = tweets.get(i);
                if (maxId > 0 && t.get("id").getAsLong() > maxId) continue;
                String text = t.get("text").getAsString().toLowerCase(Locale.ROOT);
                String from = "from:" + t.getAsJsonObject("user").get("screen_name").getAsString().toLowerCase(Locale.ROOT);
                for (String term : terms) {
                    if (term.equals(from) || !term.startsWith("from:") && Pattern.compile("(^|\\W)" + Pattern.quote(term) + "(\\W|$)").matcher(text).find()) {
                        found.add(status(t, calls, myId));
                        break;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("statuses", found);
            JsonObject meta = new JsonObject();
            meta.addProperty("query", p.getOrDefault("q", ""));
            meta.addProperty("count", count);
            result.add("search_metadata", meta);
            return result.toString();
        }
        if (path.equals("1.1/statuses/update.json") && method.equals("POST")) {
            keep(app, method, path, "status", p.get("status"));
            List<JsonObject> now = tweets(feed, calls(app), myId);
            return status(now.get(now.size() - 1), calls(app), myId).toString();
        }
        if (byId.matches() && path.startsWith("1.1/statuses/retweet/") && method.equals("POST")) {
            if (find(tweets, Long.parseLong(byId.group(1))) == null) return null;
            // Twitter refuses a second retweet of the same tweet by one account. This stub records
            // every such POST as a new retweet, so repeating it adds another tweet and raises
            // retweet_count past 1.
            keep(app, method, path, "id", byId.group(1));
            List<JsonObject> now = tweets(feed, calls(app), myId);
            return status(now.get(now.size() - 1), calls(app), myId).toString();
        }
        if (byId.matches()) {
            JsonObject t = find(tweets, Long.parseLong(byId.group(1)));
            return t == null ? null : status(t, calls, myId).toString();
        }
        if (path.matches("1\\.1/favorites/(create|destroy)\\.json") && method.equals("POST")) {
            JsonObject t = find(tweets, Long.parseLong(p.get("id")));
            if (t == null) return null;
            // Twitter answers an error when a tweet is favourited twice or unfavourited when it
            // was not favourited. This stub records every call, and only the last create or
            // destroy for the id decides the favourited state.
            keep(app, method, path, "id", p.get("id"));
            return status(t, calls(app), myId).toString();
        }
        if (path.matches("1\\.1/friendships/(create|destroy)\\.json") && method.equals("POST")) {
            JsonObject u = user(feed, Long.parseLong(p.get("user_id")));
            if (u == null) return null;
            keep(app, method, path, "user_id", p.get("user_id"));
            return u.toString();
        }
        if (path.equals("1.1/friendships/show.json")) {
            JsonObject source = user(feed, Long.parseLong(p.get("source_id")));
            JsonObject target = user(feed, Long.parseLong(p.get("target_id")));
            if (source == null || target == null) return null;
            boolean following = last(calls, "1.1/friendships/", "user_id", target.get("id").getAsString()).endsWith("create.json");
            JsonObject s = new JsonObject();
            s.addProperty("id", source.get("id").getAsLong());
            s.addProperty("screen_name", source.get("screen_name").getAsString());
            s.addProperty("following", following);
            // Twitter reports here whether the target follows the source. This stub always says
            // false, and following reflects only this account's recorded friendships create and
            // destroy calls.
            s.addProperty("followed_by", false);
            JsonObject t = new JsonObject();
            t.addProperty("id", target.get("id").getAsLong());
            t.addProperty("screen_name", target.get("screen_name").getAsString());
            t.addProperty("following", false);
            t.addProperty("followed_by", following);
            JsonObject relationship = new JsonObject();
            relationship.add("source", s);
            relationship.add("target", t);
            JsonObject result = new JsonObject();
            result.add("relationship", relationship);
            return result.toString();
        }
        if (path.equals("1.1/users/show.json") || path.equals("1.1/account/verify_credentials.json")) {
            JsonObject u = user(feed, Long.parseLong(p.getOrDefault("user_id", String.valueOf(myId))));
            return u == null ? null : u.toString();
        }
        return null;
    }

    /** The data file's tweets, then the posted tweets and retweets, each with its user, oldest first. */
    private static List<JsonObject> tweets(JsonObject feed, List<JsonObject> calls, long myId) {
        List<JsonObject> tweets = new ArrayList<>();
        long next = 1;
        for (JsonElement e : feed.getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.add("user", user(feed, t.get("user").getAsLong()));
            tweets.add(t);
            next = Math.max(next, t.get("id").getAsLong() + 1);
        }
        for (JsonObject c : calls) {
            String path = c.get("path").getAsString();
            if (!path.equals("1.1/statuses/update.json") && !path.startsWith("1.1/statuses/retweet/")) continue;
            JsonObject t = new JsonObject();
            t.addProperty("id", next++);
            t.add("user", user(feed, myId));
            t.addProperty("created_at", c.get("time").getAsLong());
            if (c.has("status")) {
                t.addProperty("text", c.get("status").getAsString());
            } else {
                JsonObject original = find(tweets, c.get("id").getAsLong());
                t.addProperty("text", "RT @" + original.getAsJsonObject("user").get("screen_name").getAsString() + ": " + original.get("text").getAsString());
                t.add("retweeted_status", original);
            }
            tweets.add(t);
        }
        return tweets;
    }

    /** A tweet as Twitter sends it, with this account's favourite / retweet state from its calls. */
    private static JsonObject status(JsonObject t, List<JsonObject> calls, long myId) {
        JsonObject s = t.deepCopy();
        String id = t.get("id").getAsString();
        s.addProperty("id_str", id);
        s.addProperty("created_at", date(t.get("created_at").getAsLong()));
        s.getAsJsonObject("user").addProperty("id_str", s.getAsJsonObject("user").get("id").getAsString());
        boolean favorited = last(calls, "1.1/favorites/", "id", id).endsWith("create.json");
        s.addProperty("favorited", favorited);
        int retweets = 0;
        for (JsonObject c : calls) if (c.get("path").getAsString().equals("1.1/statuses/retweet/" + id + ".json")) retweets++;
        s.addProperty("retweeted", retweets > 0);
        // On Twitter, retweet_count and favorite_count count every account. This stub counts only
        // the calls recorded for this account, so favorite_count is only ever 0 or 1.
        s.addProperty("retweet_count", retweets);
        s.addProperty("favorite_count", favorited ? 1 : 0);
        if (t.has("retweeted_status")) s.add("retweeted_status", status(t.getAsJsonObject("retweeted_status"), calls, myId));
        return s;
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        return f.format(new Date(seconds * 1000));
    }

    /** The path of this account's last call under the prefix that named this value ("" if none). */
    private static String last(List<JsonObject> calls, String prefix, String name, String value) {
        String path = "";
        for (JsonObject c : calls) {
            if (c.get("path").getAsString().startsWith(prefix) && c.has(name) && c.get(name).getAsString().equals(value)) path = c.get("path").getAsString();
        }
        return path;
    }

    private static JsonObject find(List<JsonObject> tweets, long id) {
        for (JsonObject t : tweets) if (t.get("id").getAsLong() == id) return t;
        return null;
    }

    private static JsonObject user(JsonObject feed, long id) {
        for (JsonElement e : feed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.addProperty("id_str", String.valueOf(id));
                u.addProperty("profile_image_url", "http://127.0.0.1:" + port + "/" + u.get("screen_name").getAsString() + "_normal.png");
                u.addProperty("profile_image_url_https", "https://127.0.0.1:" + port + "/" + u.get("screen_name").getAsString() + "_normal.png");
                return u;
            }
        }
        return null;
    }

    /** The consumer key must be the twitterConKey attribute of the event's application.xml. */
    private static boolean consumerKnown(File app, String key) throws IOException {
        String xml = new String(Files.readAllBytes(new File(app, "application.xml").toPath()), StandardCharsets.UTF_8);
        return key != null && xml.contains("twitterConKey=\"" + key + "\"");
    }

    /** This stand-in's earlier calls in received.jsonl (those with a "twitter" entry). */
    private static List<JsonObject> calls(File app) throws IOException {
        List<JsonObject> calls = new ArrayList<>();
        File f = new File(app, "received.jsonl");
        if (!f.exists()) return calls;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            JsonObject c = JsonParser.parseString(line).getAsJsonObject();
            if (c.has("twitter")) calls.add(c);
        }
        return calls;
    }

    private static void keep(File app, String method, String path, String... pairs) throws IOException {
        JsonObject call = new JsonObject();
        call.addProperty("twitter", method);
        call.addProperty("path", path);
        call.addProperty("time", System.currentTimeMillis() / 1000);
        for (int i = 0; i < pairs.length; i += 2) call.addProperty(pairs[i], pairs[i + 1]);
        Files.writeString(new File(app, "received.jsonl").toPath(), call + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
