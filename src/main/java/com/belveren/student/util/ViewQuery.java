/*
 * Keeps a root view and a current view. id() moves the current view, and each setter acts on it
 * and returns the same query for chaining. A setter skips a view that is missing or of the wrong
 * type instead of failing.
 */
package com.belveren.student.util;

import android.view.View;
import android.widget.TextView;

/**
 * Finds views under a root and sets them up in chains: with(root).id(R.id.x).text("...").
 */
public class ViewQuery {
    private final View root;
    private View view;

    private ViewQuery(View root) {
        this.root = root;
        // Until id() is called, the setters act on the root itself.
        this.view = root;
    }

    public static ViewQuery with(View root) {
        return new ViewQuery(root);
    }

    public ViewQuery id(int id) {
        // An id that is not found under the root leaves the current view null, which turns the
        // later setters into no-ops.
        view = root.findViewById(id);
        return this;
    }

    public View view() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(Class<T> clazz) {
        // The class argument only fixes T. The cast is unchecked, so a wrong class fails with
        // ClassCastException where the caller assigns the result.
        return (T) view;
    }

    public ViewQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewQuery textSize(float size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(size);
        }
        return this;
    }

    public ViewQuery textColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public ViewQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewQuery visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewQuery gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewQuery enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }

    public boolean isVisibility() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
