/*
 * Trampoline activity that reads launch extras, builds a playback item for the playback UI
 * library, configures that library, hands control to it and then closes itself. Launches come
 * through the two static goodCoursePlay helpers, which set the good-course flag so that
 * initBundleExtra calls requestGoodCourseInfo. That method either maps the serialized LiveInfo
 * into an online item or defers to playOffline, which loads a downloaded video by user id and room
 * number. Both paths end in enterLiveBack, which sets the library's deploy type, parameters and
 * listeners before opening playback. Helper methods also turn offline videos into chapter and
 * lesson catalog rows.
 */
package com.belveren.student.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.DeviceInfo;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.dralania.liveback.ui.LiveBackUiSDK;
import com.dralania.liveback.ui.constant.PBConstants;
import com.dralania.liveback.ui.fragment.BaseDialogFragment;
import com.dralania.liveback.ui.listener.LiveBackDownloadIconListener;
import com.dralania.liveback.ui.listener.LiveBackEnterListener;
import com.dralania.liveback.ui.listener.LiveBackPlayListener;
import com.dralania.liveback.ui.listener.LiveBackVideoDecodeListener;
import com.dralania.liveback.ui.model.LiveBackCourse;
import com.dralania.liveback.ui.model.LiveBackItem;
import com.dralania.liveback.ui.model.LiveBackParam;
import com.belveren.student.common.Constant;
import com.belveren.student.model.ButtonUrlModel;
import com.belveren.student.model.ChapterModel;
import com.belveren.student.model.LessonModel;
import com.belveren.student.model.PlayBackInfoModel;
import com.belveren.student.model.PlayCatalogChapterModel;
import com.belveren.student.model.PlayCatalogLessonModel;
import com.belveren.student.ui.dialogfragment.download.DownloadCourseDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenberix.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 进入回放
 */
public class EnterLiveBackActivity extends BaseActivity {
    private final int BAIJIAYUN = 1;//存储类型是百家云
    /**
     * Intent extra keys; the static goodCoursePlay helpers write some of them and initBundleExtra
     * reads them back under the same names.
     */
    public static String IS_GOOD_COURSE = "is_good_course";//标记是否精品课
    public static String COURSE_TOEKN = "course_token";
    public static String EXTRA_VIDEO_COURSE_TYPE = "video_course_type";
    public static String EXTRA_VIDEO_COURSE_NUMBER = "video_course_number";
    public static String IS_EXPERIENCE_LIVE = "is_experience_live";//是否是体验课
    public static String ROOM_NUMBER = "room_no";//离线的时候要用到roomNo
    public static String IS_OFFLINE = "isOffline";
    public static String MODEL = "model";//item model data

    private String token;
    /**
     * Set to 1 only when the IS_EXPERIENCE_LIVE extra is true, otherwise it keeps the int default
     * 0.
     */
    private int isExperience;//是否是体验课
    private int mPosition;
    private int mCourseType;
    private long partnerId;
    private long pod;
    private String mCourseNumber;
    private boolean isOffline;//是否离线
    private boolean isGoodCourse;//标记是否精品课
    private String mRoomNo;
    /**
     * Catalog rows built by getOfflineGoodCourseList; stays null until a call finds at least one
     * chapter, and later calls append to it rather than replacing it.
     */
    private ArrayList<MultiItemEntity> goodCourseList;
    /**
     * Online playback parameters from the MODEL extra, read by requestGoodCourseInfo on the online
     * path.
     */
    private ButtonUrlModel.LiveInfo mLiveInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_liveback;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {

    }

