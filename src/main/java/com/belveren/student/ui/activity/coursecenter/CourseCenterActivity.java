/*
 * Shows one course's study screen: a course detail header, an optional recent lesson or homework
 * header, a list of chapters or lessons, and an optional recommended-course footer. Launch extras
 * are injected in initBundleExtra, then initData asks the presenter for course data;
 * onGetCourseSuccess builds the headers, fills presenter.list and calls initAdapter, which
 * attaches everything to the RecyclerView. The presenter holds the shared state (list, pager,
 * course mode, assistant and order numbers) and answers through the Contract.View callbacks below.
 * In chapter mode a chapter's lessons are fetched on click; in lesson mode lessons are paged in
 * through load-more until the pager reports no more. When both last-learned numbers were passed,
 * the screen scrolls to that lesson and highlights it, loading further pages when needed.
 */
package com.belveren.student.ui.activity.coursecenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.plugins.share.fragment.ShareDialog;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.model.AssistantInfoModel;
import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.belveren.student.model.ShareData;
import com.belveren.student.ui.activity.coursecenter.view.CourseDetailHeaderView;
import com.belveren.student.ui.activity.coursecenter.view.RecentCourseHeaderView;
import com.belveren.student.ui.activity.coursecenter.view.RecommendCourseFooterView;
import com.belveren.student.ui.adapter.CourseCenterAdapter;
import com.belveren.student.ui.dialogfragment.coursecenter.ClassGroupDialogFragment;
import com.belveren.student.ui.dialogfragment.coursecenter.ContactAssistantDialogFragment;
import com.belveren.student.ui.dialogfragment.coursecenter.OptionsDialogFragment;
import com.belveren.student.ui.dialogfragment.download.DownloadCourseDialog;
import com.belveren.student.ui.view.RefreshRecyclerView;
import com.belveren.student.util.ActivityJumper;
import com.belveren.student.util.AppCacheHolder;
import com.belveren.student.util.ButtonUtil;
import com.belveren.student.util.DateFormatUtil;
import com.belveren.student.util.ShareUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class CourseCenterActivity extends BaseActivity implements CourseCenterContract.View {
    /**
     * Mode values compared with presenter.courseMode; onGetCourseSuccess maps any server
     * chapterMode other than 1 to the lesson value 0.
     */
    public final int COURSE_CENTER_MODE_CHAPTER = 1;
    public final int COURSE_CENTER_MODE_LESSON = 0;
    /**
     * Class number from the launch extras; onGetCourseSuccess overwrites it with the server's
     * value when it first builds the detail header.
     */
    protected String cellClazzNumber;
    protected String lastLearnChapterNumber;//上次学习的章节编号
    protected String lastLearnLessonNumber;//上次学习的课节编号
    //课程详情头部View
    private CourseDetailHeaderView courseDetailHeaderView;
    //最近学习头部View
    private RecentCourseHeaderView recentCourseHeaderView;
    //推荐课程
    private RecommendCourseFooterView recommendCourseFooterView;
    //RecycleView 及其 Adapter
    private RefreshRecyclerView recyclerView;
    private CourseCenterAdapter adapter;
    //课程中心Presenter
    private CourseCenterPresenter presenter;
    //更多选项 dialog
    private OptionsDialogFragment optionsDialogFragment;
    //联系助教 dialog
    private ContactAssistantDialogFragment assistantDialogFragment;
    //加入班群
    private ClassGroupDialogFragment classGroupDialogFragment;
    //下载课程dialog
    private DownloadCourseDialog downloadCourseDialog;
    /**
     * Adapter position still to be reached once a smooth scroll toward an off-screen row ends;
     * only read while mShouldScroll is true.
     */
    private int mToPosition;
    private boolean mShouldScroll;//RecycleView 是否要移动
    /**
     * Stays true until the last-learned lesson has been found, so in lesson mode every newly
     * loaded page repeats the search.
     */
    public boolean needFindLastLearn = false;//记录是否要定位到上次学习的课节

    /**
     * Injection must come before the check below, which reads the injected fields; setPresenter
     * also hands this view to the presenter so its callbacks reach the activity.
     */
    @Override
    protected void initBundleExtra() {
        //注入ARouter跳转参数
        ARouter.getInstance().inject(this);

        // 判断是否需要定位到上次学习的课节
        if (!TextUtils.isEmpty(lastLearnChapterNumber) && !TextUtils.isEmpty(lastLearnLessonNumber)) {
            needFindLastLearn = true;
        }
        //presenter设置给Activity
        setPresenter(new CourseCenterPresenter());
    }

    @Override
    protected void findViewById() {
        //默认关闭加载更多
        recyclerView = (RefreshRecyclerView) findViewById(R.id.student_activity_course_center_recycler);
        // Load-more stays off until onGetCourseSuccess finds a lesson page whose pager has hasMore
        // set.
        recyclerView.setEnableLoadMore(false);
        //隐藏空视图
        recyclerView.hideEmptyView();
        //加载更多时分页获取课节列表
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Creates a pager when none exists so the cursor and size read on the next line
                // are never taken from null.
                if (null == presenter.pager) {
                    presenter.pager = new LessonResult.Pager();
                }
                // Requests the next lesson page of the lesson-mode chapter; onGetLessonListSuccess
                // then replaces presenter.pager and appends the items.
                presenter.getLessonList(CourseCenterActivity.this, presenter.lessonModeChapterNumber, cellClazzNumber, presenter.pager.cursor, presenter.pager.size);
            }
        });
        //滚动停止后继续移动到目标位置
        recyclerView.getRecycler().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of smoothMoveToPosition's off-screen case: once the first smooth
                // scroll stops, the target is normally visible, so calling it again takes the
                // visible branch and scrolls that row's top to the top of the list.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Cleared before the call so the scroll it starts does not trigger another
                    // round when it goes idle, unless the target is still off screen and the flag
                    // is set again.
                    mShouldScroll = false;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    smoothMoveToPosition(linearLayoutManager, mToPosition);
                }
            }
        });
    }

    /**
     * 课程中心初始化头，包括返回键
     *
     * @param navBarLayout 头部View
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The up button closes this activity; the menu holds a single "more" item that opens the
        // options dialog.
        navBarLayout.setHomeAsUp(CourseCenterActivity.this);
        navBarLayout.setTitle(getString(R.string.course_center_title));
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                //更多菜单项
                navBarMenu.addItem(0, R.drawable.resource_library_ic_more_grey, "更多", true);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                switch (navBarMenuItem.getItemId()) {
                    case 0:
                        // The dialog and its listener are built once and reused; the listener
                        // reads presenter fields at click time, so it sees values set after it was
                        // created.
                        if (null == optionsDialogFragment) {
                            optionsDialogFragment = OptionsDialogFragment.newInstance();
                            optionsDialogFragment.setOnOptionsClickListener(new OptionsDialogFragment.OnOptionsClickListener() {
                                @Override
                                public String onCommentCourseClick() {//评价按钮的点击事件
                                    // When commenting is disabled nothing is requested, no loading
                                    // is shown and null is returned.
                                    if (presenter.commentEnable) {
                                        // The loading indicator is hidden again in
                                        // onGetCanBeCommentSuccess.
                                        showLoading();
                                        return presenter.getCanBeComment(CourseCenterActivity.this, presenter.orderNumber);
                                    }
                                    return null;
                                }

                                @Override
                                public String onShareCourseClick() {//分享按钮的点击事件
                                    // Loading is hidden in onGetShareInfoSuccess or
                                    // onGetShareInfoFail, and the share dialog is built from the
                                    // result in the success case.
                                    showLoading();
                                    return presenter.getShareInfo(CourseCenterActivity.this, cellClazzNumber);
                                }

                                @Override
                                public String onAssistantClick() {//联系助理按钮点击事件
                                    showLoading();
                                    // Uses the assistant number taken from the course data;
                                    // onGetAssistantInfoSuccess or onGetAssistantInfoFail hides
                                    // the loading indicator.
                                    return presenter.getAssistantInfo(CourseCenterActivity.this, presenter.assistantNumber);
                                }
                            });
                        }
                        optionsDialogFragment.show(getSupportFragmentManager(), "optionsDialogFragment");
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_course_center;
    }

    //获取课程详细信息
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loading is hidden in onGetCourseSuccess or onGetCourseFail; the request still uses the
        // injected class number, as the server value is not known yet.
        showLoading();
        presenter.getCourseData(CourseCenterActivity.this, cellClazzNumber);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Called at the end of onGetCourseSuccess, once presenter.list holds the arrange-course
        // row followed by chapters or lessons.
        adapter = new CourseCenterAdapter(presenter.list);
        adapter.setAssistantNumber(presenter.assistantNumber);
        adapter.setCellClazzNumber(presenter.cellClazzNumber);
        adapter.setOnChapterItemClickListener(new CourseCenterAdapter.OnChapterItemClickListener() {
            /**
             * chapter 下的项条目单击事件，返回接口数据字符串对象
             */
            @Override
            public String onChapterItemClick(String chapterNumber) {
                // Fetches every lesson of the clicked chapter in one request, cursor 0 and page
                // size 10000; in chapter mode onGetLessonListSuccess passes the result to
                // addLessonListIntoChapter.
                return presenter.getLessonList(CourseCenterActivity.this, chapterNumber, cellClazzNumber, 0, 10000);
            }
        });
        // Header order fixes position math: the detail header first, then the recent header, and
        // getHeaderLayoutCount() later offsets list indexes by however many were added.
        if (null != courseDetailHeaderView) {
            adapter.addHeaderView(courseDetailHeaderView);
        }
        if (null != recentCourseHeaderView) {
            adapter.addHeaderView(recentCourseHeaderView);
        }
        if (presenter.courseMode == COURSE_CENTER_MODE_CHAPTER) {
            // 如果是课次模式，将补充课次数据手动加载进去
            if (null != presenter.addtionalCourse) {
                // In chapter mode the additional chapter is appended to presenter.list before the
                // adapter is attached, after all regular chapters, and the footer follows it.
                presenter.list.add(presenter.addtionalCourse);
            }
            if (null != recommendCourseFooterView) {
                adapter.addFooterView(recommendCourseFooterView);
            }
        } else {
            // 课程模式，没有更多数据，添加推荐
            if (null == presenter.pager || !presenter.pager.hasMore) {
                initAdditionalRecommendView();
            }
        }
        recyclerView.setAdapter(adapter);
        //定位到上次学习的课节
        recyclerView.getRecycler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tests the injected extras directly, the same condition that set
                // needFindLastLearn.
                if (!TextUtils.isEmpty(lastLearnChapterNumber) && !TextUtils.isEmpty(lastLearnLessonNumber)) {
                    findLastLearnLesson();
                }
            }
        }, 200);
    }

    /**
     * 查找上次学习的课节所在位置并滚动过去
     */
    public void findLastLearnLesson() {
        //课节模式下
        if (presenter.courseMode == COURSE_CENTER_MODE_CHAPTER) {
            //数据源为空则退出
            if (null == presenter.list) {
                return;
            }
            //遍历数据源
            int chapterPosition = -1;
            // Chapter mode: only top-level Chapter rows are compared by cellChapterNumber, and the
            // first match wins.
            for (int i = 0; i < presenter.list.size(); i++) {
                if (presenter.list.get(i) instanceof CourseCenterModel.Chapter) {
                    CourseCenterModel.Chapter chapter = (CourseCenterModel.Chapter) presenter.list.get(i);
                    if (lastLearnChapterNumber.equals(chapter.cellChapterNumber)) {
                        chapterPosition = i;
                        break;
                    }
                }
            }
            //跳转
            if (chapterPosition != -1) {
                // List index to adapter position: with two headers and the chapter at index 3 of
                // presenter.list, position is 2 + 3 = 5.
                int position = adapter.getHeaderLayoutCount() + chapterPosition;
                smoothMoveToPosition((LinearLayoutManager) recyclerView.getRecycler().getLayoutManager(), position);
                // If the chapter already holds its lessons, the lesson row is searched under it;
                // otherwise the chapter row's view is clicked 200 ms later, after the scroll has
                // had time to bring it on screen, and nothing happens if findViewByPosition finds
                // no laid-out view there.
                if (((CourseCenterModel.Chapter) presenter.list.get(chapterPosition)).hasSubItem()) {
                    int lessonPosition = -1;
                    List<MultiItemEntity> items = ((CourseCenterModel.Chapter) presenter.list.get(chapterPosition)).getSubItems();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            // Every sub-item is cast to LessonResult.Item; the matching one is
                            // flagged so the notifyItemChanged below redraws it highlighted.
                            if (lastLearnLessonNumber.equals(((LessonResult.Item) items.get(j)).cellClazzLessonNumber)) {
                                lessonPosition = j;
                                ((LessonResult.Item) items.get(j)).needShowForeground = true;
                                break;
                            }
                        }
                    }
                    if (lessonPosition != -1) {
                        // The lesson's position is counted from the rows right after its chapter
                        // row: chapter at 5 and lesson index 2 gives 5 + 2 + 1 = 8.
                        int pos = position + lessonPosition + 1;
                        smoothMoveToPosition((LinearLayoutManager) recyclerView.getRecycler().getLayoutManager(), pos);
                        adapter.notifyItemChanged(pos);
                        // In chapter mode the flag is cleared only here; when the lesson is not
                        // among the chapter's sub-items it stays set.
                        needFindLastLearn = false;
                    }
                } else {
                    recyclerView.getRecycler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View view = recyclerView.getRecycler().getLayoutManager().findViewByPosition(position);
                            if (null != view) {
                                view.performClick();
                            }
                        }
                    }, 200);
                }
            }
        } else {
            //课程模式下
            if (null == presenter.list) {
                return;
            }
            int LessonPosition = -1;
            // Lesson mode: presenter.list holds LessonResult.Item rows directly, so lessons are
            // matched at top level by cellClazzLessonNumber and the first match is flagged.
            for (int i = 0; i < presenter.list.size(); i++) {
                if (presenter.list.get(i) instanceof LessonResult.Item) {
                    LessonResult.Item item = (LessonResult.Item) presenter.list.get(i);
                    if (lastLearnLessonNumber.equals(item.cellClazzLessonNumber)) {
                        LessonPosition = i;
                        item.needShowForeground = true;
                        break;
                    }
                }
            }
            // When the lesson is not among the pages loaded so far, autoLoadMore requests another
            // page; needFindLastLearn is still true then, so onGetLessonListSuccess repeats this
            // search on the longer list.
            if (LessonPosition != -1) {
                // As in chapter mode, the adapter position is the header count plus the list
                // index.
                smoothMoveToPosition((LinearLayoutManager) recyclerView.getRecycler().getLayoutManager(), adapter.getHeaderLayoutCount() + LessonPosition);
                adapter.notifyItemChanged(LessonPosition + adapter.getHeaderLayoutCount());
                needFindLastLearn = false;
            } else {
                // 未找到则自动加载更多继续查找
                recyclerView.autoLoadMore();
            }

        }
    }

    /**
     * 滚动到指定位置
     */
    public void smoothMoveToPosition(LinearLayoutManager linearLayoutManager, int position) {
        // Chooses one of three scroll strategies from where the target sits relative to the
        // visible rows.
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible row is reached by scrolling up to it directly.
        if (position <= firstVisibleItem) {
            recyclerView.getRecycler().smoothScrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            // Visible target: its child index is its position minus the first visible one, e.g.
            // position 8 with first visible 5 is child 3, and scrolling by that child's top moves
            // it to the top of the list.
            int movePosition = position - firstVisibleItem;
            int top = recyclerView.getRecycler().getChildAt(movePosition).getTop();
            recyclerView.getRecycler().smoothScrollBy(0, top);
        } else {
            // Below the visible range one smooth scroll only brings the row into view, so the
            // target is stored and the idle listener from findViewById finishes the move.
            recyclerView.getRecycler().smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * 获取课程数据成功的回调
     *
     * @param courseCenterModel 课程中心列表数据对象
     */
    @Override
    public void onGetCourseSuccess(final CourseCenterModel courseCenterModel) {
        hideLoading();
        // With a null model nothing is built and no adapter is attached; otherwise every part
        // below is optional except the final initAdapter call.
        if (null != courseCenterModel) {
            //获取助教number
            if (null != courseCenterModel.teacher && null != courseCenterModel.teacher.assistantTeacher && !TextUtils.isEmpty(courseCenterModel.teacher.assistantTeacher.number)) {
                // The assistant number is stored only when non-empty, so an empty server value
                // leaves the previous one in place.
                presenter.assistantNumber = courseCenterModel.teacher.assistantTeacher.number;
            }
            if (null != courseCenterModel.course) {
                //订单号
                if (!TextUtils.isEmpty(courseCenterModel.course.orderNumber)) {
                    presenter.orderNumber = courseCenterModel.course.orderNumber;
                }
                presenter.cellClazzNumber = courseCenterModel.course.cellClazzNumber;
                //课程模式还是课件模式
                presenter.courseMode = courseCenterModel.course.chapterMode == COURSE_CENTER_MODE_CHAPTER ? COURSE_CENTER_MODE_CHAPTER : COURSE_CENTER_MODE_LESSON;
                // The detail header is built once; only here is cellClazzNumber replaced by the
                // server's class number, which downloads, sharing, the class-group key and later
                // lesson requests then use.
                if (null == courseDetailHeaderView) {
                    cellClazzNumber = courseCenterModel.course.cellClazzNumber;
                    courseDetailHeaderView = new CourseDetailHeaderView(CourseCenterActivity.this);
                    //根据缓存的班群标记发送加入班群显示广播
                    if (AppCacheHolder.getAppCacheHolder(CourseCenterActivity.this).readCourseCenterClassGroupFlag(cellClazzNumber + "_" + AppContext.getInstance().userAccount.uid)) {
                        IAppContext.getBroadcast().sendBroadcast("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_VISIBLE", 1048576);
                    }
                    courseDetailHeaderView.setCourseTitle(courseCenterModel.course.name);
                    // Detail text is the arrangement, two spaces, then the lesson count, e.g.
                    // "Mon" and 12 lessons give "Mon  共12课节".
                    courseDetailHeaderView.setCourseDetail(courseCenterModel.course.arrangement + "  共" + courseCenterModel.course.lessonCount + "课节");
                    courseDetailHeaderView.setCourseExpireTime("有效期至 " + DateFormatUtil.getYearDate(courseCenterModel.course.deadline));
                    courseDetailHeaderView.setHeaderViewClickListener(new CourseDetailHeaderView.HeaderViewClickListener() {
                        @Override
                        public void onClassGroupClick() {
                            if (null == classGroupDialogFragment) {
                                // The dialog is created with the QR code of the response that
                                // built this header and reused on later taps.
                                classGroupDialogFragment = ClassGroupDialogFragment.newInstance(courseCenterModel.course.qrcode);
                            }
                            classGroupDialogFragment.show(getSupportFragmentManager(), "classGroupDialogFragment");
                        }

                        @Override
                        public void onDownloadClick() {
                            if (null == downloadCourseDialog) {
                                downloadCourseDialog = DownloadCourseDialog.newInstance(cellClazzNumber);
                            }
                            // Avoids showing the same dialog instance again while it is already on
                            // screen.
                            if (!downloadCourseDialog.isVisible()) {
                                downloadCourseDialog.show(getSupportFragmentManager(), "downloadCourseDialog");
                            }

                        }
                    });
                }
            }
            if (null != courseCenterModel.lesson) {
                // The recent header is built once and only when the response has a recent entry.
                if (null != courseCenterModel.lesson.recent && null == recentCourseHeaderView) {
                    recentCourseHeaderView = new RecentCourseHeaderView(CourseCenterActivity.this);
                    recentCourseHeaderView.setRecentCourseHeaderViewClickListener(new RecentCourseHeaderView.RecentCourseHeaderViewClickListener() {
                        @Override
                        public void onClickListener() {
                            //作业详情点击事件
                            if (null != courseCenterModel.lesson.recent.homework && !TextUtils.isEmpty(courseCenterModel.lesson.recent.homework.number)) {
                                ActivityJumper.homeworkDetail(courseCenterModel.lesson.recent.homework.number);
                            }
                        }
                    });
                    String courseDetail = null;
                    //判断最近的课件/作业
                    if (null != courseCenterModel.lesson.recent.homework) {
                        recentCourseHeaderView.setRecentCourseOrHomeworkTitle("最近作业");
                        if (presenter.courseMode == COURSE_CENTER_MODE_CHAPTER) {
                            if (null != courseCenterModel.lesson.chapter) {
                                // Finds the first chapter whose idx equals recent.chapterIdx and
                                // prefixes the lesson number with its name, e.g. chapter "A" and
                                // idx 3 gives "A 第3节".
                                for (CourseCenterModel.Chapter chapter : courseCenterModel.lesson.chapter) {
                                    if (chapter.idx == courseCenterModel.lesson.recent.chapterIdx) {
                                        courseDetail = chapter.name + " 第" + courseCenterModel.lesson.recent.idx + "节";
                                        break;
                                    }
                                }
                            }
                        } else {
                            courseDetail = "第" + courseCenterModel.lesson.recent.idx + "节";
                        }
                        if (!TextUtils.isEmpty(courseCenterModel.lesson.recent.homework.statusText)) {
                            courseDetail += " " + courseCenterModel.lesson.recent.homework.statusText;
                        }
                        recentCourseHeaderView.setRecentCourseDetail(courseDetail);
                        //课次下面按钮文本
                        if (null != courseCenterModel.lesson.recent.homework.button && !TextUtils.isEmpty(courseCenterModel.lesson.recent.homework.button.text)) {
                            recentCourseHeaderView.setRecentCourseOption(courseCenterModel.lesson.recent.homework.button.text, courseCenterModel.lesson.recent.homework.button.type);
                        }
                    } else {
                        recentCourseHeaderView.setRecentCourseOrHomeworkTitle("最近课程");
                        // courseType 16 is labelled "补充课节" with no chapter name or index.
                        if (courseCenterModel.lesson.recent.courseType == 16) {
                            courseDetail = "补充课节";
                        } else if (presenter.courseMode == COURSE_CENTER_MODE_CHAPTER) {
                            if (null != courseCenterModel.lesson.chapter) {
                                for (CourseCenterModel.Chapter chapter : courseCenterModel.lesson.chapter) {
                                    if (chapter.idx == courseCenterModel.lesson.recent.chapterIdx) {
                                        courseDetail = chapter.name + " 第" + courseCenterModel.lesson.recent.idx + "节";
                                        break;
                                    }
                                }
                            }
                        } else {
                            courseDetail = "第" + courseCenterModel.lesson.recent.idx + "节";
                        }
                        if (!TextUtils.isEmpty(courseCenterModel.lesson.recent.beginTime)) {
                            // Appends the month-day date, then start and end hour-minute joined by
                            // "~" only when an end time is also present.
                            courseDetail += " " + DateFormatUtil.getChineseMonthDayDate(courseCenterModel.lesson.recent.beginTime);
                            if (!TextUtils.isEmpty(courseCenterModel.lesson.recent.endTime)) {
                                courseDetail += DateFormatUtil.getHourMinTime(courseCenterModel.lesson.recent.beginTime) + "~" + DateFormatUtil.getHourMinTime(courseCenterModel.lesson.recent.endTime);
                            }
                        }
                        recentCourseHeaderView.setRecentCourseDetail(courseDetail);
                        //按钮不为空的情况
                        if (courseCenterModel.lesson.recent.button != null) {
                            //最近课程的点击事件设置
                            recentCourseHeaderView.getRecentCourseOptionView().setTag(R.id.adapter_item_event_id, "7777809");
                            recentCourseHeaderView.getRecentCourseOptionView().setTag(R.id.adapter_item_index, String.valueOf(courseCenterModel.lesson.recent.idx));
                            recentCourseHeaderView.getRecentCourseOptionView().setTag(R.id.adapter_item_cell_clazz_number, cellClazzNumber);
                            recentCourseHeaderView.getRecentCourseOptionView().setTag(R.id.adapter_item_cell_lesson_number, courseCenterModel.lesson.recent.cellClazzLessonNumber);
                            recentCourseHeaderView.getRecentCourseOptionView().setTag(R.id.adapter_item_course_type, courseCenterModel.lesson.recent.courseType);
                            ButtonUtil.getButtonOptionByType(recentCourseHeaderView.getRecentCourseOptionView(), courseCenterModel.lesson.recent.button);
                        }
                    }
                }
                if (null != courseCenterModel.lesson) {
                    // The ArrangeCourse row is added ahead of the chapters or lessons, so when the
                    // list starts empty the first real row sits at list index 1.
                    CourseCenterModel.ArrangeCourse arrangeCourse = new CourseCenterModel.ArrangeCourse();
                    presenter.list.add(arrangeCourse);
                    // A non-empty chapter list fills the rows with chapters; otherwise the lesson
                    // page is used, and its first item's chapter number becomes the chapter every
                    // later load-more requests.
                    if (null != courseCenterModel.lesson.chapter && courseCenterModel.lesson.chapter.size() != 0) {
                        presenter.list.addAll(courseCenterModel.lesson.chapter);
                    } else if (null != courseCenterModel.lesson.list) {
                        if (null != courseCenterModel.lesson.list.items && courseCenterModel.lesson.list.items.size() != 0) {
                            presenter.lessonModeChapterNumber = courseCenterModel.lesson.list.items.get(0).cellChapterNumber;
                            presenter.list.addAll(courseCenterModel.lesson.list.items);
                        }
                        if (null != courseCenterModel.lesson.list.pager) {
                            presenter.pager = courseCenterModel.lesson.list.pager;
                            // Load-more is switched on only on this lesson-page path and only when
                            // the pager reports more data.
                            if (presenter.pager.hasMore) {
                                recyclerView.setEnableLoadMore(true);
                            }
                        }
                    }
                }
                //需要填充补充课节的数据
                if (null != courseCenterModel.lesson.additional && courseCenterModel.lesson.additional.size() != 0) {
                    // The additional lessons become one Chapter of addition type;
                    // handleAdditionalCourse receives it with the raw list, and
                    // onHandleAdditionalCourseSuccess stores any non-null chapter it reports.
                    presenter.addtionalCourse = new CourseCenterModel.Chapter();
                    presenter.addtionalCourse.chapterType = CourseCenterModel.Chapter.CHAPTER_TYPE_ADDITION;
                    presenter.handleAdditionalCourse(presenter.addtionalCourse, courseCenterModel.lesson.additional);
                }
                //推荐更多课程
                if (null != courseCenterModel.lesson.recommend && courseCenterModel.lesson.recommend.size() != 0) {
                    // Only the first recommendation is shown; both its cover and its options
                    // button open its scheme when that scheme is non-empty.
                    if (null != courseCenterModel.lesson.recommend.get(0)) {
                        recommendCourseFooterView = new RecommendCourseFooterView(this);
                        recommendCourseFooterView.setRecommendCourseCoverUrl(courseCenterModel.lesson.recommend.get(0).coverUrl);
                        recommendCourseFooterView.setRecommendCourseName(courseCenterModel.lesson.recommend.get(0).name);
                        recommendCourseFooterView.setRecommendCourseArrangement(courseCenterModel.lesson.recommend.get(0).arrangement);
                        recommendCourseFooterView.setRecommendCourseFooterViewClickListener(new RecommendCourseFooterView.RecommendCourseFooterViewClickListener() {
                            @Override
                            public void onRecommendCourseAvatarClick() {
                                if (!TextUtils.isEmpty(courseCenterModel.lesson.recommend.get(0).scheme)) {
                                    ActionUtil.sendToTarget(CourseCenterActivity.this, courseCenterModel.lesson.recommend.get(0).scheme);
                                }
                            }

                            @Override
                            public void onRecommendCourseOptionsClick() {
                                if (!TextUtils.isEmpty(courseCenterModel.lesson.recommend.get(0).scheme)) {
                                    ActionUtil.sendToTarget(CourseCenterActivity.this, courseCenterModel.lesson.recommend.get(0).scheme);
                                }
                            }
                        });
                    }
                }
            }
            // Runs for any non-null model, even when course or lesson data was missing.
            initAdapter();
        }
    }

    @Override
    public void onGetCourseFail(String errorMessage) {
        hideLoading();
        ToastUtils.showShortToast(this, errorMessage);
    }

    @Override
    public void onHandleAdditionalCourseSuccess(CourseCenterModel.Chapter addtionalCourse) {
        // A null result keeps the chapter created in onGetCourseSuccess.
        if (null != addtionalCourse) {
            presenter.addtionalCourse = addtionalCourse;
        }
    }

    @Override
    public void onGetLessonListSuccess(LessonResult lessonResult) {
        if (null != lessonResult) {
            // 更新分页信息
            presenter.pager = lessonResult.pager;
            if (presenter.courseMode == COURSE_CENTER_MODE_LESSON) {// 课程模式
                if (null != lessonResult.items && lessonResult.items.size() != 0) {
                    recyclerView.finishLoadMore();
                    adapter.addData(lessonResult.items);
                }

                // After the last page the additional chapter is appended after all lessons, the
                // footer is added and load-more is switched off.
                if (null == presenter.pager || !presenter.pager.hasMore) {//没有更多数据需要关闭加载更多，并填充补充课节和推荐更多
                    initAdditionalRecommendView();
                    recyclerView.setEnableLoadMore(false);
                }
                // Retried after each page so the last-learned lesson is found as soon as the page
                // holding it arrives.
                if (needFindLastLearn) {
                    findLastLearnLesson();
                }
            } else {
                // 课次模式获取更多
                adapter.addLessonListIntoChapter(lessonResult);
            }
        } else {
            // A null result is handled like a failed request.
            onGetLessonListFail();
        }
    }

    /**
     * 初始化补充课节和推荐更多
     */
    public void initAdditionalRecommendView() {
        // Appends the additional chapter after the current rows and adds the footer; lesson mode
        // calls this when paging ends, while chapter mode adds both in initAdapter.
        if (null != presenter.addtionalCourse) {
            adapter.addData(presenter.addtionalCourse);
        }
        if (null != recommendCourseFooterView) {
            adapter.addFooterView(recommendCourseFooterView);
        }
    }

    @Override
    public void onGetLessonListFail() {
        // A failed chapter fetch only refreshes the list, while a failed lesson page ends paging
        // and adds the trailing rows.
        if (presenter.courseMode == COURSE_CENTER_MODE_CHAPTER) {
            adapter.notifyDataSetChanged();
        } else {
            initAdditionalRecommendView();
            recyclerView.setEnableLoadMore(false);
        }
    }

    /**
     * 获取了AssistantInfo
     *
     * @param assistantInfoModel 助教对象
     */
    @Override
    public void onGetAssistantInfoSuccess(AssistantInfoModel assistantInfoModel) {
        hideLoading();
        if (null != assistantInfoModel) {
            // The dialog keeps the assistant info it was first built with; later successes reuse
            // it.
            if (null == assistantDialogFragment) {
                assistantDialogFragment = ContactAssistantDialogFragment.newInstance(assistantInfoModel);
            }
            assistantDialogFragment.show(getSupportFragmentManager(), "assistantDialogFragment");
        }
    }

    @Override
    public void onGetAssistantInfoFail() {
        hideLoading();
    }
//分享
    @Override
    public void onGetShareInfoSuccess(ShareData shareData) {
        hideLoading();
        // A new share dialog is built on every success from the data converted by
        // ShareUtil.setUpPlatform.
        ShareDialog.newInstance(ShareUtil.setUpPlatform(shareData)).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onGetShareInfoFail() {
        hideLoading();
    }

    @Override
    public void onGetCanBeCommentSuccess(boolean commentEnable) {
        // Only hides the loading indicator shown when the comment option was clicked.
        hideLoading();
    }

    @Override
    public void onCommentClickEnable(boolean clickEnable) {
        // The value is stored only while the options dialog exists, so a call before the menu was
        // first opened leaves presenter.commentEnable unchanged.
        if (null != optionsDialogFragment) {
            presenter.commentEnable = clickEnable;
            optionsDialogFragment.setCommentEnable(clickEnable);
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Registers the two class-group actions handled in onReceive.
        intentFilter.addAction("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_GONE");
        intentFilter.addAction("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_VISIBLE");
    }

    @Override
    public void onReceive(String action, int what, Bundle data) {
        if ("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_GONE".equals(action)) {
            // The flag is saved per class and user, under the same key read in onGetCourseSuccess.
            AppCacheHolder.getAppCacheHolder(CourseCenterActivity.this).saveCourseCenterClassGroupFlag(cellClazzNumber + "_" + AppContext.getInstance().userAccount.uid);
            //课程详情header加入班群消失
            if (null != courseDetailHeaderView) {
                courseDetailHeaderView.setEnterClassGroupGone();
            }
        }
        if ("ACTION_COURSE_CENTER_ENTER_CLASS_GROUP_VISIBLE".equals(action)) {
            //课程详情header加入班群显示
            if (null != courseDetailHeaderView) {
                courseDetailHeaderView.setEnterClassGroupVisible();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            // Calls presenter.removeView before the base class destroys the activity.
            presenter.removeView();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(CourseCenterContract.Presenter presenter) {
        // The cast means only a CourseCenterPresenter can be set; setView links the presenter back
        // to this activity for its callbacks.
        this.presenter = (CourseCenterPresenter) presenter;
        this.presenter.setView(this);
    }

}
