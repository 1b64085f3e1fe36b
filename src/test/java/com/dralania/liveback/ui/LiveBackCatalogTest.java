package com.dralania.liveback.ui;

import android.app.Activity;
import android.content.Intent;

import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.LiveBackParam;
import com.zenberix.livecore.context.LPConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10: a lesson chosen from the catalogue plays in place of the current one. */
public class LiveBackCatalogTest extends ReplayTestBase {

    @Test
    public void switchesToTheChosenLesson() throws Exception {
        LiveBackItem first = lesson("1001", PBConstants.EntityType.VIDEO);
        LiveBackItem second = lesson("1002", PBConstants.EntityType.VIDEO);
        LiveBackUiSDK.initPBDeployType(LPConstants.LPDeployType.Product);
        LiveBackUiSDK.setLiveBackParam(new LiveBackParam.Builder().partnerId(PARTNER_ID).userId(USER)
                .clientType(PBConstants.ClientType.JinYou).videoList(new ArrayList<>(Arrays.asList(first, second))).build());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveBackUiSDK.enterLiveBack(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveBackActivity.class, intent).setup();
        final LiveBackActivity activity = controller.get();
        assertEquals("1001", activity.getCurrentLiveBackItem().playParams.roomNo);

        activity.doSelectPlayBack("1002");
        assertEquals("1002", activity.getCurrentLiveBackItem().playParams.roomNo);
        waitUntil("not playing 1002", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        assertTrue(activity.getVideoPlayer().getVideoPath(), activity.getVideoPlayer().getVideoPath().contains("/vod/1002/"));
    }
}
