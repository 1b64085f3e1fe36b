package com.zenberix.player.mediaplayer;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mask read: a downloaded .wz1 file is un-masked with the base mask shifted by the file's length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskedFileReadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wz1FileIsReadThroughTheMaskAndHandedToTheDecodeListener() throws Exception {
        byte[] plain = Files.readAllBytes(new File("stubs/server/stubserver/player/data/video.mp4").toPath());
        Field base = IJKMediaPlayer.class.getDeclaredField("BASE_MASK_WZ1");
        base.setAccessible(true);
        char[] mask = ((String) base.get(null)).toCharArray();
        byte[] masked = plain.clone();
        for (int i = 0; i < masked.length; i++) {
            masked[i] ^= (char) ((mask[i % mask.length] + plain.length) % 256);
        }
        File wz1 = tmp.newFile("lesson.wz1");
        Files.write(wz1.toPath(), masked);

        final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        final boolean[] prepared = new boolean[1];
        IJKMediaPlayer player = new IJKMediaPlayer(RuntimeEnvironment.getApplication());
        player.setDecodeListener(new IMediaPlayer.OnDecodeListener() {
            @Override
            public void onDecodeBuffer(byte[] data) {
                decoded.write(data, 0, data.length);
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared[0] = true;
            }
        });
        player.setDataSource(wz1.getPath(), 0);
        player.prepareAsync();
        for (int i = 0; i < 100 && !prepared[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(IMediaPlayer.PlayerState.STATE_PREPARED, player.getPlayState());
        // the decoder read the MP4 header through the mask: 10 s at 320x180
        assertEquals(10, player.getDuration());
        assertEquals(320, player.getVideoWidth());
        assertArrayEquals(plain, Arrays.copyOf(decoded.toByteArray(), plain.length));
        player.release();
    }
}
