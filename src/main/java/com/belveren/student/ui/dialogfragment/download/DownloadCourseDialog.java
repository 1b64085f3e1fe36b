/*
 * Shows a course's lessons, grouped by chapter, in a side or full-screen dialog, and lets the user
 * pick lessons that are neither saved nor being downloaded and hand them to VideoDownloadManager.
 * The class number travels through the fragment arguments to onCreate, and onCreate registers for
 * two download broadcasts. init then builds the views and requests the course list. convertData
 * turns the response into chapter and lesson rows and a flat list of all lessons. The selection
 * list, the saved videos list and the manager's live task list are shared by the bar, the adapter
 * and the checks, which all match lessons by sectionId. Each change goes through
 * notifyDataChanged, which redraws the bar and every row on the UI thread.
 */
package com.belveren.student.ui.dialogfragment.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.valravia.plugins.download.DownloadTask;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineCourse;
import com.valravia.student.model.OfflineVideo;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.broadcast.DataBroadcast;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;
import com.dralania.base.ui.view.CommonTitleBar;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.util.PlayBackInfoLoader;
import com.belveren.student.api.DownloadApi;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.manager.VideoDownloadManager;
import com.belveren.student.model.ChapterModel;
import com.belveren.student.model.DownloadCourseListModel;
import com.belveren.student.model.DownloadModel;
import com.belveren.student.model.DownloadedChapterModel;
import com.belveren.student.model.DownloadedLessonModel;
import com.belveren.student.model.LessonModel;
import com.belveren.student.ui.activity.download.view.DownloadCourseBar;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.JsonParse;
import com.belveren.student.util.PermissionsUtil;
import com.zenberix.player.utils.Utils;
import com.belveren.student.util.ViewQuery;
import com.zenberix.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载课程
 *
 */
public class DownloadCourseDialog extends BaseDialogFragment implements CommonTitleBar.OnTitleBarClickListener, DataBroadcast.DataBroadcasterListener {
    /**
     * Bundle key under which newInstance stores the class number and onCreate reads it back.
     */
    private static final String CELLSUBCLAZZNUMBER = "cellSubClazzNumber";

    private CommonTitleBar commonTitleBar;
    /**
     * Static, so it is shared by every instance of this dialog; initData replaces it with a fresh
     * empty adapter each time the view is built.
     */
    private static DownloadCourseAdapter adapter;
    /**
     * Videos already saved offline for this course, as returned by OfflineVideoManager;
     * downloaded() matches against it by sectionId. It is replaced only when the stored course is
     * found, so until then it keeps the empty list made in onCreate.
     */
    private List<OfflineVideo> offlineVideos;
    /**
     * Every lesson of every chapter, filled by convertData; it is the base for select-all and for
     * getCanDownloadCount, whatever the chapter's showTitle flag.
     */
    private List<OfflineVideo> allLessonList;
    /**
     * Set only when onCreate registers for broadcasts; onDestroy unregisters it and clears it.
     */
    private BroadcastReceiver receiver;
    /**
     * Top-level rows given to the adapter: chapter rows for chapters with showTitle, and the bare
     * lesson rows of chapters without it.
     */
    private ArrayList<MultiItemEntity> res;
    /**
     * Lessons the user picked; the add paths skip a lesson already present (by sectionId) or
     * already downloaded or downloading.
     */
    private List<OfflineVideo> selectList;
    private DownloadCourseListModel courseModel;
    /**
     * Bound to contentView in init, so it must be set before initView and initData run.
     */
    private ViewQuery $;
    private String cellSubClazzNumber;
    /**
     * Empty until getDownloadCourse succeeds; convertData hands it to every chapter and lesson
     * model.
     */
    private String loggerId = "";
    /**
     * Created lazily on first show and reused afterwards.
     */
    private AlertDialog progressDialog;
    /**
     * Null until convertData finds a non-empty play list; getDownloadVideo returns early while it
     * is null, and getDownloadList reads its number and type.
     */
    private OfflineCourse mOfflineCourse;
    /**
     * Records every chapter number and lesson sectionId the adapter binds, each stored as both key
     * and value.
     */
    private Map<String,String> itemShowMap = new HashMap<>();