    @Override
    protected void initBundleExtra() {
        boolean isExperienceLive = getIntent().getBooleanExtra(IS_EXPERIENCE_LIVE, false);
        mCourseNumber = getIntent().getStringExtra(EXTRA_VIDEO_COURSE_NUMBER);
        isOffline = getIntent().getBooleanExtra(IS_OFFLINE, false);
        isGoodCourse = getIntent().getBooleanExtra(IS_GOOD_COURSE, false);
        mRoomNo = getIntent().getStringExtra(ROOM_NUMBER);
        token = getIntent().getStringExtra(COURSE_TOEKN);
        // Defaults to 2 when the extra is absent; neither goodCoursePlay helper sets it.
        mCourseType = getIntent().getIntExtra(EXTRA_VIDEO_COURSE_TYPE, 2);
        mLiveInfo = (ButtonUrlModel.LiveInfo) getIntent().getSerializableExtra(MODEL);
        if (isExperienceLive) {
            isExperience = 1;
        }
        // Playback is started from extra parsing itself, so the view and data hooks below stay
        // empty.
        if (isGoodCourse) {
            requestGoodCourseInfo();
        }
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Offline launches go straight to playOffline; online launches map the LiveInfo fields into a
     * token-less LiveBackItem and pass it to enterLiveBack.
     */
    private void requestGoodCourseInfo() {
        if (!isOffline) {//在线
            try {
                // A partner id that fails to parse is sent to the crash reporter and leaves
                // partnerId at 0; playback goes on, and enterLiveBack passes the environment
                // partner id from getGoodCoursePartnerId, not this field.
                partnerId = Long.parseLong(mLiveInfo.partnerId);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else {//离线
            playOffline();
            return;
        }
        LiveBackItem playItem = new LiveBackItem();
        playItem.useToken = false;
        playItem.playParams.sign = mLiveInfo.sign;
        // An empty or null roomNumber falls back to fid, e.g. roomNumber "" and fid "v1" give
        // roomNo "v1".
        if (TextUtils.isEmpty(mLiveInfo.roomNumber)) {
            playItem.playParams.roomNo = mLiveInfo.fid;
        } else {
            playItem.playParams.roomNo = mLiveInfo.roomNumber;
        }
        playItem.playParams.userNumber = mLiveInfo.userNumber;
        playItem.playParams.expiresIn = String.valueOf(mLiveInfo.expiresIn);
        playItem.playParams.timestamp = String.valueOf(mLiveInfo.timestamp);
        playItem.playParams.lessonId = mLiveInfo.lessonId;
        playItem.playParams.isEncrypted = String.valueOf(mLiveInfo.isEncrypted);
        playItem.canPlayback.flag = true;
        // VIDEO is chosen only when roomNumber is null and fid is set; an empty but non-null
        // roomNumber takes its room from fid above yet is typed PLAY_BACK here.
        if (mLiveInfo.roomNumber == null && mLiveInfo.fid != null) {
            playItem.playParams.entityType = PBConstants.EntityType.VIDEO;
        } else {
            playItem.playParams.entityType = PBConstants.EntityType.PLAY_BACK;
        }
        // Overwrites the course number read from the extra, which neither goodCoursePlay helper
        // sets.
        mCourseNumber = mLiveInfo.courseNumber;
        enterLiveBack(playItem);
    }

    /**
     * Copies a lesson's title and type into a PlayBackInfoModel, puts its entity number and token
     * into the nested cloud params as room number and token, and marks it playable.
     */
    private PlayBackInfoModel createPlaybackInfo(LessonModel model) {
        PlayBackInfoModel playBackInfo = new PlayBackInfoModel();
        playBackInfo.title = model.title;
        playBackInfo.type = model.entityType;
        playBackInfo.bj_cloud_params = new PlayBackInfoModel();
        playBackInfo.bj_cloud_params.room_no = model.entityNumber;
        playBackInfo.bj_cloud_params.token = model.token;
        playBackInfo.can_playback = new PlayBackInfoModel.CanPlayBack();
        playBackInfo.can_playback.flag = true;
        return playBackInfo;
    }

    /**
     * Deploy type, parameters and listeners are all set on the library before the call that opens
     * playback; the activity finishes afterwards in every case, including a null item.
     */
    private void enterLiveBack(LiveBackItem item) {
        LiveBackUiSDK.initPBDeployType(getLPDeployType());
        LiveBackUiSDK.setLiveBackParam(new LiveBackParam.Builder()
                //合作方 ID
                .partnerId(getGoodCoursePartnerId())
                .courseNumber(mCourseNumber)
                //是否是离线课程
                .isOffline(isOffline)
                //是否打开循环播放
                .isCircle(true)
                .clientType(PBConstants.ClientType.JinYou)
                //程序用户ID
                .userId(String.valueOf(AppContext.getInstance().userAccount.uid))
                .deviceId(DeviceInfo.IMEI)
                .courseNumber(mCourseNumber)
                .canMarkPoint(false)
                .isAllowBackgroundPlay(true)
                //去掉目录按钮，留下下载按钮
                .isShowCatalogBtn(false)
                .isShowDownloadBtn(true)
                 .logoResourceId(R.drawable.player_bg_new)
                .build());
        //下载回调
        if (!isOffline && isGoodCourse) {
            // A download dialog for the current course number is registered only for online
            // good-course playback; other launches register none here.
            LiveBackUiSDK.setLiveBackDownloadIconListener(new LiveBackDownloadIconListener() {
                @Override
                public BaseDialogFragment onClick() {
                    return DownloadCourseDialog.newInstance(mCourseNumber);
                }
            });
        }
        //精品课离线解密
        LiveBackUiSDK.setLiveBackVideoDecodeListener(new LiveBackVideoDecodeListener() {
            @Override
            public void onVideoDecode(String videoId, byte[] data) {
                // Decoding of offline video data is handed to the offline manager, keyed by video
                // id.
                OfflineVideoManager.getInstance().decodeVideo(videoId, data);
            }
        });

        LiveBackUiSDK.setLiveBackPlayListener(new LiveBackPlayListener() {
            @Override
            public void onWillPlay(LiveBackItem liveBackItem) {
            }

            @Override
            public void onSavePlayHistory(LiveBackCourse course, LiveBackItem liveBackItem, int current, int max) {
                // A null course becomes empty name and cover strings before the history hook is
                // called.
                savePlayHistory(liveBackItem, course != null ? course.name : "", course != null ? course.portrait : "", current, max);
            }

            private void savePlayHistory(LiveBackItem liveBackItem, String name, String coverUrl, int current, int max) {
            }

            @Override
            public void onVideoListComplete(Activity activity) {

            }
        });

        // A null item only shows a toast; finish below still runs.
        if (item == null) {
            ToastUtils.showLongToast(this, "空的播放课节");
        } else {
            LiveBackUiSDK.enterLiveBack(this, item, new LiveBackEnterListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoadError(int errorCode, String error) {

                }

                @Override
                public void onLoadingComplete() {

                }
            });
        }
        finish();
    }

    /**
     * 获取离线精品课数据
     */
    private List<MultiItemEntity> getOfflineGoodCourseList(List<OfflineVideo> videoList) {
        // Null or empty input returns the current goodCourseList unchanged, which may still be
        // null.
        if (videoList == null || videoList.size() <= 0) return goodCourseList;
        TreeSet<Integer> chapterIndex = new TreeSet<>();
        List<PlayCatalogChapterModel> expandCourses = new ArrayList<>();
        if (videoList == null || videoList.size() == 0) ;
        else {
            for (OfflineVideo video : videoList) {
                // Videos with no chapter id or with chapter index 0 are left out of the catalog.
                if (TextUtils.isEmpty(video.chapterId) || video.chapterIndex == 0) {
                    continue;
                }
                chapterIndex.add(video.chapterIndex);
                // The TreeSet drops duplicates, so its size exceeds the chapter count only when
                // this index is new: a new index creates a chapter row, a repeated one adds the
                // lesson to the chapter with that index. E.g. indexes 1, 1, 2 give set sizes 1, 1,
                // 2 against list sizes 0, 1, 1, creating chapters 1 and 2 with two lessons under
                // chapter 1.
                if (chapterIndex.contains(video.chapterIndex) && chapterIndex.size() != expandCourses.size()) {
                    //创建章节数据
                    ChapterModel chapterModel = new ChapterModel();
                    chapterModel.index = video.chapterIndex;
                    chapterModel.title = video.chapterTitle;
                    chapterModel.displayTitle = video.chapterTitle;
                    chapterModel.collapsible = true;
                    chapterModel.showTitle = video.showTitle;
                    PlayCatalogChapterModel expandModel = new PlayCatalogChapterModel(chapterModel);
                    //增加条目数据
                    expandModel.addSubItem(offlineModelToLessonModel(video));
                    expandCourses.add(expandModel);
                } else {
                    for (PlayCatalogChapterModel expandCourse : expandCourses) {
                        if (expandCourse.getSchedule().index == video.chapterIndex) {
                            expandCourse.addSubItem(offlineModelToLessonModel(video));
                        }
                    }
                }
            }
        }
        // No usable chapter leaves goodCourseList as it was.
        if (expandCourses.size() == 0) {
            return goodCourseList;
        }
        if (goodCourseList == null) {
            goodCourseList = new ArrayList<>();
        }
        // A chapter with showTitle adds its header row and, if collapsible, its lessons after it;
        // without showTitle only its lessons are added. Chapters keep the order in which their
        // first video appeared, not index order.
        for (PlayCatalogChapterModel course : expandCourses) {
            if (course.getSchedule().showTitle) {
                goodCourseList.add(course);
                if (course.getSchedule().collapsible) {
                    goodCourseList.addAll(course.getSubItems());
                }
            } else {
                goodCourseList.addAll(course.getSubItems());
            }
        }
        return goodCourseList;
    }

    /**
     * 将离线数据转换成回放数据model
     */
    private MultiItemEntity offlineModelToLessonModel(OfflineVideo video) {
        LessonModel lessonModel = new LessonModel();
        lessonModel.title = video.title;
        lessonModel.entityType = video.type;
        lessonModel.entityNumber = video.sectionId;
        // display_time must be a decimal integer string; anything else, including null, throws
        // NumberFormatException, which is not caught here.
        lessonModel.length = Integer.parseInt(video.display_time);
        lessonModel.mediaSize = video.fileSize;
        return new PlayCatalogLessonModel(lessonModel);
    }

    /**
     * DEV and the three TEST environments map to Test, BETA to Beta, and any other name, including
     * an unknown one, to Product.
     */
    private LPConstants.LPDeployType getLPDeployType() {
        if (AppConfig.DeployEnvironment.MODE_DEV.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_1.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_2.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_3.getName().equals(AppConfig.getEnvironmentName())) {
            return LPConstants.LPDeployType.Test;
        } else if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
            return LPConstants.LPDeployType.Beta;
        } else {
            return LPConstants.LPDeployType.Product;
        }
    }

    /**
     * Uses the same environment grouping as getLPDeployType, so the partner id matches the deploy
     * type chosen for the same environment.
     */
    private long getGoodCoursePartnerId() {
        if (AppConfig.DeployEnvironment.MODE_DEV.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_1.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_2.getName().equals(AppConfig.getEnvironmentName())
                || AppConfig.DeployEnvironment.MODE_TEST_3.getName().equals(AppConfig.getEnvironmentName())) {
            return Constant.GoodCoursePartnerId.PARTNER_ID_TEST;
        } else if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
            return Constant.GoodCoursePartnerId.PARTNER_ID_BETA;
        } else {
            return Constant.GoodCoursePartnerId.PARTNER_ID_RELEASE;
        }
    }

