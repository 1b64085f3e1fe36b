/*
 * Sends user actions of the replay screen to the statistics SDK as flat string maps.
 * initBaseReportData stores the fields of the current lesson once; each report method then copies
 * them, adds the event name, the current time in milliseconds and its own key-value pairs, and
 * sends the result. Reports made before the first initBaseReportData carry only the event, the
 * time and the extra pairs.
 */
package com.dralania.liveback.ui.util;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.HashMap;

/**
 * The replay's user actions, each sent as one Hubble event with the base data of the lesson being
 * played (set by initBaseReportData when a video is prepared).
 */
public class LiveBackActionStatistics {
    /**
     * One shared instance, so base data set in one place reaches every report.
     */
    private static LiveBackActionStatistics actionStatistics;
    private final HashMap<String, String> baseParams = new HashMap<>();

    /**
     * Returns the same instance on every call, even though it is named newInstance.
     */
    public static synchronized LiveBackActionStatistics newInstance() {
        if (null == actionStatistics) {
            actionStatistics = new LiveBackActionStatistics();
        }
        return actionStatistics;
    }

    public void initBaseReportData(String roomNo, String lessonId, String videoNo, String userNumber,
                                   long partnerId, boolean isOffline, String appVersion) {
        // Cleared first so no field of a previous lesson survives into the new base data.
        baseParams.clear();
        baseParams.put("room_id", roomNo);
        baseParams.put("lesson_id", lessonId);
        baseParams.put("video_id", videoNo);
        baseParams.put("user_number", userNumber);
        // Numbers and flags are sent as strings: partnerId 42 becomes "42" and an offline replay
        // becomes "1".
        baseParams.put("partner_id", String.valueOf(partnerId));
        baseParams.put("is_offline", isOffline ? "1" : "0");
        baseParams.put("app_version", appVersion);
        baseParams.put("client_type", "4");
    }

    private void report(String event, String... keyValues) {
        // A copy, so per-event keys never leak into the shared base data.
        HashMap<String, String> params = new HashMap<>(baseParams);
        params.put("event", event);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // keyValues are read as key, value pairs, and an odd last key without a value is dropped.
        // The pairs are put last, so a pair named like a base key overrides it for this one event.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        HubbleStatisticsSDK.onEvent(params);
    }

    public void clickToPlayReport() {
        report("playback_play");
    }

    public void clickToPauseReport() {
        report("playback_pause");
    }

    public void clickToSpeedUpReport(String speed) {
        report("playback_speed", "speed", speed);
    }

    public void touchToSeekReport(int from, int to) {
        // touchToSeekReport(30, 95) sends event playback_seek with from=30 and to=95.
        report("playback_seek", "from", String.valueOf(from), "to", String.valueOf(to));
    }

    public void clickToShowDotOption() {
        report("playback_dot_option");
    }

    public void clickToMarkDot(int markType, int second) {
        report("playback_dot_mark", "mark_type", String.valueOf(markType), "second", String.valueOf(second));
    }

    public void clickToCustomSave() {
        report("playback_dot_custom_save");
    }

    public void oneMinuteCheckReport(int second, String pointType) {
        report("playback_dot_refused", "second", String.valueOf(second), "point_type", pointType);
    }

    public void markPointSeekReport(int second, String pointType) {
        report("playback_dot_seek", "second", String.valueOf(second), "point_type", pointType);
    }

    public void clickToDotList() {
        report("playback_dot_list");
    }

    public void clickToEditorDotList() {
        report("playback_dot_list_edit");
    }

    public void clickDotListToSeek(int titleType, int second) {
        report("playback_dot_list_seek", "title_type", String.valueOf(titleType), "second", String.valueOf(second));
    }

    public void clickToDeleteDotList(int titleType, int second) {
        report("playback_dot_list_delete", "title_type", String.valueOf(titleType), "second", String.valueOf(second));
    }

    public void clickToDeleteDotListOK(int titleType, int second) {
        report("playback_dot_list_delete_ok", "title_type", String.valueOf(titleType), "second", String.valueOf(second));
    }
}
