/*
 * Runs CropImageActivity end to end with native graphics. It is started to choose from the album
 * with a square crop, so it must ask for a picture with ACTION_GET_CONTENT. The test answers with
 * a 400 by 200 PNG, submits, and expects RESULT_OK with the cropped file's path as an extra.
 * Decoding that file must give a square whose side equals the picture's shorter side.
 */
package com.common.lib.widgets.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.common.lib.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class CropImageActivityTest {

    @Test
    public void aPictureFromTheAlbumIsCroppedSquareIntoAJpegWhosePathComesBack() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A blank 400 by 200 image is written through javax.imageio. Its shorter side, 200, is the
        // side the square crop is expected to keep.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("chooseType", CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM.value())
                .putExtra("cropType", CropImageActivity.CropImageType.TYPE_CROP_IMAGE_SQUARE.value());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the activity's start-for-result request instead of launching
        // anything, so the test can check its action and answer it with the same intent.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The pick request is answered as an album would answer it, handing back a file URI for
        // the PNG. Idling then lets the activity load it before submit is clicked.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_submit).performClick();
        // Up to 300 rounds of 10 ms, about 3 s, are allowed for the activity to finish. The main
        // looper is idled each round so work posted back to it is handled. If time runs out the
        // loop simply ends and the asserts below report the failure.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra(CropImageActivity.TAG_CROP_IMAGE_RESULT_PATH);
        Bitmap cropped = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(path)));
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // For a 400 by 200 source, equal sides of 200 mean the square took the full height.
        assertEquals(200, cropped.getHeight());
    }
}
