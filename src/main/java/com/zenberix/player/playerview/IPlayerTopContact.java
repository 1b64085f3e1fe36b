/*
 * Pairs the top bar with the player: the bar is bound to an IPlayer for orientation and back
 * handling, and it receives its title, orientation and back click listener.
 */
package com.zenberix.player.playerview;

import android.view.View;

public interface IPlayerTopContact {
    interface IPlayer {

        int getOrientation();

        boolean onBackPressed();
    }

    interface TopView {
        void onBind(IPlayer player);

        void setOrientation(int rotated);

        void setTitle(String title);

        void setOnBackClickListener(View.OnClickListener listener);

    }
}
