/*
 * Title bar for a detail screen whose look fades with an alpha level. At 0, the back, collect and
 * share icons show only their backgrounds over a clear bar. At 255, the icon images, a white bar,
 * the dark title text and a divider line are fully shown. setIconAlpha drives that blend and keeps
 * the last requested level in mAlpha, so setCollectIcon can reapply it after swapping images.
 * Back, collect and share clicks go to an optional OnTitleClickListener, and finishing the hosting
 * Activity is the fallback for back. The title starts hidden.
 */
package com.valravia.student.ui.viewsupport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

public class DetailTitleLayout extends FrameLayout implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;
    private ImageView mCollect;
    private ImageView mShare;

    private View mLine;

    /**
     * Last value passed to setIconAlpha, kept unclamped. setCollectIcon passes it back in.
     */
    private int mAlpha;

    private OnTitleClickListener mOnTitleClickListener;

    public DetailTitleLayout(Context context) {
        super(context);
        init();
    }

    public DetailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        mOnTitleClickListener = onTitleClickListener;
    }

    public void showShare() {
        if (mShare.getVisibility() != View.VISIBLE) {
            mShare.setVisibility(View.VISIBLE);
        }
    }

    public void hideShare() {
        if (mShare.getVisibility() == View.VISIBLE) {
            mShare.setVisibility(View.GONE);
        }
    }

    public void showCollect() {
        if (mCollect.getVisibility() != View.VISIBLE) {
            mCollect.setVisibility(View.VISIBLE);
        }
    }

    public void hideCollect() {
        if (mCollect.getVisibility() == View.VISIBLE) {
            mCollect.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void hideTitle() {
        if (mTitle.getVisibility() == View.VISIBLE) {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void showTitle() {
        if (mTitle.getVisibility() != View.VISIBLE) {
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setIconAlpha(int alpha) {
        // This is stored before the visibility check, so a call made while the bar is not visible
        // still takes effect later through setCollectIcon.
        mAlpha = alpha;

        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // Clamps to 0..255: 300 becomes 255 and -20 becomes 0. mAlpha keeps the raw value.
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        // The divider shows only once the bar is fully opaque.
        if (alpha == 255) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }

        // Image and background move in opposite directions. At alpha 100, each icon image is drawn
        // at 100 while its background is at 155, so the two cross-fade.
        mBack.getDrawable().setAlpha(alpha);
        mBack.getBackground().setAlpha(255 - alpha);
        mCollect.getDrawable().setAlpha(alpha);
        mCollect.getBackground().setAlpha(255 - alpha);
        mShare.getDrawable().setAlpha(alpha);
        mShare.getBackground().setAlpha(255 - alpha);
        mTitle.setTextColor(Color.argb(alpha, 60, 61, 61));
        setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    public void setCollectIcon(int ready, int unready) {
        // A value of zero or less keeps the current image or background, so a caller can replace
        // just one of them.
        if (ready > 0) {
            mCollect.setImageResource(ready);
        }
        if (unready > 0) {
            mCollect.setBackgroundResource(unready);
        }
        // New drawables arrive with their own alpha, so the current level is applied again to
        // match the other icons.
        setIconAlpha(mAlpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_detail_title_back:
                if (mOnTitleClickListener != null) {
                    // A false return, or no listener at all, finishes the Activity this view was
                    // created with. A true return means the listener handled back itself.
                    if (!mOnTitleClickListener.onBackClick()) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.layout_detail_title_collect:
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onCollectClick();
                }
                break;
            case R.id.layout_detail_title_share:
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onShareClick();
                }
                break;
            default:
                break;
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_title_bar, this);
        findView();
        registerListener();
        hideTitle();
    }

    private void findView() {
        mLine = findViewById(R.id.layout_detail_title_line);
        mBack = (ImageView) findViewById(R.id.layout_detail_title_back);
        mShare = (ImageView) findViewById(R.id.layout_detail_title_share);
        mCollect = (ImageView) findViewById(R.id.layout_detail_title_collect);
        mTitle = (TextView) findViewById(R.id.layout_detail_title);
        // Icon images and title start fully transparent, matching alpha 0 before setIconAlpha is
        // first called. Backgrounds keep their own alpha.
        mBack.getDrawable().setAlpha(0);
        mShare.getDrawable().setAlpha(0);
        mCollect.getDrawable().setAlpha(0);
        mTitle.setTextColor(Color.argb(0, 60, 61, 61));
    }

    private void registerListener() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mCollect.setOnClickListener(this);
    }

    public interface OnTitleClickListener {
        /**
         * Return true to skip the default finish of the Activity.
         */
        boolean onBackClick();

        void onShareClick();

        void onCollectClick();
    }
}
