/*
 * Shows the wrong-question set as four swipeable tabs, each a WrongSetFragment set up by its own
 * "paper_source" argument. A page listener keeps track of the selected tab. When a detail
 * broadcast carries a model, the activity opens QuestionExerciseActivity with it. On return from
 * that screen it asks the selected tab's fragment to refresh.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.fragment.WrongSetFragment;
import com.valravia.student.ui.activities.question.model.WrongDetailModel;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 错题集
 */
public class WrongSetActivity extends BaseActivity {

	private final String TAG = WrongSetActivity.class.getSimpleName();

	private SmartTabLayout smartTabLayout;
	private ViewPager viewPager;
	/**
	 * Updated on each page selection and read in onActivityResult to choose the fragment to
	 * refresh; it starts at 0, matching the first tab shown.
	 */
	private int currPosition;
	private FragmentPagerItemAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wrong_set;
	}

	@Override
	protected void initBundleExtra() {
	}

	@Override
	protected void findViewById() {
		smartTabLayout = (SmartTabLayout) findViewById(R.id.activity_wrong_set_viewpager_tab);
		viewPager = (ViewPager) findViewById(R.id.activity_wrong_set_viewpager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		titleBar.setTitle(R.string.wrong_set);
		titleBar.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		Bundle bundle1 = new Bundle();
		// Each tab gets its own Bundle with a different paper_source value, so one fragment class
		// shows different data per tab; the order of the add calls below sets the tab order.
		bundle1.putInt("paper_source", 1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("paper_source", 3);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("paper_source", 4);
		Bundle bundle4 = new Bundle();
		bundle4.putInt("paper_source", 5);
		adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
				.add(getString(R.string.chapter_exercise), WrongSetFragment.class, bundle1)
				.add(getString(R.string.previous_question), WrongSetFragment.class, bundle2)
				.add(getString(R.string.simulation_paper), WrongSetFragment.class, bundle3)
				.add(getString(R.string.guess_question), WrongSetFragment.class, bundle4).create());
		viewPager.setAdapter(adapter);
		// Called after setAdapter because the tab strip takes its titles from the pager's adapter.
		smartTabLayout.setViewPager(viewPager);
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		// super is not called here, so this action is the only one this method adds.
		filter.addAction("ACTION_GET_WRONG_SET_DETAIL");
	}

	@Override
	public void onReceive(String action, int status, Bundle bundle) {
		super.onReceive(action, status, bundle);
		// The loading indicator is hidden for every received action, before the action is checked.
		hideLoading();
		if ("ACTION_GET_WRONG_SET_DETAIL".equals(action)) {
			if (1048580 == status) {
				WrongDetailModel m = (WrongDetailModel) bundle.getSerializable("model");
				if (m != null) {
					Bundle b = new Bundle();
					// The exercise screen gets these two flag values along with the detail model.
					b.putInt("ISWRONGMODE", 1);
					b.putInt("ISANALYSISMODE", -1);
					b.putSerializable("model", m);
					Intent questionExerciseIntent = new Intent(this, QuestionExerciseActivity.class);
					questionExerciseIntent.putExtras(b);
					// Request code 0 is not checked on return; onActivityResult refreshes the
					// selected page for any result.
					startActivityForResult(questionExerciseIntent, 0);
				} else {
					ToastUtils.showShortToast(this, R.string.http_response_error_server);
				}
			} else {
				// For any other status, the bundle's message is shown if a bundle exists, and
				// otherwise the generic server error string is shown.
				if (bundle != null) {
					ToastUtils.showShortToast(this, bundle.getString("message"));
				} else {
					ToastUtils.showShortToast(this, R.string.http_response_error_server);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getPage returns null when the fragment at that position has not been created, hence the
		// check below.
		BaseFragment page = (BaseFragment) adapter.getPage(currPosition);
		if (page != null) {
			page.refreshData();
		}
	}

}
