/*
 * Custom frame that inflates a scroll-text layout, keeps references to its two containers and
 * three text views, and lets callers show a KeyInformation title in the first text view. Tapping
 * that title switches the main activity's pager to its second page.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.model.KeyInformation;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;

public class ScrollTextView extends FrameLayout {

	private LinearLayout container1Layout;
	private TextView focusContxt1;
	private LinearLayout container2Layout;
	private TextView focusContxt2;
	private TextView focustxt3;
	private int i=0;

	private NetworkImageView imageView;
	private Animation outToUp;

	public ScrollTextView(Context context) {
		super(context);
		init();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化View
	 */
	private void init() {
		// Inflates the layout into this frame itself so the lookups below can find the child
		// views, which means they must run after the inflate.
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_scroll_textview, this);
		container1Layout = (LinearLayout)findViewById(R.id.fragment_person_homepage_container1);
		container2Layout = (LinearLayout)findViewById(R.id.fragment_person_homepage_container2);
		focustxt3 = (TextView) findViewById(R.id.fragment_person_homepage_container_txt3);
		focusContxt1 = (TextView) findViewById(R.id.fragment_person_homepage_container_txt1);
		focusContxt2 = (TextView) findViewById(R.id.fragment_person_homepage_container_txt2);
	}
	/**
	 * 设置热点标题条
	 */
	public void setFocusItem(KeyInformation item,boolean flag) {
		// Each call replaces both the title and the click listener, and the listener always
		// selects pager page 1 whatever the item.
		focusContxt1.setText(item.title);
		focusContxt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MainActivity.getPager().setCurrentItem(1);
			}
		});
		
	}
}