    //初始化dialogfragment
    public static DownloadCourseDialog newInstance(String cellSubClazzNumber) {
        // Passing the number through the arguments bundle lets it survive the system recreating
        // the fragment, since onCreate reads it back from there.
        DownloadCourseDialog dialogFragment = new DownloadCourseDialog();
        Bundle b = new Bundle();
        b.putString(CELLSUBCLAZZNUMBER, cellSubClazzNumber);
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

    /**
     * The three lists are created before the early return, so later code can use them even when
     * the number is missing; in that case only a toast is shown and no receiver is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectList = new ArrayList<>();
        allLessonList = new ArrayList<>();
        offlineVideos = new ArrayList<>();
        if (getArguments() != null) {
            cellSubClazzNumber = getArguments().getString(CELLSUBCLAZZNUMBER);
        }
        if (TextUtils.isEmpty(cellSubClazzNumber)) {
            showToast("cellSubClazzNumber is null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        setBroadcastFilter(filter);
        // setBroadcastFilter always adds two actions, so this registers whenever a class number is
        // present.
        if (filter.countActions() > 0) {
            // This dialog is passed as the listener, so matching broadcasts come back through
            // onReceive.
            receiver = IAppContext.getBroadcast().getReceiver(this);
            IAppContext.getBroadcast().registerReceiver(receiver, filter);
        }

    }

    /**
     * Each action added here has its own branch in onReceive.
     */
    private void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_download_course;
    }

    /**
     * Sets up the title bar with a middle title and a right-side cancel text; clicks come back to
     * onClick once initData sets the listener.
     */
    protected void initView() {
        commonTitleBar = $.id(R.id.student_activity_course_download_title_bar).view(CommonTitleBar.class);
        commonTitleBar.setMiddleType(1);
        commonTitleBar.setMiddleText(getResources().getString(R.string.dialog_fragment_download_course_title));
        commonTitleBar.setMiddleTextColor(getResources().getColor(R.color.resource_library_3C3D3D));
        commonTitleBar.setmMiddleTextSize(17);
        commonTitleBar.setRightType(1);
        commonTitleBar.setRightText(getResources().getString(R.string.dialog_fragment_common_cancel));
        commonTitleBar.setRightTextColor(getResources().getColor(R.color.resource_library_6D6D6E));
        commonTitleBar.setRightTextSize(16);
        commonTitleBar.setMarginRight(22);
    }

    /**
     * Runs after initView: the list starts empty with refresh and load-more off, setState greys
     * the bar because there are no lessons yet, and getDownloadToken then starts the request.
     */
    protected void initData() {
        adapter = new DownloadCourseAdapter(new ArrayList<MultiItemEntity>());
        commonTitleBar.setOnTitleBarClickListener(this);
        $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setOnDownloadCourseBarClickListener(clickListener);
        RefreshRecyclerView recyclerView = (RefreshRecyclerView) $.id(R.id.student_activity_course_download_recycler).view();
        recyclerView.setEmptyImg(R.drawable.ic_emptypage);
        recyclerView.setEmptyTip("暂无可下载课节");
        recyclerView.setEnableRefresh(false);
        recyclerView.setEnableLoadMore(false);
        ((DefaultItemAnimator)recyclerView.getRecycler().getItemAnimator()).setSupportsChangeAnimations(false);
        // The empty view stays up until convertData has rows and switches to showList.
        recyclerView.showEmpty();
        recyclerView.setAdapter(adapter);
        setState();
        getDownloadToken();
    }


