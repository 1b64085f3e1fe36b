/*
 * Draws a donut chart of three counts as up to three arcs in orange, dark grey and the app's theme
 * text colour, laid clockwise from the top. Each draw recomputes the total and the arc sizes from
 * ratioArray. For that reason the array must be set, with at least three entries, before the view
 * is drawn.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valravia.student.application.AppConfig;
import com.valravia.zhikaotong.R;

public class RatioIndicatorView extends View {
	
	private Paint mPaint;
	private int[] ratioArray;
	private int total;
	private float[] arcArray;
	

	public RatioIndicatorView(Context context) {
		super(context);
		init();
	}

	public RatioIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RatioIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(50);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(ratioArray.length  > 0){
			// Only the first three entries are summed; if all are zero the arcs become NaN, but no
			// segment is drawn because each one is skipped.
			total = ratioArray[0] + ratioArray[1] + ratioArray[2];
			initArc();
			int width = getWidth();
			int height = getHeight();
			// Inset by the 50 px stroke width; a 300 px tall view gives a radius of 100.
			int radius = height / 2 - 50;;
			
			int circle_x = width / 2;
			int circle_y = height / 2;
			
			RectF oval = new RectF(circle_x - radius, circle_y - radius, circle_x + radius, circle_y + radius);
			// first segment
			if(ratioArray[0] != 0){
			mPaint.setColor(getResources().getColor(R.color.bg_orange));
				if(ratioArray[1] == 0 && ratioArray [2] == 0){
					canvas.drawArc(oval, -90, arcArray[0], false, mPaint);
				}else{
					// When another segment is present, each arc is cut 2 degrees short, which
					// leaves a gap before the next one.
					canvas.drawArc(oval, -90, arcArray[0] - 2f, false, mPaint);
				}
			}
			// second segment
			if(ratioArray[1] != 0){
				mPaint.setColor(getResources().getColor(R.color.grey_700));
				if(ratioArray[0] == 0 && ratioArray [2] == 0){
					canvas.drawArc(oval, -90 + arcArray[0], arcArray[1], false, mPaint);
				}else{
					canvas.drawArc(oval, -90 + arcArray[0], arcArray[1] - 2f, false, mPaint);
				}
			}
			// third segment
			if(ratioArray[2] != 0){
				mPaint.setColor(AppConfig.appThemeTextColor);
				if(ratioArray[0] == 0 && ratioArray [1] == 0){
					canvas.drawArc(oval, -90 + arcArray[0] + arcArray[1], arcArray[2], false, mPaint);
				}else{
					canvas.drawArc(oval, -90 + arcArray[0] + arcArray[1], arcArray[2] - 2f, false, mPaint);
				}
			}
		}
	}
	
	public int[] getRatioArray() {
		return ratioArray;
	}
	
	public void setRatioArray(int[] ratioArray) {
		this.ratioArray = ratioArray;
	}
	
	private void  initArc(){
		arcArray = new float[3];
		// Example: counts 1, 1, 2 give a total of 4 and arcs of 90, 90 and 180 degrees, starting
		// at -90, 0 and 90.
		arcArray[0] = 360f * ratioArray[0] / (float)total;
		arcArray[1] = 360f * ratioArray[1] / (float)total;
		arcArray[2] = 360f * ratioArray[2] / (float)total;
		
	}
}
