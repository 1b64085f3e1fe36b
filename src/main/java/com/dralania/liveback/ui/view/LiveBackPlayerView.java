/*
 * Wraps the player view so that a single ReportInfo collects both the user fields and the playback
 * fields. Each setter fills its own part and hands the same object back to the player, so fields
 * set by one setter are kept when the other is called later.
 */
package com.dralania.liveback.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.zenberix.player.BJPlayerView;
import com.zenberix.player.bean.ReportInfo;

/**
 * The replay's player: the player view with the replay's report ids and its orientation taken from
 * the screen's.
 */
public class LiveBackPlayerView extends BJPlayerView {
    /**
     * Shared by both setters; it is never replaced, only updated field by field.
     */
    private final ReportInfo reportInfo = new ReportInfo();

    public LiveBackPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The user, class (course number) and device that the player's reports carry. */
    public void setCustomerStr(String userNumber, String classId, String deviceId) {
        reportInfo.userNumber = userNumber;
        reportInfo.classId = classId;
        reportInfo.deviceId = deviceId;
        setUserInfo(userNumber);
        setReportInfo(reportInfo);
    }

    /** The video, play index, room and lesson of the reports; a room of "0" means a plain video. */
    public void setReportCommitInfo(String vid, String playIndex, String roomId, String lessonId) {
        reportInfo.vid = vid;
        reportInfo.playIndex = playIndex;
        reportInfo.lessonId = lessonId;
        setReportInfo(reportInfo);
        // A null or non-numeric roomId makes Long.parseLong throw NumberFormatException, which is
        // swallowed here, so the player's room id stays as it was. The room id is passed to the
        // player and is not stored in reportInfo.
        try {
            setRoomId(Long.parseLong(roomId));
        } catch (NumberFormatException ignored) {
            // no room
        }
    }

    public void setVideoOrientation(Configuration configuration) {
        // Forwards the configuration to the view's own change handler, so the caller can push an
        // orientation to the player directly.
        onConfigurationChanged(configuration);
    }
}