    /**
     * Cancelable by the back key or a touch outside; the same dialog object is shown again on
     * later calls.
     */
    public synchronized void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AlertDialog(getActivity(), 5).setTitleText("加载中...");
            progressDialog.setCanceledOnTouchOutsidePanel(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * Posts the dismiss to the UI thread so the HTTP callbacks can call it; it does nothing when
     * no dialog was made or the fragment has no activity.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismissWithAnimation();
                    }
                }
            });
        }
    }

    /**
     * Order matters: $ must be bound to contentView before initView and initData look up views
     * through it.
     */
    @Override
    protected void init(Bundle savedInstanceState, Bundle args) {
        hideTitleBar();
        $ = ViewQuery.with(contentView);
        initView();
        initData();
    }

    /**
     * Portrait fills the screen; landscape uses half the longer screen edge, so a 1920×1080 screen
     * gives maxEdge 1920 and a width of 960. END and BOTTOM gravity put that panel on the end
     * side.
     */
    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        int maxEdge = Math.max(Utils.getScreenHeightPixels(getContext()), Utils.getScreenWidthPixels(getContext()));
        int configHandOri = getResources().getConfiguration().orientation;
        if (configHandOri == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = maxEdge / 2;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        lp.gravity = Gravity.END | Gravity.BOTTOM;
    }


    /**
     * On a finished download the saved list is cleared and reloaded, but only once the course is
     * known. A deleted task needs only a redraw, because downloading() reads the manager's live
     * tasks and the redraw reaches getDownloadVideo through setState and getCanDownloadCount.
     */
    @Override
    public void onReceive(String s, int i, Bundle bundle) {
        if ("ACTION_OFFLINE_DOWNLOAD_COMPLETE".equals(s)) {
            offlineVideos.clear();
            if (mOfflineCourse != null) {
                getDownloadVideo();
            }
            notifyDataChanged();
        }
        if ("ACTION_OFFLINE_DOWNLOAD_DELETE_TASK".equals(s)) {
            notifyDataChanged();
        }
    }

    /**
     * 获取下载列表token
     */
    private void getDownloadToken() {
        // Both callbacks dismiss this progress dialog, on success and on failure.
        showProgressDialog();
        DownloadApi.getDownloadListToken(getContext(), cellSubClazzNumber, new HttpListener() {
            @Override
            public void onSucceed(final HttpResponse response, RequestParams requestParams) {
                dismissProgressDialog();
                // A result is parsed into courseModel and turned into rows; with no result only
                // the none-download toast shows, on the UI thread.
                if (response.hasResult()) {
                    courseModel = response.getResult(DownloadCourseListModel.class);
                    convertData();
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getResources().getString(R.string.dialog_fragment_download_course_none_download));
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                // isAdded guards getActivity, since the failure can arrive after the dialog has
                // been removed.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(s);
                        }
                    });
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Passed to resolveDownloadToken and copied onto each lesson's OfflineVideo by convertData and
     * getDownloadList.
     */
    private String token;
    /**
     * Sets the global LiveBackUiSDK.deployType from the environment name: dev and the three test
     * modes give Test with their own deploy id, beta gives Beta, and anything else gives Product
     * with the default id. On success the "course" field of the JSON result becomes courseModel,
     * the logger id is kept, and convertData builds the rows.
     */
    private void getDownloadCourse() {
        String deployId = "53864840";
        if (AppConfig.DeployEnvironment.MODE_DEV.getName().equals(AppConfig.getEnvironmentName()) || AppConfig.DeployEnvironment.MODE_TEST_1.getName().equals(AppConfig.getEnvironmentName()) || AppConfig.DeployEnvironment.MODE_TEST_2.getName().equals(AppConfig.getEnvironmentName()) || AppConfig.DeployEnvironment.MODE_TEST_3.getName().equals(AppConfig.getEnvironmentName())) {
            LiveBackUiSDK.deployType = LPConstants.LPDeployType.Test;
            deployId = "37151240";
        } else {
            if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
                LiveBackUiSDK.deployType = LPConstants.LPDeployType.Beta;
            } else {
                LiveBackUiSDK.deployType = LPConstants.LPDeployType.Product;
            }
        }
        PlayBackInfoLoader.getInstance().resolveDownloadToken(token, deployId, new com.dralania.liveback.ui.listener.HttpListener<String>() {
            @Override
            public void onSuccess(String result, String message, String logger_id) {
                dismissProgressDialog();
                // An empty result is treated like no downloadable content and shows the
                // none-download toast.
                if (!TextUtils.isEmpty(result)) {
                    loggerId = logger_id;
                    String course = JsonParse.parseString(result, "course");
                    courseModel = JsonParse.parseJavaObject(course, DownloadCourseListModel.class);
                    Log.d("courseModel", "" + courseModel);
                    convertData();
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getResources().getString(R.string.dialog_fragment_download_course_none_download));
                            }
                        });
                    }
                }

            }

            @Override
            public void onFailed(int code, final String message, String logger_id) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(message);

                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when courseModel is null or its play list is empty, so the list keeps its empty
     * view. Otherwise it fills mOfflineCourse from the model and the current account uid, then
     * walks every chapter and lesson.
     */
    private void convertData() {
        if (courseModel != null) {
            res = new ArrayList<>();
            if (courseModel.playList != null && courseModel.playList.size() > 0) {
                mOfflineCourse = new OfflineCourse();
                mOfflineCourse.expireTime = courseModel.expireTime;
                mOfflineCourse.number = courseModel.number;
                mOfflineCourse.userNumber = String.valueOf(AppContext.getInstance().userAccount.uid);
                mOfflineCourse.title = courseModel.title;
                // Course type 4 is also the type used for the OfflineVideoManager lookups and the
                // type and download_type set in getDownloadList.
                mOfflineCourse.courseType = 4;
                mOfflineCourse.photoUrl = courseModel.coverUrl;
                List<ChapterModel> playList = courseModel.playList;
                for (int i = 0; i < playList.size(); i++) {

                    // Drops everything up to and including the first "章" in the chapter title;
                    // when there is none, indexOf returns -1 and substring(0) leaves the title as
                    // it is. For example "第一章 函数" becomes " 函数", keeping the space.
                    playList.get(i).displayTitle = playList.get(i).displayTitle.substring(playList.get(i).displayTitle.indexOf("章") + 1);
                    DownloadedChapterModel downloadedChapterModel = new DownloadedChapterModel(playList.get(i));
                    downloadedChapterModel.setLoggerId(loggerId);
                    // Chapter number, cleaned title, index, showTitle and the course cover are
                    // copied onto each lesson before convert, so every OfflineVideo carries its
                    // chapter context.
                    for (int j = 0; j < playList.get(i).schedules.size(); j++) {
                        playList.get(i).schedules.get(j).chapterNumber = playList.get(i).number;
                        playList.get(i).schedules.get(j).chapterTitle = playList.get(i).displayTitle;
                        playList.get(i).schedules.get(j).chapterIndex = playList.get(i).index;
                        playList.get(i).schedules.get(j).showTitle = playList.get(i).showTitle;
                        playList.get(i).schedules.get(j).cover = mOfflineCourse.photoUrl;
                        // After conversion the token, the class number as number, and the course
                        // expiry time overwrite the video's fields.
                        OfflineVideo offlineVideo = DownloadCourseListModel.convert(playList.get(i).schedules.get(j));
                        offlineVideo.token = token;
                        offlineVideo.number = cellSubClazzNumber;
                        offlineVideo.expireTime = courseModel.expireTime;
                        DownloadedLessonModel downloadedLessonModel = new DownloadedLessonModel(offlineVideo);
                        downloadedLessonModel.setLoggerId(loggerId);
                        downloadedChapterModel.addSubItem(downloadedLessonModel);
                        // Lessons of chapters without showTitle go straight to the top level; for
                        // chapters with it they are reachable only as sub-items of the chapter row
                        // added below.
                        if (!playList.get(i).showTitle) {
                            res.add(downloadedLessonModel);
                        }
                        // Every lesson lands here whether or not its chapter shows a title.
                        allLessonList.add(offlineVideo);
                    }
                    if (playList.get(i).showTitle) {
                        res.add(downloadedChapterModel);
                    }
                }
                // Total lesson count across all chapters, e.g. two chapters of 3 and 4 lessons
                // give 7.
                mOfflineCourse.videoTotal = allLessonList.size();
                // Loads the saved videos before the rows appear, so each row renders its
                // downloaded state on first bind.
                getDownloadVideo();
                // With no rows the empty view stays; otherwise setState re-reads the now filled
                // lesson list and the rows replace the adapter data, all on the UI thread.
                if (res.size() > 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setState();
                                adapter.replaceData(res);
                                $.id(R.id.student_activity_course_download_recycler).view(RefreshRecyclerView.class).showList();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Finds the stored course by number and course type; when it is absent the current
     * offlineVideos list is kept unchanged.
     */
    private void getDownloadVideo() {
        if (mOfflineCourse == null) {
            return;
        }
        OfflineCourse course = OfflineVideoManager.getInstance().findCourseByNumberAndType(String.valueOf(mOfflineCourse.number), mOfflineCourse.courseType);
        if (course != null) {
            offlineVideos = OfflineVideoManager.getInstance().getVideos(course.courseKey);
        }
    }

    /**
     * Handles the bottom bar: select-all, the download button and the download list button.
     */
    DownloadCourseBar.OnDownloadCourseBarClickListener clickListener = new DownloadCourseBar.OnDownloadCourseBarClickListener() {
        @Override
        public void onCheckedChange(boolean isChecked) {
            selectList.clear();
            if (isChecked) {
                addSelectList();
            }
            notifyDataChanged();
        }

        @Override
        public void onDownloadCourseeClick() {
            if (PermissionsUtil.checkPermission(DownloadCourseDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//校验WRITE_EXTERNAL_STORAGE权限
                downloadVideo();
            } else {
                PermissionsUtil.request(DownloadCourseDialog.this, new PermissionsUtil.OnRequestPermissionListener() {
                    @Override
                    public void onAllow() {//允许权限
                        downloadVideo();
                    }

                    @Override
                    public void onRefuse(boolean isNeverAsk) {//拒绝权限
                        if (!isNeverAsk) {
                            ToastUtils.showShortToast(DownloadCourseDialog.this.getContext(), "缺少存储读写权限，请在\"设置\"->\"权限管理\"打开所需权限！");
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // With nothing selected a none-select toast shows. Otherwise a network type of 1 queues at
        // once; 2 shows a confirm dialog whose text depends on the offline mobile download
        // setting; any other value shows the not_network toast.
        private void downloadVideo() {
            List<DownloadModel> downloadList = getDownloadList();
            if (downloadList != null && downloadList.size() > 0) {
                int networkType = VideoDownloadManager.getInstance().getNetworkType();
                if (networkType == 1) {
                    // getDownloadList is called again here, building a fresh set of DownloadModel
                    // objects from the same selection.
                    VideoDownloadManager.getInstance().addModel(getDownloadList());
                    // After queueing, clearing the selection redraws the rows, and the queued
                    // lessons now show the downloading icon because downloading() reads the
                    // manager's tasks.
                    clearSelect();
                } else if (networkType == 2) {
                    // With the setting on, confirm queues and cancel drops the selection. With it
                    // off, confirm opens the settings screen and keeps the selection, while cancel
                    // drops it.
                    if (AppContext.getInstance().commonSetting.getOfflineMobileDownload()) {
                        AlertDialog alertDialog = new AlertDialog(getContext(), 0);
                        alertDialog.setCanceledOnTouchOutsidePanel(true);
                        alertDialog.setContentText(getString(R.string.download_list_dialog_download_content_mobile));
                        alertDialog.setCancelable(true);
                        alertDialog.setCancelText(getString(R.string.download_list_dialog_download_content_cancel));
                        alertDialog.setConfirmText(getString(R.string.download_list_dialog_download_content_confirm));
                        alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                clearSelect();
                            }
                        });
                        alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                VideoDownloadManager.getInstance().addModel(getDownloadList());
                                clearSelect();
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog(getContext(), 0);
                        alertDialog.setCanceledOnTouchOutsidePanel(true);
                        alertDialog.setContentText(getString(R.string.download_list_dialog_download_content));
                        alertDialog.setCancelable(true);
                        alertDialog.setCancelText(getString(R.string.download_list_dialog_download_content_cancel));
                        alertDialog.setConfirmText(getString(R.string.download_list_dialog_download_content_set));
                        alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                clearSelect();
                            }
                        });
                        alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                ActivityJumper.intoSetting(getContext());
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    ToastUtils.showShortToast(getContext(), R.string.not_network);
                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.dialog_fragment_download_course_none_select), Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onDownloadListClick() {
            com.belveren.student.util.ActivityJumper.downloadList();
        }
    };

    /**
     * Only view id 7 dismisses the dialog; every other id is ignored.
     */
    @Override
    public void onClick(View view, int viewId) {
        if (viewId == 7) {
            dismiss();
        }
    }

    /**
     * Empties the selection and redraws the bar and rows.
     */
    private void clearSelect() {
        selectList.clear();
        notifyDataChanged();
    }

    /**
     * Refreshes the saved videos first so the downloaded check is current; the caller has already
     * cleared selectList, so no duplicate check is needed.
     */
    private void addSelectList() {
        getDownloadVideo();
        for (OfflineVideo offlineVideo : allLessonList) {
            if (!downloaded(offlineVideo) && !downloading(offlineVideo)) {
                selectList.add(offlineVideo);
            }
        }
    }

    /**
     * Returns null, not an empty list, when nothing is selected, and both callers check for that.
     * mOfflineCourse is set whenever any lesson exists, because lessons can only be selected after
     * convertData has built it. taskId is the sectionId, which is exactly what downloading()
     * compares with each task's taskId. The map carries the video, the course and the download
     * type to the manager.
     */
    private List<DownloadModel> getDownloadList() {
        if (selectList.size() > 0) {
            List<DownloadModel> list = new ArrayList<>();
            for (OfflineVideo offlineVideo : selectList) {
                offlineVideo.token = token;
                offlineVideo.userNumber = String.valueOf(AppContext.getInstance().userAccount.uid);
                offlineVideo.courseKey = OfflineVideoManager.getInstance().getCourseKey(String.valueOf(mOfflineCourse.number), mOfflineCourse.courseType);
                final DownloadModel downloadModel = new DownloadModel();
                downloadModel.taskId = offlineVideo.sectionId;
                downloadModel.title = offlineVideo.title;
                downloadModel.user = String.valueOf(AppContext.getInstance().userAccount.uid);
                downloadModel.type = 4;
                Map<String, Object> object = new HashMap<>();
                object.put("object", offlineVideo);
                object.put("course", mOfflineCourse);
                object.put("download_type", 4);
                downloadModel.object = object;
                list.add(downloadModel);
            }
            return list;
        }
        return null;
    }


    /**
     * 设置选中个数
     */
    private void setCount() {
        $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setCount(selectList.size());
    }

    /**
     * 设置选中状态
     */
    private void setState() {
        // Checked only when every eligible lesson is selected and at least one is. For example,
        // with 5 lessons of which 2 are downloaded and 3 selected, 3 equals 3 and the box is
        // checked; with nothing eligible, 0 equals 0 but the size test fails and it stays
        // unchecked.
        if (selectList.size() == getCanDownloadCount() && selectList.size() > 0) {
            $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setChecked(true);
        } else {
            $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setChecked(false);
        }

        // The bar text turns grey when there are no lessons or none left to download.
        if (allLessonList.size() < 1 || getCanDownloadCount() < 1) {
            $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setTextColor(getResources().getColor(R.color.gray_400_n));
        } else {
            $.id(R.id.student_activity_course_download_bar).view(DownloadCourseBar.class).setTextColor(getResources().getColor(R.color.resource_library_3D3D3E));
        }
    }

    /**
     * Reloads the saved videos before counting, so every setState call reads OfflineVideoManager
     * again.
     */
    private int getCanDownloadCount() {
        int count = 0;
        getDownloadVideo();
        for (OfflineVideo offlineVideo : allLessonList) {
            if (!downloaded(offlineVideo) && !downloading(offlineVideo)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Does nothing once the fragment has no activity. Otherwise it updates the count and the bar
     * state, then rebinds every row so each checkbox is re-derived from selectList.
     */
    private void notifyDataChanged() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCount();
                    setState();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Matches by sectionId rather than by object, because the chapter paths convert a new
     * OfflineVideo from each LessonModel every time. A null video gives false.
     */
    private boolean containsItem(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            for (OfflineVideo video : selectList) {
                if (video.sectionId.equals(offlineVideo.sectionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 统计选中列表中 chapterId 为 id 的课节数，id 为空时返回 0
     */
    private int containsCount(String id) {
        List<Integer> containLessonIndex = new ArrayList<>();
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < selectList.size(); i++) {
                if (id.equals(selectList.get(i).chapterId)) {
                    containLessonIndex.add(i);
                }
            }
        }
        return containLessonIndex.size();
    }

    /**
     * Removes only the first match; the break right after remove also stops the for-each from
     * going on over a list it has just changed.
     */
    private void removeItem(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            if (containsItem(offlineVideo)) {
                for (OfflineVideo video : selectList) {
                    if (video.sectionId.equals(offlineVideo.sectionId)) {
                        selectList.remove(video);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts the chapter's lessons that are downloading or already saved, each converted to an
     * OfflineVideo for the check; a null list gives 0.
     */
    private int downloadCount(List<LessonModel> schedules) {
        int count = 0;
        if (schedules == null) {
            return count;
        }
        for (LessonModel lessonModel : schedules) {
            OfflineVideo offlineVideo = DownloadCourseListModel.convert(lessonModel);
            if (downloading(offlineVideo) || downloaded(offlineVideo)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes each of the chapter's lessons from the selection by sectionId; lessons not selected
     * are ignored.
     */
    private void removeItem(List<LessonModel> schedules) {
        if (schedules == null) {
            return;
        }
        if (schedules.size() > 0) {
            for (LessonModel lessonModel : schedules) {
                OfflineVideo offlineVideo = DownloadCourseListModel.convert(lessonModel);
                removeItem(offlineVideo);
            }
        }
    }

    /**
     * Adds a single lesson only when it is not already selected and neither downloaded nor
     * downloading.
     */
    private void addItem(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            if (!containsItem(offlineVideo)) {
                if (!downloaded(offlineVideo) && !downloading(offlineVideo)) {
                    selectList.add(offlineVideo);
                }
            }
        }
    }

    /**
     * Same rules as the single add, per lesson. Here the video number is set from
     * mOfflineCourse.number when known, while convertData sets the class number instead.
     */
    private void addItem(List<LessonModel> schedules) {
        if (schedules == null) {
            return;
        }
        if (schedules.size() > 0) {
            for (LessonModel lessonModel : schedules) {
                OfflineVideo offlineVideo = DownloadCourseListModel.convert(lessonModel);
                if (mOfflineCourse != null) {
                    offlineVideo.number = String.valueOf(mOfflineCourse.number);
                }
                if (!containsItem(offlineVideo)) {
                    if (!downloaded(offlineVideo) && !downloading(offlineVideo)) {
                        selectList.add(offlineVideo);
                    }
                }
            }
        }
    }

    /**
     * 格式化时间
     */
    private String formatterTime(long allSec) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 1 h and 125 left, then 2 min
        // and 5 s, so the hour format is used. 125 gives the minute format with 2 and 5, and 45 or
        // 0 gives the seconds-only format. Once the hour count is above zero the full format is
        // used even when minutes are 0.
        long hour = 0;
        if (allSec >= 3600) {
            hour = allSec / 3600;
            allSec = allSec - hour * 3600;
        }
        long min = 0;
        if (allSec >= 60) {
            min = allSec / 60;
            allSec = allSec - min * 60;
        }
        long sec = allSec;
        if (hour > 0) {
            return String.format(getResources().getString(R.string.dialog_fragment_download_time_hour_minute_second), hour, min, sec);
        }
        if (min > 0) {
            return String.format(getResources().getString(R.string.dialog_fragment_download_time_minute_second), min, sec);
        }
        return String.format(getResources().getString(R.string.dialog_fragment_download_time_second), sec);
    }

    /**
     * Counts a chapter's lessons that appear in the manager's tasks, matched by lesson number and
     * courseModel.userNumber, plus those in the saved videos. A lesson that is both queued and
     * saved counts twice. The adapter hides the chapter checkbox when this equals the sub-item
     * count.
     */
    private int containsCount(List<LessonModel> schedules) {
        int count = 0;
        if (schedules != null && schedules.size() > 0) {
            List<DownloadTask> downloadTasks = VideoDownloadManager.getInstance().getTask();
            for (LessonModel lessonModel : schedules) {
                for (DownloadTask downloadTask : downloadTasks) {
                    if (downloadTask.taskId.equals(lessonModel.number) && downloadTask.user.equals(courseModel.userNumber)) {
                        count++;
                    }
                }
                for (OfflineVideo offlineVideo : offlineVideos) {
                    if (offlineVideo.sectionId.equals(lessonModel.number)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Reads only the cached offlineVideos; callers that need fresh data call getDownloadVideo
     * first, as addSelectList and getCanDownloadCount do.
     */
    private boolean downloaded(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            if (offlineVideos.size() > 0) {
                for (OfflineVideo video : offlineVideos) {
                    if (video.sectionId.equals(offlineVideo.sectionId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the manager's live task list, matching taskId to sectionId and task user to the
     * current account uid.
     */
    private boolean downloading(OfflineVideo offlineVideo) {
        if (offlineVideo != null) {
            if (VideoDownloadManager.getInstance().getTask().size() > 0) {
                for (DownloadTask task : VideoDownloadManager.getInstance().getTask()) {
                    if (task.taskId.equals(offlineVideo.sectionId) && task.user.equals(String.valueOf(AppContext.getInstance().userAccount.uid))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Broadcast errors are ignored.
     */
    @Override
    public void onError(Exception e) {

    }

    /**
     * Unregisters before the base teardown and clears the field so the receiver is not
     * unregistered twice.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            IAppContext.getBroadcast().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * convert casts type 0 rows to DownloadedChapterModel and type 1 rows to
     * DownloadedLessonModel, so each model's item type must match these layouts.
     */
    class DownloadCourseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public DownloadCourseAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.student_recycler_item_download_course_title);
            addItemType(1, R.layout.student_recycler_item_download_course);
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final MultiItemEntity multiItemEntity) {
            switch (baseViewHolder.getItemViewType()) {
                case 0:
                    final DownloadedChapterModel chapterModel = (DownloadedChapterModel) multiItemEntity;
                    if (!itemShowMap.containsKey(chapterModel.schedules.number)){
                        itemShowMap.put(chapterModel.schedules.number,chapterModel.schedules.number);
                    }
                    // The collapsible flag marks a chapter that has already been auto-expanded. On
                    // its first bind a collapsed chapter is expanded through a posted Runnable, so
                    // rows are not inserted in the middle of a bind. The flag is then flipped so
                    // later rebinds do not reopen a chapter the user has collapsed.
                    if (!chapterModel.schedules.collapsible) {
                        if (!chapterModel.isExpanded()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    expand(baseViewHolder.getAdapterPosition());
                                }
                            });
                        }
                        chapterModel.schedules.collapsible = !chapterModel.schedules.collapsible;
                    }
                    baseViewHolder.setText(R.id.student_recycler_item_download_course_title_tv_title, chapterModel.schedules.displayTitle);
                    // The arrow icon reflects the expanded state at bind time; expand and collapse
                    // rebind the row, which updates it.
                    baseViewHolder.setImageResource(R.id.student_recycler_item_download_course_title_iv_arror, chapterModel.isExpanded() ? R.drawable.resource_library_ic_chapter_expansion : R.drawable.resource_library_ic_chapter_collapse);
                    baseViewHolder.itemView.setOnClickListener(new BaseClickListener(DownloadCourseDialog.this.getContext(), true, new OnClickListener() {
                        @Override
                        public String onClick(View view) {
                            if (chapterModel.isExpanded()) {
                                collapse(baseViewHolder.getAdapterPosition());
                            } else {
                                expand(baseViewHolder.getAdapterPosition());
                            }
                            return null;
                        }
                    }));

                    // The header box is selected when selected plus already downloaded or
                    // downloading lessons cover every sub-item. For example, 4 lessons with 1
                    // downloaded and 3 selected give 3 + 1 = 4, so it is selected.
                    if (containsCount(chapterModel.schedules.number) + downloadCount(chapterModel.schedules.schedules) == (chapterModel.getSubItems() == null ? 0 : chapterModel.getSubItems().size())) {
                        baseViewHolder.getView(R.id.student_recycler_item_download_course_title_cb).setSelected(true);
                    } else {
                        baseViewHolder.getView(R.id.student_recycler_item_download_course_title_cb).setSelected(false);
                    }

                    // setGone with false hides the box; it is hidden when the queued and saved
                    // count equals the sub-item count, meaning no lesson in the chapter is left to
                    // pick.
                    if (containsCount(chapterModel.schedules.schedules) == (chapterModel.getSubItems() == null ? 0 : chapterModel.getSubItems().size())) {
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_title_cb, false);
                    } else {
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_title_cb, true);
                    }
                    baseViewHolder.setOnClickListener(R.id.student_recycler_item_download_course_title_cb, new BaseClickListener(DownloadCourseDialog.this.getContext(), true, new OnClickListener() {
                        @Override
                        public String onClick(View view) {

                            // Toggles from the box's current selected state, adds or removes all
                            // the chapter's lessons, then redraws, which re-derives the box and
                            // the lesson rows.
                            if (baseViewHolder.getView(R.id.student_recycler_item_download_course_title_cb).isSelected()) {
                                baseViewHolder.getView(R.id.student_recycler_item_download_course_title_cb).setSelected(false);
                                removeItem(chapterModel.schedules.schedules);
                            } else {
                                baseViewHolder.getView(R.id.student_recycler_item_download_course_title_cb).setSelected(true);
                                addItem(chapterModel.schedules.schedules);
                            }
                            notifyDataChanged();
                            return null;
                        }
                    }));
                    break;
                case 1:
                    final DownloadedLessonModel lessonModel = (DownloadedLessonModel) multiItemEntity;
                    final OfflineVideo itemInfo = lessonModel.offlineVideo;

                    if (!itemShowMap.containsKey(itemInfo.sectionId)){
                        itemShowMap.put(itemInfo.sectionId,itemInfo.sectionId);
                    }

                    // The row title is the lesson index, a dot and the title, e.g. "3. Limits".
                    baseViewHolder.setText(R.id.student_recycler_item_download_course_tv_title, itemInfo.index + ". " + itemInfo.title);

                    // The defaults show the select box and hide the status icon, since a recycled
                    // holder may hold a downloading row's settings.
                    baseViewHolder.setGone(R.id.student_recycler_item_download_course_cb_select, true);
                    baseViewHolder.setGone(R.id.student_recycler_item_download_course_iv_downloading, false);
                    // Types 1, 3 and -1 are labelled as replays and all others as videos, each
                    // followed by the formatted display time.
                    if (itemInfo.type.intValue() == 1 || itemInfo.type.intValue() == 3 || itemInfo.type.intValue() == -1) {
                        baseViewHolder.setText(R.id.student_recycler_item_download_course_tv_message, getResources().getString(R.string.dialog_fragment_download_replay) + "|" + formatterTime(Long.valueOf(itemInfo.display_time)));

                    } else {
                        baseViewHolder.setText(R.id.student_recycler_item_download_course_tv_message, getResources().getString(R.string.dialog_fragment_download_video) + "|" + formatterTime(Long.valueOf(itemInfo.display_time)));
                    }
                    // The checkbox state comes from selectList, so it stays right after the full
                    // rebinds done by notifyDataChanged.
                    if (containsItem(itemInfo)) {
                        baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(true);
                    } else {
                        baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(false);
                    }

                    // A downloading lesson takes precedence over a saved one. Both hide the select
                    // box, show a status icon, and get no click handlers in this bind.
                    if (downloading(itemInfo)) {
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_cb_select, false);
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_iv_downloading, true);
                        baseViewHolder.setImageResource(R.id.student_recycler_item_download_course_iv_downloading, R.drawable.resource_library_ic_downloading);
                    } else if (downloaded(itemInfo)) {
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_cb_select, false);
                        baseViewHolder.setGone(R.id.student_recycler_item_download_course_iv_downloading, true);
                        baseViewHolder.setImageResource(R.id.student_recycler_item_download_course_iv_downloading, R.drawable.resource_library_ic_download_complete);
                    } else {
                        // A tap on the row and a tap on the box toggle the same way: the box's
                        // current selected state decides whether the lesson is removed or added,
                        // then everything is redrawn.
                        baseViewHolder.itemView.setOnClickListener(new BaseClickListener(DownloadCourseDialog.this.getContext(), true, new OnClickListener() {
                            @Override
                            public String onClick(View view) {
                                if (baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).isSelected()) {
                                    removeItem(itemInfo);
                                    baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(false);
                                } else {
                                    addItem(itemInfo);
                                    baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(true);
                                }
                                notifyDataChanged();
                                return null;
                            }
                        }));

                        baseViewHolder.setOnClickListener(R.id.student_recycler_item_download_course_cb_select, new BaseClickListener(DownloadCourseDialog.this.getContext(), true, new OnClickListener() {
                            @Override
                            public String onClick(View view) {
                                if (baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).isSelected()) {
                                    removeItem(itemInfo);
                                    baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(false);
                                } else {
                                    addItem(itemInfo);
                                    baseViewHolder.getView(R.id.student_recycler_item_download_course_cb_select).setSelected(true);
                                }
                                notifyDataChanged();
                                return null;
                            }
                        }));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Widens the area's hit rectangle by 200 pixels to the right and bottom and installs it on
         * view. getHitRect gives the area's bounds in its parent's coordinates, so view should be
         * that parent.
         */
        private void setTouchDelegate(final View view, final View area) {
            Rect bounds = new Rect();
            area.getHitRect(bounds);
            int padding = 200;
            bounds.right += padding;
            bounds.bottom += padding;
            view.setTouchDelegate(new TouchDelegate(bounds, area));
        }
    }

}
