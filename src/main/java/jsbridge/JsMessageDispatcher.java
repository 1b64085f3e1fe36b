/*
 * Connects a LiveRoom and a JS page in both directions. subscribeToJsNotifier listens to the
 * room's JS notifier stream; it keeps the latest user_active_res and doc_all_res messages in cache
 * instead of passing them on, and forwards every other message to JS as rs_receive on the Android
 * main thread. handleMessage reads JSON sent from JS, picks a branch by its name field, answers
 * info requests from the room or from the cache, passes other rs_send data to the room, and turns
 * page change events into JsCallback calls. release disposes the subscription and nulls every
 * reference, so it must be the last call.
 */
package jsbridge;

import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPJsonUtils;
import com.zenberix.livecore.utils.LPRxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessageDispatcher implements JsMessageHandler {

    public JsCallback callback;
    public LiveRoom liveRoom;
    /**
     * Keyed by message_type, holding only the latest raw JSON for each of the two cached response
     * types; cache.get returns null until the notifier has delivered one.
     */
    public ConcurrentHashMap<String, String> cache;

    public JsMessageDispatcher(JsCallback callback, LiveRoom liveRoom) {
        this.callback = callback;
        this.liveRoom = liveRoom;
        cache = new ConcurrentHashMap<>();
    }

    /**
     * Kept so unsubscribe can dispose the notifier stream.
     */
    public Disposable subscription;

    public final void subscribeToJsNotifier() {
        subscription = liveRoom.getObservableOfJSNotifier()
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String msg) {
                        // The filter runs before observeOn, so cache writes happen on the thread
                        // the notifier emits on, which is why a concurrent map is used; a newer
                        // response of the same type replaces the older one.
                        String messageType = LPJsonUtils.toJsonObject(msg).get("message_type").getAsString();
                        if (messageType.equals("user_active_res")) {
                            cache.put("user_active_res", msg);
                            return false;
                        } else if (messageType.equals("doc_all_res")) {
                            cache.put("doc_all_res", msg);
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<String>() {
                    @Override
                    public void call(String response) {

                        // Forwarded messages carry type rs_receive and the parsed notifier JSON as
                        // data, serialised under the keys a and b.
                        JsMessage message = new JsMessage();
                        message.type = "rs_receive";
                        message.data = LPJsonUtils.toJsonObject(response);

                        callback.callJS(LPJsonUtils.toString(message));
                    }
                });
    }

    public final void unsubscribe() {
        LPRxUtils.unSubscribe(subscription);
    }

    @Override
    public void subscribe() {
        subscribeToJsNotifier();
    }

    @Override
    public void release() {
        unsubscribe();
        cache.clear();
        // After this, cache, liveRoom and callback are null, so subscribe or handleMessage must
        // not be called again.
        cache = null;
        liveRoom = null;
        callback = null;
    }

    @Override
    public void handleMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing name, a missing key in a branch or malformed JSON throws JSONException,
            // which is caught and printed below; names that match no case are ignored.
            String eventName = object.getString("name");

            switch (eventName) {
                case "ms_send": {

                    String messageType = object.getJSONObject("data").getString("message_type");

                    // Only server_info_req gets a reply; other ms_send message types are dropped.
                    if ("server_info_req".equals(messageType)) {
                        JsMessage message = new JsMessage();
                        message.type = "ms_receive";
                        message.data = LPJsonUtils.toJsonObject(liveRoom.getJSInfoMS());
                        callback.callJS(LPJsonUtils.toString(message));
                    }
                    break;
                }
                case "rs_send": {

                    String messageType = object.getJSONObject("data").getString("message_type");

                    if ("login_req".equals(messageType)) {
                        JsMessage message = new JsMessage();
                        message.type = "rs_receive";
                        message.data = LPJsonUtils.toJsonObject(liveRoom.getJSInfoRS());
                        callback.callJS(LPJsonUtils.toString(message));
                    } else if ("user_active_req".equals(messageType)) {
                        JsMessage message = new JsMessage();
                        message.type = "rs_receive";
                        // Replies with the response cached by the notifier filter, so the answer
                        // depends on a user_active_res having arrived first.
                        message.data = LPJsonUtils.toJsonObject(cache.get("user_active_res"));
                        callback.callJS(LPJsonUtils.toString(message));
                    } else if ("doc_all_req".equals(messageType)) {
                        JsMessage message = new JsMessage();
                        message.type = "rs_receive";
                        message.data = LPJsonUtils.toJsonObject(cache.get("doc_all_res"));
                        callback.callJS(LPJsonUtils.toString(message));
                    } else {
                        // Any other rs_send request is passed to the room as the JSON string of
                        // its data object.
                        liveRoom.sendJSCommonRoomRequest(object.getJSONObject("data").toString());
                    }
                    break;
                }
                case "log": {

                    String message = object.getString("data");

                    if ("ROOM_SERVER_LOGIN_SUCCESS".equals(message)) {


                    }
                    // no break: continues with page_change_start
                }
                case "page_change_start": {

                    boolean isStepChange = object.getJSONObject("data").getBoolean("is_step_change");
                    callback.onPageChangeStart(isStepChange);

                    break;
                }
                case "page_change_end": {

                    // All eight keys are read with strict getters, so if any one is missing the
                    // JSONException skips the callback.
                    JSONObject data = object.getJSONObject("data");

                    int page = data.getInt("page");
                    int width = data.getInt("width");
                    int height = data.getInt("height");
                    boolean hasPrevPage = data.getBoolean("has_prev_page");
                    boolean hasNextPage = data.getBoolean("has_next_page");
                    boolean hasPrevStep = data.getBoolean("has_prev_step");
                    boolean hasNextStep = data.getBoolean("has_next_step");
                    boolean isStepChange = data.getBoolean("is_step_change");

                    callback.onPageChangeFinish(page, width, height,
                            hasPrevPage, hasNextPage, hasPrevStep, hasNextStep, isStepChange);

                    break;
                }
                // Accepted but causes no action.
                case "size_change": {
                    break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
