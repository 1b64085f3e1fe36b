/*
 * Shows one course's downloaded lessons in a list with refresh and load-more switched off, plus a
 * button that opens the download dialog for the same course. Data arrives through the arguments
 * built by newInstance: the course number and an item list that may mix chapter models with other
 * entries. init reads them and builds the adapter, switching it to chapter mode when any item is a
 * DownloadedChapterModel. It then notifies the optional listener and attaches the adapter.
 */
package com.belveren.student.ui.fragment.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.zhikaotong.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belveren.student.model.DownloadedChapterModel;
import com.belveren.student.ui.adapter.DownloadedLessonAdapter;
import com.belveren.student.ui.dialogfragment.download.DownloadCourseDialog;
import com.belveren.student.ui.view.RefreshRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理Fragment
 */
public class DownloadedLessonFragment extends BaseFragment {

    private DownloadedLessonAdapter adapter;
    private RefreshRecyclerView recyclerView;
    private RelativeLayout loadMoreRl;
    private OnFragmentAdapterCreatedListener adapterCreatedListener;
    /**
     * Replaced by the argument list in init; stays this empty list only when the fragment has no
     * arguments.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    private String courseNumber;

    @Override
    public int getLayoutId() {
        return R.layout.student_fragment_downloaded_lesson;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.student_fragment_downloaded_lesson_recycle);
        recyclerView.setEnableRefresh(false);
        recyclerView.setEnableLoadMore(false);
        loadMoreRl = view.findViewById(R.id.student_fragment_downloaded_lesson_download_more_layout);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getSerializable returns null when the key is absent, so list can be null
            // here; the chapter-mode check below allows for that.
            list = (List<MultiItemEntity>) getArguments().getSerializable("courseData");
            courseNumber = getArguments().getString("courseNumber");
        }
        initListener();

        adapter = new DownloadedLessonAdapter(list);
        boolean isChapterMode = false;
        if (list != null && list.size() > 0) {
            for (MultiItemEntity item : list) {
                if (item instanceof DownloadedChapterModel) {
                    isChapterMode = true;
                    break;
                }
            }
        }
        adapter.setChapterMode(isChapterMode);

        // The listener runs after the adapter and its mode are set but before the adapter is
        // attached to the RecyclerView.
        if (adapterCreatedListener != null) {
            adapterCreatedListener.onAdapterCreated();
        }
        recyclerView.setAdapter(adapter);
    }

    public static DownloadedLessonFragment newInstance(String number, List<MultiItemEntity> list) {
        DownloadedLessonFragment fragment = new DownloadedLessonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseNumber", number);
        // The list must be Serializable at runtime for this cast to succeed.
        bundle.putSerializable("courseData", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnFragmentAdapterCreatedListener {
        void onAdapterCreated();
    }

    private void initListener() {
        loadMoreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fragment manager this fragment is attached to, and passes the course
                // number read in init.
                DownloadCourseDialog.newInstance(courseNumber).show(getFragmentManager(), "downloadCourseDialog");
            }
        });
    }

    public DownloadedLessonAdapter getAdapter() {
        // Creates an adapter early if called before init, without chapter mode set; init later
        // replaces it with a new one.
        if (adapter == null) {
            adapter = new DownloadedLessonAdapter(list);
        }
        return adapter;
    }

    public void setOnFragmentAdapterCreatedListener(OnFragmentAdapterCreatedListener listener) {
        this.adapterCreatedListener = listener;
    }
}
