/*
 * Robolectric tests that enter a playback room three ways: online by id and token, offline from an
 * unpacked folder, and offline from a downloaded tar.gz signal package. The room is bound to the
 * host's BJPlayerView. Launch and player callbacks, chat messages, chat list refreshes and
 * document pages are all written into host.events, so the tests can wait for chat lines and page
 * numbers as the video plays or seeks.
 */
package com.zenberix.player.playback;

import android.app.Application;

import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.launch.LPLaunchListener;
import com.zenberix.livecore.models.imodels.IMessageModel;
import com.zenberix.player.PlayerTestHost;
import com.zenberix.player.SurfaceViewWithSurface;
import com.zenberix.player.playback.dataloader.OnEnterPBRoomMessageListener;
import com.zenberix.player.playback.mocklive.OnPlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.player.PlayerServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The replay of a recorded class through LivePlaybackSDK, as the replay screen enters and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SurfaceViewWithSurface.class)
public class LivePlaybackSDKTest {
    private PlayerTestHost host;
    /**
     * Set by enter. tearDown quits this room, so every test has to enter one first.
     */
    private PBRoom room;

    @Before
    public void setUp() throws Exception {
        host = new PlayerTestHost();
    }

    @After
    public void tearDown() throws Exception {
        // leaving the room destroys its player
        room.quitRoom();
        // Only the servers are stopped, not host.close, because quitting the room has already
        // destroyed the player.
        host.stop();
    }

    /**
     * The listeners are set, the view is bound and the observables are subscribed before the
     * launch wait runs the looper, so early messages are not lost. Playback starts only after
     * launch success, and the method returns once the player is prepared.
     */
    private void enter(PBRoom pbRoom) throws Exception {
        room = pbRoom;
        room.enterRoom(host.recorder(LPLaunchListener.class, "launch."));
        room.setOnPlayerListener(host.recorder(OnPlayerListener.class, "pb."));
        room.bindPlayerView(host.player);
        room.getChatVM().getObservableOfReceiveMessage().subscribe(new Consumer<IMessageModel>() {
            @Override
            public void accept(IMessageModel message) {
                host.events.add("chat " + message.getContent());
            }
        });
        room.getChatVM().getObservableOfNotifyDataChange().subscribe(new Consumer<List<IMessageModel>>() {
            @Override
            public void accept(List<IMessageModel> messages) {
                host.events.add("chat list " + messages.size());
            }
        });
        room.getDocListVM().getObservableOfDocPageIndex().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer page) {
                host.events.add("page " + page);
            }
        });
        host.waitFor("launch.onLaunchSuccess");
        host.player.playVideo();
        host.waitFor("pb.onVideoPrepared");
    }

    /** Room info, signals and chat load; chat and pages follow the video; a seek replays the state. */
    @Test
    public void replaysARecordedClassOnline() throws Exception {
        enter(LivePlaybackSDK.newPlayBackRoom(host.activity, 7001, "tok-7001", LPConstants.LPDeployType.Product,
                host.recorder(OnEnterPBRoomMessageListener.class, "enter.")));
        // The online room plays the high.mp4 of playback 7001 from the stub server.
        assertTrue(host.player.getVideoView().getMediaPlayer().getDataSource().contains("/playback/7001/high.mp4"));
        // chat and the PPT page follow the video's position
        host.waitFor("chat 老师好");
        host.waitFor("page 2");
        // a seek clears the room and replays its state up to the new position
        host.player.seekVideo(8);
        host.waitFor("pb.onSeekComplete 8");
        // After the seek, the chat list is rebuilt with 3 messages up to the new position.
        host.waitFor("chat list 3");
    }

    /** A downloaded class replays offline from its unpacked folder. */
    @Test
    public void replaysAnUnpackedClassOffline() throws Exception {
        File video = new File(PlayerServices.DATA, "video.mp4");
        enter(LivePlaybackSDK.newPlayBackRoom(host.activity, 7001, LPConstants.LPDeployType.Product, video,
                new File(PlayerServices.DATA, "room").getPath()));
        // Offline, the player gets the local video's absolute path unchanged.
        assertEquals(video.getAbsolutePath(), host.player.getVideoView().getMediaPlayer().getDataSource());
        host.waitFor("chat 老师好");
        host.waitFor("page 2");
        // The unpacked folder also supplies the expression files, keyed by tags such as "[smile]".
        assertTrue(room.getExpressionFiles().containsKey("[smile]"));
    }

    /** The signal package (.tar.gz) is unpacked into the cache and replayed with the video file. */
    @Test
    public void replaysAClassFromItsSignalPackage() throws Exception {
        File pack = new File(host.activity.getFilesDir(), "s_7001.tar.gz");
        // The package is fetched from the stub server with a plain OkHttp call into the files
        // directory. try-with-resources closes the response after its body is written.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(host.server.url("files.liveplay.example", "/room/7001/package.tar.gz")).build()).execute()) {
            Files.write(pack.toPath(), response.body().bytes());
        }
        enter(LivePlaybackSDK.newPlayBackRoom(host.activity, 7001, LPConstants.LPDeployType.Product,
                new File(PlayerServices.DATA, "video.mp4"), pack));
        // Entering with the package unpacks it into the cache directory, where all.json must then
        // exist.
        assertTrue(new File(host.activity.getCacheDir(), "wenzaizhibo/playback/all.json").isFile());
        host.waitFor("chat 老师好");
    }
}
