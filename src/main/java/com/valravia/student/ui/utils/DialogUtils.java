/*
 * Custom Dialog that shows an optional title, a message, and either one button or a left/right
 * pair. The layout is inflated and the view fields are found in onCreate, which runs on the first
 * show. initCustomView and the style setters must therefore be called after show().
 */
package com.valravia.student.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

/**
 *
 * 继承dialog的自定义dialog窗口
 */
public class DialogUtils extends Dialog
{
	private TextView txtLeft,txtRight,txtOne,txtTitle,txtMess;
	/**
	 * Set only by the two-argument constructor, so it stays null when the one-argument constructor
	 * is used.
	 */
	private Context context;
	private LinearLayout llBtnContainer;
	
	public DialogUtils(Context context)
	{
		// The one-argument form always applies the Translucent_NoTitle style.
		super(context, R.style.Translucent_NoTitle);
	}
	public DialogUtils(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_utils);
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		initView();
		
	}

	private void initView()
	{
		txtOne = (TextView) findViewById(R.id.dialog_utils_txt_one);
		txtLeft = (TextView) findViewById(R.id.dialog_utils_txt_left);
		txtMess = (TextView) findViewById(R.id.dialog_utils_txt_message);
		txtRight = (TextView) findViewById(R.id.dialog_utils_txt_right);
		txtTitle = (TextView) findViewById(R.id.dialog_utils_txt_title);
		llBtnContainer = (LinearLayout) findViewById(R.id.dialog_utils_ll_btnContainer);
	}

	/**
	 * 初始化布局
	 * @param titleStr 标题内容
	 * @param messStr  提示内容
	 * @param oneStr    只有一个按钮时的文本内容
	 * @param oneOnclick   只有一个按钮时的点击监听 （左按钮文本不为空时 这个参数无效，请传入null）
	 * @param leftStr    左按钮文本内容 （左按钮文本不为空时 oneOnclick无效，请传入null）
	 * @param leftOnClick   左按钮点击监听
	 * @param rightStr    右按钮文本内容
	 * @param rightOnClick   右按钮点击监听
	 */
	public void initCustomView(String titleStr , CharSequence messStr , String oneStr , View.OnClickListener oneOnclick ,
			String leftStr , View.OnClickListener leftOnClick , String rightStr , View.OnClickListener rightOnClick)
	{
		// A null title hides the title view entirely, while a null message leaves the layout's own
		// text in place.
		if (titleStr != null)
		{
			txtTitle.setText(titleStr);
		}else{
			txtTitle.setVisibility(View.GONE);
		}

		// The single-button and pair layouts are exclusive. Because the left check runs after this
		// one, passing both oneStr and leftStr ends with the pair shown; for example, oneStr "OK"
		// with leftStr "取消" shows the pair.
		if (oneStr != null)
		{
			llBtnContainer.setVisibility(View.GONE);
			txtOne.setVisibility(View.VISIBLE);
			txtOne.setText(oneStr);
			txtOne.setOnClickListener(oneOnclick);
		}
		if (leftStr != null)
		{
			llBtnContainer.setVisibility(View.VISIBLE);
			txtOne.setVisibility(View.GONE);
			txtLeft.setText(leftStr);
			txtLeft.setOnClickListener(leftOnClick);
		}
		// The right button is filled in independently of the layout choice, so with only oneStr it
		// is set inside the hidden pair container.
		if (rightStr != null)
		{
			txtRight.setText(rightStr);
			txtRight.setOnClickListener(rightOnClick);
		}
		if (messStr != null)
		{
			txtMess.setText(messStr);
		}
		
	}
	
	/**
	 * Like initCustomView, this and the following setters dereference fields assigned in onCreate.
	 */
	public void setMessGravity(int gravity)
	{
		txtMess.setGravity(gravity);
	}
	
	public void setLeftTextSize(float size)
	{
		txtLeft.setTextSize(size);
	}
	public void setRightTextSize(float size)
	{
		txtRight.setTextSize(size);
	}
	public void setLeftTextColor(int color)
	{
		txtLeft.setTextColor(color);
	}
	public void setRightTextColor(int color)
	{
		txtRight.setTextColor(color);
	}
}
