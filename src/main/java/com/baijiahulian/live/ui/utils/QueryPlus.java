package com.baijiahulian.live.ui.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Chained view helper: id() picks a view under the root, the other calls act on that view.
 */
public class QueryPlus {

    private final View root;
    private View view;

    private QueryPlus(View root) {
        this.root = root;
        this.view = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        view = root.findViewById(id);
        return this;
    }

    public View view() {
        return view;
    }

    public QueryPlus text(CharSequence text) {
        ((TextView) view).setText(text);
        return this;
    }

    public QueryPlus textColor(int color) {
        ((TextView) view).setTextColor(color);
        return this;
    }

    public QueryPlus image(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public QueryPlus enable(boolean enable) {
        view.setEnabled(enable);
        return this;
    }

    public QueryPlus visible() {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public QueryPlus gone() {
        view.setVisibility(View.GONE);
        return this;
    }
}
