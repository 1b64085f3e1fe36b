package com.common.lib.navigation;

/**
 * Told when a menu item changes, so the bar can be rebuilt.
 */
public interface NavBarMenuItemStatusChangedListener {
    void onMenuItemStatusChanged();
}
