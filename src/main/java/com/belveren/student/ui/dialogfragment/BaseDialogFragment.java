/*
 * Base dialog fragment that sizes, positions and dims its dialog window and can subscribe to
 * app-wide data broadcasts. onCreateView calls the subclass hooks in a fixed order: float mode
 * first, then the broadcast filter, then the two margins that may replace the default MATCH_PARENT
 * width and WRAP_CONTENT height, then the layout to inflate, and last init with the root view.
 * onStart then applies a half dim, the float animation and the gravity from setWindowParams, so
 * subclasses have built their view before the window attributes are set. A receiver registered in
 * onCreateView is unregistered in onDestroy.
 */
package com.belveren.student.ui.dialogfragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.broadcast.DataBroadcast;
import com.belveren.student.util.NullPointerChecker;
import com.zenberix.player.utils.Utils;

/**
 * Dialog基类，显示在屏幕中间或浮动在屏幕下方
 *
 */
public abstract class BaseDialogFragment extends DialogFragment implements DataBroadcast.DataBroadcasterListener {

    protected View contentView;
    private FrameLayout contentContainer;
    // 默认白色
    private int contentBackgroundColor = Color.WHITE;
    /**
     * Set only when the subclass filter has at least one action; it stays null otherwise, which is
     * how onDestroy knows whether to unregister.
     */
    private BroadcastReceiver receiver;
    // Dialog显示类型：浮动在屏幕下方或屏幕中间
    protected boolean isFloat = false;
    /**
     * Captured in onCreateView and reused by adjustWindowSize, so that method must run after
     * onCreateView.
     */
    private Window window;
    /**
     * Defaults passed to window.setLayout; a nonzero margin hook replaces them with screen-derived
     * pixel sizes, and subclasses read them to restore the original size.
     */
    protected int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    protected int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
    // Dialog距离横屏与竖屏屏幕的距离
    private int landscapeMargin = 0;
    private int portraitMargin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment has already created its dialog when onCreateView is called, so the window
        // is available here.
        window = getDialog().getWindow();
        // Cached so that onStart and setWindowParams use the same answer as the layout decisions
        // made now.
        isFloat = isShowDialogWithFloat();
        IntentFilter intentFilter = new IntentFilter();
        setBroadcastFilter(intentFilter);
        // An empty filter means the subclass wants no broadcasts, so nothing is registered and
        // receiver stays null.
        if (intentFilter.countActions() > 0) {
            receiver = getDataBroadcast().getReceiver(this);
            getDataBroadcast().registerReceiver(receiver, intentFilter);
        }

        landscapeMargin = getWindowLandscapeMargin();
        if (landscapeMargin != 0) {
            // The margin is taken from both sides: a 1080 px wide screen with a 40 px margin gives
            // 1080 - 80 = 1000 px.
            windowWidth = Utils.getScreenWidthPixels(getActivity()) - landscapeMargin * 2;
        }

        portraitMargin = getWindowPortraitMargin();
        if (portraitMargin != 0) {
            // The status bar is taken off too: a 1920 px screen, a 60 px status bar and a 40 px
            // margin give 1920 - 60 - 80 = 1780 px.
            windowHeight = Utils.getScreenHeightPixels(getActivity()) - Utils.getStatusBarHeight(getActivity()) - portraitMargin * 2;
        }

        // Inflated against the window content view for its layout params but not attached (false),
        // because DialogFragment attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), (ViewGroup) window.findViewById(android.R.id.content), false);
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 控制dialog大小
        window.setLayout(windowWidth, windowHeight);


        // init runs before the view is returned, so subclasses bind views and load data while
        // still inside onCreateView.
        init(view);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params;
        Window window = getDialog().getWindow();
        NullPointerChecker.checkNotNull(window);
        params = window.getAttributes();
        // Dims whatever is behind the dialog to half; FLAG_DIM_BEHIND must be set for dimAmount to
        // take effect.
        params.dimAmount = 0.5f;
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (isFloat) {
            // The float animation style is applied only to floating dialogs; centered ones keep
            // the theme's default animation.
            params.windowAnimations = R.style.BJBaseDialogFragmentAnim;
        }
        // The subclass hook runs last, so an override can replace gravity or any other attribute
        // before they are applied.
        setWindowParams(params);
        window.setAttributes(params);
    }

    /**
     * <p>
     * Dialog显示风格，达到统一风格效果
     * </p>
     */

    protected void setWindowParams(WindowManager.LayoutParams params) {
        // Note：默认中间显示dialog
        if (isFloat) {
            // Floating dialogs sit at the bottom edge, centered horizontally; all others are
            // centered both ways.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * 设置广播接收者
     *
     * @param intentFilter
     */
    public void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onReceive(String action, int type, Bundle args) {

    }

    private DataBroadcast getDataBroadcast() {
        return IAppContext.getBroadcast();
    }

    /**
     * Only re-applies gravity to the given params; the caller must still pass them to
     * window.setAttributes for the change to show.
     */
    protected void resetWindowParams(WindowManager.LayoutParams params) {
        setWindowParams(params);
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    protected abstract boolean isShowDialogWithFloat();

    /**
     * 指定布局layoutId
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    protected abstract void init(View rootView);

    /**
     * 横屏方向的边距，非0时据此计算窗口宽度
     *
     * @return
     */
    protected abstract int getWindowLandscapeMargin();

    protected abstract int getWindowPortraitMargin();

    protected void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    protected void adjustWindowSize(int width, int height) {
        // Resets the transparent background before resizing; width and height may be pixels or
        // LayoutParams constants such as MATCH_PARENT.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Unregisters only what onCreateView registered.
        if (receiver != null) {
            getDataBroadcast().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
