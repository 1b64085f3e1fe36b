package stubserver.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One client connection to the master, room or chat server. The master server answers
 * server_info_req with the room and chat servers; the room server answers login_req and the
 * requests the SDK sends, keeps the room state and hands what one user sends on to the others
 * (a "x_trigger" as "x", other messages to the user named in "to", else to the others); the chat
 * server answers login with the history and delivers each message to everyone in the room.
 */
final class LiveSocket extends WebSocketListener {
    static final int MASTER = 0;
    static final int ROOM = 1;
    static final int CHAT = 2;

    static final class Service extends Dispatcher {
        private final LiveServers servers;
        private final int kind;

        Service(LiveServers servers, int kind) {
            this.servers = servers;
            this.kind = kind;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return new MockResponse().withWebSocketUpgrade(new LiveSocket(servers, kind));
        }
    }

    private final LiveServers servers;
    private final int kind;
    private WebSocket socket;
    LiveRoomState room;
    JsonObject user;
    /** The last media publish of this user. */
    JsonObject media;
    /** The users this client has had in user_more_res pages. */
    final Set<String> listed = new HashSet<>();

    private LiveSocket(LiveServers servers, int kind) {
        this.servers = servers;
        this.kind = kind;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        leave();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        leave();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        leave();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        String type = message.get("message_type").getAsString();
        if ("heart_beat".equals(type)) {
            return;
        }
        if (kind == MASTER) {
            if ("server_info_req".equals(type)) {
                send(serverInfo(message));
            }
            return;
        }
        if ("login_req".equals(type)) {
            login(message);
            return;
        }
        if (room == null) {
            return;
        }
        synchronized (room) {
            if (kind == CHAT) {
                chat(type, message);
            } else {
                roomMessage(type, message);
            }
        }
    }

    private JsonObject serverInfo(JsonObject request) {
        JsonObject reply = reply("server_info_res");
        reply.addProperty("id", servers.userId(request.get("teacher_number").getAsString()));
        reply.add("room_server", address("wss://" + LiveServers.ROOM_HOST + "/"));
        reply.add("chat_server", address("wss://" + LiveServers.CHAT_HOST + "/"));
        JsonArray media = new JsonArray();
        JsonObject mediaServer = new JsonObject();
        mediaServer.addProperty("ip", "127.0.0.1");
        mediaServer.addProperty("port", 8000);
        media.add(mediaServer);
        reply.add("downlink_server_list", media);
        reply.add("uplink_server_list", media);
        reply.add("proxy_room_server_list", new JsonArray());
        reply.add("proxy_chat_server_list", new JsonArray());
        JsonObject cdn = new JsonObject();
        cdn.addProperty("push", "push.cdn.classlive.example");
        cdn.addProperty("pull", "pull.cdn.classlive.example");
        JsonObject cdns = new JsonObject();
        cdns.add("0", cdn);
        reply.add("cdn_domain", cdns);
        reply.addProperty("user_ip", "127.0.0.1");
        return reply;
    }

    private void login(JsonObject message) {
        LiveRoomState state = servers.room(message.get("class_id").getAsLong());
        if (state == null) {
            return;
        }
        synchronized (state) {
            room = state;
            user = message.getAsJsonObject("user");
            if (kind == CHAT) {
                room.chatSessions.add(this);
                JsonObject reply = reply("login_res");
                JsonArray list = new JsonArray();
                for (int i = room.history.size() - 1; i >= 0; i--) {
                    list.add(room.history.get(i));
                }
                reply.add("message_list", list);
                send(reply);
                return;
            }
            JsonObject reply = reply("login_res");
            if (!room.tokens.contains(message.get("token").getAsString())) {
                reply.addProperty("code", 1);
                send(reply);
                return;
            }
            if (room.roomSessions.size() >= room.seed.get("max_users").getAsInt()) {
                reply.addProperty("code", 2);
                send(reply);
                return;
            }
            for (LiveSocket other : new ArrayList<>(room.roomSessions)) {
                if (other.user.get("number").getAsString().equals(user.get("number").getAsString())) {
                    JsonObject conflict = reply("login_conflict");
                    conflict.add("end_type", user.get("end_type"));
                    other.send(conflict);
                    room.roomSessions.remove(other);
                    other.user = null;
                }
            }
            room.roomSessions.add(this);
            room.everIn.add(user.get("number").getAsString());
            reply.addProperty("code", 0);
            reply.addProperty("link_type", 0);
            reply.addProperty("started", room.started);
            reply.addProperty("speak_state", room.seed.get("type").getAsInt() == 2 ? 1 : 0);
            reply.addProperty("user_count", room.roomSessions.size());
            reply.addProperty("accumulative_user_count", room.everIn.size());
            reply.addProperty("class_switch", 0);
            // a group's student belongs in the group room while the class is split, else in the parent room
            LiveRoomState parent = parent();
            boolean elsewhere = parent != room ? !parent.grouped : room.grouped && user.has("group") && user.get("group").getAsInt() > 0;
            reply.addProperty("class_switch_v2", elsewhere && user.get("type").getAsInt() == 0 ? 1 : 0);
            reply.addProperty("teacher_switchable", 0);
            send(reply);
            JsonObject in = reply("user_in");
            in.add("user", user);
            others(in);
            userCount();
        }
    }

