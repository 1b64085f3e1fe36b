/*
 * The base contract for views, typed to the presenter they store.
 */
package com.dralania.liveback.ui.base;

public interface BaseView<T extends BasePresenter> {

    /**
     * 工具方法，储存一个BasePresenter
     */
    void setPresenter(T presenter);
}
