/*
 * Reports analytics events to the statistics SDK: one at app start and one with the time spent on
 * a page. The manager lifecycle hooks are empty and it registers no receiver, so these two calls
 * are its only effect.
 */
package com.valravia.student.manager;

import android.content.Context;
import android.content.IntentFilter;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.Const;
import com.common.lib.appcompat.AbstractManager;

import java.util.HashMap;

public class HubbleManager extends AbstractManager {

    private static HubbleManager hubbleManager;

    /**
     * Lazily creates one instance, locking only while it is still null.
     */
    public static HubbleManager getInstance() {
        if (hubbleManager == null) {
            synchronized (HubbleManager.class) {
                if (hubbleManager == null)
                    hubbleManager = new HubbleManager();
            }
        }
        return hubbleManager;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter broadcastFilter) {

    }

    /**
     * Sets the user id first when an account is signed in, so events sent before login get no id
     * from this call.
     */
    public void sendAppStartInfo() {
        if (AppContext.getInstance().userAccount != null) {
            HubbleStatisticsSDK.setUserId(String.valueOf(AppContext.getInstance().userAccount.uid));
        }
        HashMap<String, String> properties = new HashMap<>();
        HubbleStatisticsSDK.onEvent(AppContext.getInstance(), Const.HUBBLE_EVENT_TYPE_CLICK, "app_start", null, properties);
    }


    public void sendPageTimeInfo(Context context, String time, String className, String skuId, String skuType) {
        if (AppContext.getInstance().userAccount != null) {
            HubbleStatisticsSDK.setUserId(String.valueOf(AppContext.getInstance().userAccount.uid));
        }
        // HashMap accepts null values, and the time and identifiers are passed as given without
        // any checks.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("time_on_page", time);
        properties.put("course_type", skuType);
        properties.put("sku_id", skuId);
        properties.put("rclass", className);
        HubbleStatisticsSDK.onEvent(context, Const.HUBBLE_EVENT_TYPE_PAGE, "page_view", null, properties);
    }
}
