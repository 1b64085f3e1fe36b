/*
 * Span that draws its text as a tag: a drawable behind the text, drawn at its own text size and
 * color, with padding and left and right margins. getSize measures the text at the tag size, sets
 * the drawable's bounds and returns the full width. draw then places the drawable and the text
 * using those bounds. Sizes are given in dp and converted to pixels once in the constructor.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {
    protected Drawable mDrawable;
    int mPadding;
    float mDensity;
    int mMarginRight;
    int mMarginLeft;
    int mWidth;
    int mTextSize;
    int mTextWidth;
    int mColor;

    public TagSpan(Context context, int drawable, int color, float textSize,
                   float padding, float marginLeft, float marginRight) {
        mDrawable = context.getResources().getDrawable(drawable);
        mColor = context.getResources().getColor(color);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Values are converted from dp to pixels and rounded. For example, 12 dp at density 2.0
        // becomes 24 px.
        mTextSize = Math.round(mDensity * textSize);
        mPadding = Math.round(mDensity * padding);
        mMarginLeft = Math.round(mDensity * marginLeft);
        mMarginRight = Math.round(mDensity * marginRight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // The metrics are read before setTextSize, so they belong to the surrounding text's paint.
        // charHeight holds the ascent, which is negative, and its absolute value is used as the
        // drawable height below.
        float charHeight = paint.getFontMetrics().ascent;
        float charAsc = paint.getFontMetrics().descent;
        // Sets the shared paint to the tag text size so the width is measured at that size.
        paint.setTextSize(mTextSize);
        mTextWidth = Math.round(paint.measureText(text, start, end));
        // A bitmap keeps its intrinsic size. Any other drawable is sized to the text width plus
        // padding on both sides, with a height equal to the ascent's magnitude.
        if (mDrawable instanceof BitmapDrawable) {
            final int drawableWidth = mDrawable.getIntrinsicWidth();
            final int drawableHeight = mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        } else {
            mDrawable.setBounds(0, 0, mTextWidth + mPadding * 2,
                    Math.round(Math.abs(charHeight)));
        }
        // The reported width includes both margins and both paddings. For example, text 40 px wide
        // with 4 px margins and 6 px padding gives 40 + 4 + 4 + 12 = 60.
        mWidth = mTextWidth + mMarginRight + mMarginLeft + 2 * mPadding;
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        // The vertical offset comes from the paint's metrics before the tag size is applied: half
        // of ceil(descent - ascent) minus half of descent.
        float height = (float) Math.ceil(paint.getFontMetrics().descent
                - paint.getFontMetrics().ascent)
                / (float) 2
                - Math.abs(paint.getFontMetrics().descent) / (float) 2;
        float left = mMarginLeft;
        canvas.save();
        // The drawable starts after the left margin. save and restore keep the translation from
        // affecting the text drawing that follows.
        canvas.translate(x + left, top + height);
        mDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        paint.setTextSize(mTextSize);
        // Centers the text vertically inside the drawable bounds, using the metrics at the tag
        // text size.
        float textheight = (mDrawable.getBounds().height()
                - Math.abs(paint.getFontMetrics().descent)
                - Math.abs(paint.getFontMetrics().ascent)
                - Math.abs(paint.getFontMetrics().leading)) / 2;
        float textleft = mMarginLeft + mPadding;
        // The paint's color and text size are changed here and are not reset after drawing.
        paint.setColor(mColor);
        // With this shift and drawText at (x, y), the text starts at x plus the left margin and
        // padding, raised by textheight.
        canvas.translate(textleft, -textheight);
        canvas.drawText(text, start, end, x, y, paint);
        canvas.restore();

    }
}
