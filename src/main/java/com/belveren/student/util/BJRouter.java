/*
 * Both overloads build an ARouter postcard for the path and navigate at once; the one-argument
 * form attaches no Bundle.
 */
package com.belveren.student.util;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a page by its route path through ARouter.
 */
public class BJRouter {

    public static void navigation(String path) {
        navigation(path, null);
    }

    public static void navigation(String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }
}
