/*
 * Draws a circular progress ring: a full gray circle with a green arc over it that starts at the
 * top and sweeps clockwise by ratio percent of a full turn.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.zhikaotong.R;

public class CorrectRatioView extends View {
	
	private Paint mPaint;
	/**
	 * Read as a percentage, so 25 gives a quarter-turn arc.
	 */
	private int ratio;

	public CorrectRatioView(Context context) {
		super(context);
		init();
	}

	public CorrectRatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CorrectRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(18);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int sroke_width = (int) mPaint.getStrokeWidth();
		// The radius follows the height only, inset by the stroke width; a 200 px tall view gives
		// 100 - 18 = 82.
		int radius = height / 2 - sroke_width;
		
		int circle_x = width / 2;
		int circle_y = height / 2;
		
		RectF oval = new RectF(circle_x - radius, circle_y - radius, circle_x + radius, circle_y + radius);
		
		mPaint.setColor(getResources().getColor(R.color.gray_200_n));
		canvas.drawCircle(circle_x, circle_y, radius, mPaint);
		mPaint.setColor(getResources().getColor(R.color.green_600));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// An angle of -90 puts the start at twelve o'clock; the sweep is ratio / 100 * 360, so 25
		// becomes 90 degrees.
		canvas.drawArc(oval, -90, (float) ((float)getRatio() / 100f * 360f), false, mPaint);
	}
	
	public int getRatio() {
		return ratio;
	}
	
	public void setRatio(int ratio) {
		// Only stores the value; the arc changes on the next draw.
		this.ratio = ratio;
	}
}
