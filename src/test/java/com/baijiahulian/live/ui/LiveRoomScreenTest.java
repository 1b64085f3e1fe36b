/*
 * Runs LiveRoomActivity under Robolectric, entered either through LiveSDKWithUI.enterRoom or from
 * a course page through EnterLiveRoomActivity, using what LiveRoomTestBase supplies: ROOM_ID,
 * SIGN, rooms, servers, stubServer, await, idle and rawUser. A RawUser plays the teacher, sending
 * room messages the screen reacts to and receiving what the student sends. Each test drives the
 * screen by taps and teacher messages, then checks views, toasts, fragments found by tag, and
 * records kept by the servers. Static listeners on LiveSDKWithUI and the Rx computation scheduler
 * hook are process-wide, so they are reset after every test.
 */
package com.baijiahulian.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.baijiahulian.live.ui.viewsupport.X5WebView;
import com.baijiahulian.live.ui.webDialog.PopWebDialogFragment;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.ui.activity.EnterLiveRoomActivity;
import com.zenberix.livecore.LiveRoomTestBase;
import com.zenberix.livecore.context.LPConstants;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;
import com.zenberix.livecore.ppt.LPPPTFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.live.LiveServers;

/**
 * The live room screen entered through LiveSDKWithUI as EnterLiveRoomActivity calls it, against
 * the live-class stand-in servers; the teacher is another client in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomScreenTest extends LiveRoomTestBase {
    /**
     * Entered with its own sign in the mark tests; the mark sent from it carries ROOM_ID as
     * roomId, as marksMomentsOncePerMinute asserts.
     */
    private static final long GROUP_ROOM_ID = 1002;

    /**
     * Enter-room callbacks in order of arrival, with their messages appended.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Callbacks handed to the room-exit listener; a test counts them to see that the host was
     * asked for an exit.
     */
    private final List<LiveSDKWithUI.LPRoomExitCallback> exits = new CopyOnWriteArrayList<>();

    @After
    public void clearListeners() {
        LiveSDKWithUI.setRoomExitListener(null);
        LiveSDKWithUI.setShareListener(null);
        // Null restores the default computation scheduler, undoing the TestScheduler that the mark
        // test installs.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /**
     * Enters the room through the SDK, waits for two enter callbacks, and builds the activity from
     * the intent the SDK started; it returns null when no activity was started.
     */
    private LiveRoomActivity enterScreen(long roomId, String sign) {
        Application app = RuntimeEnvironment.getApplication();
        LiveSDKWithUI.setRoomExitListener(new LiveSDKWithUI.LPRoomExitListener() {
            @Override
            public void onRoomExit(Context context, LiveSDKWithUI.LPRoomExitCallback callback) {
                exits.add(callback);
            }
        });
        LiveSDKWithUI.LPRoomParam roomParam = new LiveSDKWithUI.LPRoomParam();
        roomParam.purchaseId = 1;
        roomParam.clientType = LiveSDKWithUI.LPClientType.Common;
        LiveSDKWithUI.enterRoom(app, roomId, sign, new LiveSDKWithUI.LiveRoomUserModel("Student One", "", "s1",
                LPConstants.LPUserType.from(0)), roomParam, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
            @Override
            public void onLoading() {
                calls.add("loading");
            }

            @Override
            public void onLoadingError(int code, String msg) {
                calls.add("loadingError " + msg);
            }

            @Override
            public void onError(String message) {
                calls.add("error " + message);
            }

            @Override
            public void onLoadingComplete() {
                calls.add("complete");
            }
        });
        // Waiting for exactly two entries assumes onLoading is always followed by one outcome
        // callback.
        await(() -> calls.size() == 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // setup runs create, start and resume, so the screen is laid out before the test touches
        // its views.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        rooms.add(activity.getLiveRoom());
        return activity;
    }

    private static Fragment fragment(LiveRoomActivity activity, String tag) {
        // Idles first so pending fragment transactions commit before the lookup; null means no
        // fragment with that tag is attached.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(Fragment fragment, int id) {
        // Idling after the click lets whatever the click posted run before the test continues.
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Starts EnterLiveRoomActivity from a plain activity with the course's LiveInfo and waits
     * until it finishes itself; any room intent it started is left on the application's queue for
     * the caller to take.
     */
    private EnterLiveRoomActivity enterFromCourse(String sign) {
        ButtonUrlModel.LiveInfo liveInfo = new ButtonUrlModel.LiveInfo();
        liveInfo.roomNumber = String.valueOf(ROOM_ID);
        liveInfo.sign = sign;
        liveInfo.userName = "Student One";
        liveInfo.userNumber = "s1";
        liveInfo.userAvatar = "";
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EnterLiveRoomActivity.start(course, null, liveInfo);
        EnterLiveRoomActivity enter = Robolectric.buildActivity(EnterLiveRoomActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        await(enter::isFinishing);
        return enter;
    }

    @Test
    public void entersFromTheCourseAndLeavesAfterConfirming() {
        enterFromCourse("");
        // An empty sign only shows a toast and starts no room activity.
        assertEquals("sign == null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        enterFromCourse(SIGN);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, room).setup().get();
        rooms.add(activity.getLiveRoom());
        // The title comes from the room data served for ROOM_ID, and the slides fragment sits in
        // the PPT container.
        assertEquals("Demo live class", ((TextView) activity.findViewById(R.id.live_room_title_tv)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.live_room_ppt_container) instanceof LPPPTFragment);

        activity.onBackPressed();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A back press first shows a confirmation dialog; only its positive button finishes the
        // activity.
        assertFalse(activity.isFinishing());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesThroughTheHostsListener() {
        final List<Integer> shared = new CopyOnWriteArrayList<>();
        LiveSDKWithUI.setShareListener(new LiveSDKWithUI.LPShareListener() {
            @Override
            public ArrayList<? extends LPShareModel> getShareList() {
                ArrayList<LPShareModel> list = new ArrayList<>();
                list.add(new LPShareModel() {
                    public boolean hasCorner() {
                        return false;
                    }

                    public String getCornerText() {
                        return null;
                    }

                    public String getShareIconText() {
                        return "WeChat";
                    }

                    public int getShareIconRes() {
                        return 0;
                    }

                    public int getShareType() {
                        // onShareClicked must receive exactly this type, so the assertion checks
                        // it is passed through unchanged.
                        return 7;
                    }
                });
                return list;
            }

            @Override
            public void onShareClicked(Context context, int type) {
                shared.add(type);
            }
        });
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        assertEquals("[loading, complete]", calls.toString());
        activity.findViewById(R.id.live_room_share_bt).performClick();
        // Clicking the only item in the share dialog hands its type to the host's listener.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("[7]", shared.toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void speakerWindowIsDraggedWithinTheScreenInLandscape() {
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        View speaker = activity.findViewById(R.id.live_room_speaker_container);
        speaker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves 4990 pixels right and 10 down from the touch point; the left margin is clamped so
        // the window's right edge meets the screen width, and the top margin ends at 10.
        speaker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 20, 0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speaker.getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - speaker.getWidth(), params.leftMargin);
        assertEquals(10, params.topMargin);
    }

    /**
     * Marks are offered in a group's parent room once class has started with cloud recording on,
     * and one per minute.
     */
    @Test
    public void marksMomentsOncePerMinute() {
        LiveRoomActivity activity = enterScreen(GROUP_ROOM_ID, "sign-1002");
        LiveRoom room = activity.getLiveRoom();
        RawUser teacher = rawUser("t1", 1);
        View mark = activity.findViewById(R.id.center_right_mark_point_bt);
        // The mark button is visible before class starts, but a tap then only shows a toast.
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        assertEquals(activity.getString(R.string.live_mark_class_un_start), ShadowToast.getTextOfLatestToast());

        teacher.send("{message_type:'class_start_trigger'}");
        teacher.send("{message_type:'broadcast_send', key:'cloud_record', value:{status:1}}");
        // Class start and cloud recording both have to be on before a tap opens the mark menu.
        await(() -> room.isClassStarted() && room.getCloudRecordStatus());
        mark.performClick();
        Fragment menu = fragment(activity, "mark_option");
        // The TestScheduler is installed before a mark is chosen, so the one-minute cooldown runs
        // on virtual time the test advances by hand.
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        click(menu, R.id.live_mark_option_important_rv);
        await(() -> servers.dots().size() == 1 && fragment(activity, "mark_option") == null);
        // The important option is sent with its fixed title and titleType 1, and the dot carries
        // ROOM_ID.
        assertEquals("重点", servers.dots().get(0).get("title").getAsString());
        assertEquals("1", servers.dots().get(0).get("titleType").getAsString());
        assertEquals(ROOM_ID, servers.dots().get(0).get("roomId").getAsLong());

        // Within the minute a tap opens no menu and shows a toast instead.
        mark.performClick();
        assertNull(fragment(activity, "mark_option"));
        assertEquals(activity.getString(R.string.live_mark_little_on_minute), ShadowToast.getTextOfLatestToast());

        // Advancing virtual time by 60 seconds ends the cooldown.
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        mark.performClick();
        click(fragment(activity, "mark_option"), R.id.live_mark_option_custom_rv);
        Fragment custom = fragment(activity, "custom_dot");
        ((EditText) custom.getView().findViewById(R.id.dialog_custom_dot_input_et)).setText("key idea");
        click(custom, R.id.dialog_custom_dot_save_bt);
        await(() -> servers.dots().size() == 2);
        assertEquals("key idea", servers.dots().get(1).get("title").getAsString());
        // A custom mark sends the typed text as its title with titleType 0.
        assertEquals("0", servers.dots().get(1).get("titleType").getAsString());
    }

    @Test
    public void markIsTriedThreeTimesBeforeItFails() {
        LiveRoomActivity activity = enterScreen(GROUP_ROOM_ID, "sign-1002");
        RawUser teacher = rawUser("t1", 1);
        teacher.send("{message_type:'class_start_trigger'}");
        teacher.send("{message_type:'broadcast_send', key:'cloud_record', value:{status:1}}");
        await(() -> activity.getLiveRoom().isClassStarted() && activity.getLiveRoom().getCloudRecordStatus());
        final List<RecordedRequest> tries = new CopyOnWriteArrayList<>();
        // Registering the dot host again replaces its dispatcher for this test; every try is
        // recorded and answered with errNo 1.
        stubServer.register(LiveServers.DOT_HOST, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                tries.add(request);
                return new MockResponse().setBody("{\"errNo\":1,\"message\":\"busy\"}");
            }
        });
        activity.findViewById(R.id.center_right_mark_point_bt).performClick();
        click(fragment(activity, "mark_option"), R.id.live_mark_option_un_understand_rv);
        await(() -> fragment(activity, "mark_option") == null);
        // Exactly three tries are made before the failure toast appears.
        assertEquals(3, tries.size());
        assertEquals(activity.getString(R.string.live_mark_save_dot_failed), ShadowToast.getTextOfLatestToast());
        // a failed mark starts no cooldown
        activity.findViewById(R.id.center_right_mark_point_bt).performClick();
        assertTrue(fragment(activity, "mark_option") != null);
    }

    /**
     * Survey message with order 2 and one correct option, A; tests make other orders by replacing
     * the text order:2, so that substring must stay exactly as written.
     */
    private static final String SURVEY_2 = "{message_type:'survey_send', survey:{order:2, answer_count:1, question:'2 + 2 = ?',"
            + " option_list:[{key:'A', value:'4', is_answer:true}, {key:'B', value:'5', is_answer:false}]}}";

    @Test
    public void answersASurveyAndSeesTheResult() {
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        RawUser teacher = rawUser("t1", 1);
        teacher.send(SURVEY_2);
        await(() -> fragment(activity, "survey") != null);
        Fragment survey = fragment(activity, "survey");
        ListView options = survey.getView().findViewById(R.id.layout_survey_option_list);
        // Picks option A, the correct one, by clicking the layout of row 0.
        options.getAdapter().getView(0, null, options).findViewById(R.id.item_survey_option_layout).performClick();
        click(survey, R.id.dialog_survey_confirm);

        await(() -> teacher.has("survey_answer_count"));
        // The teacher receives a survey answer count whose result counts A once.
        assertEquals(1, teacher.get("survey_answer_count").getAsJsonObject("statistic").getAsJsonObject("result").get("A").getAsInt());
        DialogFragment tip = (DialogFragment) fragment(activity, "answer_tip");
        // A correct answer shows the gold tip; the wrong option B in the next test shows silver
        // instead.
        assertEquals("×1", ((TextView) tip.getView().findViewById(R.id.dialog_answer_tip_gold)).getText().toString());
        // Confirm is hidden after answering, and the option row's user count refreshes once the
        // result arrives.
        assertEquals(View.GONE, survey.getView().findViewById(R.id.dialog_survey_confirm).getVisibility());
        await(() -> ((ISurveyOptionModel) options.getAdapter().getItem(0)).getUserCount() == 1);
        TextView count = options.getAdapter().getView(0, null, options).findViewById(R.id.item_survey_option_user_count);
        assertEquals("1人", count.getText().toString());
        assertEquals(activity.getString(R.string.live_survey_answer_correct),
                ((TextView) survey.getView().findViewById(R.id.layout_survey_result)).getText().toString());
    }

    /**
     * A survey that arrives while another is on screen does not move the user; paging shows it,
     * and the answer goes with the shown survey's order.
     */
    @Test
    public void laterSurveysWaitBehindNext() {
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        RawUser teacher = rawUser("t1", 1);
        teacher.send(SURVEY_2.replace("order:2", "order:1"));
        await(() -> fragment(activity, "survey") != null);
        Fragment survey = fragment(activity, "survey");
        teacher.send(SURVEY_2.replace("order:2", "order:3"));
        View next = survey.getView().findViewById(R.id.dialog_survey_next);
        // Next turns on once the later survey arrives, while the number still shows the first
        // survey.
        await(next::isEnabled);
        TextView number = survey.getView().findViewById(R.id.dialog_survey_number);
        assertTrue(number.getText().toString().startsWith("第1题"));
        assertFalse(survey.getView().findViewById(R.id.dialog_survey_previous).isEnabled());

        click(survey, R.id.dialog_survey_next);
        assertTrue(number.getText().toString().startsWith("第3题"));
        assertFalse(next.isEnabled());
        // On the newest survey next is off, and confirm stays disabled until an option is picked.
        assertFalse(survey.getView().findViewById(R.id.dialog_survey_confirm).isEnabled());
        ListView options = survey.getView().findViewById(R.id.layout_survey_option_list);
        // Option B in row 1 is the wrong answer, so the silver tip follows.
        options.getAdapter().getView(1, null, options).findViewById(R.id.item_survey_option_layout).performClick();
        click(survey, R.id.dialog_survey_confirm);
        await(() -> teacher.has("survey_answer_count"));
        // The answer's statistic carries order 3, the survey on screen, not the one first shown.
        assertEquals(3, teacher.get("survey_answer_count").getAsJsonObject("statistic").get("order").getAsInt());
        assertEquals("×1", ((TextView) ((DialogFragment) fragment(activity, "answer_tip")).getView()
                .findViewById(R.id.dialog_answer_tip_silver)).getText().toString());
    }

    /**
     * Waits for a pop_web fragment other than the one present before the broadcast, so repeated
     * calls each return the newly opened page.
     */
    private PopWebDialogFragment openWeb(LiveRoomActivity activity, RawUser teacher, String value) {
        Fragment open = fragment(activity, "pop_web");
        teacher.send("{message_type:'broadcast_send', key:'iframe_operation', value:" + value + "}");
        await(() -> fragment(activity, "pop_web") != null && fragment(activity, "pop_web") != open);
        return (PopWebDialogFragment) fragment(activity, "pop_web");
    }

    @Test
    public void webPopUpOpensAndClosesOnThePagesCall() {
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        RawUser teacher = rawUser("t1", 1);
        PopWebDialogFragment web = openWeb(activity, teacher,
                "{type:'iframe_operation_survey', from:'gaotu', operation:'open', data:{quiz_id:'q1'}}");
        WebView page = (WebView) ((X5WebView) web.getView().findViewById(R.id.pb_base_web_dialog_wv)).getView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL carries room id 1001 and the student's number, with the quiz id from the
        // message data appended last.
        assertTrue(url, url.startsWith("https://interactive.quizhost.example/student/index.html#/exercise?room_id=1001&"));
        assertTrue(url, url.contains("&user_number=s1&") && url.endsWith("&quiz_id=q1"));

        // A closeWin message from the page dismisses the pop-up.
        web.send("{\"type\":\"closeWin\"}");
        idle();
        assertNull(fragment(activity, "pop_web"));
    }

    @Test
    public void webPopUpTypesDecideHowTheyClose() {
        LiveRoomActivity activity = enterScreen(ROOM_ID, SIGN);
        RawUser teacher = rawUser("t1", 1);
        PopWebDialogFragment web = openWeb(activity, teacher,
                "{type:'iframe_operation_survey', from:'gaotu', operation:'open'}");
        // A survey pop-up cannot be dismissed by touching outside, and the back key goes to the
        // room-exit listener.
        assertFalse(shadowOf(web.getDialog()).isCancelableOnTouchOutside());
        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, exits.size());

        web = openWeb(activity, teacher, "{type:'iframe_operation_selectionCard', iframeUrl:'https://cards.example/card'}");
        assertFalse(shadowOf(web.getDialog()).isCancelableOnTouchOutside());

        web = openWeb(activity, teacher, "{type:'checkIn', from:'gaotu', operation:'open'}");
        // A check-in pop-up can be dismissed outside, and closing it stores room 1001 in the
        // checked_in_rooms preference set.
        assertTrue(shadowOf(web.getDialog()).isCancelableOnTouchOutside());
        web.send("{\"type\":\"closeWin\"}");
        idle();
        assertTrue(activity.getSharedPreferences("live_room", Context.MODE_PRIVATE)
                .getStringSet("checked_in_rooms", null).contains("1001"));

        // a page the built-in quiz host does not open closes itself
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        teacher.send("{message_type:'broadcast_send', key:'iframe_operation', value:{type:'rank', from:'other', operation:'open'}}");
        // A new dialog shows that something opened; afterwards no pop_web fragment stays attached.
        await(() -> ShadowDialog.getLatestDialog() != shown);
        assertNull(fragment(activity, "pop_web"));
    }
}
