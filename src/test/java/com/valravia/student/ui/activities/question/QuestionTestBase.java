package com.valravia.student.ui.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.image.PictureLoaders;
import com.valravia.student.common.ServiceApi;
import com.belveren.student.util.click.ButtonSlop;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.model.MaterialModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import stubserver.StubServer;
import stubserver.app.AppServer;

/**
 * Starts the app API replacement, lets MyApplication (from the manifest) initialise, and logs the
 * seed user 1001 (subject 行测, nothing bought) in through the app's own login call.
 */
public abstract class QuestionTestBase {
    protected StubServer stubServer;
    protected AppServer appServer;
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startAndLogin() throws Exception {
        stubServer = new StubServer();
        appServer = new AppServer().registerOn(stubServer);
        Dispatcher recording = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                record(request);
                return appServer.dispatch(request);
            }
        };
        for (String host : AppServer.API_HOSTS) stubServer.register(host, recording);
        stubServer.start();
        waitFor(() -> AppContext.getInstance() != null && AppContext.getInstance().initializeComplete);
        resetClickSlop();
        ServiceApi.getInstance().setAuthToken(null); // a fresh process: no token of an earlier test
        UserApi.loginAuth("13800001001", "abc12345", "86", null);
        waitFor(() -> AppContext.getInstance().isLogon() && AppContext.getInstance().userSetting != null);
    }

    @After
    public void stop() throws Exception {
        Thread.sleep(200); // replies still on their way reach this test's server and context
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        stubServer.stop();
        ServiceApi.getInstance().setAuthToken(null); // the next test's server knows no token of this one
        Field instance = AppContext.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PictureLoaders.reset();
    }

    /** Forgets the taps of earlier steps: the double-tap guard keys on real time. */
    protected static void resetClickSlop() throws Exception {
        Field times = ButtonSlop.class.getDeclaredField("lastClickTimes");
        times.setAccessible(true);
        ((SparseArray<?>) times.get(null)).clear();
    }

    /** Each question-bank call as "path topic_id=.. answer=..", for the calls a test checks. */
    private void record(RecordedRequest request) {
        String path = request.getPath(), body = request.getBody().clone().readUtf8();
        if (!path.startsWith("/questions/")) return;
        List<String> pairs = new ArrayList<>();
        for (String pair : (body + "&" + path.replaceAll("^[^?]*\\??", "")).split("&")) {
            if (pair.startsWith("topic_id=") || pair.startsWith("answer=") || pair.startsWith("position=")) {
                pairs.add(URLDecoder.decode(pair));
            }
        }
        Collections.sort(pairs);
        StringBuilder line = new StringBuilder(path.replaceAll("\\?.*", ""));
        for (String pair : pairs) line.append(' ').append(pair);
        requests.add(line.toString());
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (condition.call()) return;
            assertTrue("timed out; calls: " + requests, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the screen that `from` asked for, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> clazz) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return start(clazz, intent);
    }

    /** Opens the materials of a paper type (home grid) and waits for its rows. */
    protected ListView openMaterials(Activity host, int type) throws Exception {
        ChapterPracticeTest.chooseSubject();
        ActivityJumper.intoNewPaperList(host, type);
        PaperListActivity papers = next(host, PaperListActivity.class);
        ListView list = papers.findViewById(R.id.activity_paper_list_lv);
        waitFor(() -> WrongAndFavoritesTest.rows(list).getCount() > 0);
        return list;
    }

    /** Taps row `row` of the material list (a free or bought row). */
    protected static void tapMaterial(ListView list, int row) throws Exception {
        resetClickSlop();
        ListAdapter rows = WrongAndFavoritesTest.rows(list);
        rows.getView(row, null, list).findViewById(R.id.item_paper_list_free_rl_container).performClick();
    }

    /** Waits until row `row` of the material list shows the given practice as its current one. */
    protected void waitForPractice(ListView list, int row, int practice) throws Exception {
        waitFor(() -> ((MaterialModel.MaterialData) WrongAndFavoritesTest.rows(list).getItem(row)).getCurrentPracticeId() == practice);
    }

    /** Answers case items 5931 (true/false, A) and 5932 (single, B) of the case on outer page `page`. */
    protected void answerCase(QuestionExerciseActivity exercise, int page) throws Exception {
        CaseQuestionFragment kase = (CaseQuestionFragment) exercise.getPagerList().get(page);
        waitFor(() -> kase.getList() != null && kase.getList().get(0).getView() != null);
        ChapterPracticeTest.choose((QuestionFragment) kase.getList().get(0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kase.getCasePager().getCurrentItem());
        assertEquals(page, exercise.getPager().getCurrentItem());
        waitFor(() -> kase.getList().get(1).getView() != null);
        ChapterPracticeTest.choose((QuestionFragment) kase.getList().get(1), 1);
        waitFor(() -> exercise.getPager().getCurrentItem() == page + 1);
        waitFor(() -> requests.contains("/questions/practice/sync answer=A topic_id=5931"));
    }

    /** Sends one request of the app's API and waits for its parsed result. */
    protected <T> T result(Consumer<HttpListener> request, Class<T> type) throws Exception {
        AtomicReference<T> got = new AtomicReference<>();
        request.accept(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                got.set(response.getResult(type));
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /** Brings a screen back to the front, as when the screen it started closes. */
    protected void resume(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) c.pause().stop().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a finished screen down, as the system does after it is left; the main looper does not run. */
    protected void close(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) c.pause().stop().destroy();
        }
        controllers.removeIf(c -> c.get() == a);
    }

    /** Taps a button of the dialog shown last. */
    protected static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int count(String call) {
        return Collections.frequency(requests, call);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
