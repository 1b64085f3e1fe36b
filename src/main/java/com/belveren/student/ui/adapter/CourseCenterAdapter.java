/*
 * Binds a three-level expandable course list: a schedule header row, chapter rows, and lesson rows
 * under each chapter, which hold either LessonResult items or Additional items. Tapping a chapter
 * that already has sub-items toggles it open or closed. Tapping one with no sub-items shows its
 * progress bar, registers a completion listener, and passes the chapter number to the chapter
 * click listener. addLessonListIntoChapter later appends a LessonResult's items to the chapter
 * with the same number and fires that listener, which hides the bar and expands the chapter. The
 * assistant and class numbers should be set before lesson rows are bound, since binding copies
 * them into view tags. Any exception thrown while binding is caught and reported to the crash
 * reporter instead of being thrown.
 */
package com.belveren.student.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.model.CourseCenterModel;
import com.belveren.student.model.LessonResult;
import com.belveren.student.ui.activity.coursecenter.CourseCenterActivity;
import com.belveren.student.util.ActivityJumper;
import com.belveren.student.util.ButtonUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class CourseCenterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives the chapter number when a chapter with no sub-items is tapped; the String it
     * returns is ignored.
     */
    private OnChapterItemClickListener chapterItemClickListener;

    public void setAssistantNumber(String assistantNumber) {
        this.assistantNumber = assistantNumber;
    }

    public void setCellClazzNumber(String cellClazzNumber) {
        this.cellClazzNumber = cellClazzNumber;
    }

    /**
     * Copied, together with cellClazzNumber, into the tags of each lesson row's options view at
     * bind time, so rows bound before these setters run carry null tags.
     */
    private String assistantNumber;
    private String cellClazzNumber;

    //课程表
    public static final int TYPE_LEVEL_ARRANGE_COURSE = -1;
    //课程章节
    public static final int TYPE_LEVEL_CHAPTER = 0;
    //章节的子条目
    public static final int TYPE_LEVEL_LESSON = 1;

    /**
     * An entityType equal to this value selects the live prefix for the lesson detail text; any
     * other value selects the other prefix.
     */
    private final int ENTITY_TYPE_LIVE = 1;

    /**
     * A separate list that shares the same item objects as the adapter data, so sub-items added to
     * a Chapter here also appear when the adapter expands that chapter. addLessonListIntoChapter
     * searches this snapshot only, so items added to the adapter later are not found here.
     */
    private List<MultiItemEntity> list = new ArrayList<>();

    public CourseCenterAdapter(List<MultiItemEntity> data) {
        super(data);
        list.addAll(data);
        // Each item's getItemType must return one of these three constants, or the row has no
        // matching layout.
        addItemType(TYPE_LEVEL_ARRANGE_COURSE, R.layout.student_item_course_center_arrange_course);
        addItemType(TYPE_LEVEL_CHAPTER, R.layout.student_item_course_center_chapter);
        addItemType(TYPE_LEVEL_LESSON, R.layout.student_item_course_center_lesson);
    }

    public interface OnChapterItemClickListener {
        String onChapterItemClick(String chapterNumber);
    }

    public void setOnChapterItemClickListener(OnChapterItemClickListener listener) {
        this.chapterItemClickListener = listener;
    }

    public interface OnLessonListAddListener {
        void onLessonListAddedCompleted();
    }

    /**
     * Holds only the most recent listener; each chapter tap that starts a load replaces it, so the
     * last chapter tapped is the one that handles the next completion.
     */
    private OnLessonListAddListener lessonListAddListener;

    public void setOnLessonListAddListener(OnLessonListAddListener listener) {
        this.lessonListAddListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        try {
            switch (holder.getItemViewType()) {
                case TYPE_LEVEL_ARRANGE_COURSE:
                    holder.setText(R.id.student_item_course_center_arrange_course_title, "课程表");
                    break;
                case TYPE_LEVEL_CHAPTER:

                    // This cast assumes every item of the chapter type is a Chapter; a mismatch
                    // throws and is caught at the end of convert.
                    final CourseCenterModel.Chapter chapter = (CourseCenterModel.Chapter) item;
                    if (chapter.chapterType == CourseCenterModel.Chapter.CHAPTER_TYPE_NORMAL) {
                        holder.setText(R.id.student_item_course_center_chapter_title, chapter.name);
                    } else {
                        holder.setText(R.id.student_item_course_center_chapter_title, "补充课节");
                    }
                    // The arrow icon reflects the chapter's expanded state at the moment the row
                    // is bound.
                    holder.setImageResource(R.id.student_item_course_center_chapter_arrow,
                            chapter.isExpanded() ? R.drawable.resource_library_course_center_ic_chapter_open : R.drawable.resource_library_course_center_ic_chapter_close);
                    holder.itemView.setOnClickListener(new BaseClickListener(mContext, true, view -> {
                        if (chapter.hasSubItem()) {
                            // The position is read at click time and not at bind time, because
                            // expanding or collapsing rows above can shift this row.
                            int pos = holder.getAdapterPosition();
                            if (chapter.isExpanded()) {
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        } else {
                            // The bar stays visible until the completion listener hides it, which
                            // marks the chapter as loading.
                            if (holder.getView(R.id.student_item_course_center_chapter_progressbar).getVisibility() == View.GONE) {
                                holder.getView(R.id.student_item_course_center_chapter_progressbar).setVisibility(View.VISIBLE);
                            }
                            // The listener is registered before the request is made, so a result
                            // that arrives synchronously inside onChapterItemClick is still
                            // handled.
                            setOnLessonListAddListener(new OnLessonListAddListener() {
                                @Override
                                public void onLessonListAddedCompleted() {
                                    if (holder.getView(R.id.student_item_course_center_chapter_progressbar).getVisibility() == View.VISIBLE) {
                                        holder.getView(R.id.student_item_course_center_chapter_progressbar).setVisibility(View.GONE);
                                    }
                                    // After a successful add, hasSubItem is true, so a chapter
                                    // that was collapsed opens without a second tap.
                                    if (chapter.hasSubItem()) {
                                        int pos = holder.getAdapterPosition();
                                        if (chapter.isExpanded()) {
                                            collapse(pos, false);
                                        } else {
                                            expand(pos, false);
                                        }
                                    }
                                    // Only when the host is CourseCenterActivity and it has
                                    // needFindLastLearn set does a loaded chapter continue its
                                    // search for the last lesson learned.
                                    if (mContext instanceof CourseCenterActivity) {
                                        if (((CourseCenterActivity) mContext).needFindLastLearn) {
                                            ((CourseCenterActivity) mContext).findLastLearnLesson();
                                        }
                                    }
                                }
                            });
                            chapterItemClickListener.onChapterItemClick(chapter.cellChapterNumber);
                        }
                        return null;
                    }));
                    break;
                case TYPE_LEVEL_LESSON:
                    if (item instanceof LessonResult.Item) {
                        final LessonResult.Item chapterLesson = (LessonResult.Item) item;

                        final View foregroundView = holder.getView(R.id.student_item_course_center_lesson_foreground_view);
                        // The overlay is shown for 2000 ms and the flag is then cleared, so later
                        // rebinds of the same item no longer show it.
                        if (((LessonResult.Item) item).needShowForeground) {
                            foregroundView.setVisibility(View.VISIBLE);
                            foregroundView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((LessonResult.Item) item).needShowForeground = false;
                                    foregroundView.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }

                        holder.setText(R.id.student_item_course_center_lesson_index, String.valueOf(chapterLesson.idx))
                                .setText(R.id.student_item_course_center_lesson_title, chapterLesson.name);

                        // This grey is used only for the homework prefix span below.
                        int color = ContextCompat.getColor(holder.getView(R.id.student_item_course_center_lesson_title).getContext(), R.color.resource_library_9D9D9E);
                        // The detail text is set only when time is non-empty; otherwise the view
                        // keeps whatever text it already had.
                        if (!TextUtils.isEmpty(chapterLesson.time)) {
                            if (chapterLesson.entityType == ENTITY_TYPE_LIVE) {
                                ((TextView) holder.getView(R.id.student_item_course_center_lesson_detail)).setText("直播 | " + chapterLesson.time);
                            } else {
                                ((TextView) holder.getView(R.id.student_item_course_center_lesson_detail)).setText("视频 | " + chapterLesson.time);
                            }
                        }

                        if (chapterLesson.homework != null) {
                            holder.getView(R.id.student_item_course_center_homework_detail_container).setVisibility(View.VISIBLE);
                            SpannableString span = new SpannableString("作业");
                            // The span covers characters 0 to 2, the whole two-character prefix.
                            // With INCLUSIVE_EXCLUSIVE, text added at the end is not covered, so
                            // the appended status text keeps the view's default color.
                            span.setSpan(new ForegroundColorSpan(color), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.setText(R.id.student_item_course_center_homework_detail, span);
                            if (!TextUtils.isEmpty(chapterLesson.homework.statusText)) {
                                ((TextView) holder.getView(R.id.student_item_course_center_homework_detail)).append(chapterLesson.homework.statusText);
                            }
                            // The options view gets its click handler only when the homework has a
                            // number; the handler opens the homework detail for that number.
                            if (!TextUtils.isEmpty(chapterLesson.homework.number)) {
                                holder.getView(R.id.student_item_course_center_homework_options).setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                                    @Override
                                    public String onClick(View view) {
                                        ActivityJumper.homeworkDetail(chapterLesson.homework.number);
                                        return null;
                                    }
                                }));
                            }
                            if (chapterLesson.homework.button != null) {
                                if (!TextUtils.isEmpty(chapterLesson.homework.button.text)) {
                                    holder.setText(R.id.student_item_course_center_homework_options, chapterLesson.homework.button.text);
                                }
                                // A button type of 0 takes the grey color resource, and any other
                                // type takes the second color resource.
                                if (chapterLesson.homework.button.type == 0) {
                                    ((TextView) holder.getView(R.id.student_item_course_center_homework_options)).setTextColor(holder.getView(R.id.student_item_course_center_homework_options).getContext().getResources().getColor(R.color.resource_library_9D9D9E));
                                } else {
                                    ((TextView) holder.getView(R.id.student_item_course_center_homework_options)).setTextColor(holder.getView(R.id.student_item_course_center_homework_options).getContext().getResources().getColor(R.color.resource_library_FF6C00));
                                }
                            }
                        } else {
                            holder.getView(R.id.student_item_course_center_homework_detail_container).setVisibility(View.GONE);
                        }

                        // Lesson items tag the options view with course type 15, while additional
                        // items use 16. Both store the index, class number, lesson number and
                        // assistant number under the same tag ids.
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_event_id, "7777861");
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_index, String.valueOf(chapterLesson.idx));
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_cell_clazz_number, cellClazzNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_cell_lesson_number, chapterLesson.cellClazzLessonNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_course_type, 15);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_assistant_number, assistantNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_init_color, true);

                        // This call runs after all tags are set on the options view.
                        ButtonUtil.getButtonOptionByType((TextView) holder.getView(R.id.student_item_course_center_lesson_options), chapterLesson.button);

                    }
                    // This check is separate from the LessonResult check, so an Additional item in
                    // a lesson slot always gets the live prefix and has no homework section.
                    if (item instanceof CourseCenterModel.Additional) {
                        final CourseCenterModel.Additional additional = (CourseCenterModel.Additional) item;
                        holder.setText(R.id.student_item_course_center_lesson_index, String.valueOf(additional.idx))
                                .setText(R.id.student_item_course_center_lesson_title, additional.name);
                        if (!TextUtils.isEmpty(additional.time)) {
                            holder.setText(R.id.student_item_course_center_lesson_detail, "直播 | " + additional.time);
                        }
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_event_id, "7850315");
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_index, String.valueOf(additional.idx));
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_cell_clazz_number, cellClazzNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_cell_lesson_number, additional.cellClazzLessonNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_course_type, 16);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_assistant_number, assistantNumber);
                        holder.getView(R.id.student_item_course_center_lesson_options).setTag(R.id.adapter_item_init_color, true);

                        ButtonUtil.getButtonOptionByType((TextView) holder.getView(R.id.student_item_course_center_lesson_options), additional.button);
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure partway through leaves the row partly bound; the exception is reported
            // instead of crashing the list.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Scans every Chapter in the snapshot and appends each non-null item of the result to the
     * chapter whose cellChapterNumber matches. An empty result number matches nothing, and null or
     * empty items add nothing and fire no callback. The callback fires when the last index is
     * reached and that element is non-null. For example, items [a, b, c] add a, then b, then c,
     * and fire once after c. The method returns the snapshot list.
     */
    public List<MultiItemEntity> addLessonListIntoChapter(LessonResult lessonResult) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CourseCenterModel.Chapter) {
                // The emptiness check runs first; the chapter's own cellChapterNumber must be
                // non-null for equals to be called on it.
                if (!TextUtils.isEmpty(lessonResult.cellChapterNumber) &&
                        ((CourseCenterModel.Chapter) list.get(i)).cellChapterNumber.equals(lessonResult.cellChapterNumber)) {
                    if (lessonResult.items != null && lessonResult.items.size() != 0) {
                        for (int k = 0; k < lessonResult.items.size(); k++) {
                            if (lessonResult.items.get(k) != null) {
                                ((CourseCenterModel.Chapter) list.get(i)).addSubItem(lessonResult.items.get(k));
                                if (k == (lessonResult.items.size() - 1)) {
                                    lessonListAddListener.onLessonListAddedCompleted();
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public void changeChapterStatus(int pos, CourseCenterModel.Chapter chapter) {
        getViewByPosition(pos, R.id.student_item_course_center_chapter_arrow);
    }

}
