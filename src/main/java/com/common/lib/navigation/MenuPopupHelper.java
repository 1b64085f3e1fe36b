package com.common.lib.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.nav_bar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar's overflow popup: lists the menu's visible items that are kept off the bar,
 * under the more button.
 */
public class MenuPopupHelper implements MenuPresenter, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private Context mContext;
    private View mAnchorView;
    private ListPopupWindow mPopup;
    private NavBarMenu mMenu;
    private Callback mCallback;
    private MenuAdapter mAdapter = new MenuAdapter();

    public MenuPopupHelper(Context context, View anchorView) {
        mContext = context;
        mAnchorView = anchorView;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setAnchorView(View anchor) {
        mAnchorView = anchor;
    }

    public void setNavBarMenu(NavBarMenu menu) {
        mMenu = menu;
    }

    /**
     * Reloads the rows from the menu.
     */
    public void updateMenuView(boolean cleared) {
        mAdapter.items = mMenu != null ? mMenu.getNonActionItems() : new ArrayList<NavBarMenuItem>();
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        mPopup = new ListPopupWindow(mContext);
        mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.navbar_list_menu_background));
        mPopup.setAdapter(mAdapter);
        mPopup.setAnchorView(mAnchorView);
        mPopup.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.navbar_config_prefDialogWidth));
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(this);
        mPopup.setOnDismissListener(this);
        mPopup.show();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopup.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallback != null) {
            mCallback.onClickMenuItem(mMenu, mAdapter.getItem(position));
        }
        dismiss();
    }

    @Override
    public void onDismiss() {
        mPopup = null;
        if (mCallback != null) {
            mCallback.onCloseMenu(mMenu, true);
        }
    }

    private class MenuAdapter extends BaseAdapter {
        List<NavBarMenuItem> items = new ArrayList<NavBarMenuItem>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NavBarMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getItemId();
        }

        /**
         * Disabled items show but can't be chosen.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_navbar_popup_menu_item_layout, parent, false);
            }
            NavBarMenuItem item = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            icon.setVisibility(item.getIcon() > 0 ? View.VISIBLE : View.GONE);
            if (item.getIcon() > 0) {
                icon.setImageResource(item.getIcon());
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getTitle());
            title.setEnabled(item.isEnable());
            return convertView;
        }
    }
}