    private void playOffline() {
        //获取离线的数据
        String userId = String.valueOf(AppContext.getInstance().userAccount.uid);
        // Offline entries are keyed by user id plus "_" plus room number, e.g. uid 42 and room
        // "abc" give "42_abc". A missing entry shows a toast and starts no playback.
        OfflineVideo video = OfflineVideoManager.getInstance().findVideo(userId + "_" + mRoomNo);
        if (video == null) {
            ToastUtils.showLongToast(this, "未找到离线视频");
            return;
        }
        // Null and type 3 are rejected before any item is built; the null check comes first so the
        // comparison with 3 never unboxes null.
        if (video.type == null || video.type == 3) {//不支持的类型
            ToastUtils.showLongToast(this, "不支持播放的类型(" + video.type + ")");
            return;
        }
        //离线数据组装
        LiveBackItem item = new LiveBackItem();
        item.title = video.title;
        item.filePath = video.savePath;
        item.playParams.roomNo = video.sectionId;
        item.playParams.token = video.token;
        // Good courses map the video type through getSectionType; other offline content is always
        // treated as type 1, i.e. PLAY_BACK.
        item.playParams.entityType = getEntityType(isGoodCourse ? getSectionType(video) : 1);
        item.canPlayback.flag = true;
        item.playParams.isOffline = true;
        item.playParams.suffix = video.suffix;
        enterLiveBack(item);
    }

