package com.valravia.student.ui.activities.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.app.AppServer;

/** The QR scan: the scanned id opens the question that GET /vyanke/question answers. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static StubServer server;

    /** Started before MyApplication is, so that the app's clients are set up to use it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        new AppServer().registerOn(server);
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void close() throws Exception {
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void theScannedQuestionIsShownWithItsAnswer() throws Exception {
        waitFor(() -> AppContext.getInstance().initializeComplete);
        ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test

        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("id", "3001");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanned).setup().get();
        assertEquals(View.GONE, capture.findViewById(R.id.activity_capture_hint).getVisibility());
        TextView answer = (TextView) capture.findViewById(R.id.fragment_scan_answer_title);
        waitFor(() -> "55".equals(answer.getText().toString()));
        assertTrue(((TextView) capture.findViewById(R.id.fragment_scan_question_title)).getText().toString().contains("1+2+3"));
    }
}
