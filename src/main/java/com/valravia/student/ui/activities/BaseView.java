/*
 * Gives a LinearLayout subclass activity-like hooks. onCreate runs from both constructors, while
 * onPause, onResume, onDestory and onResult are empty, for subclasses to override and callers to
 * invoke. Content is inflated from a layout resource and added full-size, and viewToBitmap renders
 * the view into its drawing cache.
 */
package com.valravia.student.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout{

	/**
	 * One shared MATCH_PARENT params object is applied to every added content view.
	 */
	private LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs inside the constructor, before any subclass field initializers, so an override
		// cannot rely on the subclass's own fields yet.
		onCreate();
	}

	public BaseView(Context context) {
		super(context);
		onCreate();
	}
	
	/**
	 * 设置主要显示的内容
	 * @param layoutResId
	 */
	public void setContentView(int layoutResId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		view.setLayoutParams(params);
		addView(view);
	}
	
	public void setClickContentView(int resId,ViewGroup group){
		 // With attachToRoot true, inflate returns group rather than the new view, so the layout
		 // params and addView below apply to group itself.
		 View view=LayoutInflater.from(this.getContext()).inflate(resId, group,true);
		 view.setLayoutParams(params);
		 addView(view) ;
	}
	
	
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}
	
	public void onResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onCreate(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onResume(){
		
	}
	
	public void onDestory(){
		
	}
	
	
	public Bitmap viewToBitmap() {  
		// Measures with UNSPECIFIED specs so the view takes its natural size, then lays it out at
		// that size before building the cache.
		this.measure(View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED),  
				View.MeasureSpec.makeMeasureSpec(0,  
						View.MeasureSpec.UNSPECIFIED));  
		this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());  
		this.buildDrawingCache(); 
		return this.getDrawingCache();
	} 
}
