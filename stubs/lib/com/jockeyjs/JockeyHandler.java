// Stand-in for JockeyJS (com.jockeyjs), not served by any registry:
// handles a message from the page; its payload is the message's JSON as a map.
package com.jockeyjs;

import java.util.Map;

public abstract class JockeyHandler {
    protected abstract void doPerform(Map<Object, Object> payload);

    void perform(Map<Object, Object> payload) {
        doPerform(payload);
    }
}
