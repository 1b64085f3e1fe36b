/*
 * Robolectric tests that drive BJPlayerView through a PlayerTestHost the same way the replay
 * screen does: open a lesson video by id or by path, play it, then check what the recording
 * controller views and the listener were told. They cover definition choice, pause, seek, speed,
 * orientation, switching CDN after a failure, mark points, offline masked files, the watermark,
 * the file log, statistics and the tail ad. Each step waits for a recorded event such as
 * "bottom.setIsPlaying true" with waitFor or waitUntil, which advance the main looper between
 * checks.
 */
package com.zenberix.player;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.zenberix.player.bean.CloudMarkPointModel;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenberix.player.imagead.AdMaskViewLayout;
import com.zenberix.player.mediaplayer.IJKMediaPlayer;
import com.zenberix.player.mediaplayer.IMediaPlayer;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import stubserver.player.PlayerServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson video jobs through BJPlayerView, as the replay screen drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceViewWithSurface.class)
public class BJPlayerViewTest {
    /**
     * Each test builds a fresh host with its own stub servers, activity and player, and tearDown
     * closes it. No player or server state carries over from one test to the next.
     */
    private PlayerTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new PlayerTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * The URL or path the media player was last given. It is also passed as the assertion message,
     * so a failure prints it.
     */
    private String dataSource() {
        return host.player.getVideoView().getMediaPlayer().getDataSource();
    }

