/*
 * Exercises the replay player's controls and lifecycle on lesson 1001, with most tests starting
 * from playing(). The tests cover pause and resume, seeking by dragging the bar, definition and
 * speed, buffering, and the lock that blocks Back. They also cover a mobile-data warning that
 * pauses play, the exit confirmation, background play with audio focus, the statistics report of a
 * pause, and a lesson that cannot be played back. Some checks read static state,
 * LiveBackControlPresenter.isLocked and LiveBackUiSDK.getVideoList, rather than anything on the
 * screen.
 */
package com.dralania.liveback.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralania.liveback.ui.activity.LiveBackActivity;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.presenter.LiveBackControlPresenter;
import com.dralania.liveback.ui.util.DialogUtil;
import com.dralania.liveback.ui.view.LiveBackPlayerView;

import org.junit.Test;

import okhttp3.HttpUrl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's controls, the mobile-data warning and leaving the replay. */
public class LiveBackControlsTest extends ReplayTestBase {

    /**
     * Shared start: sets up the SDK, opens video lesson 1001 and waits until the player exists and
     * reports playing. Every control tapped afterwards therefore acts on a running video.
     */
    private LiveBackActivity playing() throws Exception {
        setUpSdk(false);
        final LiveBackActivity activity = open(lesson("1001", PBConstants.EntityType.VIDEO));
        waitUntil("not playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying();
            }
        });
        return activity;
    }

    @Test
    public void pausesSpeedsUpShowsTheBufferAndLocks() throws Exception {
        LiveBackActivity activity = playing();
        final LiveBackPlayerView player = activity.getVideoPlayer();
        // The play button toggles, so the first tap must pause and the second must resume the same
        // player.
        tapControl(activity, R.id.ayout_liveback_control_play_btn);
        assertFalse(player.isPlaying());
        tapControl(activity, R.id.ayout_liveback_control_play_btn);
        assertTrue(player.isPlaying());

        // a tap on the video shows the controls
        final SeekBar bar = (SeekBar) activity.findViewById(R.id.ayout_liveback_control_seekbar);
        // Tapping only when the bar is hidden, then waiting for a non-zero width, makes sure the
        // drag below lands on a laid-out bar.
        if (!bar.isShown()) {
            tapVideo(activity);
        }
        waitUntil("no controls", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.isShown() && bar.getWidth() > 0;
            }
        });
        // the app turned marking off: the controls come without the mark button
        assertFalse(activity.findViewById(R.id.layout_liveback_mark_point_iv).isShown());
        // a drag on the bar to its middle seeks to 5 s
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart. On the 10 s video the middle maps to
        // the position 5 that waitForSeek expects.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        waitForSeek(player, 5);
        // the lower definition
        activity.findViewById(R.id.ayout_liveback_control_clarity).performClick();
        activity.findViewById(R.id.ayout_liveback_control_clarity_low).performClick();
        final TextView clarity = (TextView) activity.findViewById(R.id.ayout_liveback_control_clarity);
        waitUntil("not low", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getVideoDefinition() == 0 && clarity.getText().toString().equals("标清");
            }
        });

        // The player keeps the rate as ten times the factor, so choosing 1.5x reads back as 15
        // while the label shows "1.5x".
        activity.findViewById(R.id.ayout_liveback_control_spped15).performClick();
        assertEquals(15, player.getVideoRate());
        assertEquals("1.5x", ((TextView) activity.findViewById(R.id.ayout_liveback_control_speed)).getText().toString());

        // half of the 10 s video is buffered: the bar's second progress is at 5 s
        ((LiveBackControlPresenter) player.getBottomViewPresenter()).onBufferingUpdate(50);
        assertEquals(5, bar.getSecondaryProgress());

        // The orientation button toggles the lock, and while it is locked Back must not finish the
        // screen. isLocked is static, so the second click also leaves it false for whatever runs
        // after this test.
        activity.findViewById(R.id.ayout_liveback_control_screen_orientation).performClick();
        assertTrue(LiveBackControlPresenter.isLocked);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ayout_liveback_control_screen_orientation).performClick();
        assertFalse(LiveBackControlPresenter.isLocked);
    }

    @Test
    public void warnsOnMobileDataAndAsksBeforeLeaving() throws Exception {
        LiveBackActivity activity = playing();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager is given a connected mobile network. The broadcast
        // that follows is what tells the screen the connection changed.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitInRealTime("no warning", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The warning is recognised by its class, DialogUtil, and it must be showing. The
                // player must be paused behind it.
                return ShadowDialog.getLatestDialog() instanceof DialogUtil && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(activity.getVideoPlayer().isPlaying());

        activity.onBackPressed();
        // Back now raises a confirmation instead of finishing. The latest dialog is that
        // MaterialDialog, and its text is checked before the positive button is clicked.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定退出吗？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // Confirming the exit clears the SDK's static video list, so it must be empty once the
        // screen is finishing.
        assertTrue(LiveBackUiSDK.getVideoList().isEmpty());
    }

    /** In the background the lesson plays on; it pauses while another app holds the sound, and goes on after. */
    @Test
    public void playsInTheBackgroundAndYieldsTheSound() throws Exception {
        LiveBackActivity activity = playing();
        // controller.pause() drives the activity through onPause only, and playback must carry on
        // through it.
        controller.pause();
        assertTrue(activity.getVideoPlayer().isPlaying());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the last audio focus request Robolectric recorded, so the test
        // can send focus changes itself as another app would cause them.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss must pause the player, and the later gain must resume it without any
        // tap.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.getVideoPlayer().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.getVideoPlayer().isPlaying());
    }

    /** A user action on the player is reported to the statistics server with the lesson being played. */
    @Test
    public void reportsAPauseWithItsLesson() throws Exception {
        LiveBackActivity activity = playing();
        tapControl(activity, R.id.ayout_liveback_control_play_btn);
        waitInRealTime("no report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first report whose event is playback_pause decides each poll. A pause report
                // with wrong fields therefore keeps the wait failing, even if a later one would
                // match.
                for (HttpUrl report : hubble.reports) {
                    if ("playback_pause".equals(report.queryParameter("event"))) {
                        // The report must name the lesson as video_id with room_id 0, and carry
                        // the USER constant and the expected partner_id.
                        return "1001".equals(report.queryParameter("video_id")) && "0".equals(report.queryParameter("room_id"))
                                && USER.equals(report.queryParameter("user_number")) && "53864840".equals(report.queryParameter("partner_id"));
                    }
                }
                return false;
            }
        });
    }

    /** A lesson that can't be played back is not started; the screen says there is nothing to play. */
    @Test
    public void playsNoLessonThatCannotBePlayedBack() throws Exception {
        setUpSdk(false);
        com.dralania.liveback.ui.model.LiveBackItem item = lesson("1001", PBConstants.EntityType.VIDEO);
        // Only the playback flag differs from the lessons played above. The screen must show the
        // no-playitems string as a toast and never create a player.
        item.canPlayback.flag = false;
        LiveBackActivity activity = open(item);
        assertEquals(activity.getString(R.string.liveback_state_no_playitems), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getVideoPlayer());
    }
}
