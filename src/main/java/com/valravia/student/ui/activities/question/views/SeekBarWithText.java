/*
 * A SeekBar that writes a short text in white, centred at a point that follows the progress. Each
 * draw places the text at the progress fraction of the width minus margins, nudges it right in the
 * lower half, and sets the text size to half the thumb width. setOverlayText stores the text and
 * requests a redraw.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.valravia.zhikaotong.R;

/**
 * SeekBar that draws a text over its progress position.
 */
public class SeekBarWithText extends SeekBar {

    /**
     * Margin on each side; leftPlusRightTextMargins removes both from the width used for text.
     */
    private static final int textMargin = 6; // pixels 

    private static final int minFontSize = 10;
    private static final int maxFontSize = 18;

    private static final int minTextSize = 10;
    private static final int maxTextSize = 50;

    private static final int leftPlusRightTextMargins = textMargin * 2;
    protected Paint textPaint;

    protected  String overlayText = "0";
    
    public SeekBarWithText(Context context) {
        super(context);
        initPaint();
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaint();
    }

    public SeekBarWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        setFontSmallEnoughToFit(w - leftPlusRightTextMargins);
    }

    /**
     * Starts at 50 and steps down by one until the text fits or the size reaches 10, so a text too
     * wide even at 10 stays at 10.
     */
    protected void setFontSmallEnoughToFit(int widthAvailable) {
        // start at the largest size and shrink until the text fits
        int textSize = maxTextSize;
        textPaint.setTextSize(textSize);
        while (textPaint.measureText(overlayText) > widthAvailable && textSize > minTextSize) {
            textSize--;
            textPaint.setTextSize(textSize);
        }
    }

    public void setOverlayText(String text) {
        overlayText = text;
        invalidate();
    }

    int x,y;
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With empty text only the normal SeekBar is drawn.
        if (overlayText.length() == 0) return;
        canvas.save();
        // Get SeekBar bounds
        int availableWidth = getWidth() - leftPlusRightTextMargins;
        int availableHeight = getHeight();
        float mariusHeight = textPaint.measureText("1234567");
        float textWidth = textPaint.measureText(overlayText);
        double progress = getProgress();
        double max = getMax();
        double progressFlex = progress / max;
        // Calculate some additional bounds info
        int centerHeight = (int) (Math.abs(textPaint.ascent()) + textPaint.descent() + 1);
        int thumbOffset = getThumbOffset();

        int textHorizPosition = (int)(((double)availableWidth)*progressFlex);
        int textVertPosition = getPaddingBottom() + availableHeight / 2 + (centerHeight) / 3 - getPaddingTop();

        Rect thumbBounds = this.getThumb().getBounds();
        int thumbWidth = thumbBounds.width();
        int thumbHalf = thumbWidth / 2;
        int thumbHeight = thumbBounds.height();

        if (progress < max / 2) {
            // Below half progress the text moves right by thumbHalf * (0.5 - fraction), shrinking
            // to nothing at the midpoint. Example: 300 px available, a 40 px thumb, progress 25 of
            // 100 gives 75 + 20 * 0.25 = 80.
            x = (int)  ((double)textHorizPosition  + ((double)thumbHalf) * (0.5 - progressFlex));
        }
        else{
        x = textHorizPosition;
        }
        y = centerHeight;
        textPaint.setTextSize(thumbHalf);
        // Paint alignment is CENTER, so x marks the middle of the text.
        canvas.drawText(overlayText,x,y,textPaint);
        canvas.restore();
    }
}
