/*
 * Subclasses supply a layout and a row filler. getView reuses the recycled row when the ListView
 * passes one, or else inflates the layout, then tags and fills it. Item ids are simply positions.
 */
package com.common.lib.appcompat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: each row is inflated from getLayoutId, carries its item as
 * its tag, and is filled by initView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<T>();

    public AbstractAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself, so later changes to it show after notifyDataSetChanged; null
     * empties the adapter.
     */
    public void setData(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against the parent without attaching, so the layout's own layout params
            // apply while the ListView adds the row itself.
            view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        T item = getItem(position);
        // The tag is reset on every bind, so a recycled row never keeps its earlier item.
        view.setTag(item);
        initView(position, view, item);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initView(int position, View view, T item);
}
