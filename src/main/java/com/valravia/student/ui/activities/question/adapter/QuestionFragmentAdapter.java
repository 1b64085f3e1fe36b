/*
 * Feeds a ViewPager from a fixed list of fragments; asked for a page by position, it returns that
 * very fragment.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.student.ui.activities.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a list of fragments built beforehand; getItem returns the stored instance.
 */
public class QuestionFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> list;

    public QuestionFragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when its manager holds no fragment for it, so
        // pages already created are reused.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
