/*
 * Hosts a launched LiveRoom: onCreate takes the room that start left in a static field, builds the
 * title bar, the PPT fragment and the centre-right menu, and subscribes on the main thread to
 * class start and end, surveys, answer statistics and web pop-up operations. As the router for the
 * presenters it opens the mark, custom dot, survey, answer tip and web dialogs, and supplies the
 * room, the public query parameters and the exit flow. The survey list, medal counts and
 * checked-in room set are state it shares across those dialogs, and onDestroy disposes every
 * subscription and quits the room.
 */
package com.baijiahulian.live.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseWebDialogFragment;
import com.baijiahulian.live.ui.centerrightmenu.CenterRightMenuFragment;
import com.baijiahulian.live.ui.centerrightmenu.CenterRightPresenter;
import com.baijiahulian.live.ui.markpoint.CustomDotDialogFragment;
import com.baijiahulian.live.ui.markpoint.CustomDotPresenter;
import com.baijiahulian.live.ui.markpoint.MarkOptionMenuFragment;
import com.baijiahulian.live.ui.markpoint.MarkOptionMenuPresenter;
import com.baijiahulian.live.ui.survey.AnswerStatus;
import com.baijiahulian.live.ui.survey.AnswerTipDialogFragment;
import com.baijiahulian.live.ui.survey.SurveyDialogFragment;
import com.baijiahulian.live.ui.survey.SurveyModel;
import com.baijiahulian.live.ui.survey.SurveyPresenter;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.baijiahulian.live.ui.viewsupport.LPToast;
import com.baijiahulian.live.ui.viewsupport.SpeakerScrollLayout;
import com.baijiahulian.live.ui.webDialog.PopWebDialogFragment;
import com.baijiahulian.live.ui.webDialog.PopWebDialogPresenter;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LPError;
import com.zenberix.livecore.context.LiveRoom;
import com.zenberix.livecore.context.OnLiveRoomListener;
import com.zenberix.livecore.models.LPJsonModel;
import com.zenberix.livecore.models.LPSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyReceiveModel;
import com.zenberix.livecore.models.imodels.ISurveyStatisticModel;
import com.zenberix.livecore.models.imodels.IUserModel;
import com.zenberix.livecore.models.roomresponse.LPIFrameOperationModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.zenberix.livecore.ppt.LPPPTFragment;
import com.zenberix.livecore.utils.LPErrorPrintSubscriber;
import com.zenberix.livecore.utils.LPJsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The live room screen: the PPT/whiteboard, the speaker window and the centre-right menu, with
 * the dialogs that the room's pieces open through the router.
 */
public class LiveRoomActivity extends AppCompatActivity implements LiveRoomRouterListener {

    /**
     * Preferences file and key holding the string set of room ids already checked in, kept across
     * launches.
     */
    private static final String PREFS = "live_room";
    private static final String CHECKED_IN_ROOMS = "checked_in_rooms";

    /**
     * Hand-off from start to onCreate, because the LiveRoom object is not put in the Intent.
     */
    private static LiveRoom launchedRoom;

