package com.common.lib.navigation;

/**
 * Presents a NavBarMenu outside the bar.
 */
public interface MenuPresenter {

    /**
     * Told about the presented menu's item clicks and its closing.
     */
    interface Callback {
        void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing);

        void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item);
    }
}
