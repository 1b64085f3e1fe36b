/*
 * Sets the replay parameters with three lessons, the middle one unable to play back, then starts
 * the replay screen from a plain host activity. The intent the host starts is replayed into a
 * LiveBackActivity built by the test, whose controller is kept in the inherited field. The current
 * item is then followed through the next button and through the catalogue fragment. Playback of
 * the chosen lesson is accepted only once the player reports playing a path for that room.
 */
package com.dralania.liveback.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.LiveBackCatalogFragment;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.LiveBackParam;
import com.zenberix.livecore.context.LPConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue of a host's lesson list: a lesson without a replay is refused, a chosen lesson plays in place of the current one; the next lesson skips one without a replay. */
public class LiveBackCatalogTest extends ReplayTestBase {

    @Test
    public void playsTheChosenLessonAndRefusesOneWithoutReplay() throws Exception {
        LiveBackItem noReplay = lesson("1003", PBConstants.EntityType.VIDEO);
        // Clearing canPlayback.flag is what marks 1003 as having no replay. It sits between 1001
        // and 1002 in the list, so it is the lesson the next button has to skip.
        noReplay.canPlayback.flag = false;
        LiveBackUiSDK.initPBDeployType(LPConstants.LPDeployType.Product);
        LiveBackUiSDK.setLiveBackParam(new LiveBackParam.Builder().partnerId(PARTNER_ID).userId(USER).isShowCatalogBtn(true)
                .clientType(PBConstants.ClientType.JinYou).videoList(new ArrayList<>(Arrays.asList(
                        lesson("1001", PBConstants.EntityType.VIDEO), noReplay, lesson("1002", PBConstants.EntityType.VIDEO)))).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBackUiSDK.enterLiveBack(host);
        // Robolectric records the intent the host started rather than launching it, so the test
        // builds LiveBackActivity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveBackActivity.class, intent).setup();
        final LiveBackActivity activity = controller.get();
        assertEquals("1001", activity.getCurrentLiveBackItem().playParams.roomNo);
        // The next lesson is the next one with a replay
        tapControl(activity, R.id.ayout_liveback_control_next_btn);
        assertEquals("1002", activity.getCurrentLiveBackItem().playParams.roomNo);

        tapControl(activity, R.id.activity_play_playback_catalog_img);
        // The catalogue fragment is found only by its tag, so the test polls until it has been
        // added instead of looking it up at once.
        waitUntil("no catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("LiveBackCatalogFragment") != null;
            }
        });
        LiveBackCatalogFragment catalogue = (LiveBackCatalogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveBackCatalogFragment");
        ListView rows = (ListView) catalogue.getView().findViewById(R.id.fragment_liveback_catalog_listview);
        assertEquals(3, rows.getAdapter().getCount());
        // A click needs a built row: getChildAt returns only views the list has made. So the wait
        // asks for all three rows, with row 1 shown and given a height.
        waitUntil("no rows shown", () -> rows.getChildCount() == 3 && rows.getChildAt(1).isShown() && rows.getChildAt(1).getHeight() > 0);
        rows.getChildAt(1).performClick();
        // Row 1 is the lesson without a replay, so the screen shows this toast and keeps 1002 as
        // the current item.
        assertEquals("暂无回放", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", activity.getCurrentLiveBackItem().playParams.roomNo);

        rows.getChildAt(0).performClick();
        assertEquals("1001", activity.getCurrentLiveBackItem().playParams.roomNo);
        // Choosing row 0 switches the current item at once. Play is confirmed only when the player
        // is playing a path containing /vod/1001/.
        waitUntil("not playing 1001", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying()
                        && activity.getVideoPlayer().getVideoPath().contains("/vod/1001/");
            }
        });
    }
}