    private LiveRoom liveRoom;
    private CenterRightMenuFragment centerRightMenuFragment;
    /**
     * Every survey received on this screen, in arrival order; it is handed to the survey presenter
     * when its dialog is first created, and later arrivals are signalled with receiverSurvey.
     */
    private final List<SurveyModel> surveyList = new ArrayList<>();
    /**
     * Non-null while a survey dialog exists; surveyFragmentDestroy clears it so the next survey
     * opens a new dialog.
     */
    private SurveyPresenter surveyPresenter;
    /**
     * Tallies shown in the answer tip, starting at 0 for each new room screen.
     */
    private int goldCount;
    private int silverCount;
    /**
     * The web pop-up currently shown, kept so a new operation can dismiss it.
     */
    private PopWebDialogFragment webDialog;
    /**
     * Collects every room subscription so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opens the screen for a room that LiveSDK has launched.
     */
    public static void start(Context context, LiveRoom room) {
        launchedRoom = room;
        Intent intent = new Intent(context, LiveRoomActivity.class);
        // A context that is not an Activity has no task to start into, so Android requires
        // NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveRoom = launchedRoom;
        // With no launched room, as after the process is recreated and the static field is empty,
        // there is nothing to show, so the screen closes at once.
        if (liveRoom == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_live_room);
        ((TextView) findViewById(R.id.live_room_title_tv)).setText(liveRoom.getRoomTitle());
        ((SpeakerScrollLayout) findViewById(R.id.live_room_speaker_container)).LPConfiguration(getResources().getConfiguration(), false);
        findViewById(R.id.live_room_exit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExit();
            }
        });
        // The share button stays hidden unless the host registered a share listener, so showShare
        // is reached only when one was set at creation.
        if (LiveSDKWithUI.getShareListener() != null) {
            View share = findViewById(R.id.live_room_share_bt);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }

        centerRightMenuFragment = new CenterRightMenuFragment();
        // Presenter and view point at each other, and the router set here is how the menu opens
        // the mark dialogs through this activity.
        CenterRightPresenter centerRightPresenter = new CenterRightPresenter(centerRightMenuFragment);
        centerRightPresenter.setRouter(this);
        centerRightMenuFragment.setPresenter(centerRightPresenter);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.live_room_ppt_container, LPPPTFragment.newInstance(liveRoom))
                .add(R.id.live_room_center_right_container, centerRightMenuFragment)
                .commit();

        // Room errors are only shown as toasts; the screen stays open.
        liveRoom.setOnLiveRoomListener(new OnLiveRoomListener() {
            @Override
            public void onError(LPError error) {
                LPToast.showText(LiveRoomActivity.this, error.getMessage());
            }
        });
        subscribe();
    }

    private void subscribe() {
        // Every stream is observed on the main thread because the handlers touch views and
        // fragments.
        disposables.add(liveRoom.getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<String>() {
                    @Override
                    public void call(String s) {
                        LPToast.showText(LiveRoomActivity.this, getString(R.string.live_class_start));
                    }
                }));
        disposables.add(liveRoom.getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<String>() {
                    @Override
                    public void call(String s) {
                        LPToast.showText(LiveRoomActivity.this, getString(R.string.live_class_end));
                    }
                }));
        disposables.add(liveRoom.getSurveyVM().getObservableOfSurveyReceive().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<ISurveyReceiveModel>() {
                    @Override
                    public void call(ISurveyReceiveModel model) {
                        // The handler reads the survey from the concrete receive model; another
                        // ISurveyReceiveModel type would fail the cast.
                        onSurveyReceived(((LPResRoomSurveyReceiveModel) model).survey);
                    }
                }));
        disposables.add(liveRoom.getSurveyVM().getObservableOfAnswerStatistic().observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LPErrorPrintSubscriber<ISurveyStatisticModel>() {
                    @Override
                    public void call(ISurveyStatisticModel model) {
                        onSurveyStatistic((LPResRoomSurveyStatisticWrapModel.LPSurveyStatisticModel) model);
                    }
                }));
        LPErrorPrintSubscriber<LPJsonModel> iFrameSubscriber = new LPErrorPrintSubscriber<LPJsonModel>() {
            @Override
            public void call(LPJsonModel model) {
                onIFrameOperation(model);
            }
        };
        // Live and cached operations share one handler; cached ones carry isCache, which
        // onIFrameOperation uses to skip replayed check-ins.
        disposables.add(liveRoom.getObservableOfIFrameOperation().mergeWith(liveRoom.getObservableOfIFrameCacheOperation())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(iFrameSubscriber));
    }

    private void onSurveyReceived(LPSurveyModel survey) {
        SurveyModel surveyModel = new SurveyModel();
        surveyModel.convert(survey);
        // Each new survey is marked answerable before it joins the list.
        surveyModel.setCanConfirm(true);
        surveyList.add(surveyModel);
        // With a dialog already open the presenter is only told that a survey arrived; only the
        // first survey creates and shows the dialog.
        if (surveyPresenter != null) {
            surveyPresenter.receiverSurvey();
            return;
        }
        SurveyDialogFragment dialog = SurveyDialogFragment.newInstance();
        surveyPresenter = new SurveyPresenter(dialog);
        surveyPresenter.setSurveyList(surveyList);
        surveyPresenter.setRouter(this);
        dialog.setPresenter(surveyPresenter);
        dialog.show(getSupportFragmentManager(), "survey");
    }

    private void onSurveyStatistic(LPResRoomSurveyStatisticWrapModel.LPSurveyStatisticModel statistic) {
        for (SurveyModel surveyModel : surveyList) {
            // Statistics update only the survey with the same order, and options absent from the
            // result get 0: a result of {A: 3} over options A and B gives A 3 and B 0.
            if (surveyModel.order == statistic.order && surveyModel.optionList != null) {
                for (LPSurveyModel.LPSurveyOptionModel option : surveyModel.optionList) {
                    Integer count = statistic.result.get(option.key);
                    option.userCount = count == null ? 0 : count;
                }
            }
        }
        // The presenter is told the order only while a survey dialog is open.
        if (surveyPresenter != null) {
            surveyPresenter.statisticChange(statistic.order);
        }
    }

    /**
     * A web pop-up replaces the one open; a check-in replayed on entering is not shown again once
     * this room was checked in.
     */
    private void onIFrameOperation(LPJsonModel jsonModel) {
        // Only a JSON object value is handled; a primitive or array value is ignored.
        if (!jsonModel.data.get("value").isJsonObject()) {
            return;
        }
        JsonObject value = jsonModel.data.getAsJsonObject("value");
        // A structured data field is replaced by its JSON text before the value is parsed into the
        // operation model.
        if (value.has("data") && !value.get("data").isJsonPrimitive()) {
            value.addProperty("data", value.get("data").toString());
        }
        LPIFrameOperationModel operationModel = LPJsonUtils.parseJsonObject(value, LPIFrameOperationModel.class);
        // Room ids are compared as strings, matching how saveRoomNumber stores them; live
        // check-ins are always shown.
        if (jsonModel.isCache && "checkIn".equals(operationModel.type) && getCheckedInRooms().contains(String.valueOf(liveRoom.getRoomId()))) {
            return;
        }
        // Only one web pop-up is kept: the previous one is dismissed, allowing state loss so this
        // also works after the state is saved.
        if (webDialog != null) {
            webDialog.dismissAllowingStateLoss();
        }
        // The pop-up gets the full screen size in pixels and centred gravity through its
        // arguments.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bundle args = new Bundle();
        args.putSerializable(PopWebDialogFragment.IFRAME_OPERATION_MODEL, operationModel);
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_WIDTH, dm.widthPixels);
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_HEIGHT, dm.heightPixels);
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_GRAVITY, Gravity.CENTER);
        webDialog = new PopWebDialogFragment();
        webDialog.setArguments(args);
        PopWebDialogPresenter presenter = new PopWebDialogPresenter(webDialog);
        presenter.setRouter(this);
        webDialog.setPresenter(presenter);
        webDialog.show(getSupportFragmentManager(), "pop_web");
    }

    private Set<String> getCheckedInRooms() {
        // Returns the stored set, or an empty one when none was saved; callers must not modify it,
        // since SharedPreferences requires the returned set to be left unchanged.
        return getSharedPreferences(PREFS, MODE_PRIVATE).getStringSet(CHECKED_IN_ROOMS, new HashSet<String>());
    }

    private void showShare() {
        final List<? extends LPShareModel> shareList = LiveSDKWithUI.getShareListener().getShareList();
        // Titles follow the list order, so the tapped index maps back to the same entry's share
        // type.
        String[] titles = new String[shareList.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = shareList.get(i).getShareIconText();
        }
        new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The share listener is read again at tap time, while the list is the one captured
                // when the dialog opened.
                LiveSDKWithUI.getShareListener().onShareClicked(LiveRoomActivity.this, shareList.get(which).getShareType());
            }
        }).show();
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void showMarkOption() {
        MarkOptionMenuFragment fragment = MarkOptionMenuFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_WIDTH, WindowManager.LayoutParams.WRAP_CONTENT);
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_HEIGHT, WindowManager.LayoutParams.WRAP_CONTENT);
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_GRAVITY, Gravity.END | Gravity.CENTER_VERTICAL);
        // The menu container's current width is passed as the x offset, together with end gravity
        // centred vertically.
        args.putInt(BaseWebDialogFragment.WINDOW_PARAMS_X, findViewById(R.id.live_room_center_right_container).getWidth());
        fragment.setArguments(args);
        MarkOptionMenuPresenter presenter = new MarkOptionMenuPresenter(fragment);
        presenter.setRouter(this);
        fragment.setPresenter(presenter);
        fragment.show(getSupportFragmentManager(), "mark_option");
    }

    @Override
    public void navigateToCustomDot() {
        CustomDotDialogFragment fragment = CustomDotDialogFragment.newInstance();
        CustomDotPresenter presenter = new CustomDotPresenter(fragment);
        presenter.setRouter(this);
        fragment.setPresenter(presenter);
        fragment.show(getSupportFragmentManager(), "custom_dot");
    }

    @Override
    public void markDotSuccess() {
        // Forwards the success to the menu fragment created in onCreate.
        centerRightMenuFragment.markDotSuccess();
    }

    /**
     * Gold medals count this room's right answers, silver ones the others.
     */
    @Override
    public void showAnswerTip(SurveyModel surveyModel) {
        // Any status other than Correct counts toward silver.
        boolean correct = surveyModel.getAnswerStatus() == AnswerStatus.Correct;
        if (correct) {
            goldCount++;
        } else {
            silverCount++;
        }
        // The tip receives the updated totals, so the first correct answer shows gold 1 and silver
        // 0.
        AnswerTipDialogFragment.newInstance(correct, goldCount, silverCount).show(getSupportFragmentManager(), "answer_tip");
    }

    @Override
    public void surveyFragmentDestroy() {
        // Cleared so the next survey received creates and shows a new dialog rather than notifying
        // a destroyed one.
        surveyPresenter = null;
    }

    @Override
    public String getIFramePublicParams(String width, String height) {
        IUserModel user = liveRoom.getCurrentUser();
        // Number and name are URL-encoded while width and height are inserted as given, so a user
        // named "A B" appears as user_name=A%20B; the purchase id comes from the parameters stored
        // by enterRoom.
        return "room_id=" + liveRoom.getRoomId() + "&partner_id=" + liveRoom.getPartnerId()
                + "&user_number=" + Uri.encode(user.getNumber()) + "&user_name=" + Uri.encode(user.getName())
                + "&user_role=" + user.getType().getType() + "&purchase_id=" + LiveSDKWithUI.getRoomParam().purchaseId
                + "&width=" + width + "&height=" + height;
    }

    /**
     * Leaving asks the host's exit listener, which leaves through the callback; without one the
     * room is left at once.
     */
    @Override
    public void showExit() {
        LiveSDKWithUI.LPRoomExitListener listener = LiveSDKWithUI.getRoomExitListener();
        if (listener == null) {
            // finish leads to onDestroy, which quits the room.
            finish();
            return;
        }
        // The screen stays open until the host calls exit on this callback, however late that is.
        listener.onRoomExit(this, new LiveSDKWithUI.LPRoomExitCallback() {
            @Override
            public void exit() {
                finish();
            }
        });
    }

    @Override
    public void saveRoomNumber() {
        // The stored set is copied before adding, since the one SharedPreferences returns must not
        // be changed; ids are saved as decimal strings.
        Set<String> rooms = new HashSet<>(getCheckedInRooms());
        rooms.add(String.valueOf(liveRoom.getRoomId()));
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        // apply writes in the background; getCheckedInRooms reads the set back when cached
        // check-ins are replayed.
        editor.putStringSet(CHECKED_IN_ROOMS, rooms).apply();
    }

    /**
     * The host is given no listener for a course a page recommends, so the room keeps it to itself.
     */
    @Override
    public void commonDataCallBack(JsonObject jsonObject) {
    }

    /**
     * The speaker window can be dragged in landscape; in portrait it goes back to its corner.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SpeakerScrollLayout speaker = (SpeakerScrollLayout) findViewById(R.id.live_room_speaker_container);
        speaker.LPConfiguration(newConfig, false);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            speaker.LPSpeakerRecover();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit flow as the exit button, so the host's listener can keep
        // the user in the room.
        showExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed first so no handler opens a dialog on a destroyed screen.
        disposables.dispose();
        // Leaving the screen also leaves the room, unless the room has already quit.
        if (liveRoom != null && !liveRoom.isQuit()) {
            liveRoom.quitRoom();
        }
        // The static field is cleared only if it still holds this room, so a room started for a
        // newer screen in the meantime is not lost.
        if (launchedRoom == liveRoom) {
            launchedRoom = null;
        }
    }
}
