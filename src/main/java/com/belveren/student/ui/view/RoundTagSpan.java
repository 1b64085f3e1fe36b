/*
 * Draws a tag on a rounded one-colour background, with its text in a chosen typeface. The Builder
 * collects sizes in dp and colour resources, and the private constructor hands them to TagSpan
 * before setting its own background. getSize and draw switch the Paint to the typeface only for
 * the length of their call, so measuring and drawing use the same metrics.
 */
package com.belveren.student.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import com.valravia.student.ui.viewsupport.TagSpan;

/**
 * A TagSpan on a rounded background of one colour, with its own typeface; built through
 * getBuilder(context)...builder(). Sizes are in dp, as in TagSpan; colours are resources.
 */
public class RoundTagSpan extends TagSpan {
    private final Typeface typeface;

    private RoundTagSpan(Builder builder) {
        super(builder.context, builder.backgroundColor, builder.textColor, builder.textSize,
                builder.padding, builder.marginLeft, builder.marginRight);
        // The radius is in dp. Example: a radius of 4 at density 2.0 gives an 8 px corner.
        float density = builder.context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.context.getResources().getColor(builder.backgroundColor));
        background.setCornerRadius(builder.radius * density);
        // Assigned after super() has run, so it replaces whatever the inherited mDrawable held
        // with the rounded background.
        mDrawable = background;
        typeface = builder.typeface;
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The Paint comes from the text layout and also serves the surrounding text, so the old
        // typeface is restored once the width is measured; a null typeface, which is the Builder's
        // default, is set as it is.
        Typeface old = paint.getTypeface();
        paint.setTypeface(typeface);
        int size = super.getSize(paint, text, start, end, fm);
        paint.setTypeface(old);
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Uses the same typeface as getSize, so the drawn width matches the measured one.
        Typeface old = paint.getTypeface();
        paint.setTypeface(typeface);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        paint.setTypeface(old);
    }

    /**
     * Sizes that are never set stay 0, and the typeface stays null.
     */
    public static class Builder {
        private final Context context;
        private float textSize;
        private int textColor;
        private Typeface typeface;
        private int backgroundColor;
        private float marginLeft;
        private float marginRight;
        private float padding;
        private float radius;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /** A colour resource. */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textStyle(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** A colour resource. */
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder marginRight(float marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public Builder padding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Each call builds a new span from the current values, so one Builder can make several
         * spans.
         */
        public RoundTagSpan builder() {
            return new RoundTagSpan(this);
        }
    }
}
