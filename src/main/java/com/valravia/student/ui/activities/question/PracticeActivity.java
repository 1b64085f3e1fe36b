/*
 * Lists practice history in four tabs and, when a broadcast brings back the detail of a chosen
 * practice, opens either a report or the exercise screen for it. The first tab is a chapter
 * fragment; the other three are the same paper fragment, differing only in the "paper_source"
 * argument. onReceive handles codes 1048580 and 1048581 for two actions. For a practice with
 * status 1, answers are flattened into a list stored in user settings before a report activity
 * starts; otherwise the exercise screen is started for result. On return, the tab recorded in
 * currPosition is refreshed.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.question.fragment.PracticeChapterFragment;
import com.valravia.student.ui.activities.question.fragment.PracticePaperFragment;
import com.valravia.student.ui.activities.question.model.BorderModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习记录
 */
public class PracticeActivity extends BaseActivity{
	private SmartTabLayout smartTabLayout;
	private ViewPager viewPager;
	private FragmentPagerItemAdapter adapter;
	/**
	 * Index of the selected tab, set only by onPageSelected. It starts at 0 to match the first
	 * tab, and onActivityResult uses it to pick the fragment to refresh.
	 */
	private int currPosition = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_practice;
	}
	@Override
	protected void findViewById() {
		smartTabLayout = (SmartTabLayout) findViewById(R.id.fragment_paractice_viewpagertab);
		viewPager = (ViewPager) findViewById(R.id.fragment_course_viewpager);
		// Only onPageSelected does work; it keeps currPosition in step with the visible tab.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				currPosition = i;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}
	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBar.setTitle("练习记录");
		navBar.setHomeAsUp(this);
	}
	@Override
	protected void initData(Bundle bundle) {
		// The second, third and fourth tabs receive paper_source 3, 4 and 5 in that order; the
		// chapter tab gets no arguments.
		Bundle bundleChapter = new Bundle();
		bundleChapter.putInt("paper_source", 3);
		Bundle bundleReal = new Bundle();
		bundleReal.putInt("paper_source", 4);
		Bundle bundleMock = new Bundle();
		bundleMock.putInt("paper_source", 5);
		// Tab order here fixes the page indexes that the switch in the paper branch of onReceive
		// maps back to titles, so reordering tabs means updating both places.
		adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),FragmentPagerItems.with(this)
				.add(getString(R.string.chapter_exercise), PracticeChapterFragment.class)
				.add(getString(R.string.previous_question), PracticePaperFragment.class,bundleChapter)
				.add(getString(R.string.simulation_paper), PracticePaperFragment.class,bundleReal)
				.add(getString(R.string.guess_question), PracticePaperFragment.class,bundleMock)
				.create());

		viewPager.setAdapter(adapter);
		// The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
		smartTabLayout.setViewPager(viewPager);
	}
	@Override
	protected void initBundleExtra() {

	}

	@Override
	public void setBroadcastFilter(IntentFilter iFilter) {
		// Adds two actions to those the base class registers; only these two are matched in
		// onReceive.
		super.setBroadcastFilter(iFilter);
		iFilter.addAction("ACTION_GET_PRACTICE_DETAIL_CHAPTER");
		iFilter.addAction("ACTION_GET_PRACTICE_DETAIL_PAPER");
	}

	@Override
	public void onReceive(String action, int what, Bundle bundle) {
		super.onReceive(action, what, bundle);
		// Runs for every received action, including any that none of the branches below match.
		hideLoading();
		if ("ACTION_GET_PRACTICE_DETAIL_CHAPTER".equals(action)&&
				1048580 == what) {
			//书上练习历史记录
			QuestionListModel model = (QuestionListModel) bundle.getSerializable("model");
			// A null model does nothing, with no toast.
			if (model != null) {
				// Any exception while reading the model or building the extras, for example a null
				// list, shows a generic server error toast and is reported to Bugly.
				try {
					if (model.getStatus() == 1) {
						//刷新c本地答案为做对应，默认做完
						List<PracticeLocalItemModel> itemModels = new ArrayList<>();
						// Each type-4 item adds one entry per sub-topic, all carrying the parent's
						// id; other items add one entry. For example, [type 1, type 4 with 3
						// sub-topics] gives 4 entries, the last three sharing the second item's
						// id. A type-4 item with a null sub-list adds none.
						for (int i = 0; i < model.getList().length; i++) {
							if (model.getList()[i].getType() == 4) {
								if (model.getList()[i].getTopic_list() != null) {
									for (int j = 0; j < model.getList()[i].getTopic_list().length; j++) {
										PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
										itemModel.setTopic_id(model.getList()[i].getId());
										itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getTopic_list()[j].getAnswer()));
										itemModels.add(itemModel);
									}
								}
							}else {
								PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
								itemModel.setTopic_id(model.getList()[i].getId());
								itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getList()[i].getAnswer()));
								itemModels.add(itemModel);
							}
						}
						//缓存数据给报告缓存
						AppContext.getInstance().userSetting.setUserAnswers(itemModels);
						// The report gets the whole model plus ORIGIN 1 and the practice name.
						Bundle options = new Bundle();
						options.putSerializable("model", model);
						options.putInt("ORIGIN", 1);
						options.putString("CSNAME", model.getPractice_name());
						Intent intent = new Intent(this, PracticeReportActivity.class);
						intent.putExtras(options);
						startActivity(intent);
					}else {
						Bundle options = new Bundle();
						options.putInt("practice_id", model.getId());
						options.putInt("ISANALYSISMODE", -1);
						options.putInt("TESTMODE", 0);
						// CHAPTERMODE is 3 when the model's mode is 1, otherwise 1.
						options.putInt("CHAPTERMODE", model.getMode()==1?3:1);
						options.putInt("ISWRONGMODE", 0);
						options.putInt("total", model.getTopic_amount());
						options.putInt("type", model.getType());
						//处理名字
						String  name = model.getPractice_name();
						String subjectName = "";
						// A name such as "A《B》" is split into subject "A" and name "B". A name
						// with only one bracket is kept whole.
						if (name.contains("《")&&name.contains("》")){
							// indexOf finds the first of each bracket. If "》" comes before "《",
							// start exceeds end and substring throws, which the catch turns into
							// the error toast.
							int start = name.indexOf("《");
							int end = name.indexOf("》");
							subjectName = name.substring(0,start);
							name = name.substring(start+1,end);
						}
						// Times are divided by 60.0 into floats. For example, total_time 5400
						// gives 90.0, and with answer_time 1200, ANSWER_TIME is (5400 - 1200) / 60
						// = 70.0.
						options.putFloat("TOTAL_TIME", (float) (model.getTotal_time()/60.0));
						options.putFloat("ANSWER_TIME", (float) ((model.getTotal_time()-model.getAnswer_time())/60.0));
						options.putString("CSNAME", name);
						options.putString("SUBJECTNAME", subjectName);
						options.putSerializable("question_list_model", model);
						Intent intent = new Intent(this, QuestionExerciseActivity.class);
						intent.putExtras(options);
						// Request code 0; onActivityResult refreshes the current tab whatever the
						// code.
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					ToastUtils.showShortToast(this, getString(R.string.http_response_error_server));
					CrashReport.postCatchedException(e);
				}
			}

		}
		// These ifs are independent, not else-if, so each action/code pair is checked on every
		// call.
		if ("ACTION_GET_PRACTICE_DETAIL_CHAPTER".equals(action)&&
				1048581 == what) {
			//不成功的情况
			ToastUtils.showShortToast(this, bundle.getString("message"));
		}
		if ("ACTION_GET_PRACTICE_DETAIL_PAPER".equals(action)&&
				1048580 == what) {
			//书上练习历史记录
			TestPaperModel model = (TestPaperModel) bundle.getSerializable("model");
			if (model != null) {
				try {
					if (model.getStatus() == 1){
						List<BorderModel> borderModels = new ArrayList<>();
						List<PracticeLocalItemModel>  itemModels = new ArrayList<>();
						// number counts the answerable questions in one group. A non-type-4 topic
						// counts 1 and a type-4 topic counts its sub-topics, or 0 if their list is
						// null. Both branches give the same count, for example 3 for [type 1, type
						// 4 with 2 sub-topics, type 4 with null].
						for (int i = 0; i < model.getGroup_list().length; i++) {
							int number = 0;
							if (model.getGroup_list()[i].getName().equals("案例题")){
								for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
									if (model.getGroup_list()[i].getTopic_list()[j].getType() == 4){
										if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
											for (int k = 0; k < model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
												number++;
											}
										}
									}else {
										number++;
									}
								}
							}else {
								for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
									if (model.getGroup_list()[i].getTopic_list()[j].getType() == 4){
										if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null){
											number += model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
										}
									}else {
										number++;
									}
								}
							}
							// One BorderModel per group, in group order.
							BorderModel borderModel = new BorderModel();
							borderModel.setNumber(number);
							borderModels.add(borderModel);
							// Answers are flattened the same way as in the chapter branch but
							// without topic ids, so entries line up with questions by position
							// only. Each group adds exactly the number stored in its BorderModel.
							for (int j = 0; j < model.getGroup_list()[i].getTopic_list().length; j++) {
								if (model.getGroup_list()[i].getTopic_list()[j].getType() == 4) {
									if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
										for (int k = 0; k < model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length; k++) {
											PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
											itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getAnswer()));
											itemModels.add(itemModel);
										}
									}
								}else{
									PracticeLocalItemModel itemModel = new PracticeLocalItemModel();
									itemModel.setAnswer(StringUtil.getFormerlyAnsweredList(model.getGroup_list()[i].getTopic_list()[j].getAnswer()));
									itemModels.add(itemModel);
								}
							}

						}
						//刷新c本地答案为做对应，默认做完
						AppContext.getInstance().userSetting.setUserAnswers(itemModels);
						// Both lists are stored before PaperReportActivity starts.
						AppContext.getInstance().userSetting.setQuestionTestBroders(borderModels);
						Bundle options = new Bundle();
						options.putSerializable("model", model);
						options.putString("CSNAME", model.getPractice_name());
						options.putInt("ORIGIN", 1);
						Intent intent = new Intent(this, PaperReportActivity.class);
						intent.putExtras(options);
						startActivity(intent);
					} else {
						Bundle options = new Bundle();
						options.putSerializable("model", model);
						// Opposite of the chapter branch: TESTMODE is 3 or 1 depending on mode,
						// and CHAPTERMODE is 0.
						options.putInt("TESTMODE", model.getMode()==1?3:1);
						options.putInt("CHAPTERMODE", 0);
						options.putInt("ISANALYSISMODE", -1);
						options.putFloat("TOTAL_TIME", (float) (model.getTotal_time()/60.0));
						options.putFloat("ANSWER_TIME", (float) ((model.getTotal_time()-model.getAnswer_time())/60.0));
						// The paper id is a string. A non-numeric id throws NumberFormatException,
						// which is caught below.
						options.putInt("practice_id", Integer.parseInt(model.getId()));
						options.putString("CSNAME", model.getPractice_name());
						String showName = "";
						// Reads the pager's current item rather than currPosition. Indexes 1 to 3
						// match the tab titles set in initData; index 0, the chapter tab, gives an
						// empty name.
						switch (viewPager.getCurrentItem()){
							case 1:
								showName = getString(R.string.previous_question);
								break;
							case 2:
								showName = getString(R.string.simulation_paper);
								break;
							case 3:
								showName = getString(R.string.guess_question);
								break;
							default:
								showName = "";
								break;
						}
						options.putString("showName", showName);
						Intent intent = new Intent(this, QuestionExerciseActivity.class);
						intent.putExtras(options);
						startActivityForResult(intent, 0);
					}

				} catch (Exception e) {
					ToastUtils.showShortToast(this, getString(R.string.http_response_error_server));
					CrashReport.postCatchedException(e);
				}
			}

		}
		// Shows the message from the bundle, as in the chapter branch.
		if ("ACTION_GET_PRACTICE_DETAIL_PAPER".equals(action)&&
				1048581 == what) {
			//不成功的情况
			ToastUtils.showShortToast(this, bundle.getString("message"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cast requires each tab fragment to be a BaseFragment. The null check skips the
		// refresh when the adapter holds no fragment for that position.
		BaseFragment fragment = (BaseFragment) adapter.getPage(currPosition);
		if (fragment != null) {
			fragment.refreshData();
		}
	}
}
