/*
 * A Toolbar subclass that lays out three slots (left, middle and right) inside one full-size
 * RelativeLayout, each driven by an integer type read from XML attributes or set later.
 * Construction reads the styled attributes into fields, adds the RelativeLayout, then builds each
 * slot from those fields. Each setter stores its value and rebuilds only its own slot, creating,
 * reusing or removing child views so that a slot shows the views of one mode at a time. Clicks on
 * slot views come back to this class's onClick, which maps the clicked view to a click code and
 * forwards it to the registered OnTitleBarClickListener.
 */
package com.dralania.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.base.R;

public class CommonTitleBar extends Toolbar implements View.OnClickListener {

    /**
     * Type values 0 to 2 are what the leftType attribute or setLeftType selects. The click codes 3
     * to 9 never overlap across the three slots, so one listener can tell which view was hit from
     * the code alone.
     */
    public static final int LEFT_VIEW_NONE = 0;
    public static final int LEFT_VIEW_IMAGE = 1;
    public static final int LEFT_VIEW_CUSTOM = 2;
    public static final int LEFT_IMAGE_CLICK = 3;
    public static final int LEFT_CUSTOM_VIEW_CLICK = 4;

    /**
     * Middle types read from middleType. Value 1 shows a TextView, and any other nonzero value
     * takes the custom-layout branch in initMiddle.
     */
    public static final int MIDDLE_VIEW_NONE = 0;
    public static final int MIDDLE_VIEW_TEXT = 1;
    public static final int MIDDLE_VIEW_CUSTOM = 2;
    public static final int MIDDLE_TEXT_CLICK = 5;
    public static final int MIDDLE_CUSTOM_VIEW_CLICK = 6;

    /**
     * Right types read from rightType. Value 2 shows an image and 1 shows text, and any other
     * nonzero value, including 3, takes the custom-layout branch in initRight.
     */
    public static final int RIGHT_VIEW_NONE = 0;
    public static final int RIGHT_VIEW_TEXT = 1;
    public static final int RIGHT_VIEW_IMAGE = 2;
    public static final int RIGHT_VIEW_CUSTOM = 3;
    public static final int RIGHT_TEXT_CLICK = 7;
    public static final int RIGHT_IMAGE_CLICK = 8;
    public static final int RIGHT_CUSTOM_VIEW_CLICK = 9;

    /**
     * Slot settings mirror the XML attributes. For icons, layout ids, sizes and margins, 0 means
     * unset, and the init methods skip or fall back on that value.
     */
    private int mLeftType;
    private int mLeftIcon;
    private int mLeftViewId;
    private int mMarginLeft;

    private int mMiddleType;
    /**
     * Default text colour, used when middleTextColor is absent because the attribute read passes
     * the current value as its fallback.
     */
    private int mMiddleColor = Color.parseColor("#000000");
    private int mMiddleSize;
    private int mMiddleViewId;
    private String mMiddleText;

    private int mRightType;
    private int mRightICon;
    private String mRightText;
    private int mRightColor = Color.parseColor("#000000");
    private int mRightSize;
    private int mRightViewId;
    private int mMarginRight;

    private static final int DEFAULT_VALUE = 0;

    /**
     * Container that every slot view is added to; initMain creates it once and it is never
     * replaced.
     */
    private RelativeLayout mRelativeLayout;

    /**
     * Views of the left slot; mBtnLeft is a separate overlay that takes the left image's clicks.
     */
    private ImageView mIvLeft;
    private View mLeftView;
    private Button mBtnLeft;

    private TextView mTvMiddle;
    private View mMiddleView;

    private ImageView mIvRight;
    private TextView mTvRight;
    private View mRightView;

