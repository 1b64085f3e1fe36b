package com.belveren.student.ui.base;

/**
 * View
 *
 */
public interface StudentBaseView<T> {

    /**
     * 设置Presenter
     *
     * @param presenter
     */
    void setPresenter(T presenter);
}
