/*
 * Shared setup for the room tests. Before each test it grants the app's permissions, registers the
 * live and Hubble handlers on one StubServer and starts it, then initializes image loading and
 * LiveSDK. After each test it quits the rooms still open, stops the server and resets the picture
 * loaders. enter launches a room and blocks until its listener fires, while await and idle drive
 * Robolectric's main looper so that SDK callbacks posted there run. RawUser is another participant
 * on its own OkHttp WebSocket, used to send raw room messages and to inspect what the server
 * pushes.
 */
package com.zenberix.livecore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.launch.LPLaunchListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import com.valravia.student.common.image.ImageLoaderInitializer;
import com.valravia.student.common.image.PictureLoaders;

import stubserver.StubServer;
import stubserver.hubble.HubbleServer;
import stubserver.live.LiveServers;

/**
 * Starts the live-class stand-in servers and enters rooms through LiveSDK as the room UI does.
 * LivePlayer's package is instrumented so that loading the media engine's native library is a
 * no-op, as it is for the framework (the engine itself is the stand-in RTCPlayer).
 */
@Config(instrumentedPackages = "com.ixtavan.wenzaizhibo.liveplayer")
public abstract class LiveRoomTestBase {
    /**
     * The room the short enter, rawUser and rawChatUser overloads use; SIGN goes with it in enter.
     */
    protected static final long ROOM_ID = 1001;
    protected static final String SIGN = "sign-1001";

    protected StubServer stubServer;
    protected LiveServers servers;
    /**
     * Every room launched in a test, whether or not the launch succeeded, so stopServers can quit
     * the ones still open.
     */
    protected final List<LiveRoom> rooms = new ArrayList<>();
    /**
     * Filled by each entered room's OnLiveRoomListener; tests read errors.get(0), so the first
     * error reported is the one checked.
     */
    protected final List<LPError> errors = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        // what the installed app holds (targetSdk 28: granted at install, the others by the user)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        servers = new LiveServers();
        stubServer = new StubServer();
        // Both handler sets are registered on the one StubServer before it starts.
        servers.registerOn(stubServer);
        new HubbleServer().registerOn(stubServer);
        stubServer.start();
        ImageLoaderInitializer.initialize(RuntimeEnvironment.getApplication()); // as the app's start does
        LiveSDK.init(LPConstants.LPDeployType.Product);
        LiveSDK.initSource(LPConstants.LPDeploySource.WENZAIZHIBO);
    }

    @After
    public void stopServers() throws Exception {
        for (LiveRoom room : rooms) {
            // Rooms a test has quit itself are skipped.
            if (!room.isQuit()) {
                room.quitRoom();
            }
        }
        // Lets the quit work posted to the main looper run before the server goes away.
        idle();
        stubServer.stop();
        PictureLoaders.reset();
    }

    /**
     * Enters the room as the given user and waits until the launch succeeds.
     */
    protected LiveRoom enter(String number, String name, LPConstants.LPUserType type) {
        return enter(ROOM_ID, SIGN, number, name, type);
    }

    /**
     * Waits until either listener method fires and then fails the test with the error's message if
     * the launch failed.
     */
    protected LiveRoom enter(long roomId, String sign, String number, String name, LPConstants.LPUserType type) {
        final LiveRoom[] launched = new LiveRoom[1];
        final LPError[] failed = new LPError[1];
        Application app = RuntimeEnvironment.getApplication();
        LiveRoom room = LiveSDK.enterRoom(app, roomId, number, name, type, "", sign, new LPLaunchListener() {
            @Override
            public void onLaunchSuccess(LiveRoom room) {
                launched[0] = room;
            }

            @Override
            public void onLaunchError(LPError error) {
                failed[0] = error;
            }

            @Override
            public void onLaunchSteps(int step, int total) {
            }
        });
        // Added before the wait, so the room is quit after the test even when the launch assertion
        // fails.
        rooms.add(room);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return launched[0] != null || failed[0] != null;
            }
        });
        assertTrue("launch failed: " + (failed[0] == null ? "" : failed[0].getMessage()), launched[0] != null);
        // Set only after a successful launch, so errors during the launch end up in failed and not
        // in errors.
        room.setOnLiveRoomListener(new com.zenberix.livecore.context.OnLiveRoomListener() {
            @Override
            public void onError(LPError error) {
                errors.add(error);
            }
        });
        return room;
    }

    /**
     * Runs the main looper until the condition holds (at most 30 s: the first room of a test run
     * loads most of the SDK).
     */
    protected static void await(Callable<Boolean> condition) {
        // The condition is checked before any idling, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                // The AssertionError from assertTrue is an Error, not an Exception, so it passes
                // the catch unchanged; only exceptions from the condition or the sleep are
                // wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs the tasks due on the main looper; SDK callbacks posted to it run only through this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another participant on its own client (not this app), logged in to the room server with a
     * token from the web API; it keeps every message it gets.
     */
    protected RawUser rawUser(String number, int type) {
        return rawUser(ROOM_ID, number, type);
    }

    protected RawUser rawUser(long roomId, String number, int type) {
        // Takes a token from that room's server so the socket logs in as a web-API client would.
        return new RawUser(LiveServers.ROOM_HOST, roomId, number, type, servers.room(roomId).newToken());
    }

    protected RawUser rawChatUser(String number, int type) {
        // No token, so the constructor sends the login and returns without waiting for login_res.
        return new RawUser(LiveServers.CHAT_HOST, ROOM_ID, number, type, null);
    }

    protected class RawUser extends WebSocketListener {
        /**
         * onMessage adds from OkHttp's reader thread while the test thread reads, hence a
         * copy-on-write list.
         */
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();
        public final JsonObject user = new JsonObject();
        public final WebSocket socket;

        RawUser(String host, long roomId, String number, int type, String token) {
            // 20000 plus the hash remainder kept in 0..999 by Math.abs; for "s1" the hash is
            // 115*31+49 = 3614, giving "20614".
            user.addProperty("id", String.valueOf(20000 + Math.abs(number.hashCode() % 1000)));
            user.addProperty("number", number);
            user.addProperty("type", type);
            user.addProperty("name", number);
            user.addProperty("end_type", 0);
            user.addProperty("status", 0);
            // The socket opens asynchronously; OkHttp queues the login sent below until it is
            // open.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(stubServer.url(host, "/")).build(), this);
            JsonObject login = new JsonObject();
            login.addProperty("message_type", "login_req");
            login.addProperty("class_id", String.valueOf(roomId));
            login.addProperty("token", token);
            login.add("user", user);
            send(login);
            // Only a room login with a token waits for login_res.
            if (token != null) {
                await(() -> has("login_res"));
            }
        }

        public String id() {
            return user.get("id").getAsString();
        }

        public void send(JsonObject message) {
            // A message that already carries user_id keeps it, so a test can send on another
            // user's behalf.
            if (!message.has("user_id")) {
                message.add("user_id", user.get("id"));
            }
            socket.send(message.toString());
        }

        public void send(String json) {
            send(new JsonParser().parse(json).getAsJsonObject());
        }

        public boolean has(String type) {
            return get(type) != null;
        }

        public JsonObject get(String type) {
            for (JsonObject message : received) {
                // Returns the oldest message of that type, so later ones of the same type are
                // never looked at.
                if (message.get("message_type").getAsString().equals(type)) {
                    return message;
                }
            }
            return null;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(new JsonParser().parse(text).getAsJsonObject());
        }
    }
}
