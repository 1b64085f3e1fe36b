/*
 * Null-tolerant helpers for view visibility and typed reads of keyed view tags.
 */
package com.belveren.student.util;

import android.view.View;

public class ViewUtil {

    public static void setVisibility(View v, int visiblity) {
        // A null view is ignored, and the view is changed only when its visibility differs from
        // the requested value.
        if (null != v && v.getVisibility() != visiblity) {
            v.setVisibility(visiblity);
        }
    }

    /**
     * 获取View的String类型的Tag
     *
     * @param key
     * @return
     */
    public static String getViewTagString(View view, int key) {
        // A tag that is not a String throws ClassCastException here.
        return view != null && view.getTag(key) != null ? (String) view.getTag(key) : null;
    }

    /**
     * 获取View的Int类型的Tag
     *
     * @param key
     * @return
     */
    public static int getViewTagInt(View view, int key) {
        // Uses -1 when the view or its tag is null.
        return getViewTagInt(view, key, -1);
    }

    public static int getViewTagInt(View view, int key, int default_value) {
        // The (int) cast unboxes an Integer tag; any other tag type throws ClassCastException.
        return view != null && view.getTag(key) != null ? (int) view.getTag(key) : default_value;
    }

    /**
     * 获取view的Java对象类型Tag
     *
     * @param view
     * @param key
     * @param <T>
     * @return
     */
    public static <T> T getViewTagObjcet(View view, int key, Class<T> clazz) {
        // The cast is unchecked and clazz is not read, so a tag of another type surfaces as
        // ClassCastException only where the caller uses the result.
        return view != null && view.getTag(key) != null ? (T) view.getTag(key) : null;
    }

}
