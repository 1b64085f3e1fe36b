/*
 * Shows the course home page as one tab per subject, each tab hosting a CourseListFragment that
 * receives its SubjectModel as the "model" parcelable. On init, and again when the
 * ACTION_COURSE_PAGE_REFRESH broadcast arrives, it resets the selected tab, shows loading and asks
 * CoursePagePresenter for the subjects. The presenter answers on the main thread, either through
 * getSubjectListSuccess, which merges the result into subjectModels and rebuilds the tabs and
 * pager, or through getSubjectListFailed. Tab highlighting is applied by hand and tracked in
 * prePosition.
 */
package com.belveren.student.ui.fragment.coursepage;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.belveren.student.model.SubjectModel;
import com.belveren.student.ui.fragment.courselist.CourseListFragment;

import java.util.ArrayList;
import java.util.List;

public class CoursePageFragment extends BaseFragment implements CoursePageContract.View {
    private static final String TAG = CoursePageFragment.class.getSimpleName();

    private SmartTabLayout tabLayout;
    private ViewPager contentVp;
    private LinearLayout contentLl;
    private EmptyView emptyView;
    private CoursePageContract.Presenter presenter;
    /**
     * Kept across refreshes; entries are updated in place by index rather than replaced, so it can
     * hold more items than the latest response.
     */
    private List<SubjectModel> subjectModels = new ArrayList<>();
    private FragmentPagerItemAdapter adapter;
    private int prePosition = 0; // tab选中位置
    /**
     * Size of the latest response; caps how many entries of subjectModels become tabs.
     */
    private int currSubjectSize;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.fragment_course_page_smart_tab_layout);
        contentVp = view.findViewById(R.id.fragment_course_page_viewpager);
        contentLl = view.findViewById(R.id.fragment_course_page_content_ll);
        emptyView = view.findViewById(R.id.fragment_course_page_empty_view);
        emptyView.setEmptyLayoutInstructionText(getString(R.string.course_page_nothing_to_show));
        emptyView.setEmptyLayoutIcon(R.drawable.bg_study_center_empty);
        emptyView.setEmptyLayoutIconSize(150, 150);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        emptyView.showEmpty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_page;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The presenter must be attached before initData, since initData calls it straight away.
        setPresenter(new CoursePagePresenter());
        emptyView.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        // Reset so the page listener treats index 0 as the highlighted tab after a rebuild.
        prePosition = 0;
        showLoading();
        presenter.getSubjectList();
    }

    private void initTabLayout() {
        int subjectSize = subjectModels == null ? 0 : subjectModels.size();
        if (subjectSize == 0) {
            hideLoading();
            emptyView.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
            return;
        } else {
            hideLoading();
            emptyView.setVisibility(View.GONE);
            contentLl.setVisibility(View.VISIBLE);
        }

        tabLayout.setCustomTabView(R.layout.layout_tab_item, R.id.layout_tab_item_text_view);
        FragmentPagerItems.Creator creator =  FragmentPagerItems.with(getContext());
        if (subjectModels != null) {
            // Bounded by both currSubjectSize and the stored list length: with 5 stored subjects
            // and a new response of 3, only the first 3 become pages.
            for (int i = 0; i < currSubjectSize && i < subjectModels.size(); i++) {
                SubjectModel model = subjectModels.get(i);
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", model);
                creator.add(model.subjectName, CourseListFragment.class, bundle);
            }
        }
        // The child fragment manager is used, so the page fragments are owned by this fragment.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        contentVp.setAdapter(adapter);
        tabLayout.setViewPager(contentVp);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab that is already highlighted needs no restyling.
                if (prePosition == position) {
                    return;
                }

                // 替换tab背景颜色
                View tabCurrent = tabLayout.getTabAt(position);
                tabCurrent.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c20_s0_bg_blue));
                TextView textViewCurrLine =tabCurrent.findViewById(R.id.layout_tab_item_text_view);
                textViewCurrLine.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textViewCurrLine.setSelected(true);

                // The previous tab is looked up before prePosition is overwritten at the end of
                // this method; otherwise its old highlight could not be cleared.
                View tabPre = tabLayout.getTabAt(prePosition);
                tabPre.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c20_s0_bg_grey));
                TextView textViewLastLine =tabPre.findViewById(R.id.layout_tab_item_text_view);
                textViewLastLine.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textViewLastLine.setSelected(false);

                prePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // 第一次进入需要延时一下显示
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Guards against there being no tab at index 0 when the posted runnable runs.
                if (tabLayout.getTabAt(0) != null) {
                    tabLayout.getTabAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_c20_s0_bg_blue));
                    TextView textView =tabLayout.getTabAt(0).findViewById(R.id.layout_tab_item_text_view);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setSelected(true);
                }
            }
        });
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Registers the refresh action that onReceive answers by reloading the subjects.
        intentFilter.addAction("ACTION_COURSE_PAGE_REFRESH");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        super.onReceive(action, resultCode, bundle);
        // A refresh goes through initData, so loading is shown again and the highlight resets to
        // the first tab.
        if ("ACTION_COURSE_PAGE_REFRESH".equals(action)) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching first clears the presenter's pending main-thread callbacks, so no result is
        // delivered to this fragment after its views are gone.
        presenter.removeView();
        super.onDestroyView();
    }

    @Override
    public void setPresenter(CoursePageContract.Presenter presenter) {
        this.presenter = presenter;
        // Gives the presenter its back-reference; setView also creates the handler that results
        // are posted through.
        this.presenter.setView(this);
    }

    @Override
    public void getSubjectListSuccess(List<SubjectModel> list) {
        // A null result leaves the loading indicator and the current tabs as they are.
        if (list == null) {
            return;
        }

        currSubjectSize = list.size();
        for (int i = 0; i < list.size(); i++) {
            // Existing entries keep their object identity and only have their id and name
            // overwritten; positions past the current size are appended. For a stored list of 2
            // and a response of 3, indices 0 and 1 are updated and index 2 is added.
            if (subjectModels.size() > i) {
                subjectModels.get(i).subjectId = list.get(i).subjectId;
                subjectModels.get(i).subjectName = list.get(i).subjectName;
            } else {
                subjectModels.add(list.get(i));
            }
        }
        initTabLayout();
    }

    @Override
    public void getSubjectListFailed() {
        // Only the loading indicator changes; the empty view or the previous tabs stay visible.
        hideLoading();
    }
}
