/*
 * Runs the optional fast-click filter first, then the handler, and reports the event only
 * afterwards, so the Logger-Id the handler returns can go into the report. The short constructor
 * passes no event id, so clicks built with it are never reported.
 */
package com.belveren.student.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.belveren.student.common.Constant;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.util.click.ButtonSlop;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Runs an OnClickListener and reports the click to Hubble under its event id, with the Logger-Id
 * the handler returns. Unless fast clicks are allowed, a repeated tap within ButtonSlop's time is
 * dropped.
 */
public class BaseClickListener implements View.OnClickListener {
    private final Context context;
    private final boolean canFastClick;
    private final String eventId;
    private final OnClickListener listener;
    private final String index;

    public BaseClickListener(Context context, boolean canFastClick, OnClickListener listener) {
        this(context, canFastClick, null, listener, null);
    }

    public BaseClickListener(Context context, boolean canFastClick, String eventId, OnClickListener listener, String index) {
        this.context = context;
        this.canFastClick = canFastClick;
        this.eventId = eventId;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // ButtonSlop keys on the view id, so views that share an id, including NO_ID (-1), share
        // one one-second window.
        if (!canFastClick && !ButtonSlop.check(v.getId())) {
            return;
        }
        String loggerId = null;
        try {
            loggerId = listener.onClick(v);
        } catch (Exception e) {
            // When the handler fails, loggerId stays null and the click is still reported.
            CrashReport.postCatchedException(e);
        }
        if (!TextUtils.isEmpty(eventId)) {
            // Uses the constructor's context, and falls back to the view's own context when that
            // is null.
            HubbleStatisticsSDK.onEventV2(context != null ? context : v.getContext(), Constant.HubbleEventType.CLICK, eventId, loggerId, index);
        }
    }
}
