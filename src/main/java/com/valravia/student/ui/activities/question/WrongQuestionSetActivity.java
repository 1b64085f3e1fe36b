/*
 * Shows the user's wrong-answer records filtered by subject and year, using two slide-down pickers
 * above a result list. initData asks QuestionManager for the filter options, and the reply arrives
 * as a broadcast in onReceive. That reply stores the options in model, rebuilds both picker
 * adapters and chooses defaults, then requests the items for the chosen minorId and year. A later
 * broadcast fills or empties the list. The fields minorId and year hold the current filter, and
 * every picker click and every option reload sends both of them, so changing one filter keeps the
 * other.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.WrongListAdapter;
import com.valravia.student.ui.activities.question.adapter.WrongSubjectAdapter;
import com.valravia.student.ui.activities.question.adapter.WrongYearAdapter;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.WrongListModel;
import com.valravia.student.ui.activities.question.model.WrongOptionModel;
import com.valravia.student.ui.viewsupport.EmptyView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;

/**
 * 错题集
 */
public class WrongQuestionSetActivity extends BaseActivity {
	private EmptyView evWrongWhole;
	private EmptyView evWrongPartial;
	private LinearLayout llCurSubject;
	private LinearLayout llCurYear;
	private TextView tvCurSubject;
	private TextView tvCurYear;
	private ImageView ivCurSubject;
	private ImageView ivCurYear;
	private ListView lvSubject;
	private ListView lvYear;
	private LinearLayout llMask;
	private LinearLayout llTop;

	private ListView lvWrongItem;

	/**
	 * Set true while either picker is open; one flag serves both pickers because opening one
	 * disables the other's header, so at most one can be open.
	 */
	private boolean isShown = false;
	private WrongSubjectAdapter subjectAdapter;
	private WrongYearAdapter yearAdapter;
	/**
	 * Index 0 holds the subject options and index 1 the year options; the picker click handlers
	 * index into these arrays by row position, so they rely on the option reply having arrived
	 * first.
	 */
	private WrongOptionModel[] model;

	/**
	 * Seeded from the user setting and used as the preferred subject each time the option reply
	 * arrives.
	 */
	private String minorId;
	private String year;