    /** Play a lesson video by id: play info, the highest definition, playback with position ticks. */
    @Test
    public void playsALessonVideoByIdAtItsHighestDefinition() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        // The title event only arrives after the play info has loaded. Prepare follows, and only
        // then can the definition and duration be asserted.
        host.waitFor("top.setTitle 第一章 导学");
        host.waitFor("onVideoPrepared");
        assertEquals(BJPlayerView.VIDEO_DEFINITION_SUPER, host.player.getVideoDefinition());
        assertTrue(dataSource(), dataSource().endsWith("/@ws.cdn.example/vod/1001/superHD.mp4"));
        // The stub video's duration as the player reports it is 10. The seek to 8 in the tail-ad
        // test relies on this.
        assertEquals(10, host.player.getDuration());
        host.waitFor("bottom.setIsPlaying true");
        assertTrue(host.player.isPlaying());
        // Two position ticks in a row show that the position updates keep coming as the looper's
        // clock moves on.
        host.waitFor("onUpdatePosition 1");
        host.waitFor("onUpdatePosition 2");
    }

    /** Pause and play, seek, speed, definition and orientation. */
    @Test
    public void controlsPauseSeekSpeedDefinitionAndOrientation() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("bottom.setIsPlaying true");

        host.player.pauseVideo();
        host.waitFor("onPause");
        assertFalse(host.player.isPlaying());
        host.player.playVideo();
        // playVideo after a pause flips isPlaying without waiting for any event.
        assertTrue(host.player.isPlaying());

        host.player.seekVideo(6);
        host.waitFor("onSeekComplete 6");

        host.player.setVideoRate(BJPlayerView.VIDEO_RATE_1_5_X);
        host.waitFor("onSpeedUp 1.5");

        // The event log is cleared so that the next waitFor("onVideoPrepared") needs the new
        // prepare caused by the definition switch. Otherwise it would match the first prepare,
        // which is still in the log.
        host.events.clear();
        host.player.setVideoDefinition(BJPlayerView.VIDEO_DEFINITION_STD);
        host.waitFor("onVideoDefinition 0");
        host.waitFor("onVideoPrepared");
        // The standard definition, recorded as onVideoDefinition 0, plays the low.mp4 file of the
        // same video.
        assertTrue(dataSource(), dataSource().endsWith("/vod/1001/low.mp4"));

        // switchOrientation only asks the activity for landscape. The test then passes a landscape
        // Configuration to the view itself, and the player's orientation and the bottom view,
        // which gets setOrientation 1, follow from that call.
        host.player.switchOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.player.onConfigurationChanged(landscape);
        assertEquals(BJPlayerView.VIDEO_ORIENTATION_LANDSCAPE, host.player.getOrientation());
        host.waitFor("bottom.setOrientation 1");
    }

    /** A CDN that fails makes the player switch to the next one and play from it. */
    @Test
    public void switchesToTheNextCdnWhenOneFails() throws Exception {
        // Marking the ws CDN down before the play info is fetched makes the first source fail. The
        // player must report onCDNChanged al and prepare from the al host's copy of the same
        // video.
        host.services.setCdnUp("ws", false);
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("onCDNChanged al");
        host.waitFor("onVideoPrepared");
        assertTrue(dataSource(), dataSource().startsWith(host.server.url("al.cdn.example", "/vod/1001/")));
        host.waitFor("bottom.setIsPlaying true");
    }

    /** The cloud mark points of the video come once it is prepared. */
    @Test
    public void loadsTheCloudMarkPointsOnPrepared() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("onCloudMarkPointRequestSuccess");
        // The model is not a String, Number or Boolean, so the recorder leaves it out of the event
        // text. It is read from lastArgs instead, the arguments of the most recent call to that
        // method.
        CloudMarkPointModel marks = (CloudMarkPointModel) host.lastArgs.get("onCloudMarkPointRequestSuccess")[0];
        assertEquals(2, marks.dot_log.length);
        assertEquals("重点一", marks.dot_log[0].title);
        assertEquals(7, marks.dot_log[1].second);
    }

    /** A downloaded .wz1 file plays offline, read through the mask and handed to the decode listener. */
    @Test
    public void playsADownloadedMaskedFileOffline() throws Exception {
        // The .wz1 file is made by XORing each byte of the plain mp4 with the player's own private
        // mask. Byte i uses key (mask[i % mask.length] + fileLength) % 256. For a 300-byte file,
        // byte 5 is XORed with (mask[5] + 300) % 256. XOR undoes itself, so reading the file back
        // through the same mask gives the original mp4.
        byte[] plain = Files.readAllBytes(new File(PlayerServices.DATA, "video.mp4").toPath());
        Field base = IJKMediaPlayer.class.getDeclaredField("BASE_MASK_WZ1");
        base.setAccessible(true);
        char[] mask = ((String) base.get(null)).toCharArray();
        // The compound ^= narrows the result back to a byte, and % 256 keeps the key within one
        // byte.
        for (int i = 0; i < plain.length; i++) plain[i] ^= (char) ((mask[i % mask.length] + plain.length) % 256);
        File wz1 = new File(host.activity.getFilesDir(), "1001_hd.wz1");
        Files.write(wz1.toPath(), plain);
        final int[] decoded = new int[1];
        // The decode listener adds up the length of every buffer handed to it. A positive total
        // shows that the bytes went through the unmasking read path.
        host.player.getVideoView().setOnDecodeListener(new IMediaPlayer.OnDecodeListener() {
            @Override
            public void onDecodeBuffer(byte[] data) {
                decoded[0] += data.length;
            }
        });

        // Only the partner is set. No setVideoId call is made, so the player plays the local path
        // directly without fetching play info.
        host.player.initPartner(53864840, 2);
        host.player.setVideoPath(wz1.getPath());
        host.player.playVideo();
        host.waitFor("onVideoPrepared");
        assertEquals(10, host.player.getDuration());
        assertTrue(decoded[0] > 0);
        host.waitFor("bottom.setIsPlaying true");
        assertTrue(host.player.isPlaying());
    }

    /** The watermark image is placed in the corner the play info names. */
    @Test
    public void showsTheWatermarkInItsCorner() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        // The watermark arrives after playback has started, so the test polls the player's direct
        // children for an ImageView whose FrameLayout gravity is END|TOP.
        host.waitUntil("no watermark", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < host.player.getChildCount(); i++) {
                    View child = host.player.getChildAt(i);
                    if (child instanceof ImageView && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == (Gravity.END | Gravity.TOP)) return true;
                }
                return false;
            }
        });
    }

    /** The player's file log records the playback. */
    @Test
    public void writesTheFileLog() throws Exception {
        final File log = new File(host.activity.getFilesDir(), "bj_player.log");
        // The log path has to be set and the log started before the video is opened, so that the
        // onPrepared line is written to this file.
        BJFileLog.setLogFilePath(log.getPath());
        BJFileLog.start();
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("onVideoPrepared");
        host.waitUntil("no log line", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The file may not exist yet while the log is still being set up, so isFile is
                // checked before it is read.
                return log.isFile() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("onPrepared");
            }
        });
    }

    /** Playback statistics: the play event and the first-frame report reach the statistics servers. */
    @Test
    public void reportsThePlayEventAndTheFirstFrame() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("bottom.setIsPlaying true");
        host.waitUntil("no statistics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean played = false;
                // Both scans go over everything the statistics stub has received so far. The
                // condition holds once a video_play event and a report with info_type 82 have both
                // arrived, in either order.
                for (JSONObject event : host.hubble.events) played |= "video_play".equals(event.getString("event_id"));
                boolean firstFrame = false;
                for (HttpUrl report : host.hubble.reports) firstFrame |= "82".equals(report.queryParameter("info_type"));
                return played && firstFrame;
            }
        });
    }

    /** The tail ad plays after the lesson, and a click on it opens the advertiser's page. */
    @Test
    public void playsTheTailAdAndOpensItsPageOnClick() throws Exception {
        host.openLessonVideo(1001);
        host.player.playVideo();
        host.waitFor("bottom.setIsPlaying true");
        // With a duration of 10, a seek to 8 leaves 2 to play, so the lesson ends and the tail ad
        // starts within the wait.
        host.player.seekVideo(8);
        final AdMaskViewLayout[] mask = new AdMaskViewLayout[1];
        host.waitUntil("no tail ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < host.player.getChildCount(); i++) {
                    // The last AdMaskViewLayout child wins. The ad counts as shown once the video
                    // view has been taken out of the player and the player is still playing.
                    if (host.player.getChildAt(i) instanceof AdMaskViewLayout) mask[0] = (AdMaskViewLayout) host.player.getChildAt(i);
                }
                return mask[0] != null && host.player.getVideoView().getParent() == null && host.player.isPlaying();
            }
        });
        // Clicking the mask's first child starts an activity. Robolectric records the Intent, and
        // the test reads it back instead of launching anything.
        mask[0].getChildAt(0).performClick();
        Intent page = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://ads.example/course/1", page.getDataString());
        // after the ad the lesson counts as completed
        host.waitFor("onPlayCompleted");
    }
}
