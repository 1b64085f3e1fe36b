/*
 * Hosts a two-page pager, with a course page and a study center page, under a collapsing app bar
 * whose title area fades into a toolbar as the bar scrolls. The radio group, the pager and an
 * incoming ACTION_PUBLIC_COURSE_SWITCH_PAGE broadcast all send page changes into switchPage, which
 * restyles the tabs and shows the download buttons only on the study page. Each page selection
 * also broadcasts a refresh action for the page shown. Other components can register
 * OffsetCompleteListeners to learn when the bar is fully expanded or starts collapsing, and can
 * reach the live instance through getIns while its view exists.
 */
package com.valravia.student.ui.activities.tab;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.zhikaotong.R;
import com.belveren.student.ui.fragment.coursepage.CoursePageFragment;
import com.belveren.student.ui.fragment.studycenter.StudyCenterFragment;
import com.belveren.student.util.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseFragment extends TabBaseFragment implements
        View.OnClickListener {

    public final static int PAGE_COURSE = 0;
    public final static int PAGE_STUDY = 1;

    /**
     * Set in createView and cleared in onDestroyView, so getIns returns null whenever no view
     * exists.
     */
    private static PublicCourseFragment ins = null;

    private static final String TAG = PublicCourseFragment.class.getSimpleName();

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LinearLayout titleChooseLl;
    private TextView titleTv;
    private RadioGroup titleRg;

    private ImageView downloadIv;
    private ImageView toolbarDownloadIv;

    private ViewPager contentVp;
    private RadioButton courseRb, studyRb;
    /**
     * Last page applied by switchPage. It starts at 0, equal to PAGE_COURSE, so a first call with
     * PAGE_COURSE returns without restyling.
     */
    private int prePosition;

    private CourseFragmentPagerAdapter adapter;
    private List<Fragment> fragments;

    /**
     * Edge-trigger flags for the offset listener, all starting true. Index 0 is true at full
     * expansion so that the collapse notice fires once. Index 1 allows hiding the toolbar once on
     * entering the top third, and index 2 allows showing it once on entering the bottom third.
     */
    private boolean[] needChangeOffsetStates;

    private List<OffsetCompleteListener> offsetCompleteListeners;

    public static PublicCourseFragment getIns() {
        return ins;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_public_course;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        offsetCompleteListeners = new ArrayList<>();
        needChangeOffsetStates = new boolean[]{true,true,true};
        ins = PublicCourseFragment.this;
        appBarLayout = (AppBarLayout) rootView
                .findViewById(R.id.fragment_public_course_appbar_layout);
        titleChooseLl = (LinearLayout) rootView.findViewById(R.id.fragment_public_course_title_choose_ll);
        toolbar = (Toolbar) rootView.findViewById(R.id.fragment_public_course_toolbar);
        titleTv = (TextView) rootView.findViewById(R.id.fragment_public_course_title_tv);
        downloadIv = (ImageView) rootView.findViewById(R.id.fragment_public_course_download_iv);
        toolbarDownloadIv = (ImageView) rootView.findViewById(R.id.fragment_public_course_toolbar_download_iv);
        contentVp = (ViewPager) rootView.findViewById(R.id.fragment_public_course_viewpager);
        titleRg = (RadioGroup) rootView.findViewById(R.id.fragment_public_course_title_rg);
        courseRb = (RadioButton) rootView.findViewById(R.id.fragment_public_course_course_rb);
        studyRb = (RadioButton) rootView.findViewById(R.id.fragment_public_course_study_rb);

        registerListener();

    }

    private void registerListener(){
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        // Starts in the expanded state: the toolbar is hidden and transparent, the title chooser
        // is opaque, and both download buttons are hidden with the large one disabled, as on the
        // course page.
        toolbar.setAlpha(0);
        toolbar.setVisibility(View.GONE);
        titleChooseLl.setAlpha(1.0f);
        toolbarDownloadIv.setVisibility(View.GONE);
        downloadIv.setVisibility(View.INVISIBLE);
        downloadIv.setEnabled(false);

        toolbarDownloadIv.setOnClickListener(this);
        downloadIv.setOnClickListener(this);

        // A checked change goes into switchPage, which itself calls setChecked; the prePosition
        // guard makes that second callback return early instead of looping.
        titleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.fragment_public_course_course_rb:
                        switchPage(PAGE_COURSE);
                        break;
                    case R.id.fragment_public_course_study_rb:
                        switchPage(PAGE_STUDY);
                        break;
                }
            }
        });

        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the selection came from switchPage's own setCurrentItem, this call returns
                // at once because prePosition already matches. The refresh broadcast still goes
                // out on every selection, for the course page at position 0 or the study page
                // otherwise.
                switchPage(position);
                if(position == 0) {
                    AppContext.getBroadcast().sendBroadcast("ACTION_COURSE_PAGE_REFRESH", 1048576);
                } else {
                    AppContext.getBroadcast().sendBroadcast("ACTION_STUDY_CENTER_REFRESH", 1048576);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * prePosition is stored before any widget changes because setChecked and setCurrentItem below
     * call back into this method, and with the value already stored those callbacks return at the
     * guard. A position other than the two pages changes no styling and only updates prePosition
     * and the pager.
     */
    private void switchPage(int position){
        if(prePosition == position)
            return;

        prePosition = position;

        switch (position){
            case PAGE_COURSE:
                courseRb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                courseRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                studyRb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                studyRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                courseRb.setChecked(true);
                titleTv.setText(getString(R.string.course_page_title));
                downloadIv.setVisibility(View.INVISIBLE);
                downloadIv.setEnabled(false);
                toolbarDownloadIv.setVisibility(View.GONE);
                break;
            case PAGE_STUDY:
                studyRb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                studyRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                courseRb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                courseRb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                studyRb.setChecked(true);
                titleTv.setText(getString(R.string.study_page_title));
                downloadIv.setVisibility(View.VISIBLE);
                downloadIv.setEnabled(true);
                toolbarDownloadIv.setVisibility(View.VISIBLE);
                break;
        }

        // The pager is moved only when the change started from the radio group; after a swipe it
        // already shows the page.
        if(contentVp.getCurrentItem() != prePosition){
            contentVp.setCurrentItem(prePosition);
        }
    }

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when the bar is fully expanded and negative while it collapses.
            // Listeners hear true on every event at 0, but hear false only on the first nonzero
            // offset after that, because index 0 is cleared there and set again only at 0.
            if ( i == 0 ){
                if(offsetCompleteListeners != null && offsetCompleteListeners.size() > 0){
                    for(OffsetCompleteListener listener : offsetCompleteListeners){
                        if(listener != null){
                            listener.onOffsetComplete(true);
                        }
                    }
                }
                needChangeOffsetStates[0] = true;
            } else {
                if(needChangeOffsetStates[0]) {
                    needChangeOffsetStates[0] = false;
                    if(offsetCompleteListeners != null && offsetCompleteListeners.size() > 0){
                        for(OffsetCompleteListener listener : offsetCompleteListeners){
                            if(listener != null){
                                listener.onOffsetComplete(false);
                            }
                        }
                    }
                }
            }

            // The scroll range is split into thirds by criticalPoint. With a range of 300,
            // criticalPoint is 100: at offset -50 the title chooser has alpha 0.5; from 100
            // through 200 both the title chooser and the toolbar are transparent; at -250 the
            // toolbar alpha is (250 - 200) / 100 = 0.5, reaching 1 at -300.
            float criticalPoint = ((float) appBarLayout.getTotalScrollRange()) / 3;
            if(Math.abs(i) >= 0 && Math.abs(i) < criticalPoint){
                if(needChangeOffsetStates[1]) {
                    needChangeOffsetStates[1] = false;
                    needChangeOffsetStates[2] = true;
                    toolbar.setVisibility(View.GONE);
                }
                titleChooseLl.setAlpha(1.0f - (Math.abs(i * 1.0f) / criticalPoint) );
            } else if(Math.abs(i) > 2 * criticalPoint && Math.abs(i) <= 3* criticalPoint){
                if(needChangeOffsetStates[2]) {
                    needChangeOffsetStates[2] = false;
                    needChangeOffsetStates[1] = true;
                    toolbar.setVisibility(View.VISIBLE);
                    // The title chooser is zeroed on entry here as well, since a fast scroll can
                    // jump from the top third straight into this band.
                    titleChooseLl.setAlpha(0f);
                }
                toolbar.setAlpha( (Math.abs(i * 1.0f) - 2 *criticalPoint) / criticalPoint );
            }else {
                // The middle third resets index 1 so that re-entering the top third hides the
                // toolbar again; the toolbar stays visible but transparent here.
                needChangeOffsetStates[1] = true;
                titleChooseLl.setAlpha(0);
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setAlpha(0);
            }
        }
    };

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("ACTION_PUBLIC_COURSE_SWITCH_PAGE");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The list order fixes the page indices: CoursePageFragment at PAGE_COURSE (0) and
        // StudyCenterFragment at PAGE_STUDY (1).
        fragments = new ArrayList<>();
        fragments.add(new CoursePageFragment());
        fragments.add(new StudyCenterFragment());
        // The pager's adapter uses the child fragment manager, so both pages are registered with
        // this fragment.
        adapter = new CourseFragmentPagerAdapter(getChildFragmentManager());
        contentVp.setAdapter(adapter);
    }

    @Override
    public void onReceive(String action, int flag, Bundle notice) {
        super.onReceive(action, flag, notice);
        if ("ACTION_PUBLIC_COURSE_SWITCH_PAGE".equals(action)) {
            // The target page comes from the notice's "index" int. setCurrentItem then triggers
            // onPageSelected, which restyles the tabs and broadcasts a refresh.
            int index = notice.getInt("index");
            contentVp.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        if(offsetCompleteListeners != null) {
            // Drops every registered listener so that none is called after the view is gone. ins
            // is cleared before the base teardown runs.
            offsetCompleteListeners.clear();
        }
        ins = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_public_course_download_iv:
            case R.id.fragment_public_course_toolbar_download_iv:
                // Both download buttons open the same page. They are visible only on the study
                // page, and the large one is also enabled only there.
                ActivityJumper.myDownloadPage();
                break;
        }
    }

    /**
     * 添加顶部栏滑动状态监听
     * @param listener 监听器
     */
    public void addOffsetCompleteListener(OffsetCompleteListener listener){
        // Creates the list when it is absent. Duplicates are kept, and each copy is notified.
        if(offsetCompleteListeners == null){
            offsetCompleteListeners = new ArrayList<>();
        }
        offsetCompleteListeners.add(listener);
    }

    /**
     * 将监听器从List中移除
     * @param listener 监听器
     */
    public void removeOffsetCompleteListener(OffsetCompleteListener listener){
        // remove drops only the first matching entry, so a listener added twice needs two calls.
        if(offsetCompleteListeners != null){
            offsetCompleteListeners.remove(listener);
        }
    }

    public interface OffsetCompleteListener
    {
        /**
         *  顶部栏完全展开时传入true，开始收起时传入false
         */
        public void onOffsetComplete(boolean isCompleted);
    }

    private class CourseFragmentPagerAdapter extends FragmentPagerAdapter {

        public CourseFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the list built in init. Before init runs, the adapter reports zero
            // pages and returns no fragment.
            if(fragments != null) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            if(fragments != null) {
                return fragments.size();
            } else {
                return 0;
            }
        }
    }
}