    /**
     * The listener may be null, in which case onClick returns without doing anything; it can be
     * replaced at any time.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.onTitleBarClickListener = onTitleBarClickListener;
    }

    private OnTitleBarClickListener onTitleBarClickListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the shorter ones pass a null AttributeSet or a defStyleAttr of 0.
     */
    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attr) {

        // With no attributes, as when the bar is created in code, the fields keep their defaults,
        // so every slot has type 0 and only the empty RelativeLayout is added.
        TypedArray a = null;
        if (attr != null) {
            a = context.obtainStyledAttributes(attr, R.styleable.CommonTitleBar);
        }

        if (a != null) {
            mLeftType = a.getInteger(R.styleable.CommonTitleBar_leftType, DEFAULT_VALUE);
            mLeftIcon = a.getResourceId(R.styleable.CommonTitleBar_leftIcon, DEFAULT_VALUE);
            mMarginLeft = a.getDimensionPixelSize(R.styleable.CommonTitleBar_marginLeft, DEFAULT_VALUE);
            mLeftViewId = a.getResourceId(R.styleable.CommonTitleBar_leftCustomView, DEFAULT_VALUE);

            mMiddleType = a.getInteger(R.styleable.CommonTitleBar_middleType, DEFAULT_VALUE);
            mMiddleText = a.getString(R.styleable.CommonTitleBar_middleText);
            mMiddleSize = a.getInteger(R.styleable.CommonTitleBar_middleTextSize, DEFAULT_VALUE);
            mMiddleColor = a.getColor(R.styleable.CommonTitleBar_middleTextColor, mMiddleColor);
            mMiddleViewId = a.getResourceId(R.styleable.CommonTitleBar_middleCustomView, DEFAULT_VALUE);

            mRightType = a.getInteger(R.styleable.CommonTitleBar_rightType, DEFAULT_VALUE);
            mRightICon = a.getResourceId(R.styleable.CommonTitleBar_rightIcon, DEFAULT_VALUE);
            mMarginRight = a.getDimensionPixelSize(R.styleable.CommonTitleBar_marginRight, DEFAULT_VALUE);
            mRightText = a.getString(R.styleable.CommonTitleBar_rightText);
            mRightColor = a.getColor(R.styleable.CommonTitleBar_rightTextColor, mRightColor);
            mRightSize = a.getInteger(R.styleable.CommonTitleBar_rightTextSize, DEFAULT_VALUE);
            mRightViewId = a.getResourceId(R.styleable.CommonTitleBar_rightCustomView, DEFAULT_VALUE);

            // The TypedArray is recycled once all values are copied into fields and is not used
            // afterwards.
            a.recycle();
        }

        // initMain must run first, because the three slot builders add their views to
        // mRelativeLayout and would fail on a null container.
        initMain(context);
        initLeft(context);
        initMiddle(context);
        initRight(context);
    }


    private void initMain(Context context) {
        // Toolbar.LayoutParams filling the whole bar, so the slots can align to its left, centre
        // and right edges.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRelativeLayout = new RelativeLayout(context);
        addView(mRelativeLayout, params);
    }

    private void initLeft(Context context) {
        // Type 0 (LEFT_VIEW_NONE) removes the left views, including mBtnLeft, and stops.
        if (mLeftType == 0) {
            if (mIvLeft != null) {
                mRelativeLayout.removeView(mIvLeft);
                mIvLeft = null;
            }
            if (mLeftView != null) {
                mRelativeLayout.removeView(mLeftView);
                mLeftView = null;
            }
            if (mBtnLeft != null) {
                mRelativeLayout.removeView(mBtnLeft);
                mBtnLeft = null;
            }
            return;
        }

        // A fresh params object is built on each rebuild, so a changed margin takes effect the
        // next time initLeft runs.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mMarginLeft != 0) {
            params.leftMargin = mMarginLeft;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // Only value 1 shows an image; any other nonzero value, including unknown ones, reaches
        // the custom branch.
        if (mLeftType == LEFT_VIEW_IMAGE) {
            if (mLeftView != null) {
                mRelativeLayout.removeView(mLeftView);
                mLeftView = null;
            }
            if (mIvLeft == null) {
                mIvLeft = new ImageView(context);
                mRelativeLayout.addView(mIvLeft);
            }
            // An icon of 0 leaves whatever background the reused ImageView already had.
            if (mLeftIcon != 0) {
                mIvLeft.setBackgroundResource(mLeftIcon);
            }

            // The ImageView is added without params and gets them here, so alignment and margin
            // are refreshed on every rebuild, not just at creation.
            mIvLeft.setLayoutParams(params);
            // Transparent 40dp-wide, full-height button over the left edge that receives clicks
            // for the left image. With density 3.0 it is 40 * 3.0 + 0.5 = 120px wide. It is
            // created once and removed when the left image is no longer shown.
            if (mBtnLeft == null) {
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(dip2px(context, 40), LayoutParams.MATCH_PARENT);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mBtnLeft = new Button(context);
                mBtnLeft.setOnClickListener(this);
                mBtnLeft.setBackgroundColor(Color.TRANSPARENT);
                mRelativeLayout.addView(mBtnLeft, btnParams);
            }
        } else {
            // The left image views are removed, and the previous mLeftView is replaced rather
            // than stacked when initLeft runs again in custom mode.
            if (mIvLeft != null) {
                mRelativeLayout.removeView(mIvLeft);
                mIvLeft = null;
            }
            if (mBtnLeft != null) {
                mRelativeLayout.removeView(mBtnLeft);
                mBtnLeft = null;
            }
            if (mLeftViewId != DEFAULT_VALUE) {
                if (mLeftView != null) {
                    mRelativeLayout.removeView(mLeftView);
                }
                // Inflated with a null parent; the slot's params are supplied by addView instead.
                mLeftView = LayoutInflater.from(context).inflate(mLeftViewId, null);
                mRelativeLayout.addView(mLeftView, params);
            }
        }
    }

    private void initMiddle(Context context) {

        // Type 0 (MIDDLE_VIEW_NONE) removes both middle views and stops.
        if (mMiddleType == 0) {
            if (mTvMiddle != null) {
                mRelativeLayout.removeView(mTvMiddle);
                mTvMiddle = null;
            }
            if (mMiddleView != null) {
                mRelativeLayout.removeView(mMiddleView);
                mMiddleView = null;
            }
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Value 1 shows text; every other nonzero value is treated as a custom layout.
        if (mMiddleType == MIDDLE_VIEW_TEXT) {
            if (mMiddleView != null) {
                mRelativeLayout.removeView(mMiddleView);
                mMiddleView = null;
            }
            // The one-line, end-ellipsized style and the 140dp maximum width are set only when the
            // view is created. At density 2.0 the width is 140 * 2.0 + 0.5 = 280.5, truncated to
            // 280px.
            if (mTvMiddle == null) {
                mTvMiddle = new TextView(context);
                mTvMiddle.setMaxLines(1);
                mTvMiddle.setEllipsize(TextUtils.TruncateAt.END);
                mTvMiddle.setMaxWidth(dip2px(context, 140));
                mRelativeLayout.addView(mTvMiddle, params);
            }

            // Null or empty text leaves the text already shown in place.
            if (!TextUtils.isEmpty(mMiddleText)) {
                mTvMiddle.setText(mMiddleText);
            }

            // The integer is passed to TextView.setTextSize, which uses scaled pixels (sp); a size
            // of 0 keeps the current size.
            if (mMiddleSize != 0) {
                mTvMiddle.setTextSize(mMiddleSize);
            }

            // Colour and click listener are applied on every rebuild, including the first.
            mTvMiddle.setTextColor(mMiddleColor);
            mTvMiddle.setOnClickListener(this);
        } else {
            // The middle text view is removed, and the old mMiddleView is replaced rather than
            // stacked when setters run again in custom mode.
            if (mTvMiddle != null) {
                mRelativeLayout.removeView(mTvMiddle);
                mTvMiddle = null;
            }
            if (mMiddleViewId != DEFAULT_VALUE) {
                if (mMiddleView != null) {
                    mRelativeLayout.removeView(mMiddleView);
                }
                mMiddleView = LayoutInflater.from(context).inflate(mMiddleViewId, null);
                mRelativeLayout.addView(mMiddleView, params);
            }
        }
    }


    private void initRight(Context context) {
        if (mRightType == 0) {
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }
            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }
            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            return;
        }
        // Right-aligned and vertically centred; the margin is applied only when nonzero.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (mMarginRight != 0) {
            params.rightMargin = mMarginRight;
        }

        // Each mode first removes the other two modes' views, so only one kind of right view is
        // present at a time.
        if (mRightType == RIGHT_VIEW_IMAGE) {
            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }
            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            if (mIvRight == null) {
                mIvRight = new ImageView(context);
                mRelativeLayout.addView(mIvRight);
            }

            // As on the left, an icon of 0 keeps the existing background.
            if (mRightICon != 0) {
                mIvRight.setBackgroundResource(mRightICon);
            }

            // The ImageView itself takes clicks here, unlike the left slot, which uses an overlay
            // button.
            mIvRight.setOnClickListener(this);
            mIvRight.setLayoutParams(params);
        } else if (mRightType == RIGHT_VIEW_TEXT) {
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }
            if (mRightView != null) {
                mRelativeLayout.removeView(mRightView);
                mRightView = null;
            }
            if (mTvRight == null) {
                mTvRight = new TextView(context);
                mRelativeLayout.addView(mTvRight);
            }

            if (!TextUtils.isEmpty(mRightText)) {
                mTvRight.setText(mRightText);
            }

            if (mRightSize != 0) {
                mTvRight.setTextSize(mRightSize);
            }

            mTvRight.setTextColor(mRightColor);
            mTvRight.setOnClickListener(this);

            // Params are set after creation, so margin changes apply on each rebuild.
            mTvRight.setLayoutParams(params);

        } else {
            // Unlike the left and middle slots, the right custom view is inflated only once. Later
            // changes to mRightViewId are ignored until a change of the right type clears
            // mRightView.
            if (mIvRight != null) {
                mRelativeLayout.removeView(mIvRight);
                mIvRight = null;
            }
            if (mTvRight != null) {
                mRelativeLayout.removeView(mTvRight);
                mTvRight = null;
            }
            if (mRightViewId != DEFAULT_VALUE && mRightView == null) {
                mRightView = LayoutInflater.from(context).inflate(mRightViewId, null);
                mRelativeLayout.addView(mRightView, params);
            }
        }
    }

    /**
     * Finds the slot by comparing the clicked view against the current fields; views removed by a
     * rebuild are set to null, so they no longer match. The left image's clicks arrive through
     * mBtnLeft, not mIvLeft.
     */
    @Override
    public void onClick(View v) {

        if (onTitleBarClickListener == null) {
            return;
        }

        if (v.equals(mBtnLeft)) {
            onTitleBarClickListener.onClick(v, LEFT_IMAGE_CLICK);
        } else if (v.equals(mLeftView)) {
            onTitleBarClickListener.onClick(v, LEFT_CUSTOM_VIEW_CLICK);
        } else if (v.equals(mTvMiddle)) {
            onTitleBarClickListener.onClick(v, MIDDLE_TEXT_CLICK);
        } else if (v.equals(mMiddleView)) {
            onTitleBarClickListener.onClick(v, MIDDLE_CUSTOM_VIEW_CLICK);
        } else if (v.equals(mIvRight)) {
            onTitleBarClickListener.onClick(v, RIGHT_IMAGE_CLICK);
        } else if (v.equals(mTvRight)) {
            onTitleBarClickListener.onClick(v, RIGHT_TEXT_CLICK);
        } else if (v.equals(mRightView)) {
            onTitleBarClickListener.onClick(v, RIGHT_CUSTOM_VIEW_CLICK);
        }
    }

    /**
     * The getters return null whenever a slot is not in the matching mode or its custom layout id
     * is 0.
     */
    public View getLeftDiyView() {
        return mLeftView;
    }

    public View getMiddleDiyView() {
        return mMiddleView;
    }

    public View getRightDiyView() {
        return mRightView;
    }

    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public TextView getTvMiddle() {
        return mTvMiddle;
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    public TextView getmTvRight() {
        return mTvRight;
    }

    /**
     * Each setter stores the value and rebuilds just its slot. A value set while the slot's type
     * is 0 is kept and used once a visible type is chosen.
     */
    public void setLeftType(int leftType) {
        mLeftType = leftType;
        initLeft(getContext());
    }

    public void setLeftIcon(int leftIcon) {
        this.mLeftIcon = leftIcon;
        initLeft(getContext());
    }

    public void setMarginLeft(int marginLeft) {
        this.mMarginLeft = marginLeft;
        initLeft(getContext());
    }

    public void setLeftViewId(int leftViewId) {
        this.mLeftViewId = leftViewId;
        initLeft(getContext());
    }


    public void setMiddleType(int middleType) {
        this.mMiddleType = middleType;
        initMiddle(getContext());
    }

    public void setMiddleText(String middleText) {
        this.mMiddleText = middleText;
        initMiddle(getContext());
    }

    /**
     * The size is in sp, as in initMiddle; 0 leaves the current size.
     */
    public void setmMiddleTextSize(int middleSize) {
        this.mMiddleSize = middleSize;
        initMiddle(getContext());
    }

    /**
     * Expects a colour int, as TextView.setTextColor does, not a colour resource id.
     */
    public void setMiddleTextColor(int middleColor) {
        this.mMiddleColor = middleColor;
        initMiddle(getContext());
    }

    public void setMiddleViewId(int middleViewId) {
        this.mMiddleViewId = middleViewId;
        initMiddle(getContext());
    }

    /**
     * Changing to another type clears the right custom view, so a later return to custom mode
     * inflates mRightViewId again.
     */
    public void setRightType(int rightType) {
        this.mRightType = rightType;
        initRight(getContext());
    }

    public void setRightICon(int rightICon) {
        this.mRightICon = rightICon;
        initRight(getContext());
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
        initRight(getContext());
    }

    public void setRightTextSize(int rightSize) {
        this.mRightSize = rightSize;
        initRight(getContext());
    }

    public void setRightTextColor(int rightColor) {
        this.mRightColor = rightColor;
        initRight(getContext());
    }

    public void setRightViewId(int rightViewId) {
        this.mRightViewId = rightViewId;
        initRight(getContext());
    }

    /**
     * The value is used directly as pixels, matching the getDimensionPixelSize read in init.
     */
    public void setMarginRight(int marginRight) {
        this.mMarginRight = marginRight;
        initRight(getContext());
    }

    /**
     * dp to pixels
     */
    private int dip2px(Context context, float dpValue) {
        // A null context gives 0px. Otherwise the value is scaled by density and rounded to
        // nearest: 40dp at density 2.75 gives 40 * 2.75 + 0.5 = 110.5, truncated to 110.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Callback for clicks on title bar views; one listener receives the clicks of all three slots.
     */
    public


    interface OnTitleBarClickListener {


        /**
         * The mode is one of the *_CLICK codes 3 to 9, and v is the clicked view, which for the
         * left image is the transparent overlay button.
         */
        void onClick(View v, int mode);
    }

}
