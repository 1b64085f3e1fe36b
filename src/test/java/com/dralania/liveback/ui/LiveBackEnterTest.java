/*
 * Checks how LiveBackUiSDK.enterLiveBack answers for different lessons. It reports an error when
 * SDK parameters or a room number are missing, starts LiveBackActivity for known rooms, and
 * reports an error for an unknown room. enter() records the listener's callbacks in enterEvents,
 * which is cleared before each call, so index 0 holds that call's first event. The entity type is
 * passed as null, and the SDK writes the room's type into the item.
 */
package com.dralania.liveback.ui;

import android.content.Intent;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.model.LiveBackItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Opening a lesson's replay, typed by its room. */
public class LiveBackEnterTest extends ReplayTestBase {

    @Test
    public void refusesAMissingParameterOrRoomNumber() throws Exception {
        // setUpSdk has not run yet, so no parameters are set.
        assertNull(enter(lesson("7001", null)));
        assertEquals("error 1000 播放参数为空", enterEvents.get(0));

        setUpSdk(false);
        enterEvents.clear();
        // An empty room number fails even with the parameters set.
        assertNull(enter(lesson("", null)));
        assertEquals("error 1001 房间号为空", enterEvents.get(0));
    }

    @Test
    public void routesEachRoomByItsType() throws Exception {
        setUpSdk(false);
        LiveBackItem classroom = lesson("7001", null);
        Intent intent = enter(classroom);
        assertEquals(LiveBackActivity.class.getName(), intent.getComponent().getClassName());
        // The item is changed in place: the room's type is written to its playParams.
        assertEquals(PBConstants.EntityType.PLAY_BACK, classroom.playParams.entityType);
        assertEquals("complete", enterEvents.get(0));

        enterEvents.clear();
        LiveBackItem pure = lesson("7002", null);
        enter(pure);
        assertEquals(PBConstants.EntityType.PURE_PLAY_BACK, pure.playParams.entityType);

        enterEvents.clear();
        LiveBackItem marked = lesson("5800123", null);
        // Only a started intent is checked here; the type and the complete event follow.
        assertTrue(enter(marked) != null);
        assertEquals(PBConstants.EntityType.PURE_PLAY_BACK, marked.playParams.entityType);
        assertEquals("complete", enterEvents.get(0));

        enterEvents.clear();
        // An unknown room starts no screen and reports an error instead.
        assertNull(enter(lesson("9999", null)));
        assertEquals("error 1 房间不存在", enterEvents.get(0));
    }
}
