/*
 * Supplies pager pages from a list. For each position the pager asks for, it gets a fresh holder
 * from the creator, lets it build a view, fills the view with that position's item and adds it to
 * the container. The view itself is the key the pager keeps, which destroyItem removes and
 * isViewFromObject matches.
 */
package com.valravia.student.ui.viewsupport.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a ConvenientBanner: one view per item, made and filled by a holder.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    /**
     * Raw type; the holder it returns is cast to Holder<T> whenever a page is made.
     */
    private final CBViewHolderCreator holderCreator;
    private final List<T> datas;

    /** Makes the view of a page and shows an item in it. */
    public interface Holder<T> {
        View createView(android.content.Context context);

        void UpdateUI(android.content.Context context, int position, T data);
    }

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem never reads from it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder is made for every page and none is reused; a creator that returns a
        // non-Holder causes a ClassCastException here.
        @SuppressWarnings("unchecked")
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, datas.get(position));
        // The view has to be added before it is returned, because the pager lays out only its own
        // children.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
