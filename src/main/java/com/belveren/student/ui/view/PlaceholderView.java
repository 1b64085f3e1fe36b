/*
 * Builds an empty-state placeholder in code: a padded vertical LinearLayout holding an image above
 * a tip text, centered inside this RelativeLayout. Every constructor runs initView, so the image
 * and tip already exist before any setter is called, and the setters only restyle them. Clicks on
 * the inner layout are passed on to the listener set through setOnPlaceholderClickListener.
 */
package com.belveren.student.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlaceholderView extends RelativeLayout {

    /**
     * Image sizes and padding are in dp and pass through dp2Px before use. The text size is in sp.
     */
    private static final int IMG_DEFAULT_WIDTH = 100;
    private static final int IMG_DEFAULT_HEIGHT = 100;
    private static final int LAYOUT_DEFAULT_PADDING = 5;
    private static final int TXT_DEFAULT_SIZE = 13;

    private ImageView img;
    private TextView tip;

    /**
     * Attached to the inner layout rather than to this view, so only taps on the image, the tip or
     * the padding around them reach the listener. With no listener set, the tap is ignored.
     */
    private OnClickListener layoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != placeholderClickListener)
                placeholderClickListener.onClick(v);
        }
    };
    private OnClickListener placeholderClickListener;

    public PlaceholderView(Context context) {
        super(context);
        initView();
    }
    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置占位图下方的提示文字
     * @param strResId 字符串资源Id
     */
    public void setTip(int strResId) {
        if(null != this.tip)  this.tip.setText(strResId);
    }
    /**
     * 设置占位图下方的提示文字
     * @param tip 要显示的文字
     */
    public void setTip(CharSequence tip) {
        if(null != this.tip)  this.tip.setText(tip);
    }

    public void setTipColor(int color) {
        if(null != this.tip)  this.tip.setTextColor(color);
    }

    /**
     * Writes raw pixel values into the image's existing LinearLayout.LayoutParams. Unlike the dp
     * defaults, no density conversion is applied here.
     */
    public void imgResize(int widthPx, int heightPx) {
        if (img != null) {
            img.getLayoutParams().width = widthPx;
            img.getLayoutParams().height = heightPx;
        }
    }

    /**
     * 设置占位图片
     * @param resId 图片资源
     */
    public void setImg(int resId) {
        if(null != this.img) this.img.setImageResource(resId);
    }

    public void setImg(Drawable drawable) {
        if(null != this.img) this.img.setImageDrawable(drawable);
    }

    /**
     * 设置占位图被点击时的监听器
     * @param placeholderClickListener 点击监听器
     */
    public void setOnPlaceholderClickListener(OnClickListener placeholderClickListener) {
        this.placeholderClickListener = placeholderClickListener;
    }

    private void initView() {
        int imgW = dp2Px(IMG_DEFAULT_WIDTH);
        int imgH = dp2Px(IMG_DEFAULT_HEIGHT);
        int padding = dp2Px(LAYOUT_DEFAULT_PADDING);

        LayoutParams plF = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the wrap-content group centered both horizontally and vertically
        // in this view.
        plF.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setOnClickListener(layoutClickListener);
        addView(layout, plF);

        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imgW, imgH);
        imgLp.gravity = Gravity.CENTER_HORIZONTAL;
        img = new ImageView(getContext());
        layout.addView(img, imgLp);

        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.CENTER_HORIZONTAL;
        // The 10 dp gap between image and tip is converted at the current density, like the other
        // defaults.
        tipLp.setMargins(0, dp2Px(10), 0, 0);
        tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_SP makes the tip follow the user's font scale setting.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, TXT_DEFAULT_SIZE);
        layout.addView(tip, tipLp);
    }

    private int dp2Px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. At
        // density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }
}
