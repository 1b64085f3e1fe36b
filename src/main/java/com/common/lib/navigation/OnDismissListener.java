package com.common.lib.navigation;

/**
 * Told when the title bar's overflow popup closes.
 */
public interface OnDismissListener {
    void onDismiss(NavBarLayout navBarLayout);
}
