package com.belveren.student.ui.base;

/**
 * Presenter
 *
 */
public interface StudentBasePresenter<T> {

    /**
     * View绑定
     *
     * @param view
     */
    void setView(T view);

    /**
     * View取消绑定
     */
    void removeView();
}
