/*
 * Keeps one dispatcher for the whole process. initialAction sets the schema, the host, an optional
 * path and the parameter name that holds the action. on and off manage the handlers by action
 * name. sendToTarget parses a URL, checks it against that setup and runs the matching handler. A
 * sendToTarget call made before initialAction compares against null fields.
 */
package com.belveren.student.util.action;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.tools.url.BJUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches the app's action URLs (schema://host[path]?key=action&...) to the handler registered
 * for the action; a later registration under the same name replaces the earlier one.
 */
public class BJAction {

    public interface BJActionHandler {
        void doPerform(Context context, String action, Map<String, String> params);
    }

    private static BJAction instance;

    private String schema;
    private String host;
    private String path;
    private String key;
    private final Map<String, BJActionHandler> handlers = new HashMap<>();

    /**
     * synchronized so that two threads cannot create two instances on first use.
     */
    public static synchronized BJAction getInstance() {
        if (instance == null) {
            instance = new BJAction();
        }
        return instance;
    }

    /**
     * A null path accepts any path.
     */
    public void initialAction(String schema, String host, String path, String key) {
        this.schema = schema;
        this.host = host;
        this.path = path;
        this.key = key;
    }

    public void on(String action, BJActionHandler handler) {
        handlers.put(action, handler);
    }

    public void off(String action) {
        handlers.remove(action);
    }

    /**
     * Returns true when the url is an action of this schema with a registered handler, which then
     * ran.
     */
    public boolean sendToTarget(Context context, String url) {
        BJUrl bjUrl = BJUrl.parse(url);
        // Schema and host are compared with TextUtils.equals, so both must match exactly, case
        // included; a URL without parameters is rejected.
        if (bjUrl == null || !TextUtils.equals(schema, bjUrl.getProtocol()) || !TextUtils.equals(host, bjUrl.getHost())
                || (path != null && !path.equals(bjUrl.getPath())) || bjUrl.getParameters() == null) {
            return false;
        }
        String action = bjUrl.getParameters().get(key);
        BJActionHandler handler = action == null ? null : handlers.get(action);
        if (handler == null) {
            return false;
        }
        // The handler gets its own HashMap copy of the parameters, including the action key
        // itself.
        handler.doPerform(context, action, new HashMap<>(bjUrl.getParameters()));
        return true;
    }
}
