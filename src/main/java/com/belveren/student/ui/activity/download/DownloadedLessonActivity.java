/*
 * Shows the downloaded lessons and materials of one offline course and lets the user select and
 * delete them. The course key from the intent is resolved through OfflineVideoManager. initData
 * then asks the presenter for the lesson and material lists and picks a show mode, which decides
 * whether one or both DownloadedLessonFragment instances are added to the content container. When
 * both exist, a header switches between them, and currentFragment marks the one that the delete
 * bar's select-all and delete act on. Edit mode, the course data and the current selection live in
 * the shared presenter, and a download-complete broadcast reloads both lists.
 */
package com.belveren.student.ui.activity.download;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.model.OfflineVideo;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.viewsupport.DeleteBar;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.belveren.student.model.DownloadedLessonModel;
import com.belveren.student.ui.activity.download.view.DownloadCourseCatalogFileView;
import com.belveren.student.ui.adapter.DownloadedLessonAdapter;
import com.belveren.student.ui.fragment.download.DownloadedLessonFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadedLessonActivity extends BaseActivity {

    /**
     * Values for presenter.showMode, chosen in initData and passed to initFragment; only
     * SHOW_TYPE_LESSON_AND_MATERIAL makes the catalog/file header visible.
     */
    private final static int SHOW_TYPE_LESSON_ONLY = 0;
    private final static int SHOW_TYPE_MATERIAL_ONLY = 1;
    private final static int SHOW_TYPE_LESSON_AND_MATERIAL = 2;

    /**
     * Either of these may stay null depending on the show mode, which is why setEditEnable and
     * onReceive check each one before using it.
     */
    private DownloadedLessonFragment lessonFragment;
    private DownloadedLessonFragment materialFragment;
    /**
     * The fragment the delete bar acts on: select-all and the deletion both go through its
     * adapter; it is set whenever a fragment is shown.
     */
    private DownloadedLessonFragment currentFragment;

    private DownloadedLessonPresenter presenter;
    /**
     * Transaction built by initFragment; initLessonFragment and initMaterialFragment add their
     * fragments to it, so they must only run after initFragment has assigned it.
     */
    private FragmentTransaction ft;

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_downloaded_lesson;
    }

    @Override
    protected void initBundleExtra() {
        // The presenter is created only once; every later step reads and writes its fields.
        if (presenter == null) {
            presenter = new DownloadedLessonPresenter();
        }
        presenter.courseNumber = getIntent().getStringExtra("course_number");
        presenter.courseKey = getIntent().getStringExtra("course_key");
        // The course key identifies the offline course; when the manager has no such course, the
        // screen closes.
        presenter.mOfflineCourse = OfflineVideoManager.getInstance().findCourse(presenter.courseKey);
        if (presenter.mOfflineCourse==null){
            // finish only asks for the activity to close, which is why initTitle still guards
            // against a null course.
            finish();
        }
    }

    @Override
    protected void findViewById() {
        DownloadCourseCatalogFileView catalogFileView = (DownloadCourseCatalogFileView) findViewById(R.id.student_activity_downloaded_lesson_catalog_file_header);
        catalogFileView.setOnCatalogFileClickListener(new DownloadCourseCatalogFileView.OnCatalogFileClickListener() {
            @Override
            public void onCatalogClickListener() {
                // Switches to the lessons in a fresh transaction, retargets the delete bar and, in
                // edit mode, clears the selection so the shared selection no longer holds items
                // from the other tab.
                obtainFragmentTransaction().show(lessonFragment).hide(materialFragment).commitAllowingStateLoss();
                setCurrentFragment(lessonFragment);
                resetDeleteBarState();
            }

            @Override
            public void onFileClickListener() {
                // Same steps as the lesson tab, with the two fragments' roles swapped.
                obtainFragmentTransaction().show(materialFragment).hide(lessonFragment).commitAllowingStateLoss();
                setCurrentFragment(materialFragment);
                resetDeleteBarState();
            }
        });
        ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view)).setOnDeleteBarClickListener(new DeleteBar.OnDeleteBarClickListener() {
            @Override
            public boolean onAllClick(boolean selectState) {
                // Toggles by the bar's current all-selected state: when everything is selected it
                // clears the selection, otherwise it selects all. The list the adapter returns
                // becomes the new shared selection and count.
                if (((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view)).getAllSelectState()) {
                    setDeleleBarCount(getCurrentFragment().getAdapter().setAllLessonsUnselected());
                } else {
                    setDeleleBarCount(getCurrentFragment().getAdapter().setAllLessonsSelected());
                }
                return false;
            }

            @Override
            public void onDeleteClick() {
                // With nothing selected there is nothing to confirm, so no dialog opens.
                if (presenter.selectedList == null || presenter.selectedList.size() == 0) {
                    return;
                }
                AlertDialog alertDialog = new AlertDialog(DownloadedLessonActivity.this, 0);
                alertDialog.setCanceledOnTouchOutsidePanel(true);
                alertDialog.setContentText(getString(R.string.download_list_dialog_delete_content));
                alertDialog.setCancelable(true);
                alertDialog.setCancelText(getString(R.string.dialog_fragment_common_cancel));
                alertDialog.setConfirmText(getString(R.string.dialog_fragment_common_confirm));
                alertDialog.setCancelClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        List<OfflineVideo> deleteVideoList = new ArrayList<OfflineVideo>();
                        // Each selected row is a DownloadedLessonModel; its sectionId and
                        // userNumber look up the stored OfflineVideo to delete.
                        for (MultiItemEntity entity : presenter.selectedList) {
                            deleteVideoList.add(OfflineVideoManager.getInstance().getOfflineVideoByNumber
                                    (((DownloadedLessonModel) entity).sectionId, ((DownloadedLessonModel) entity).userNumber));
                        }
                        // Only when the manager reports success are the rows removed from the
                        // current list and edit mode left. The assignment both clears isEditMode
                        // and passes false to setEditEnable.
                        if (OfflineVideoManager.getInstance().deleteVideo(deleteVideoList, 4)) {
                            getCurrentFragment().getAdapter().removeDeletedLessons(deleteVideoList);
                            setEditEnable(presenter.isEditMode = false);
                        }
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        // Falls back to an empty title when initBundleExtra found no course.
        navBarLayout.setTitle(presenter.mOfflineCourse!=null?presenter.mOfflineCourse.title:"");
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Item id 1 is the edit toggle; setEditEnable fetches it by the same id to switch
                // its title.
                menu.addItem(1, getString(R.string.download_list_title_right_edit), R.color.app_theme_blue, true);
                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == 1) {
                    // Each tap flips edit mode, so the same item both enters and leaves it.
                    presenter.isEditMode = !presenter.isEditMode;
                    setEditEnable(presenter.isEditMode);
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both lists are rebuilt from OfflineVideoManager and grouped by chapter in the presenter.
        presenter.lessonsList = presenter.getLessons(presenter.courseKey);
        presenter.materialsList = presenter.getMaterial(presenter.courseKey);

        // With both lessons and materials present, the screen gets the two-tab view and the header
        // is shown. Lessons alone give the lesson view. No lessons give the material view, even
        // when the material list is empty too. For example, 3 lessons and 0 materials yield
        // SHOW_TYPE_LESSON_ONLY.
        if (presenter.lessonsList != null && presenter.lessonsList.size() != 0) {
            if (presenter.materialsList != null && presenter.materialsList.size() != 0) {
                findViewById(R.id.student_activity_downloaded_lesson_catalog_file_header).setVisibility(View.VISIBLE);
                presenter.showMode = SHOW_TYPE_LESSON_AND_MATERIAL;
            } else {
                presenter.showMode = SHOW_TYPE_LESSON_ONLY;
            }
        } else {
            presenter.showMode = SHOW_TYPE_MATERIAL_ONLY;
        }
        initFragment(presenter.showMode);
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Registers for the download-complete broadcast that onReceive handles.
        filter.addAction("ACTION_OFFLINE_DOWNLOAD_COMPLETE");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if ("ACTION_OFFLINE_DOWNLOAD_COMPLETE".equals(action)) {
            // A fragment or its adapter may not exist, so each list is reloaded and pushed into
            // its adapter only when both are present.
            if (lessonFragment != null && lessonFragment.getAdapter() != null && !TextUtils.isEmpty(presenter.courseKey)) {
                presenter.lessonsList = presenter.getLessons(presenter.courseKey);
                lessonFragment.getAdapter().replaceData(presenter.lessonsList);
            }
            if (materialFragment != null && materialFragment.getAdapter() != null && !TextUtils.isEmpty(presenter.courseKey)) {
                presenter.materialsList = presenter.getMaterial(presenter.courseKey);
                materialFragment.getAdapter().replaceData(presenter.materialsList);
            }
        }
    }

    public FragmentTransaction obtainFragmentTransaction() {
        // Each call begins a new transaction, which the caller must commit itself.
        return getSupportFragmentManager().beginTransaction();
    }

    public void initFragment(int showMode) {
        // The lesson and material setup methods add to this field, so it must be set before the
        // switch.
        ft = obtainFragmentTransaction();
        if (ft == null) {
            obtainFragmentTransaction();
        }

        switch (showMode) {
            case SHOW_TYPE_LESSON_AND_MATERIAL:
                initMaterialFragment();
                // falls through: lesson fragment is shown first
            case SHOW_TYPE_LESSON_ONLY:
                initLessonFragment();
                if (materialFragment != null) {
                    ft.hide(materialFragment);
                }
                ft.show(lessonFragment);
                ft.commitAllowingStateLoss();
                setCurrentFragment(lessonFragment);
                break;
            case SHOW_TYPE_MATERIAL_ONLY:
                initMaterialFragment();
                // In material-only mode no lesson fragment exists, so nothing needs hiding.
                ft.show(materialFragment);
                ft.commitAllowingStateLoss();
                setCurrentFragment(materialFragment);
                break;
            default:
                break;
        }
    }

    private void resetDeleteBarState() {
        // Outside edit mode there is no selection to reset, so switching tabs leaves the bar
        // alone.
        if (presenter.isEditMode) {
            findViewById(R.id.student_activity_downloaded_lesson_delete_view).setVisibility(View.VISIBLE);
            ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view)).show(true);
            // Clears the selection in the fragment now shown and resets the shared selection and
            // the count on the delete bar to match it.
            setDeleleBarCount(getCurrentFragment().getAdapter().setAllLessonsUnselected());
        }
    }

    private void setCurrentFragment(DownloadedLessonFragment dlf) {
        currentFragment = dlf;
    }

    private void setDeleleBarCount(List<MultiItemEntity> list) {
        // The passed items are copied into selectedList, so it stays the same list object that the
        // delete handler reads.
        presenter.selectedList.clear();
        presenter.selectedList.addAll(list);
        ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view))
                .setSelectedCount(presenter.selectedList.size());
    }

    private DownloadedLessonFragment getCurrentFragment() {
        return currentFragment;
    }

    private void initLessonFragment() {
        // The fragment is created only once; a later call just adds the existing instance to the
        // current transaction.
        if (lessonFragment == null) {
            lessonFragment = DownloadedLessonFragment.newInstance(
                    presenter.courseNumber, presenter.getLessons(presenter.courseKey));
            // The selection listener is installed from this callback, once the fragment's adapter
            // is available through getAdapter.
            lessonFragment.setOnFragmentAdapterCreatedListener(new DownloadedLessonFragment.OnFragmentAdapterCreatedListener() {
                @Override
                public void onAdapterCreated() {
                    lessonFragment.getAdapter().setOnSelectedListChangedListener(new DownloadedLessonAdapter.OnSelectedListChangedListener() {
                        @Override
                        public void onSelectedListChange(boolean isSelected, List<MultiItemEntity> selectedList) {
                            // Every selection change in the list replaces the shared selection,
                            // updates the bar's count and sets its all-selected state from
                            // isSelected.
                            setDeleleBarCount(selectedList);
                            ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view))
                                    .setSelected(isSelected);
                        }
                    });
                }
            });
        }
        ft.add(R.id.student_activity_downloaded_lesson_catalog_file_content, lessonFragment);
    }

    private void initMaterialFragment() {
        // Mirrors initLessonFragment for the material list.
        if (materialFragment == null) {
            materialFragment = DownloadedLessonFragment.newInstance(
                    presenter.courseNumber, presenter.getMaterial(presenter.courseKey));
            materialFragment.setOnFragmentAdapterCreatedListener(new DownloadedLessonFragment.OnFragmentAdapterCreatedListener() {
                @Override
                public void onAdapterCreated() {
                    materialFragment.getAdapter().setOnSelectedListChangedListener(new DownloadedLessonAdapter.OnSelectedListChangedListener() {
                        @Override
                        public void onSelectedListChange(boolean isSelected, List<MultiItemEntity> selectedList) {
                            setDeleleBarCount(selectedList);
                            ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view))
                                    .setSelected(isSelected);
                        }
                    });
                }
            });
        }
        ft.add(R.id.student_activity_downloaded_lesson_catalog_file_content, materialFragment);
    }

    private void setEditEnable(boolean enable) {
        // Item 1 is the edit entry added in initTitle; its title switches between edit and
        // complete here.
        NavBarMenuItem item = navBarLayout.getMenuItem(1);
        if (enable) {
            // Both existing fragments follow edit mode, not only the current one, so switching
            // tabs keeps the mode.
            if (lessonFragment != null) {
                lessonFragment.getAdapter().setListEditable(true);
            }
            if (materialFragment != null) {
                materialFragment.getAdapter().setListEditable(true);
            }
            item.setTitle(getString(R.string.download_list_title_right_complete));
            findViewById(R.id.student_activity_downloaded_lesson_delete_view).setVisibility(View.VISIBLE);
            ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view)).show(true);
        } else {
            if (lessonFragment != null) {
                lessonFragment.getAdapter().setListEditable(false);
            }
            if (materialFragment != null) {
                materialFragment.getAdapter().setListEditable(false);
            }
            item.setTitle(getString(R.string.download_list_title_right_edit));
            ((DeleteBar) findViewById(R.id.student_activity_downloaded_lesson_delete_view)).hide();
        }
    }

    private void initCourseInfo() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
