/*
 * Reports a "show" statistic the first time each item binds, then hands the binding to subclasses
 * through bindView and reports any exception that bindView throws to the crash reporter. Items are
 * told apart by a key built from toString and hashCode, kept in showMap until clearHubbleCache
 * empties it. No event is sent while showEventId is null or empty.
 */
package com.belveren.student.ui.adapter;

import android.text.TextUtils;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.lib.model.BaseItem;
import com.belveren.student.common.Constant;
import com.belveren.student.interfaces.HubbleAdapterCache;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public abstract class StudentBaseQuickAdapter<T extends BaseItem, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements HubbleAdapterCache {

    private String showEventId;
    private Map<String, String> showMap = new HashMap<>();

    public StudentBaseQuickAdapter(int layoutResId, String showEventId) {
        super(layoutResId);
        this.showEventId = showEventId;
    }

    @Override
    public void clearHubbleCache() {
        showMap.clear();
    }

    public void setShowEventId(String showEventId) {
        this.showEventId = showEventId;
    }

    @Override
    protected void convert(K helper, T item) {
        // Two items with the same text and hash count as one shown item.
        String itemKey = item.toString() + "_" + item.hashCode();
        if (!TextUtils.isEmpty(showEventId) && !showMap.containsKey(itemKey)) {
            int position = helper.getAdapterPosition();
            // With a header present the reported position counts data rows only: adapter position
            // 3 is sent as "2".
            if(getHeaderLayout() != null){
                position = position - 1;
            }
            // The key is recorded before the event is sent, so each key is reported once until the
            // cache is cleared.
            showMap.put(itemKey, item.getLoggerId());
            HubbleStatisticsSDK.onEventV2(helper.itemView.getContext(), Constant.HubbleEventType.SHOW, showEventId, item.getLoggerId(), String.valueOf(position));
        }
        try {
            bindView(helper, item);
        }catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * May throw; convert catches and reports the exception, so one row failing does not break the
     * list.
     */
    protected abstract void bindView(K helper, T item)throws Exception;
}
