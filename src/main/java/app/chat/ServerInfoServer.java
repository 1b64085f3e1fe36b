/*
 * Requests live server information for a room over its own WebSocket connection. requestServerInfo
 * assembles a server_info_req JSON request from room, user and media capability parameters and
 * sends it with sendLoginRequest. The reply arrives as server_info_res and is exposed by
 * getServerInfoObservable as LPLoginModel on the main thread, so callers subscribe there to
 * receive the result.
 */
package app.chat;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.models.LPIpAddress;
import com.zenberix.livecore.models.LPLoginModel;
import com.zenberix.livecore.network.LPWSServer;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPWSResponseOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 直播服务器信息接口
 * 通过WebSocket方式连接，请求获取服务器信息
 */

public class ServerInfoServer extends LPWSServer {

    public Observable<LPLoginModel> serverInfoObservable;

    public ServerInfoServer(String address, List<LPIpAddress> ips) {
        // The base class receives the address and the IP list; setAddress is then applied to the
        // same address, and the client name becomes the simple class name.
        super(address,ips);

        setAddress(address);
        setClientName(ServerInfoServer.class.getSimpleName());
    }


    @Override
    public void onFailure(BJWebSocketClient client, Throwable e) {

    }


    public void requestServerInfo(String roomId, String userId, LPConstants.LPUserType userType, int classType
            , int linkCapability, int udpForeignProxy, int tcpForeignProxy, int audioCodec) {


        JsonObject request = new JsonObject();
        request.addProperty("message_type", "server_info_req");
        request.addProperty("class_id", roomId);
        // The user id goes out under teacher_number for every user type.
        request.addProperty("teacher_number", userId);
        request.addProperty("user_type", userType.getType());
        request.addProperty("class_type", classType);
        // end_type is fixed to the Android value, whatever the caller passes.
        request.addProperty("end_type", LPConstants.LPEndType.Android.getType());
        request.addProperty("link_capability", linkCapability);
        request.addProperty("udp_foreign_proxy", udpForeignProxy);
        request.addProperty("tcp_foreign_proxy", tcpForeignProxy);
        request.addProperty("audio_codec", audioCodec);
        sendLoginRequest(LPJsonUtils.toString(request));
    }

    public Observable<LPLoginModel> getServerInfoObservable() {
        if (serverInfoObservable == null) {
            // Built once and cached; later callers get the same Observable, mapped from
            // server_info_res frames.
            serverInfoObservable = Observable.create(new LPWSResponseOnSubscribe<>(this, LPLoginModel.class, "server_info_res"))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return serverInfoObservable;
    }

}
