/*
 * Starts CaptureActivity with an id extra, as it is after a scan, and checks that the screen
 * fetches that question from the test server. The hint is hidden and the question and answer
 * titles are filled in. The answer's picture must load into a thumbnail and, after a click, into
 * PictureActivity. Equal centre pixels show that both display the same image.
 */
package com.valravia.student.ui.activities.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.ui.activities.AppJobsTestBase;
import com.valravia.student.ui.activities.picture.PictureActivity;
import com.valravia.zhikaotong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/** The QR scan: the scanned id opens the question that GET /vyanke/question answers. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest extends AppJobsTestBase {
    @Test
    public void theScannedQuestionIsShownWithItsAnswer() throws Exception {

        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("id", "3001");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanned).setup().get();
        // With an id already supplied, the scan hint is hidden from the start.
        assertEquals(View.GONE, capture.findViewById(R.id.activity_capture_hint).getVisibility());
        TextView answer = (TextView) capture.findViewById(R.id.fragment_scan_answer_title);
        waitFor(() -> "55".equals(answer.getText().toString()));
        assertTrue(((TextView) capture.findViewById(R.id.fragment_scan_question_title)).getText().toString().contains("1+2+3"));

        // the answer's picture comes from the replacement server (its 64 px placeholder), as a thumbnail and in the viewer
        ImageView thumbnail = capture.findViewById(R.id.view_scan_pic_img);
        waitFor(() -> thumbnail.getDrawable() != null);
        // Width 64 matches the server's placeholder, so the thumbnail holds the picture at its own
        // size.
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // The click waits until the thumbnail is visible and has a height.
        waitFor(() -> thumbnail.isShown() && thumbnail.getHeight() > 0);
        thumbnail.performClick();
        ImageView viewed = next(capture, PictureActivity.class).findViewById(R.id.item_view_photo_iv);
        waitFor(() -> viewed.getDrawable() != null);
        Bitmap picture = ((BitmapDrawable) viewed.getDrawable()).getBitmap();
        // (32, 32) is the centre of the 64 px picture. Matching it ties the viewer's bitmap to the
        // thumbnail's.
        assertEquals(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(32, 32), picture.getPixel(32, 32));
    }
}
