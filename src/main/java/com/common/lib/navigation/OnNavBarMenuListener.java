package com.common.lib.navigation;

/**
 * Supplies a screen's title bar menu and handles its items.
 */
public interface OnNavBarMenuListener {
    NavBarMenu onCreateOptionsMenu();

    boolean onOptionsItemSelected(NavBarMenuItem item);

    /**
     * Called each time before the overflow popup shows.
     */
    void onPrepareOptionsMenu(NavBarMenu menu);
}
