// Stand-in for the live polling and discussions server that the reactor SDK (com.drabevan.reactor) talks to over its
// own packet protocol (see Wire). It loads the projects from <dataDir>/reactor.json and keeps in memory what the
// devices send: who is in which project, session and board, profiles, posts, likes and poll answers. It answers each
// request from that state and pushes the changes (new posts, like counts, profiles, poll states) to the devices
// concerned. reactor.json:
//   {"developers": {"<developerKey>": "<Base64 secret>"},          optional; when given, connects must be signed
//    "projects": [{"projectId": 1, "accessCode": "123456", "projectName": "...", "projectType": "authenticated",
//       "projectState": "started", "settings": {"<key>": "<value>"},
//       "sessions": [{"sessionId": 10, "sessionName": "...", "password": "<optional>",
//          "topics": [{"topicId": 100, "topicName": "...", "active": true}],
//          "polls": [{"pollId": 1000, "pollType": "vote", "state": "open|closed|results|none",
//             "questions": [{"id": 1, "type": "choice", "text": "...", "minNumSel": 1, "maxNumSel": 1,
//                            "choices": [{"id": 1, "text": "..."}], "correctChoiceIds": [1]},
//                           {"id": 2, "type": "openText", "text": "...", "maxLength": 150}]}]}]}]}
// At most one poll of a session is current (state open, closed or results); the presenter changes it with
// setPollState, or with the line "poll <pollId> <state>" on standard input.
// With useTls (or the start arguments <keyStore.p12> <password>) it speaks TLS, as the SDK does when its encryption
// setting is on, with the key store's certificate.
// Start: java com.drabevan.reactorserver.ReactorServer <port> <dataDir> [<keyStore.p12> <password>]
//   (class path: this class, Wire and gson)
package com.drabevan.reactorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReactorServer {
    private static final String API = "com.drabevan.deviceservice.api.";
    private static final String EXCEPTIONS = API + "exceptions.";

    /** A device connected to the server. */
    private final class Client {
        final Socket socket;
        final OutputStream out;
        String deviceId;
        String userId;
        JsonObject project;
        final Set<Integer> viewedSessions = new HashSet<>();
        final Set<Integer> joinedTopics = new HashSet<>();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(byte[] packet) {
            synchronized (out) {
                try {
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void send(int requestId, String serviceName, String className, JsonObject message) {
            send(Wire.envelope(requestId, serviceName, className, message.toString()));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        String userKey() {
            return project.get("projectId").getAsInt() + "/" + userId;
        }
    }

    /** A request the server refuses, with the exception name the SDK maps to a failure. */
    private static final class Refused extends Exception {
        Refused(String exceptionName) {
            super(EXCEPTIONS + exceptionName);
        }
    }

    private final JsonObject developers;
    private final Map<String, JsonObject> projects = new HashMap<>();
    private final Map<Integer, JsonObject> sessions = new HashMap<>();
    private final Map<Integer, JsonObject> topics = new HashMap<>();
    private final Map<Integer, JsonObject> polls = new HashMap<>();
    private final Map<Integer, Integer> ownerSession = new HashMap<>(); // topic or poll id -> session id
    private final Map<Integer, Integer> sessionProject = new HashMap<>();

    private final List<Client> clients = new ArrayList<>();
    private final Map<String, Integer> joinedSession = new HashMap<>();          // project/user -> session
    private final Map<String, JsonObject> profiles = new HashMap<>();            // project/user -> properties
    private final Map<Integer, List<JsonObject>> posts = new HashMap<>();        // topic -> posts, oldest first
    private final Map<Integer, Set<String>> likes = new HashMap<>();             // message -> users
    private final Map<Integer, Map<String, Map<Integer, JsonElement>>> answers = new HashMap<>(); // poll -> user -> question -> answer
    private final List<Runnable> outbox = new ArrayList<>();
    private int nextMessageId = 1;
    private int nextInteractionId = 1;
    private ServerSocket serverSocket;
    private ServerSocketFactory sockets = ServerSocketFactory.getDefault();
    private final List<String> devices = new ArrayList<>();                     // device id of each connect, in order

    public ReactorServer(File dataDir) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "reactor.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        developers = data.has("developers") ? data.getAsJsonObject("developers") : new JsonObject();
        long loaded = System.currentTimeMillis();
        for (JsonElement p : data.getAsJsonArray("projects")) {
            JsonObject project = p.getAsJsonObject();
            project.addProperty("startDate", loaded);
            projects.put(project.get("accessCode").getAsString(), project);
            for (JsonElement s : array(project, "sessions")) {
                JsonObject session = s.getAsJsonObject();
                int sessionId = session.get("sessionId").getAsInt();
                sessions.put(sessionId, session);
                sessionProject.put(sessionId, project.get("projectId").getAsInt());
                for (JsonElement t : array(session, "topics")) {
                    topics.put(t.getAsJsonObject().get("topicId").getAsInt(), t.getAsJsonObject());
                    ownerSession.put(t.getAsJsonObject().get("topicId").getAsInt(), sessionId);
                }
                for (JsonElement q : array(session, "polls")) {
                    polls.put(q.getAsJsonObject().get("pollId").getAsInt(), q.getAsJsonObject());
                    ownerSession.put(q.getAsJsonObject().get("pollId").getAsInt(), sessionId);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ReactorServer server = new ReactorServer(new File(args[1]));
        if (args.length == 4) server.useTls(new File(args[2]), args[3].toCharArray());
        System.out.println("Reactor stand-in listening on port " + server.start(Integer.parseInt(args[0])));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 3 && words[0].equals("poll")) {
                server.setPollState(Integer.parseInt(words[1]), words[2]);
            }
        }
    }

    /** From the next start on, listens with TLS, showing the key (and certificate) of this PKCS12 key store. */
    public void useTls(File keyStore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        sockets = tls.getServerSocketFactory();
    }

    /** Listens on the port (0 = any free one) and returns it. */
    public int start(int port) throws IOException {
        serverSocket = sockets.createServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread reader = new Thread(() -> serve(socket), "reactor-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "reactor-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (this) {
            for (Client client : clients) client.close();
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            socket.setTcpNoDelay(true);
            client = new Client(socket);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            Wire.Packet first = Wire.read(in);
            if (first.type != Wire.CONNECT) throw new IOException("The first packet must be a connect packet");
            client.deviceId = Wire.connectInfo(first).get("reactor.device.id");
            synchronized (this) {
                clients.add(client);
                devices.add(client.deviceId);
            }
            client.send(Wire.packet(Wire.WELCOME, new byte[0]));
            while (true) {
                Wire.Packet packet = Wire.read(in);
                if (packet.type == Wire.PING) {
                    client.send(Wire.packet(Wire.PONG, new byte[0]));
                } else if (packet.type == Wire.ADDRESSED) {
                    Wire.Envelope envelope = Wire.serviceMessage(packet);
                    if (envelope != null) handle(client, envelope);
                }
            }
        } catch (IOException e) {
            // the device went away
        } finally {
            synchronized (this) {
                clients.remove(client);
            }
            if (client != null) client.close();
        }
    }

    private void handle(Client client, Wire.Envelope request) {
        List<Runnable> pushes;
        synchronized (this) {
            JsonObject answer = new JsonObject();
            String className = "com.drabevan.reactor.StatusSuccess";
            try {
                JsonArray success = new JsonArray();
                String name = request.className == null ? "" : request.className.substring(request.className.lastIndexOf('.') + 1);
                dispatch(client, name, JsonParser.parseString(request.json).getAsJsonObject(), success);
                answer.add("successMessages", success);
            } catch (Refused refused) {
                outbox.clear();
                className = "com.drabevan.reactor.StatusFailure";
                answer.addProperty("exceptionName", refused.getMessage());
            }
            if (request.requestId > 0) client.send(request.requestId, "N/A", className, answer);
            pushes = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (Runnable push : pushes) push.run();
    }

    private void dispatch(Client c, String name, JsonObject m, JsonArray success) throws Refused {
        switch (name) {
            case "DeviceConnectAction":
            case "DeviceAuthenticatedConnectAction": {
                JsonObject project = projects.get(str(m, "accessCode"));
                if (project == null) throw new Refused("DeviceProjectNotFoundException");
                if (developers.size() > 0) {
                    JsonElement secret = developers.get(String.valueOf(str(m, "developerKey")));
                    if (secret == null || !sign(secret.getAsString()).equals(str(m, "signature")))
                        throw new Refused("DeviceInvalidDeveloperKeyException");
                }
                if ("stopped".equals(str(project, "projectState"))) throw new Refused("DeviceProjectNotActiveException");
                c.project = project;
                c.userId = str(m, "thirdPartyUserId") != null ? str(m, "thirdPartyUserId")
                        : str(m, "userSessionId") != null ? str(m, "userSessionId") : c.deviceId;
                c.viewedSessions.clear();
                c.joinedTopics.clear();
                success.add(deviceProject(project));
                success.add(message("DeviceUserProfile", "userId", c.userId, "properties", profile(c.userKey())));
                JsonArray sessionList = new JsonArray();
                for (JsonElement s : array(project, "sessions")) {
                    JsonObject session = s.getAsJsonObject();
                    sessionList.add(message("DeviceSession", "projectId", project.get("projectId"), "sessionId", session.get("sessionId"),
                            "sessionName", session.get("sessionName"), "requiresPassword", str(session, "password") != null));
                }
                success.add(message("DeviceSessionList", "projectId", project.get("projectId"), "sessions", sessionList));
                JsonArray settings = new JsonArray();
                if (project.has("settings")) {
                    for (Map.Entry<String, JsonElement> e : project.getAsJsonObject("settings").entrySet())
                        settings.add(message("DeviceProjectSetting", "key", e.getKey(), "value", e.getValue()));
                }
                success.add(message("DeviceProjectSettingsList", "projectId", project.get("projectId"), "settings", settings));
                Integer sessionId = joinedSession.get(c.userKey());
                if (sessionId != null) success.add(sessionStatus(c, sessionId));
                return;
            }
            case "DeviceLeaveProjectAction":
                if (c.project != null) joinedSession.remove(c.userKey());
                c.project = null;
                c.viewedSessions.clear();
                c.joinedTopics.clear();
                return;
            case "DeviceJoinSessionAction": {
                int sessionId = session(c, m, true);
                joinedSession.put(c.userKey(), sessionId);
                success.add(sessionStatus(c, sessionId));
                return;
            }
            case "DeviceLeaveSessionAction": {
                int sessionId = session(c, m, false);
                joinedSession.remove(c.userKey(), sessionId);
                success.add(message("DeviceSessionStatus", "sessionId", sessionId, "joined", false));
                return;
            }
            case "DeviceViewSessionAction": {
                int sessionId = session(c, m, true);
                c.viewedSessions.add(sessionId);
                JsonArray topicList = new JsonArray();
                for (JsonElement t : array(sessions.get(sessionId), "topics")) {
                    JsonObject topic = t.getAsJsonObject();
                    topicList.add(message("DeviceDiscussionTopic", "topicId", topic.get("topicId"), "sessionId", sessionId,
                            "topicName", topic.get("topicName"), "active", active(topic), "deleted", false));
                }
                success.add(message("DeviceDiscussionTopicList", "sessionId", sessionId, "topics", topicList));
                return;
            }
            case "DeviceUnviewSessionAction":
                c.viewedSessions.remove(session(c, m, false));
                return;
            case "DeviceJoinDiscussionTopicAction": {
                int topicId = topic(c, m);
                if (!active(topics.get(topicId))) throw new Refused("DeviceDiscussionTopicInactiveException");
                c.joinedTopics.add(topicId);
                List<JsonObject> all = posts.getOrDefault(topicId, new ArrayList<>());
                JsonArray latest = new JsonArray();
                for (JsonObject post : all.subList(Math.max(0, all.size() - 20), all.size())) latest.add(post);
                JsonArray liked = new JsonArray();
                for (JsonObject post : all) {
                    if (likes.getOrDefault(post.get("messageId").getAsInt(), new HashSet<>()).contains(c.userId))
                        liked.add(message("DeviceDiscussionMessageLike", "messageId", post.get("messageId"), "topicId", topicId, "liked", true));
                }
                success.add(message("DeviceDiscussionTopicStatus", "topicId", topicId, "joined", true,
                        "messages", message("DeviceDiscussionMessageList", "messages", latest),
                        "likes", message("DeviceDiscussionMessageLikeList", "topicId", topicId, "likes", liked)));
                return;
            }
            case "DeviceLeaveDiscussionTopicAction": {
                int topicId = topic(c, m);
                c.joinedTopics.remove(topicId);
                success.add(message("DeviceDiscussionTopicStatus", "topicId", topicId, "joined", false));
                return;
            }
            case "DeviceDiscussionMessagePostAction": {
                int topicId = topic(c, m);
                if (!c.joinedTopics.contains(topicId)) throw new Refused("DeviceDiscussionTopicNotJoinedException");
                if (!active(topics.get(topicId))) throw new Refused("DeviceDiscussionTopicInactiveException");
                boolean anonymous = m.has("anonymous") && m.get("anonymous").getAsBoolean();
                if (anonymous && !anonymousProject(c.project)) throw new Refused("DeviceDiscussionPostProfileRequiredException");
                if (!anonymous && anonymousProject(c.project)) throw new Refused("DeviceDiscussionPostProfileNotAllowedException");
                String text = str(m, "message");
                if (text == null || text.trim().isEmpty()) throw new Refused("DeviceDiscussionPostEmptyException");
                JsonObject post = message("DeviceDiscussionMessage", "messageId", nextMessageId++, "topicId", topicId,
                        "senderName", anonymous ? "" : userName(profile(c.userKey())), "userId", c.userId,
                        "sentTime", System.currentTimeMillis(), "text", text, "anonymous", anonymous, "fromAdmin", false, "likesCount", 0);
                posts.computeIfAbsent(topicId, k -> new ArrayList<>()).add(post);
                JsonArray list = new JsonArray();
                list.add(post);
                pushToTopic(topicId, message("DeviceDiscussionMessageList", "messages", list));
                return;
            }
            case "DeviceDiscussionMessageLikeAction": {
                int topicId = topic(c, m);
                JsonObject post = null;
                for (JsonObject p : posts.getOrDefault(topicId, new ArrayList<>())) {
                    if (p.get("messageId").getAsInt() == m.get("messageId").getAsInt()) post = p;
                }
                if (post == null) throw new Refused("DeviceDiscussionMessageNotFoundException");
                boolean like = m.get("liked").getAsBoolean();
                Set<String> users = likes.computeIfAbsent(post.get("messageId").getAsInt(), k -> new HashSet<>());
                if (like) users.add(c.userId);
                else users.remove(c.userId);
                post.addProperty("likesCount", users.size());
                JsonArray changed = new JsonArray();
                changed.add(message("DeviceDiscussionMessageLike", "messageId", post.get("messageId"), "topicId", topicId, "liked", like));
                success.add(message("DeviceDiscussionMessageLikeList", "topicId", topicId, "likes", changed));
                pushToTopic(topicId, message("DeviceDiscussionMessageLikeCount", "topicId", topicId,
                        "messageId", post.get("messageId"), "likeCount", users.size()));
                return;
            }
            case "DeviceDiscussionMessagesRequest": {
                int topicId = topic(c, m);
                int cutOff = m.has("cutOffId") ? m.get("cutOffId").getAsInt() : Integer.MAX_VALUE;
                int count = m.has("numberOfMessages") ? m.get("numberOfMessages").getAsInt() : 10;
                List<JsonObject> older = new ArrayList<>();
                for (JsonObject post : posts.getOrDefault(topicId, new ArrayList<>())) {
                    if (post.get("messageId").getAsInt() < cutOff) older.add(post);
                }
                JsonArray page = new JsonArray();
                for (JsonObject post : older.subList(Math.max(0, older.size() - count), older.size())) page.add(post);
                success.add(message("DeviceDiscussionMessageList", "messages", page));
                return;
            }
            case "DeviceVotePollAnswerVer2":
            case "DeviceOpenTextPollAnswer":
            case "DeviceClearPollAnswerVer2": {
                JsonObject poll = polls.get(m.has("pollId") ? m.get("pollId").getAsInt() : -1);
                Integer sessionId = c.project == null ? null : joinedSession.get(c.userKey());
                if (poll == null || !ownerSession.get(poll.get("pollId").getAsInt()).equals(sessionId))
                    throw new Refused("DevicePollNotFoundException");
                if (!"open".equals(str(poll, "state"))) throw new Refused("DevicePollNotOpenException");
                int questionId = m.has("questionId") ? m.get("questionId").getAsInt() : -1;
                Map<Integer, JsonElement> mine = answers.computeIfAbsent(poll.get("pollId").getAsInt(), k -> new HashMap<>())
                        .computeIfAbsent(c.userId, k -> new LinkedHashMap<>());
                if (name.equals("DeviceClearPollAnswerVer2")) {
                    mine.remove(questionId);
                } else {
                    JsonObject question = question(poll, questionId);
                    JsonElement answer = name.equals("DeviceOpenTextPollAnswer") ? m.get("response") : m.get("choices");
                    if (question == null || !validAnswer(question, answer)) throw new Refused("DeviceInvalidPollAnswerException");
                    mine.put(questionId, answer);
                }
                success.add(answerStatus(c, poll));
                return;
            }
            case "DeviceSaveUserProfileAction": {
                if (c.project == null) throw new Refused("DeviceProjectNotJoinedException");
                JsonObject properties = m.getAsJsonObject("profile").getAsJsonObject("properties");
                profiles.put(c.userKey(), properties);
                for (List<JsonObject> topicPosts : posts.values()) {
                    for (JsonObject post : topicPosts) {
                        if (c.userId.equals(str(post, "userId")) && !post.get("anonymous").getAsBoolean())
                            post.addProperty("senderName", userName(properties));
                    }
                }
                JsonObject profile = message("DeviceUserProfile", "userId", c.userId, "properties", properties);
                success.add(profile);
                for (Client other : clients) {
                    if (other != c && other.project == c.project)
                        push(other, message("DeviceUserProfileUpdate", "profile", profile));
                }
                return;
            }
            default:
                throw new Refused("UnknownServiceMessageException");
        }
    }

    /** Opens, closes, shows the results of or ends a poll (state open, closed, results or none) and tells its session. */
    public void setPollState(int pollId, String state) {
        List<Runnable> pushes;
        synchronized (this) {
            JsonObject poll = polls.get(pollId);
            if (poll == null) throw new IllegalArgumentException("No poll " + pollId);
            int sessionId = ownerSession.get(pollId);
            if (!"none".equals(state)) {
                for (JsonElement other : array(sessions.get(sessionId), "polls")) other.getAsJsonObject().addProperty("state", "none");
            }
            poll.addProperty("state", state);
            for (Client client : clients) {
                if (client.project != null && Integer.valueOf(sessionId).equals(joinedSession.get(client.userKey()))) {
                    push(client, sessionPollState(sessionId));
                    JsonObject current = currentPoll(sessionId);
                    if (current != null) push(client, answerStatus(client, current));
                }
            }
            pushes = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (Runnable push : pushes) push.run();
    }

    /** What the devices have sent, as JSON: posts by topic, likes, poll answers by poll and user, profiles, connects. */
    public synchronized String dump() {
        JsonObject dump = new JsonObject();
        JsonObject postsByTopic = new JsonObject();
        for (Map.Entry<Integer, List<JsonObject>> e : posts.entrySet()) {
            JsonArray list = new JsonArray();
            e.getValue().forEach(list::add);
            postsByTopic.add(String.valueOf(e.getKey()), list);
        }
        dump.add("posts", postsByTopic);
        JsonObject answersByPoll = new JsonObject();
        for (Map.Entry<Integer, Map<String, Map<Integer, JsonElement>>> poll : answers.entrySet()) {
            JsonObject byUser = new JsonObject();
            for (Map.Entry<String, Map<Integer, JsonElement>> user : poll.getValue().entrySet()) {
                JsonObject byQuestion = new JsonObject();
                user.getValue().forEach((q, a) -> byQuestion.add(String.valueOf(q), a));
                byUser.add(user.getKey(), byQuestion);
            }
            answersByPoll.add(String.valueOf(poll.getKey()), byUser);
        }
        dump.add("answers", answersByPoll);
        JsonObject profileList = new JsonObject();
        profiles.forEach(profileList::add);
        dump.add("profiles", profileList);
        JsonArray deviceList = new JsonArray();
        devices.forEach(deviceList::add);
        dump.add("devices", deviceList);
        return dump.toString();
    }

    // ---- state helpers

    private int session(Client c, JsonObject m, boolean checkPassword) throws Refused {
        Integer sessionId = m.has("sessionId") && !m.get("sessionId").isJsonNull() ? m.get("sessionId").getAsInt() : null;
        if (c.project == null || sessionId == null || !sessions.containsKey(sessionId)
                || sessionProject.get(sessionId) != c.project.get("projectId").getAsInt())
            throw new Refused("DeviceSessionNotFoundException");
        String password = str(sessions.get(sessionId), "password");
        if (checkPassword && password != null && !password.equals(str(m, "accessCode")))
            throw new Refused("DeviceSessionPasswordInvalidException");
        return sessionId;
    }

    private int topic(Client c, JsonObject m) throws Refused {
        Integer topicId = m.has("topicId") ? m.get("topicId").getAsInt() : null;
        if (c.project == null || topicId == null || !topics.containsKey(topicId)
                || sessionProject.get(ownerSession.get(topicId)) != c.project.get("projectId").getAsInt())
            throw new Refused("DeviceDiscussionTopicNotFoundException");
        return topicId;
    }

    private void push(Client client, JsonObject message) {
        String className = message.get("@class").getAsString();
        outbox.add(() -> client.send(-1, "N/A", className, message));
    }

    private void pushToTopic(int topicId, JsonObject message) {
        for (Client client : clients) {
            if (client.joinedTopics.contains(topicId)) push(client, message);
        }
    }

    private JsonObject profile(String userKey) {
        return profiles.getOrDefault(userKey, new JsonObject());
    }

    private JsonObject deviceProject(JsonObject project) {
        return message("DeviceProject", "projectId", project.get("projectId"), "projectName", project.get("projectName"),
                "accessCode", project.get("accessCode"), "projectType", project.get("projectType"),
                "projectState", project.get("projectState"), "startDate", project.get("startDate"), "isOptimized", false);
    }

    private JsonObject currentPoll(int sessionId) {
        for (JsonElement p : array(sessions.get(sessionId), "polls")) {
            String state = str(p.getAsJsonObject(), "state");
            if ("open".equals(state) || "closed".equals(state) || "results".equals(state)) return p.getAsJsonObject();
        }
        return null;
    }

    private JsonObject sessionStatus(Client c, int sessionId) {
        JsonObject status = message("DeviceSessionStatus", "sessionId", sessionId, "joined", true,
                "pollState", sessionPollState(sessionId));
        JsonObject poll = currentPoll(sessionId);
        if (poll != null) status.add("pollAnswerStatus", answerStatus(c, poll));
        return status;
    }

    private JsonObject sessionPollState(int sessionId) {
        JsonObject state = message("DeviceSessionPollStateVer2", "sessionId", sessionId);
        JsonObject poll = currentPoll(sessionId);
        if (poll == null) return state;
        int pollId = poll.get("pollId").getAsInt();
        boolean results = "results".equals(str(poll, "state"));
        JsonArray questionData = new JsonArray();
        for (JsonElement q : array(poll, "questions")) {
            JsonObject question = q.getAsJsonObject();
            int questionId = question.get("id").getAsInt();
            JsonObject data = message("DeviceQuestionData");
            List<JsonElement> given = new ArrayList<>();
            for (Map<Integer, JsonElement> userAnswers : answers.getOrDefault(pollId, new HashMap<>()).values()) {
                if (userAnswers.containsKey(questionId)) given.add(userAnswers.get(questionId));
            }
            if ("openText".equals(str(question, "type"))) {
                data.add("question", message("DeviceVoteOpenTextQuestion", "sessionId", sessionId, "id", questionId,
                        "text", question.get("text"), "maxLength", question.has("maxLength") ? question.get("maxLength") : 150));
                if (results) {
                    JsonArray responses = new JsonArray();
                    for (JsonElement answer : given) responses.add(message("DevicePollResultTextItem", "text", answer));
                    data.add("pollResult", message("DeviceOpenTextQuestionPollResult", "pollId", pollId, "responses", responses));
                }
            } else {
                JsonArray choices = new JsonArray();
                JsonArray resultChoices = new JsonArray();
                for (JsonElement ch : array(question, "choices")) {
                    JsonObject choice = ch.getAsJsonObject();
                    choices.add(message("DeviceVoteQuestionChoice", "id", choice.get("id"), "text", choice.get("text")));
                    int votes = 0;
                    for (JsonElement answer : given) {
                        if (answer.getAsJsonArray().contains(choice.get("id"))) votes++;
                    }
                    // Always with a fraction on the wire: the SDK reads the percentage as a decimal number.
                    double percentage = given.isEmpty() ? 0.0 : Math.round(votes * 1000.0 / given.size()) / 10.0;
                    String text = String.format(Locale.US, "%.0f%%", percentage);
                    resultChoices.add(message("DevicePollResultChoiceItem", "choiceId", choice.get("id"), "voteCount", votes,
                            "votePercentageText", text, "formattedVoteResult", text, "votePercentage", percentage));
                }
                data.add("question", message("DeviceVoteChoiceQuestion", "sessionId", sessionId, "id", questionId,
                        "text", question.get("text"), "minNumSel", question.has("minNumSel") ? question.get("minNumSel") : 1,
                        "maxNumSel", question.has("maxNumSel") ? question.get("maxNumSel") : 1, "choices", choices));
                if (results) {
                    data.add("pollResult", message("DeviceVoteQuestionPollResult", "pollId", pollId, "choices", resultChoices));
                    if (question.has("correctChoiceIds"))
                        data.add("correctAnswer", message("DeviceVoteQuestionCorrectAnswer", "deviceVoteQuestionId", questionId,
                                "correctChoiceIds", question.get("correctChoiceIds")));
                }
            }
            questionData.add(data);
        }
        state.add("currentPoll", message("DevicePollInformation", "sessionId", sessionId, "pollId", pollId,
                "pollType", poll.has("pollType") ? poll.get("pollType") : "vote", "pollState", poll.get("state"), "questionData", questionData));
        return state;
    }

    private JsonObject answerStatus(Client c, JsonObject poll) {
        int pollId = poll.get("pollId").getAsInt();
        int sessionId = ownerSession.get(pollId);
        JsonArray list = new JsonArray();
        Map<Integer, JsonElement> mine = answers.getOrDefault(pollId, new HashMap<>()).getOrDefault(c.userId, new HashMap<>());
        for (Map.Entry<Integer, JsonElement> answer : mine.entrySet()) {
            boolean text = answer.getValue().isJsonPrimitive();
            list.add(message(text ? "DeviceOpenTextPollAnswer" : "DeviceVotePollAnswerVer2", "sessionId", sessionId, "pollId", pollId,
                    "questionId", answer.getKey(), text ? "response" : "choices", answer.getValue()));
        }
        return message("DevicePollAnswerStatusVer2", "sessionId", sessionId, "pollId", pollId,
                "interactionId", nextInteractionId++, "pollAnswerList", list);
    }

    private static JsonObject question(JsonObject poll, int questionId) {
        for (JsonElement q : array(poll, "questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == questionId) return q.getAsJsonObject();
        }
        return null;
    }

    private static boolean validAnswer(JsonObject question, JsonElement answer) {
        if (answer == null || answer.isJsonNull()) return false;
        if ("openText".equals(str(question, "type"))) {
            int maxLength = question.has("maxLength") ? question.get("maxLength").getAsInt() : 150;
            return answer.isJsonPrimitive() && !answer.getAsString().trim().isEmpty() && answer.getAsString().length() <= maxLength;
        }
        if (!answer.isJsonArray()) return false;
        Set<Integer> valid = new HashSet<>();
        for (JsonElement choice : array(question, "choices")) valid.add(choice.getAsJsonObject().get("id").getAsInt());
        Set<Integer> chosen = new HashSet<>();
        for (JsonElement choice : answer.getAsJsonArray()) {
            if (!valid.contains(choice.getAsInt())) return false;
            chosen.add(choice.getAsInt());
        }
        int min = question.has("minNumSel") ? question.get("minNumSel").getAsInt() : 1;
        int max = question.has("maxNumSel") ? question.get("maxNumSel").getAsInt() : 1;
        return chosen.size() >= min && chosen.size() <= max;
    }

    private static boolean anonymousProject(JsonObject project) {
        String type = str(project, "projectType");
        return "anonymous".equals(type) || "authenticated_anonymous".equals(type);
    }

    private static boolean active(JsonObject topic) {
        return !topic.has("active") || topic.get("active").getAsBoolean();
    }

    private static String userName(JsonObject properties) {
        String first = str(properties, "first_name");
        String last = str(properties, "last_name");
        return ((first == null ? "" : first) + (last == null || last.isEmpty() ? "" : " " + last)).trim();
    }

    /** A message of the given class (without package) with "@class" and the given name/value pairs. */
    private static JsonObject message(String className, Object... fields) {
        JsonObject message = new JsonObject();
        message.addProperty("@class", API + className);
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            String key = (String) fields[i];
            if (value instanceof JsonElement) message.add(key, (JsonElement) value);
            else if (value instanceof Number) message.addProperty(key, (Number) value);
            else if (value instanceof Boolean) message.addProperty(key, (Boolean) value);
            else if (value != null) message.addProperty(key, value.toString());
        }
        return message;
    }

    private static String sign(String base64Secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getMimeDecoder().decode(base64Secret), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(new byte[0])) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