	/**
	 * 0 means the subject picker and 1 the year picker; it records which header was tapped last,
	 * so a tap on the mask closes that same picker.
	 */
	private int pullType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wrong_question_set;
	}

	@Override
	protected void initBundleExtra() {
	}

	@Override
	protected void findViewById() {
		llCurSubject = (LinearLayout) findViewById(R.id.ll_wrong_cur_subject);
		llCurYear = (LinearLayout) findViewById(R.id.ll_wrong_cur_year);
		tvCurSubject = (TextView) findViewById(R.id.tv_wrong_cur_subject);
		tvCurYear = (TextView) findViewById(R.id.tv_wrong_cur_year);
		ivCurSubject = (ImageView) findViewById(R.id.iv_wrong_cur_subject);
		ivCurYear = (ImageView) findViewById(R.id.iv_wrong_cur_year);
		lvSubject = (ListView) findViewById(R.id.lv_wrong_subject);
		lvYear = (ListView) findViewById(R.id.lv_wrong_year);
		lvWrongItem = (ListView) findViewById(R.id.lv_wrong_set);
		llMask = (LinearLayout) findViewById(R.id.ll_wrong_mask);
		evWrongWhole = (EmptyView) findViewById(R.id.ev_wrong_whole);
		evWrongPartial = (EmptyView) findViewById(R.id.ev_wrong_partial);
		llTop = (LinearLayout) findViewById(R.id.ll_wrong_top);
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		titleBar.setTitle("错题集");
		titleBar.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		minorId = AppContext.getInstance().userSetting.getQuestionCurMinorId();
		showLoading();
		// The options come back through onReceive; the loading indicator stays up until an item
		// reply or the option error or empty branch hides it.
		QuestionManager.getInstance().getWrongOption();

		llCurSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pullType = 0;
				if (isShown) {
					pullUpAnim(0);
				} else {
					pullDownAnim(0);
				}
			}
		});

		llCurYear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pullType = 1;
				if (isShown) {
					pullUpAnim(1);
				} else {
					pullDownAnim(1);
				}
			}
		});

		llMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pullUpAnim(pullType);
			}
		});

		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position lines up with the picker's row because subjectAdapter was built
				// from this same model[0] array.
				String val = model[0].getList()[position].getValue();
				setMinorId(val);
				pullUpAnim(0);
				subjectAdapter.notifyDataSetChanged();
				showLoading();
				tvCurSubject.setText(model[0].getList()[position].getText());
				// Both current filters are sent, so picking a subject keeps the year picked
				// earlier, and the reverse holds in the year handler.
				QuestionManager.getInstance().getWrongItems(getMinorId(), getYear());
			}
		});

		lvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String val = model[1].getList()[position].getValue();
				setYear(val);
				pullUpAnim(1);
				yearAdapter.notifyDataSetChanged();
				showLoading();
				tvCurYear.setText(model[1].getList()[position].getText());
				QuestionManager.getInstance().getWrongItems(getMinorId(), getYear());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showLoading();
		// Any return from a started activity reloads the options, which resets year to the first
		// option and reapplies the stored minorId as the preferred subject.
		QuestionManager.getInstance().getWrongOption();
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		// The base filter is kept and these two actions are added, so onReceive sees both the base
		// actions and this screen's actions.
		super.setBroadcastFilter(filter);
		filter.addAction("ACTION_GET_WRONG_OPTION");
		filter.addAction("ACTION_GET_WRONG_ITEMS");
	}

	@Override
	public void onReceive(String action, int status, Bundle bundle) {
		super.onReceive(action, status, bundle);
		// In this branch the bundle carries the option array under "model".
		if ("ACTION_GET_WRONG_OPTION".equals(action) && 1048580 == status) {
			model = (WrongOptionModel[]) bundle.getSerializable("model");
			if(model != null && model.length > 0){
				evWrongWhole.hide();
				evWrongPartial.hide();

				// Defaults are the first subject and first year; the loop below then replaces the
				// subject with preset if preset matches a value. For example, with preset "B" and
				// subject values [A, B], the header shows B's text, minorId becomes B and year
				// stays the first year option.
				if (model[0].getList().length > 0) {
					// keep the previously selected subject if it is still offered
					String preset = minorId;
					setMinorId(model[0].getList()[0].getValue());
					setYear(model[1].getList()[0].getValue());
					// The adapters are recreated on each option reply, so a reload picks up
					// changed option lists.
					subjectAdapter = new WrongSubjectAdapter(this, model[0].getList());
					lvSubject.setAdapter(subjectAdapter);

					yearAdapter = new WrongYearAdapter(this, model[1].getList());
					lvYear.setAdapter(yearAdapter);

					tvCurSubject.setText(model[0].getList()[0].getText());
					tvCurYear.setText(model[1].getList()[0].getText());
					for (int i = 0; i < model[0].getList().length; ++i) {
						if (preset.equals(model[0].getList()[i].getValue())) {
							tvCurSubject.setText(model[0].getList()[i].getText());
							setMinorId(model[0].getList()[i].getValue());
							break;
						}
					}
					// The filter header is made visible only after a non-empty option reply.
					llTop.setVisibility(View.VISIBLE);
					QuestionManager.getInstance().getWrongItems(getMinorId(), getYear());
				} else {
					hideLoading();
					evWrongWhole.setEmptyLayoutInstructionText("暂无错题记录");
					evWrongWhole.showEmpty();
				}
			}else{
				hideLoading();
				evWrongWhole.setEmptyLayoutInstructionText("暂无错题记录");
				evWrongWhole.showEmpty();
			}

		}
		// In this branch the bundle carries a "message" that is shown as a toast, and the
		// whole-screen empty view replaces the content.
		if ("ACTION_GET_WRONG_OPTION".equals(action) && 1048581 == status) {
			ToastUtils.showShortToast(this, bundle.getString("message"));
			hideLoading();
			evWrongWhole.setEmptyLayoutInstructionText("暂无错题记录");
			evWrongWhole.showEmpty();
		}
		// Item results only toggle the partial empty view and the list under it, so the subject
		// and year header stays usable after an empty result.
		if ("ACTION_GET_WRONG_ITEMS".equals(action) && 1048580 == status) {
			hideLoading();
			// This local model shadows the field; the field keeps the option arrays that the
			// picker handlers still read.
			WrongListModel model = (WrongListModel) bundle.getSerializable("model");
			if (model != null && model.getList().length > 0) {
				evWrongWhole.hide();
				evWrongPartial.hide();
				WrongListAdapter adapter = new WrongListAdapter(this, model);
				lvWrongItem.setAdapter(adapter);
			} else {
				// Clearing the adapter keeps rows from the previous filter from staying visible
				// behind the partial empty view.
				lvWrongItem.setAdapter(null);
				evWrongPartial.setEmptyLayoutInstructionText("暂无错题记录");
				evWrongPartial.showEmpty();
			}
		}
		if ("ACTION_GET_WRONG_ITEMS".equals(action) && 1048581 == status) {
			hideLoading();
			ToastUtils.showShortToast(this, bundle.getString("message"));
			lvWrongItem.setAdapter(null);
			evWrongPartial.setEmptyLayoutInstructionText("暂无错题记录");
			evWrongPartial.showEmpty();
		}
	}

	/**
	 * Slides the chosen picker down from one of its own heights above its place (Y from -1 to 0
	 * relative to itself) over 300 ms. It shows the mask and disables the other header so only one
	 * picker is open at a time.
	 */
	private void pullDownAnim(int type) {
		isShown = true;
		if (0 == type) {
			ivCurSubject.setImageResource(R.drawable.ic_collapse);
			TranslateAnimation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			transAnim.setDuration(300);
			lvSubject.setAnimation(transAnim);
			lvSubject.setVisibility(View.VISIBLE);
			lvSubject.startAnimation(transAnim);
			llCurYear.setClickable(false);
		} else {
			ivCurYear.setImageResource(R.drawable.ic_collapse);
			TranslateAnimation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			transAnim.setDuration(300);
			lvYear.setAnimation(transAnim);
			lvYear.setVisibility(View.VISIBLE);
			lvYear.startAnimation(transAnim);
			llCurSubject.setClickable(false);
		}
		llMask.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the chosen picker up by one of its own heights over 200 ms and then hides it. Both
	 * headers are re-enabled whatever type was given, undoing the lock set by pullDownAnim.
	 */
	private void pullUpAnim(int type) {
		isShown = false;
		if (0 == type) {
			ivCurSubject.setImageResource(R.drawable.ic_expansion);
			TranslateAnimation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f);
			transAnim.setDuration(200);
			lvSubject.setAnimation(transAnim);
			lvSubject.startAnimation(transAnim);
			lvSubject.setVisibility(View.GONE);
		} else {
			ivCurYear.setImageResource(R.drawable.ic_expansion);
			TranslateAnimation transAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f);
			transAnim.setDuration(200);
			lvYear.setAnimation(transAnim);
			lvYear.startAnimation(transAnim);
			lvYear.setVisibility(View.GONE);
		}
		llMask.setVisibility(View.GONE);
		llCurSubject.setClickable(true);
		llCurYear.setClickable(true);
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMinorId() {
		return minorId;
	}

	public void setMinorId(String minorId) {
		this.minorId = minorId;
	}

	public TextView getTvCurSubject() {
		return tvCurSubject;
	}
}