    /**
     * Keeps 1 and 2 and folds every other value into 3; since playOffline already rejects 3 and
     * null, only values such as 4 or 0 become 3 here.
     */
    private int getSectionType(OfflineVideo video) {
        int type = video.type;
        if (type == 1 || type == 2) {
            type = video.type;
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * 2 gives VIDEO, 3 gives PURE_PLAY_BACK, and 1 or any other value gives PLAY_BACK.
     */
    private PBConstants.EntityType getEntityType(int type) {
        switch (type) {
            case 2://视频
                return PBConstants.EntityType.VIDEO;
            case 3:
                return PBConstants.EntityType.PURE_PLAY_BACK;
            case 1:
            default:
                return PBConstants.EntityType.PLAY_BACK;
        }
    }

    /**
     * Launches good-course playback from a token and room number; the room extra is added only
     * when non-empty, so an absent room leaves mRoomNo null.
     */
    public static void goodCoursePlay(Context context, String token, String roomNo, boolean isOffline) {
        Intent intent = new Intent(context, EnterLiveBackActivity.class);
        intent.putExtra(EnterLiveBackActivity.COURSE_TOEKN, token);
        intent.putExtra(EnterLiveBackActivity.IS_GOOD_COURSE, true);
        intent.putExtra(EnterLiveBackActivity.IS_OFFLINE, isOffline);
        if (!TextUtils.isEmpty(roomNo)) {
            intent.putExtra(EnterLiveBackActivity.ROOM_NUMBER, roomNo);
        }
        context.startActivity(intent);
    }

    /**
     * Online good-course launch from a LiveInfo; a null info shows a toast and starts nothing.
     * IS_OFFLINE is not set, so it is read as false and the online path runs.
     */
    public static void goodCoursePlay(Context context, ButtonUrlModel.LiveInfo liveInfo) {
        if (liveInfo == null) {
            ToastUtils.showLongToast(context, "无效的播放信息(liveInfo null)");
            return;
        }
        Intent intent = new Intent(context, EnterLiveBackActivity.class);
        intent.putExtra(EnterLiveBackActivity.MODEL, liveInfo);
        intent.putExtra(EnterLiveBackActivity.IS_GOOD_COURSE, true);
        context.startActivity(intent);
    }
}
