package com.baijiahulian.live.ui.base;

/**
 * A room piece's view, tied to its presenter type.
 */
public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);
}
