/*
 * Shows downloaded lessons as a two-level list in which chapter rows can expand to show their
 * lessons, with an edit mode for choosing lessons to delete. The list passed to the constructor
 * becomes the adapter data and is also read directly for selection, counting and removal. convert
 * binds each row by view type and wires its click handlers, and every change to the selection
 * calls setupDeleteBarListener so that the registered listener learns the selected lessons and
 * whether all of them are selected. getDataCount caches its total in lessonsCount, and
 * removeDeletedLessons resets that cache after pruning the list so the next count is fresh.
 */
package com.belveren.student.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valravia.student.model.OfflineVideo;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.manager.OpenMaterialManager;
import com.belveren.student.model.DownloadedChapterModel;
import com.belveren.student.model.DownloadedLessonModel;
import com.belveren.student.ui.activity.EnterLiveBackActivity;
import com.belveren.student.util.ByteConvertUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadedLessonAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Holds the same list object that was given to the superclass constructor, so chapter
     * expansion changes what this field sees.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    /**
     * Only lesson entities are ever added here, never chapters, and each appears at most once
     * because addSelectedItem checks contains first.
     */
    private List<MultiItemEntity> selectedList = new ArrayList<>();
    public static final int DOWNLOADED_TYPE_LEVEL_CHAPTER = 0;
    public static final int DOWNLOADED_TYPE_LEVEL_LESSON = 1;

    /**
     * In edit mode the checkboxes are visible and tapping a lesson row does not open it.
     */
    private boolean isEdit;

    /**
     * Caches the lesson total; zero means the total has not been counted yet.
     */
    private int lessonsCount = 0;

    private OnSelectedListChangedListener selectedListChangedListener;

    /**
     * Entering edit mode starts from an empty selection, while leaving it keeps the selection.
     * Both cases rebind every row so checkbox visibility follows the flag.
     */
    public void setListEditable(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            selectedList.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnSelectedListChangedListener(OnSelectedListChangedListener l) {
        this.selectedListChangedListener = l;
    }

    /**
     * Rebuilds the selection from scratch so it covers every lesson, both top-level ones and those
     * under chapters, and returns the live selection list rather than a copy.
     */
    public List<MultiItemEntity> setAllLessonsSelected() {
        if (selectedList != null && selectedList.size() > 0) {
            selectedList.clear();
        }
        addSelectedItem(list);
        notifyDataSetChanged();
        return selectedList;
    }

    /**
     * Returns the same list instance as setAllLessonsSelected, now empty.
     */
    public List<MultiItemEntity> setAllLessonsUnselected() {
        if (selectedList != null && selectedList.size() > 0) {
            selectedList.clear();
        }
        notifyDataSetChanged();
        return selectedList;
    }

    /**
     * isAll is true when the number of selected lessons equals getDataCount().
     */
    public interface OnSelectedListChangedListener {
        void onSelectedListChange(boolean isAll, List<MultiItemEntity> selectedList);

    }

    /**
     * Chapter rows use item type 0 and lesson rows use type 1; an entity's item type must match
     * one of these for convert to bind it.
     */
    public DownloadedLessonAdapter(List<MultiItemEntity> data) {
        super(data);
        this.list = data;
        addItemType(DOWNLOADED_TYPE_LEVEL_CHAPTER, R.layout.student_item_downloaded_chapter);
        addItemType(DOWNLOADED_TYPE_LEVEL_LESSON, R.layout.student_item_downloaded_lesson);
    }

    /**
     * When set, lesson titles show "chapterIndex.index title" (for example "2.3 Intro"); otherwise
     * they show "index.title" (for example "3.Intro").
     */
    private boolean isChapterMode;

    /**
     * Any exception during binding, including a ClassCastException from an entity whose type does
     * not match its view type, is caught and reported through Bugly, so a bad row is left unbound
     * instead of crashing the list.
     */
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity entity) {
        try {
            switch (holder.getItemViewType()) {
                case DOWNLOADED_TYPE_LEVEL_CHAPTER:
                    DownloadedChapterModel chapter = (DownloadedChapterModel) entity;
                    holder.setText(R.id.student_item_downloaded_chapter_title, chapter.name)
                            .setImageResource(R.id.student_item_downloaded_chapter_arrow, chapter.isExpanded()
                                    ? R.drawable.resource_library_course_center_ic_chapter_open
                                    : R.drawable.resource_library_course_center_ic_chapter_close);
                    holder.getView(R.id.student_item_downloaded_chapter_checkbox)
                            .setVisibility(isEdit ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.student_item_downloaded_chapter_checkbox)
                            .setOnClickListener(new BaseClickListener(mContext, true, new OnClickListener() {
                                @Override
                                public String onClick(View v) {
                                    // The checkbox's current selected state decides the toggle. A
                                    // selected chapter removes all of its lessons from the
                                    // selection, and an unselected one adds them all.
                                    if (((ImageButton) holder.getView(R.id.student_item_downloaded_chapter_checkbox)).isSelected()) {
                                        selectedList.removeAll(chapter.getSubItems());
                                    } else {
                                        addSelectedItem(chapter.getSubItems());
                                    }
                                    // The listener is told about the change before the full
                                    // rebind, which also updates the other chapter and lesson
                                    // checkboxes that share these lessons.
                                    setupDeleteBarListener();
                                    notifyDataSetChanged();
                                    return null;
                                }
                            }));
                    ((ImageButton) holder.getView(R.id.student_item_downloaded_chapter_checkbox)).setSelected(isSubLessonsSeleted(chapter));
                    holder.getView(R.id.student_item_downloaded_chapter_checkbox).setTag(holder.getAdapterPosition());
                    // Expands or collapses at the holder's current position, read at click time,
                    // because positions move as other chapters expand.
                    holder.itemView.setOnClickListener(new BaseClickListener(mContext, true, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (chapter.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                            return null;
                        }
                    }));
                    break;
                case DOWNLOADED_TYPE_LEVEL_LESSON:
                    final DownloadedLessonModel lesson = (DownloadedLessonModel) entity;
                    // Sizes are formatted by ByteConvertUtil from the lesson's raw size value.
                    holder.setText(R.id.student_item_downloaded_lesson_title, (isChapterMode ? lesson.chapterIndex + "." + lesson.index + " " : lesson.index + ".") +
                            lesson.title)
                            .setText(R.id.student_item_downloaded_lesson_size, ByteConvertUtil.getSize(lesson.size));
                    holder.getView(R.id.student_item_downloaded_lesson_checkbox)
                            .setVisibility(isEdit ? View.VISIBLE : View.GONE);
                    holder.getView(R.id.student_item_downloaded_lesson_checkbox)
                            .setOnClickListener(new BaseClickListener(mContext, true, new OnClickListener() {
                                @Override
                                public String onClick(View v) {
                                    if (((ImageButton) holder.getView(R.id.student_item_downloaded_lesson_checkbox)).isSelected()) {
                                        selectedList.remove(lesson);
                                    } else {
                                        addSelectedItem(lesson);
                                    }
                                    setupDeleteBarListener();
                                    notifyDataSetChanged();
                                    return null;
                                }
                            }));
                    ((ImageButton) holder.getView(R.id.student_item_downloaded_lesson_checkbox)).setSelected(selectedList.contains(lesson));
                    holder.getView(R.id.student_item_downloaded_lesson_checkbox).setTag(holder.getAdapterPosition());
                    holder.itemView.setOnClickListener(new BaseClickListener(mContext, false, new OnClickListener() {
                        @Override
                        public String onClick(View v) {
                            if (!isEdit) {
                                // An expireTime of -1 means the lesson never expires. Any other
                                // value is compared in seconds, so 1,500,000,000 becomes
                                // 1,500,000,000,000 ms before it is checked against the current
                                // time.
                                if (lesson.expireTime != -1 && lesson.expireTime * 1000 <= System.currentTimeMillis()) {
                                    Toast.makeText(holder.itemView.getContext(), "已过有效期", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A type 3 lesson is a local file stored at savePath/title and
                                    // opened with OpenMaterialManager; any other type is opened
                                    // for playback by its sectionId.
                                    if (lesson.type == 3) {
                                        File file = new File(lesson.savePath + "/" + lesson.title);
                                        if (!file.exists()) {
                                            ToastUtils.showLongToast(holder.itemView.getContext(), "文件不存在");
                                        } else {
                                            OpenMaterialManager.openFile(holder.itemView.getContext(), file);
                                        }
                                    } else {
                                        EnterLiveBackActivity.goodCoursePlay(holder.itemView.getContext(), "a", lesson.sectionId, true);
                                    }
                                }
                            }
                            return null;
                        }
                    }));
                    break;
            }
        } catch (Exception e) {
            // Reports the caught exception without rethrowing it.
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * The contains check prevents duplicates, which would otherwise stop the size comparison in
     * setupDeleteBarListener from ever matching.
     */
    public void addSelectedItem(MultiItemEntity item) {
        if (!selectedList.contains(item)) {
            selectedList.add(item);
        }
    }

    /**
     * Lessons at the top level are added directly and chapters contribute their sub-lessons. When
     * a chapter is expanded its lessons appear in both places, and the single-item overload skips
     * the second copy.
     */
    public void addSelectedItem(List<MultiItemEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof DownloadedLessonModel) {
                addSelectedItem(list.get(i));
            } else if (list.get(i) instanceof DownloadedChapterModel) {
                // Chapters with no sub-items add nothing.
                if (((DownloadedChapterModel) list.get(i)).getSubItems().size() > 0) {
                    for (int j = 0; j < ((DownloadedChapterModel) list.get(i)).getSubItems().size(); j++) {
                        addSelectedItem(((DownloadedChapterModel) list.get(i)).getSubItems().get(j));
                    }
                }
            }
        }
    }

    /**
     * Reports the current selection and whether it covers every lesson, for example 5 selected out
     * of getDataCount() 5 gives isAll true.
     */
    public void setupDeleteBarListener() {
        if (selectedListChangedListener != null) {
            selectedListChangedListener.onSelectedListChange(selectedList.size() == getDataCount(), selectedList);
        }
    }

    /**
     * Counts only when the cache is zero, so an empty list is recounted on every call and returns
     * 0.
     */
    public int getDataCount() {
        if (lessonsCount == 0 && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof DownloadedLessonModel) {
                    lessonsCount++;
                } else if (list.get(i) instanceof DownloadedChapterModel) {
                    if (((DownloadedChapterModel) list.get(i)).getSubItems() == null || ((DownloadedChapterModel) list.get(i)).getSubItems().size() == 0) {
                        continue;
                    }
                    // expanded lessons are already counted in the top-level list
                    for (MultiItemEntity entity : ((DownloadedChapterModel) list.get(i)).getSubItems()) {
                        if (!list.contains(entity)) {
                            lessonsCount++;
                        }
                    }
                }
            }
        }
        return lessonsCount;
    }

    /**
     * Null sub-items are ignored when checking the selection.
     */
    public boolean isSubLessonsSeleted(DownloadedChapterModel chapter) {
        if (chapter.getSubItems() != null && chapter.getSubItems().size() > 0) {
            for (int i = 0; i < chapter.getSubItems().size(); i++) {
                if (chapter.getSubItems().get(i) != null && !selectedList.contains(chapter.getSubItems().get(i))) {
                    return false;
                }
            }
        }
        // A chapter with null or empty sub-items counts as fully selected.
        return true;
    }

    /**
     * Prunes the list in place, matching deleted videos to lessons by sectionId. Every sub-item of
     * a chapter is assumed to be a lesson.
     */
    public void removeDeletedLessons(List<OfflineVideo> videos) {
        for (Iterator<MultiItemEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            MultiItemEntity obj = iterator.next();
            if (obj instanceof DownloadedChapterModel) {
                DownloadedChapterModel chapterModel = (DownloadedChapterModel) obj;
                if (chapterModel.getSubItems() != null && chapterModel.getSubItems().size() != 0) {
                    for (Iterator<MultiItemEntity> i = chapterModel.getSubItems().iterator(); i.hasNext(); ) {
                        MultiItemEntity subObj = i.next();
                        for (OfflineVideo video : videos) {
                            // Each sub-lesson is compared with every deleted video.
                            if (((DownloadedLessonModel) subObj).sectionId.equals(video.sectionId)) {
                                i.remove();
                            }
                        }

                    }
                }
                // A chapter left with no lessons is removed from the list as well.
                if (chapterModel.getSubItems() == null || chapterModel.getSubItems().size() == 0) {
                    iterator.remove();
                }
            }
            // Lessons at the top level, for example those shown under an expanded chapter, are
            // removed here too.
            if (obj instanceof DownloadedLessonModel) {
                for (OfflineVideo video : videos) {
                    if (((DownloadedLessonModel) obj).sectionId.equals(video.sectionId)) {
                        iterator.remove();
                    }
                }
            }
            // Clears the cached total so the next getDataCount call recounts the pruned list.
            lessonsCount = 0;

        }
    }

    /**
     * Takes effect the next time lesson rows are bound.
     */
    public void setChapterMode(boolean isChapterMode) {
        this.isChapterMode = isChapterMode;
    }
}
