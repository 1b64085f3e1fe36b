/*
 * Header for a question set. Three radio buttons pick an answering mode, and two text views show a
 * completion rate and a done-over-total figure from a MaterialModel. Checking a button, whether by
 * tap or through setMode, reports that button's mode code to the ChangeModeListener. setData first
 * writes a dash into both texts and fills them in only when the mode is not 3 and the model has
 * items.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.MaterialModel;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.DipPixUtil;

public class PaperModeLayout extends FrameLayout implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = PaperModeLayout.class.getSimpleName();
	private RadioButton rememberRb;
	private RadioButton practiceRb;
	private RadioButton testRb;

	private TextView progressTv;
	private TextView completedTv;

	private ChangeModeListener changeModeListener;
	private MaterialModel materialModel;
	private int mode;

	public PaperModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public PaperModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaperModeLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_paper_mode_header, this);
		practiceRb = (RadioButton) findViewById(R.id.layout_paper_mode_header_rb_practice);
		rememberRb = (RadioButton) findViewById(R.id.layout_paper_mode_header_rb_remember);
		testRb = (RadioButton) findViewById(R.id.layout_paper_mode_header_rb_test);

		progressTv = (TextView) findViewById(R.id.layout_paper_mode_header_tv_progress);
		completedTv = (TextView) findViewById(R.id.layout_paper_mode_header_tv_completed);

		practiceRb.setOnCheckedChangeListener(this);
		rememberRb.setOnCheckedChangeListener(this);
		testRb.setOnCheckedChangeListener(this);

		// Each button gets the same selector drawable as its left icon, sized to 15dp.
		updateUISize(practiceRb);
		updateUISize(rememberRb);
		updateUISize(testRb);
	}

	private void updateUISize(RadioButton rb) {
		// getDrawable returns a separate Drawable on each call, so each button holds its own
		// bounds.
		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_mode_rb);
		// setCompoundDrawables draws with the bounds exactly as given, so they must be set first.
		// Without them, the icon would have zero size.
		drawable.setBounds(0, 0, DipPixUtil.dip2px(getContext(), 15f),
				DipPixUtil.dip2px(getContext(), 15f));// 设置边界
		rb.setCompoundDrawables(drawable, null, null, null);
		rb.setCompoundDrawablePadding(DipPixUtil.dip2px(getContext(), 5f));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 模式：1 考试，2 练习，3 背题
		switch (buttonView.getId()) {
		case R.id.layout_paper_mode_header_rb_remember:
			// Only the button that became checked reports. A callback with isChecked false is
			// ignored.
			if (isChecked && changeModeListener != null) {
				changeModeListener
						.onModeChanged(3);
			}
			break;
		case R.id.layout_paper_mode_header_rb_practice:
			if (isChecked && changeModeListener != null) {
				changeModeListener
						.onModeChanged(2);
			}
			break;
		case R.id.layout_paper_mode_header_rb_test:
			if (isChecked && changeModeListener != null) {
				changeModeListener.onModeChanged(1);
			}
			break;
		}
	}

	/**
	 * Checking a button triggers onCheckedChanged, so a listener that is already set hears this
	 * mode too. A button that is already checked fires nothing. Values other than 1, 2 or 3 change
	 * nothing.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case 1:
			testRb.setChecked(true);
			break;
		case 2:
			practiceRb.setChecked(true);
			break;
		case 3:
			rememberRb.setChecked(true);
			break;
		}
	}

	public void setData(MaterialModel model, int mode) {
		materialModel = model;
		this.mode = mode;

		// The dashes are written first so an early return never leaves numbers from a previous
		// model.
		progressTv.setText("-");
		completedTv.setText("-");
		// Mode 3, or a missing or empty list, keeps the dashes.
		if (mode == 3
				|| model.getList() == null || model.getList().size() == 0) {
			return;
		}

		// 完成率
		progressTv.setText(String.format(getResources().getString(
				R.string.common_rate), "" + model.getProgress()));

		// 完成进度
		String text = String.format(
				getResources().getString(R.string.progress_number),
						"" + model.getDoneTotal(), "" + model.getTotal());
		SpannableString ss = new SpannableString(text);
		// The text from the first '/' to the end is drawn at 18sp. In text ending with 12/30, the
		// /30 part is enlarged.
		ss.setSpan(
				new AbsoluteSizeSpan(DipPixUtil.sp2px(getContext(), 18f)),
				text.indexOf('/'), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		completedTv.setText(ss);
	}

	public void setChangeModeListener(ChangeModeListener changeModeListener) {
		this.changeModeListener = changeModeListener;
	}

	public interface ChangeModeListener {
		void onModeChanged(int mode);
	}
}
