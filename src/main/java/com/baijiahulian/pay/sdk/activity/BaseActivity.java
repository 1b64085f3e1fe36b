/*
 * An abstract base for the SDK's screens, built on AppCompatActivity. onCreate inflates the
 * subclass's layout, installs the title-bar Toolbar as the support action bar, hides the up arrow
 * and blanks the built-in title so the layout's own TextView shows the title. Right-hand menu
 * items are kept as state in mCustomMenuItems, mOnMenuClick and mRightState. setRight,
 * setCustomMenu and setRightState change that state, then call invalidateOptionsMenu so
 * onCreateOptionsMenu rebuilds the menu from it. setBack, setTitle and setBackIcon only work after
 * onCreate has found the toolbar, action bar and title view.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.listener.IGetTagListener;
import com.baijiahulian.pay.sdk.utils.InputMethodUtils;

public abstract class BaseActivity extends AppCompatActivity implements IGetTagListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private TextView mTvTitle;

    protected Toolbar mToolbar;
    protected ActionBar mActionBar;

    private View.OnClickListener mLeftClickListener;

    // 控件状态 -1,未设置 0：使能 1：不可用
    private static final int RIGHT_STATE_UNSET = -1;
    private static final int RIGHT_STATE_ENABLE = 0;
    private static final int RIGHT_STATE_DISABLE = 1;
    /**
     * Until setRightState is called, menu items keep their default enabled state.
     */
    private int mRightState = RIGHT_STATE_UNSET;

    /**
     * Null or empty means no custom menu; setCustomMenu replaces the whole array at once.
     */
    private CustomMenuItem[] mCustomMenuItems = null;
    private IOnMenuClick mOnMenuClick;

    protected View mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutRes = getLayoutResource();
        // A layout id of zero or less skips setContentView, so the lookups below return null and
        // title, toolbar and back handling become no-ops.
        if (layoutRes > 0) {
            setContentView(layoutRes);
        }

        mTitle = findViewById(R.id.layout_pay_sdk_title);
        mToolbar = (Toolbar) findViewById(R.id.layout_pay_sdk_title_tb);
        if (mToolbar != null)
            setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // The up arrow stays hidden until a subclass calls setBack.
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle("");
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_finance_black_back);
        }
        mTvTitle = (TextView) findViewById(R.id.layout_pay_sdk_title_tv_title);
    }

    protected abstract int getLayoutResource();

    @Override
    protected void onDestroy() {
        ApiUtils.cancel(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu calls this again on every change, so old items are cleared to
        // avoid duplicates.
        menu.clear();
        if (mCustomMenuItems != null && mCustomMenuItems.length > 0) {
            for (final CustomMenuItem customItem : mCustomMenuItems) {
                MenuItem menuItem = menu.add(customItem.text);
                // Icon 0 means no icon; setRight(String) leaves it 0, so that item shows text
                // only.
                if (customItem.icon > 0)
                    menuItem.setIcon(customItem.icon);
                // TYPE_UNDEFINED (-1) keeps the platform's default placement; setShowAsAction
                // needs API 11.
                if (Build.VERSION.SDK_INT >= 11 && customItem.showType != CustomMenuShowType.TYPE_UNDEFINED)
                    menuItem.setShowAsAction(customItem.showType);
                // One shared state enables or disables every custom item together.
                if (mRightState != RIGHT_STATE_UNSET) {
                    menuItem.setEnabled(mRightState == RIGHT_STATE_ENABLE);
                }
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (mOnMenuClick != null)
                            mOnMenuClick.onMenuClick(customItem.id, customItem.param);
                        // The click is consumed even when no listener is set.
                        return true;
                    }
                });
            }
        }
        return true;
    }
    protected void setBack() {
        if ( mActionBar != null )
            mActionBar.setDisplayHomeAsUpEnabled(true);
        // Without a toolbar only the up arrow flag changes; no click handler is stored, so
        // onLeftButtonClick does nothing.
        if (mToolbar == null)
            return;
        mLeftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        mToolbar.setNavigationOnClickListener(mLeftClickListener);
    }

    protected void setBack(View.OnClickListener listener) {
        if ( mActionBar != null )
            mActionBar.setDisplayHomeAsUpEnabled(true);
        if (mToolbar == null)
            return;
        // Stored so onLeftButtonClick can trigger the same action later.
        mLeftClickListener = listener;
        mToolbar.setNavigationOnClickListener(mLeftClickListener);
    }

    public void setTitle(String text) {
        // If the layout has no title view, the text is dropped.
        if (mTvTitle != null)
            mTvTitle.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        // Routes resource-id titles to the layout's TextView instead of the action bar title.
        setTitle(getString(resId));
    }

    public void setRight(String title, final View.OnClickListener listener) {
        // Replaces any existing custom menu with this single always-shown item; its id stays 0 and
        // its param null.
        CustomMenuItem[] menuItems = new CustomMenuItem[1];
        menuItems[0] = new CustomMenuItem();
        menuItems[0].text = title;
        menuItems[0].showType = CustomMenuShowType.TYPE_ALWAYS;
        // A null listener gives a null callback, so the item still shows but clicks do nothing;
        // the listener gets the toolbar, not the menu item.
        setCustomMenu(menuItems, listener != null ? new IOnMenuClick() {
            @Override
            public void onMenuClick(int code, Object param) {
                listener.onClick(mToolbar);
            }
        } : null);
    }

    public void setRight(int resId, final View.OnClickListener listener) {
        CustomMenuItem[] menuItems = new CustomMenuItem[1];
        menuItems[0] = new CustomMenuItem();
        menuItems[0].text = "";
        menuItems[0].icon = resId;
        menuItems[0].showType = CustomMenuShowType.TYPE_ALWAYS;
        setCustomMenu(menuItems, listener != null ? new IOnMenuClick() {
            @Override
            public void onMenuClick(int code, Object param) {
                listener.onClick(mToolbar);
            }
        } : null);
    }

    public void setCustomMenu(CustomMenuItem[] menuItems, IOnMenuClick onClick) {
        mCustomMenuItems = menuItems;
        mOnMenuClick = onClick;
        // Makes onCreateOptionsMenu rebuild the menu from the new items.
        invalidateOptionsMenu();
    }

    public void setRightState(boolean canClick) {
        // This state is kept when later setRight or setCustomMenu calls replace the items.
        mRightState = canClick ? RIGHT_STATE_ENABLE : RIGHT_STATE_DISABLE;
        invalidateOptionsMenu();
    }

    public interface IOnMenuClick {
        public void onMenuClick(int code, Object param);
    }

    /**
     * Values match the MenuItem show-as-action flags; TYPE_UNDEFINED is a marker that skips
     * setShowAsAction.
     */
    public class CustomMenuShowType {
        public static final int TYPE_UNDEFINED = -1;
        public static final int TYPE_NEVER = MenuItem.SHOW_AS_ACTION_NEVER;
        public static final int TYPE_IF_ROOM = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        public static final int TYPE_ALWAYS = MenuItem.SHOW_AS_ACTION_ALWAYS;
        public static final int TYPE_WITH_TEXT = MenuItem.SHOW_AS_ACTION_WITH_TEXT;
    }

    /**
     * A non-static inner class, so code outside the activity needs an activity instance to create
     * one.
     */
    public class CustomMenuItem {
        public int id;
        public String text;
        public int icon;
        public int showType;
        public Object param;
    }

    public void onLeftButtonClick() {
        if (mLeftClickListener != null) {
            mLeftClickListener.onClick(mToolbar);
        }
    }

    protected void setBackIcon(int resId) {
        // If no action bar was set up, the icon change is ignored.
        if (mActionBar == null)
            return;
        mActionBar.setHomeAsUpIndicator(resId);
    }

    public static void hideInputMethod(Activity context) {
        InputMethodUtils.hideSoftInput(context);
    }

    public static void showInputMethod(View focusView) {
        // A null view is ignored, so no input method is requested.
        if (focusView == null)
            return;
        InputMethodUtils.showSoftInput(focusView);
    }

}
