/*
 * Binds a two-level play catalog: chapter rows that expand or collapse their lesson rows, and
 * lesson rows that show a title, a type label with a formatted duration, and a highlight when they
 * match the lesson now playing. Clicking a lesson passes its entityNumber to selectedItem, which
 * stores it as currentPlayRoomNo and rebinds every row so the highlight moves, and then forwards
 * the click to the listener given through setItemClick. A chapter whose schedule is flagged
 * collapsible is marked expanded on its first bind, and the flag is then cleared so this happens
 * only once. Exceptions thrown while binding are reported to the crash reporter instead of
 * propagating.
 */
package com.belveren.student.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.LessonModel;
import com.belveren.student.model.PlayCatalogChapterModel;
import com.belveren.student.model.PlayCatalogLessonModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;

/**
 * Items of type ITEM_TYPE_CHAPTER must be PlayCatalogChapterModel and items of type
 * ITEM_TYPE_LESSON must be PlayCatalogLessonModel, because convert casts by view type.
 */
public class PlayCatalogDialogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional outer lesson listener; while it is null, a lesson click only moves the highlight.
     */
    private View.OnClickListener itemClickListener;

    public static final int ITEM_TYPE_CHAPTER = 0; // 章
    public static final int ITEM_TYPE_LESSON = 1;  // 节

    /**
     * Maps each lesson entityNumber to the logger id of the first row bound with it; later binds
     * never overwrite an entry.
     */
    private HashMap<String, String> hubbleMap = new HashMap<>();
    /**
     * Null means no lesson row is highlighted; otherwise it is compared with both entityNumber and
     * number of each lesson.
     */
    private String currentPlayRoomNo;

    //标题点击监听
    private OnClickListener titleClickListener = new OnClickListener() {
        @Override
        public String onClick(View view) {
            // Reads the position and data tags that convert stores on chapter rows; a view without
            // both tags fails the cast or the unboxing.
            int position = (int) view.getTag(R.id.adapter_item_position);
            PlayCatalogChapterModel chapterModel = (PlayCatalogChapterModel) view.getTag(R.id.adapter_item_data);

            if (chapterModel.isExpanded()) {
                collapse(position);
            } else {
                expand(position);
            }
            return null;
        }
    };

    //节点击监听
    private BaseClickListener lessonClickListener = new BaseClickListener(mContext, true, new OnClickListener() {
        @Override
        public String onClick(View view) {
            LessonModel lesson = (LessonModel) view.getTag(R.id.adapter_item_data);
            // The highlight is updated before the outer listener runs, so that listener sees the
            // new currentPlayRoomNo.
            selectedItem(lesson.entityNumber);
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
            return null;
        }
    });

    public PlayCatalogDialogAdapter(List<MultiItemEntity> list) {
        super(list);

        // 添加Item类型
        addItemType(ITEM_TYPE_CHAPTER, R.layout.student_recycler_item_download_course_title);
        // Each key must equal what the items return from getItemType, or convert casts the item to
        // the wrong model.
        addItemType(ITEM_TYPE_LESSON, R.layout.student_recycler_item_download_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            // The holder's view type decides the cast; a model that does not match throws here and
            // is reported by the catch below.
            int itemType = helper.getItemViewType();
            switch (itemType) {
                case ITEM_TYPE_CHAPTER:
                    final PlayCatalogChapterModel chapter = (PlayCatalogChapterModel) item;
                    helper.setGone(R.id.student_recycler_item_download_course_title_cb, false);
                    helper.setText(R.id.student_recycler_item_download_course_title_tv_title, chapter.getSchedule().displayTitle);
                    helper.itemView.setOnClickListener(new BaseClickListener(mContext, true, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            if (chapter.isExpanded()) {
                                // The position is read when the click happens, not at bind time,
                                // so it stays correct after expanding or collapsing shifts rows
                                // above it.
                                collapse(helper.getAdapterPosition());
                            } else {
                                expand(helper.getAdapterPosition());
                            }
                            return null;
                        }
                    }));
                    helper.itemView.setTag(R.id.adapter_item_data, chapter);
                    helper.itemView.setTag(R.id.adapter_item_position, helper.getAdapterPosition());
                    // One-shot: the flag is cleared so that a later collapse is not undone when
                    // the row binds again.
                    if (chapter.getSchedule().collapsible) {
                        chapter.getSchedule().collapsible = false;
                        chapter.setExpanded(true);
                    }
                    //箭头
                    helper.setImageResource(R.id.student_recycler_item_download_course_title_iv_arror, chapter.isExpanded() ? R.drawable.resource_library_ic_chapter_expansion : R.drawable.resource_library_ic_chapter_collapse);
                    break;

                case ITEM_TYPE_LESSON:
                    PlayCatalogLessonModel playCatalogLesson = (PlayCatalogLessonModel) item;
                    LessonModel lesson = playCatalogLesson.getLesson();

                    Context context = helper.itemView.getContext();

                    helper.setText(R.id.student_recycler_item_download_course_tv_title, lesson.title);

                    helper.setGone(R.id.student_recycler_item_download_course_cb_select, false);
                    helper.setGone(R.id.student_recycler_item_download_course_iv_downloading, false);
                    // entityType 1 and 3 get the replay label and every other type gets the video
                    // label; both append "|" and the duration, for example label|1h2m5s for a
                    // length of 3725.
                    if (lesson.entityType == 1 || lesson.entityType == 3) {
                        helper.setText(R.id.student_recycler_item_download_course_tv_message, context.getResources().getString(R.string.dialog_fragment_download_replay) + "|" + formatterTime(context.getResources(), lesson.length));
                    } else {
                        helper.setText(R.id.student_recycler_item_download_course_tv_message, context.getResources().getString(R.string.dialog_fragment_download_video) + "|" + formatterTime(context.getResources(), lesson.length));
                    }

                    //设置选中之后的颜色显示
                    if (currentPlayRoomNo != null && (currentPlayRoomNo.equals(lesson.entityNumber) || currentPlayRoomNo.equals(lesson.number))) {
                        //绿色
                        helper.setTextColor(R.id.student_recycler_item_download_course_tv_title, context.getResources().getColor(R.color.resource_library_2BB398));
                    } else {
                        //深灰色
                        helper.setTextColor(R.id.student_recycler_item_download_course_tv_title, context.getResources().getColor(R.color.resource_library_3D3D3E));
                    }

                    String key = String.valueOf(lesson.chapterIndex) + "_" + String.valueOf(lesson.index);

                    helper.itemView.setTag(R.id.adapter_item_data, lesson);
                    // One shared listener serves all lesson rows; it finds the lesson through the
                    // data tag set just above.
                    helper.itemView.setOnClickListener(lessonClickListener);

                    // Only the first logger id seen for an entityNumber is kept.
                    if (!hubbleMap.containsKey(lesson.entityNumber)) {
                        hubbleMap.put(lesson.entityNumber, playCatalogLesson.getLoggerId());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void setItemClick(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Rebinds every row, because the position of the previously highlighted row is not tracked.
     */
    public void selectedItem(String roomNo) {
        currentPlayRoomNo = roomNo;
        notifyDataSetChanged();
    }

    /**
     * Treats totalDuration as seconds: 3725 gives hour 1 with 125 left, then min 2 with 5 left, so
     * second is 5; 3605 gives 1 hour, 0 minutes and 5 seconds.
     */
    private String formatterTime(Resources resources, long totalDuration) {
        long hour = 0;
        long min = 0;
        long second = 0;
        long temp = totalDuration;
        // 计算小时
        if (temp >= 3600) {
            hour = temp / 3600;
            temp -= (hour * 3600);
        }
        // 计算分钟
        if (temp >= 60) {
            min = temp / 60;
            temp -= (min * 60);
        }
        // 计算秒
        second = temp;

        StringBuilder durationBuilder = new StringBuilder();
        // The largest non-zero unit picks the format: 3725 uses hour-minute-second, 125 uses
        // minute-second (2, 5), and 45 or any value below 60, including a negative one, uses
        // seconds only.
        if (hour > 0) {
            return String.format(resources.getString(R.string.dialog_fragment_download_time_hour_minute_second), hour, min, second);
        } else if (min > 0) {
            return String.format(resources.getString(R.string.dialog_fragment_download_time_minute_second), min, second);
        } else {
            return String.format(resources.getString(R.string.dialog_fragment_download_time_second), second);
        }
    }

}
