/*
 * Builds the navigation bar's options menu for the main screen: a QR-code item with id 0 and a
 * message item with id 1. Taps on those ids open the capture screen or the message list.
 */
package com.valravia.student.ui.activities.tab;

import android.content.Context;
import android.content.Intent;

import com.valravia.student.manager.PushManager;
import com.valravia.student.ui.activities.message.MessageActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;

public class MainMenuListener implements OnNavBarMenuListener {
    private Context mContext;

    public MainMenuListener(Context context) {
        this.mContext = context;
    }

    @Override
    public NavBarMenu onCreateOptionsMenu() {
        NavBarMenu menu = new NavBarMenu();
        menu.addItem(0,R.drawable.ic_qrcode,"二维码",true);
        // The unread badge is attached only for a positive count. For example, 3 shows "3", while
        // 0 adds the plain item.
        int unreadCount = PushManager.getInstance().getUnread_message_number();
        if (unreadCount > 0){
            menu.addItem(1,R.drawable.ic_msg,"消息",true,0, String.valueOf(unreadCount));
        }else {
            menu.addItem(1,R.drawable.ic_msg,"消息",true);
        }
        return menu;
    }

    @Override
    public void onPrepareOptionsMenu(NavBarMenu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(NavBarMenuItem item){
        // These ids must match those set in onCreateOptionsMenu; any other id is ignored.
        switch (item.getItemId()){
            case 0:
                ActivityJumper.intoCapture(mContext);
                break;
            case 1:
                Intent intent = new Intent(mContext, MessageActivity.class);
                mContext.startActivity(intent);
                break;
        }
        // Returns false for every item, including handled ones.
        return false;
    }
}
