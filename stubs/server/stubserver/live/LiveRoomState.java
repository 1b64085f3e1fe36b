package stubserver.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the live-class servers keep of one room: its seed, the tokens handed out, who is connected
 * to the room and chat servers, the documents and page shown, shapes per page, cached broadcasts,
 * the notice, chat bans, surveys and their answers, and the chat history.
 */
public final class LiveRoomState {
    final JsonObject seed;
    final long roomId;
    final Set<String> tokens = new HashSet<>();
    final List<LiveSocket> roomSessions = new ArrayList<>();
    final List<LiveSocket> chatSessions = new ArrayList<>();
    final Set<String> everIn = new HashSet<>();
    final List<JsonObject> documents = new ArrayList<>();
    String docId = "0";
    int page = 0;
    final Map<String, List<JsonObject>> shapes = new HashMap<>();
    final Map<String, JsonElement> broadcastCache = new HashMap<>();
    JsonObject notice;
    boolean started;
    /** A parent room's class is split into its group rooms. */
    volatile boolean grouped;
    final Map<String, Long> chatBanUntil = new HashMap<>();
    final List<JsonObject> surveys = new ArrayList<>();
    final Map<Integer, Map<String, Integer>> answers = new HashMap<>();
    final List<JsonObject> history = new ArrayList<>();
    int nextDoc = 1;
    int nextMessage = 1;

    LiveRoomState(JsonObject seed) {
        this.seed = seed;
        this.roomId = seed.get("room_id").getAsLong();
        for (JsonElement doc : seed.getAsJsonArray("documents")) {
            documents.add(doc.getAsJsonObject());
        }
        notice = seed.getAsJsonObject("notice");
    }

    public synchronized String newToken() {
        String token = "token-" + roomId + "-" + LiveServers.newId();
        tokens.add(token);
        return token;
    }

    static boolean knownToken(Collection<LiveRoomState> rooms, String token) {
        for (LiveRoomState room : rooms) {
            synchronized (room) {
                if (room.tokens.contains(token)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized List<JsonObject> chatHistory() {
        return new ArrayList<>(history);
    }

    public synchronized List<JsonObject> documents() {
        return new ArrayList<>(documents);
    }

    public synchronized List<JsonObject> shapes(String docId, int page) {
        List<JsonObject> list = shapes.get(docId + "/" + page);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public synchronized JsonElement broadcast(String key) {
        return broadcastCache.get(key);
    }

    public synchronized int onlineCount() {
        return roomSessions.size();
    }

    public synchronized Map<String, Integer> answerCount(int order) {
        return answers.get(order) == null ? new HashMap<String, Integer>() : new HashMap<>(answers.get(order));
    }

    /**
     * The next page of users for one client: those it has not been listed yet, itself left out.
     */
    JsonArray users(LiveSocket client, int count) {
        JsonArray list = new JsonArray();
        for (LiveSocket session : roomSessions) {
            if (session != client && list.size() < count && client.listed.add(session.user.get("id").getAsString())) {
                list.add(session.user);
            }
        }
        return list;
    }
}
