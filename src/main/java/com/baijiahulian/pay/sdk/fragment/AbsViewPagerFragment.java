/*
 * Inflates a layout holding a ViewPager and gives it a FragmentPagerAdapter whose count, pages and
 * titles come from the four abstract methods, which are all a subclass fills in.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;

/**
 * Tabbed pages: subclasses give the count, each page's fragment and its title.
 */
public abstract class AbsViewPagerFragment extends Fragment {

    /**
     * Kept so that subclasses can reach the pager, for example to change the current page.
     */
    protected ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_view_pager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.pay_sdk_view_pager);
        // A new adapter is built each time the view is created.
        mViewPager.setAdapter(new FragmentPagerAdapter(getAdapterFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return AbsViewPagerFragment.this.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentTitle(position);
            }
        });
        return view;
    }

    /**
     * Subclasses choose which FragmentManager holds the pages.
     */
    protected abstract FragmentManager getAdapterFragmentManager();

    protected abstract int getCount();

    /**
     * FragmentPagerAdapter calls this only when it holds no page for the position yet and reuses
     * existing pages afterwards, so each call can return a new fragment.
     */
    protected abstract Fragment getFragment(int position);

    protected abstract CharSequence getFragmentTitle(int position);
}
