/*
 * Pairs the custom-dot presenter, which saves a dot from a title, with a view that reports success
 * or failure. The presenter interface is package-private.
 */
package com.dralania.liveback.ui.customdot;

import com.dralania.liveback.ui.base.BasePresenter;
import com.dralania.liveback.ui.base.BaseView;

/**
 * 自定义打点
 */
public class PBCustomDotContract {
    interface Presenter extends BasePresenter {

        void saveCustomDot(String title);
    }

    public interface View extends BaseView<Presenter> {

        void saveCustomDotSuss();

        void saveCustomDotFail(int code, String result);
    }
}