    private void leave() {
        if (room == null) {
            return;
        }
        synchronized (room) {
            if (kind == CHAT) {
                room.chatSessions.remove(this);
            } else if (room.roomSessions.remove(this)) {
                JsonObject out = reply("user_out");
                out.add("user_id", user.get("id"));
                others(out);
                userCount();
            }
        }
    }

    private void roomMessage(String type, JsonObject message) {
        switch (type) {
            case "doc_all_req": {
                JsonObject reply = reply("doc_all_res");
                JsonArray list = new JsonArray();
                for (JsonObject doc : room.documents) {
                    list.add(doc);
                }
                reply.add("doc_list", list);
                reply.addProperty("doc_id", room.docId);
                reply.addProperty("page", room.page);
                send(reply);
                break;
            }
            case "doc_add_trigger": {
                JsonObject doc = message.getAsJsonObject("doc");
                doc.addProperty("id", "n" + room.nextDoc++);
                room.documents.add(doc);
                JsonObject add = reply("doc_add");
                add.add("doc", doc);
                everyone(add);
                break;
            }
            case "doc_del_trigger": {
                String id = message.get("doc_id").getAsString();
                for (JsonObject doc : new ArrayList<>(room.documents)) {
                    if (doc.get("id").getAsString().equals(id)) {
                        room.documents.remove(doc);
                        JsonObject del = reply("doc_del");
                        del.addProperty("doc_id", id);
                        everyone(del);
                        if (id.equals(room.docId)) {
                            room.docId = "0";
                            room.page = 0;
                        }
                    }
                }
                break;
            }
            case "page_change_trigger": {
                room.docId = message.get("doc_id").getAsString();
                room.page = message.get("page").getAsInt();
                JsonObject change = reply("page_change");
                change.addProperty("doc_id", room.docId);
                change.addProperty("page", room.page);
                everyone(change);
                break;
            }
            case "shape_all_req": {
                JsonObject reply = reply("shape_all_res");
                reply.add("doc_id", message.get("doc_id"));
                reply.add("page", message.get("page"));
                JsonArray list = new JsonArray();
                for (JsonObject shape : room.shapes(message.get("doc_id").getAsString(), message.get("page").getAsInt())) {
                    list.add(shape);
                }
                reply.add("shape_list", list);
                send(reply);
                break;
            }
            case "shape_add_trigger": {
                String key = message.get("doc_id").getAsString() + "/" + message.get("page").getAsInt();
                List<JsonObject> list = room.shapes.get(key);
                if (list == null) {
                    room.shapes.put(key, list = new ArrayList<>());
                }
                list.add(message.getAsJsonObject("shape"));
                others(relay(message, "shape_add"));
                break;
            }
            case "shape_del_trigger": {
                String key = message.get("doc_id").getAsString() + "/" + message.get("page").getAsInt();
                List<JsonObject> list = room.shapes.get(key);
                if (list != null) {
                    if (!message.has("shape_id")) {
                        list.clear();
                    } else {
                        for (JsonObject shape : new ArrayList<>(list)) {
                            if (message.get("shape_id").getAsString().equals(shape.get("id").getAsString())) {
                                list.remove(shape);
                            }
                        }
                    }
                }
                everyone(relay(message, "shape_del"));
                break;
            }
            case "user_more_req": {
                JsonObject reply = reply("user_more_res");
                reply.add("user_list", room.users(this, message.get("count").getAsInt()));
                send(reply);
                break;
            }
            case "user_state_req": {
                JsonObject reply = reply("user_state_res");
                Long until = room.chatBanUntil.get(message.get("user_number").getAsString());
                long left = until == null ? 0 : Math.max(0, (until - System.currentTimeMillis()) / 1000);
                if (left > 0) {
                    JsonObject ban = new JsonObject();
                    ban.addProperty("duration", left);
                    JsonObject state = new JsonObject();
                    state.add("forbid_send_message", ban);
                    reply.add("user_state", state);
                }
                send(reply);
                break;
            }
            case "user_active_req": {
                // the teacher, and whoever has audio or video on, with their last publish
                JsonObject reply = reply("user_active_res");
                JsonArray list = new JsonArray();
                for (LiveSocket session : room.roomSessions) {
                    JsonObject media = session.media == null ? new JsonObject() : session.media;
                    boolean on = media.has("audio_on") && media.get("audio_on").getAsBoolean()
                            || media.has("video_on") && media.get("video_on").getAsBoolean();
                    if (on || session.user.get("type").getAsInt() == 1) {
                        JsonObject active = session.user.deepCopy();
                        for (String key : new String[]{"audio_on", "video_on", "publish_index", "publish_server", "link_type"}) {
                            if (media.has(key)) {
                                active.add(key, media.get(key));
                            }
                        }
                        list.add(active);
                    }
                }
                reply.add("user_list", list);
                send(reply);
                break;
            }
            case "class_switch_trigger":
                // the parent room's teacher splits the class into the groups, a group's teacher joins it again
                parent().grouped = parent() == room;
                others(relay(message, "class_switch"));
                break;
            case "media_publish_trigger":
            case "media_republish_trigger":
                media = message;
                others(relay(message, type.replace("_trigger", "")));
                break;
            case "broadcast_send": {
                String key = message.get("key").getAsString();
                JsonObject options = message.getAsJsonObject("options");
                if (options == null || !options.has("cache") || options.get("cache").getAsBoolean()) {
                    room.broadcastCache.put(key, message.get("value"));
                }
                JsonObject receive = reply("broadcast_receive");
                receive.addProperty("key", key);
                receive.add("value", message.get("value"));
                everyone(receive);
                break;
            }
            case "broadcast_cache_req": {
                String key = message.get("key").getAsString();
                JsonObject reply = reply("broadcast_cache_res");
                reply.addProperty("key", key);
                JsonElement value = room.broadcastCache.get(key);
                reply.add("value", value == null ? new JsonPrimitive("") : value);
                send(reply);
                break;
            }
            case "notice_req": {
                JsonObject reply = reply("notice_res");
                reply.add("content", room.notice.get("content"));
                reply.add("link", room.notice.get("link"));
                send(reply);
                break;
            }
            case "notice_change_trigger": {
                room.notice = new JsonObject();
                room.notice.add("content", message.get("content"));
                room.notice.add("link", message.get("link"));
                everyone(relay(room.notice, "notice_change"));
                break;
            }
            case "message_send_forbid_trigger": {
                String number = message.getAsJsonObject("to").get("number").getAsString();
                room.chatBanUntil.put(number, System.currentTimeMillis() + message.get("duration").getAsLong() * 1000);
                everyone(relay(message, "message_send_forbid"));
                break;
            }
            case "class_start_trigger":
            case "class_end_trigger":
                if (!"1".equals(user.get("type").getAsString())) {
                    break;
                }
                room.started = "class_start_trigger".equals(type);
                everyone(relay(message, type.replace("_trigger", "")));
                break;
            case "speak_apply_req":
                for (LiveSocket other : room.roomSessions) {
                    int role = other.user.get("type").getAsInt();
                    if (role == 1 || role == 2) {
                        other.send(message);
                    }
                }
                break;
            case "speak_apply_res":
                to(message.getAsJsonObject("user").get("id").getAsString(), message);
                break;
            case "media_remote_control_trigger":
                to(message.getAsJsonObject("user").get("id").getAsString(), relay(message, "media_remote_control"));
                break;
            case "gift_send":
                everyone(relay(message, "gift_receive"));
                break;
            case "survey_send": {
                room.surveys.add(message.getAsJsonObject("survey"));
                others(relay(message, "survey_receive"));
                break;
            }
            case "survey_prev_req": {
                JsonObject reply = reply("survey_prev_res");
                JsonArray list = new JsonArray();
                for (JsonElement survey : room.seed.getAsJsonArray("surveys")) {
                    list.add(survey);
                }
                for (JsonObject survey : room.surveys) {
                    list.add(survey);
                }
                reply.add("survey_list", list);
                send(reply);
                break;
            }
            case "survey_answer_send": {
                JsonObject answer = message.getAsJsonObject("survey_list");
                int order = answer.get("survey_id").getAsInt();
                Map<String, Integer> counts = room.answers.get(order);
                if (counts == null) {
                    room.answers.put(order, counts = new HashMap<>());
                }
                for (JsonElement key : answer.getAsJsonArray("answers")) {
                    Integer count = counts.get(key.getAsString());
                    counts.put(key.getAsString(), count == null ? 1 : count + 1);
                }
                JsonObject statistic = new JsonObject();
                statistic.addProperty("order", order);
                JsonObject result = new JsonObject();
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    result.addProperty(entry.getKey(), entry.getValue());
                }
                statistic.add("result", result);
                JsonObject count = reply("survey_answer_count");
                count.add("statistic", statistic);
                everyone(count);
                break;
            }
            case "call_service_req": {
                // the telephone service behind a free call is not rebuilt: each request is taken
                JsonObject reply = reply("call_service_res");
                reply.addProperty("code", 0);
                send(reply);
                break;
            }
            case "command_send":
                to(message.get("to").getAsString(), relay(message, "command_receive"));
                break;
            default:
                if (type.endsWith("_trigger")) {
                    others(relay(message, type.substring(0, type.length() - "_trigger".length())));
                } else if (message.has("to")) {
                    to(message.get("to").getAsString(), message);
                } else if (!type.endsWith("_req")) {
                    others(message);
                }
        }
    }

    private void chat(String type, JsonObject message) {
        if ("message_send".equals(type)) {
            long now = System.currentTimeMillis() / 1000;
            JsonObject receive = relay(message, "message_receive");
            receive.addProperty("id", String.valueOf(room.nextMessage++));
            receive.addProperty("time", now);
            receive.addProperty("timestamp", now);
            receive.remove("");
            room.history.add(receive);
            for (LiveSocket session : room.chatSessions) {
                session.send(receive);
            }
        } else if ("message_delete".equals(type)) {
            String id = message.get("id").getAsString();
            for (JsonObject stored : new ArrayList<>(room.history)) {
                if (stored.get("id").getAsString().equals(id)) {
                    room.history.remove(stored);
                }
            }
            for (LiveSocket session : room.chatSessions) {
                session.send(message);
            }
        }
    }

    private LiveRoomState parent() {
        return room.seed.has("parent_room_id") ? servers.room(room.seed.get("parent_room_id").getAsLong()) : room;
    }

    private static JsonObject reply(String type) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message_type", type);
        return reply;
    }

    private static JsonObject relay(JsonObject message, String type) {
        JsonObject copy = message.deepCopy();
        copy.addProperty("message_type", type);
        return copy;
    }

    private static JsonObject address(String url) {
        JsonObject address = new JsonObject();
        address.addProperty("url", url);
        return address;
    }

    private void userCount() {
        JsonObject count = reply("user_count_change");
        count.addProperty("user_count", room.roomSessions.size());
        count.addProperty("accumulative_user_count", room.everIn.size());
        everyone(count);
    }

    private void everyone(JsonObject message) {
        for (LiveSocket session : room.roomSessions) {
            session.send(message);
        }
    }

    private void others(JsonObject message) {
        for (LiveSocket session : room.roomSessions) {
            if (session != this) {
                session.send(message);
            }
        }
    }

    private void to(String userId, JsonObject message) {
        for (LiveSocket session : room.roomSessions) {
            if (session.user.get("id").getAsString().equals(userId)) {
                session.send(message);
            }
        }
    }

    void send(JsonObject message) {
        if (socket != null) {
            socket.send(message.toString());
        }
    }
}
