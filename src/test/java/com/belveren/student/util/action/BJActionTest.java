/*
 * Checks that BJAction dispatches a URL to the handler named in it. The action is set up with a
 * scheme, a host and the query key that carries the action name. Handlers are registered by name
 * with on and removed with off. sendToTarget returns true and runs the handler only for a URL with
 * the right scheme and host whose action has a handler.
 */
package com.belveren.student.util.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BJActionTest {

    @Test
    public void anActionUrlRunsOnlyTheHandlerOfItsAction() {
        BJAction action = new BJAction();
        // Going by the URLs below, the scheme is "bjhljinyou", the host is "o.c" and the action
        // name is read from query parameter "a".
        action.initialAction("bjhljinyou", "o.c", null, "a");
        // A final array lets the anonymous handler record the name and parameter it received.
        final String[] performed = new String[2];
        action.on("goPay", new BJAction.BJActionHandler() {
            @Override
            public void doPerform(Context context, String name, Map<String, String> params) {
                performed[0] = name;
                performed[1] = params.get("orderNumber");
            }
        });
        Context context = RuntimeEnvironment.getApplication();

        // The handler receives all query parameters as a map, and orderNumber is read from it.
        assertTrue(action.sendToTarget(context, "bjhljinyou://o.c?a=goPay&orderNumber=net-12&courseType=15"));
        assertEquals("goPay", performed[0]);
        assertEquals("net-12", performed[1]);

        // No handler is registered for orderDetail, so the call returns false.
        assertFalse(action.sendToTarget(context, "bjhljinyou://o.c?a=orderDetail&number=1"));
        // A URL with the wrong scheme is refused even though its action has a handler.
        assertFalse(action.sendToTarget(context, "https://o.c?a=goPay"));
        action.off("goPay");
        assertFalse(action.sendToTarget(context, "bjhljinyou://o.c?a=goPay&orderNumber=net-13"));
        // The unchanged value proves the removed handler did not run.
        assertEquals("net-12", performed[1]);
    }
}
