/*
 * Lifecycle for a JS message handler: subscribe, handle incoming messages, release.
 */
package jsbridge;

public interface JsMessageHandler {

    void subscribe();

    void handleMessage(String msg);

    void release();

}
