/*
 * Wraps a websocket client and turns incoming text frames into typed models. The frame's
 * "message_type" string selects a ResponseListener from a concurrent map, and the listener's class
 * decides whether the JSON is passed on raw or parsed. Reconnect callbacks advance a round-robin
 * index over a private copy of the backup addresses and count the attempts. connect() uses
 * getCurrentIpAddress, which switches to a backup only after five reconnects.
 */
package com.zenberix.livecore.network;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.common.networkv2_ws.BJWebSocketListener;
import com.google.gson.JsonObject;
import com.zenberix.livecore.models.LPDataModel;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

/**
 * 数据传输接口包装
 */

public abstract class LPWSServer implements BJWebSocketListener {

    public static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";
    public ConcurrentHashMap<String, ResponseListener> responseListeners;
    public BJWebSocketClient wsClient;
    public List<LPIpAddress> backupIpAddrs;
    /**
     * A value of -1 means no backup has been chosen yet. onReconnect moves it into range, and
     * setBackupIpAddrs sets it back to -1.
     */
    public int backupIndex = -1;
    public int reconnectCount = 0;

    public LPWSServer() {
        this(null);
    }

    public LPWSServer(String metaDomain) {
        this(metaDomain, 0);
    }

    public LPWSServer(String metaDomain, int port) {
        this(metaDomain, port, null);
    }

    public LPWSServer(String metaDomain, List<LPIpAddress> backupIpAddrs) {
        this(metaDomain, 0, backupIpAddrs);
    }

    public LPWSServer(String metaDomain, int port, List<LPIpAddress> backupIpAddrs) {
        responseListeners = new ConcurrentHashMap<>();
        BJNetworkClient bjNetworkClient = new BJNetworkClient.Builder().setUnCheckCertificate(false).build();
        wsClient = new BJWebSocketClient(metaDomain, bjNetworkClient);
        wsClient.setListener(this);
        if (port == 0) {
            wsClient.setAddress("wss://" + metaDomain);
        } else {
            wsClient.setAddress("wss://" + metaDomain + ":" + port);
        }
        setBackupIpAddrs(backupIpAddrs);
    }

    public void setClientName(String clientName) {
        wsClient.setClientName(clientName);
    }

    public void sendLoginRequest(String jsonBody) {
        wsClient.sendMessage(jsonBody);
    }

    public void setAddress(String metaDomain, int port) {
        // A domain that already contains a colon is taken to carry its own port, and the port
        // argument is then ignored.
        if (metaDomain.contains(":")) {
            wsClient.setAddress("wss://" + metaDomain);
        } else {
            wsClient.setAddress("wss://" + metaDomain + ":" + port);
        }
    }

    public void setAddress(String address) {
        wsClient.setAddress(address);
    }

    public void setBackupIpAddrs(List<LPIpAddress> addrs) {
        if (addrs != null) {
            // Copies the list so that later edits to the caller's list do not change the rotation.
            // A null argument becomes an empty list, so the size checks elsewhere never
            // dereference null.
            backupIpAddrs = new ArrayList<>(addrs);
        } else {
            backupIpAddrs = new ArrayList<>();
        }
        backupIndex = -1;
    }

    public void connect() {
        // Overwrites the client address before connecting. Once the reconnect threshold is passed,
        // a backup URL replaces the primary address, and wsClient.getAddress returns that URL from
        // then on.
        wsClient.setAddress(getCurrentIpAddress());
        wsClient.connect();
    }

    public void disconnect() {
        wsClient.disconnect();
    }

    public String getCurrentIpAddress() {
        if (backupIpAddrs.size() == 0 || backupIndex < 0) {
            return wsClient.getAddress();
        }
        // Trace with two backups: five onReconnect calls move backupIndex through -1, 0, 1, 0, 1,
        // 0 and reconnectCount to 5, so this returns the first backup's url. A sixth call moves
        // the index to 1 and selects the second backup. Nothing in this class resets
        // reconnectCount.
        if (reconnectCount < 5) {
            return wsClient.getAddress();
        } else {
            return backupIpAddrs.get(backupIndex).url;
        }
    }

    public <T> void registerResponseListenerAndModel(Class<T> clsOfT, OnResponseModelListener<T> listener, String key) {
        ResponseListener responseListener = new ResponseListener();
        responseListener.responseKey = key;
        responseListener.clazz = clsOfT;
        responseListener.listener = listener;
        // Each key holds one listener, so registering a key again replaces the earlier listener.
        responseListeners.put(key, responseListener);
    }

    public <T> void unregisterResponseListener(String key) {
        responseListeners.remove(key);
    }

    public BJWebSocketClient.State getWSConnectionState() {
        return wsClient.getState();
    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {

    }

    @Override
    public void onMessage(BJWebSocketClient client, ByteString message) {
    }

    @Override
    public void onMessage(BJWebSocketClient client, String message) {
        JsonObject jsonObject = LPJsonUtils.toJsonObject(message);
        String responseKey = jsonObject.get(LP_WS_KEY_MESSAGE_TYPE).getAsString();
        ResponseListener responseListener = responseListeners.get(responseKey);
        if (responseListener == null) {
            // A message whose type has no registered listener is logged and dropped.
            LPLogger.w("已被取消订阅:" + LPJsonUtils.toString(jsonObject));
            return;
        }
        Class clsOfT = responseListener.clazz;
        if (clsOfT == null) {
            return;
        }
        LPDataModel dataModel;
        // LPJsonModel receives the raw JsonObject without parsing. Any other registered class must
        // extend LPDataModel, or the cast below throws ClassCastException.
        if (LPJsonModel.class.equals(clsOfT)) {
            LPJsonModel jsonModel = new LPJsonModel();
            jsonModel.data = jsonObject;
            dataModel = jsonModel;
        } else {
            dataModel = (LPDataModel) LPJsonUtils.parseJsonObject(jsonObject, clsOfT);
        }
        OnResponseModelListener onResponseModelListener = responseListener.listener;
        if (onResponseModelListener != null) {
            onResponseModelListener.onResponseModel(dataModel);
        }
    }

    @Override
    public void onClose(BJWebSocketClient client) {
    }

    @Override
    public void onReconnect(BJWebSocketClient client) {
        if (backupIpAddrs.size() > 0) {
            // Pre-increment followed by modulo wraps the index around the list. With no backups,
            // the index stays unchanged but the count still grows.
            backupIndex = (++backupIndex) % backupIpAddrs.size();
        }
        reconnectCount++;
    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody bjMessageBody) {
        // String concatenation turns null content into the text "null" instead of throwing.
        LPLogger.e("" + bjMessageBody.getContent());
    }

    public interface OnResponseModelListener<T> {
        void onResponseModel(T model);
    }

    public static class ResponseListener {
        public String responseKey;
        public Class clazz;
        public OnResponseModelListener listener;
    }
}
