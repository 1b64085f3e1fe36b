/*
 * Shows the result report of a finished test paper: it compares the user's stored answers with the
 * paper's correct answers, counts wrong, unanswered and right questions for the ratio chart and
 * percentage, shows the total score, the user's score and the pass state, and lists the answer
 * sheet. initBundleExtra runs before initData, since it reads the paper and builds the
 * correct-answer list that initState needs. The correct answers, stateArray, the item infos and
 * the wrong-question walk all follow one flat order: groups in order, topics in order, with each
 * type 4 case topic expanded into its sub-questions. The two buttons open QuestionExerciseActivity
 * either on the full paper or on a paper cut down to the wrong questions.
 */
package com.valravia.student.ui.activities.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.question.adapter.PaperSheetAdapter;
import com.valravia.student.ui.activities.question.model.ItemInfo;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemInfoModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.model.TestPaperGroupModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.valravia.student.ui.activities.question.views.AutoFitListView;
import com.valravia.student.ui.activities.question.views.RatioIndicatorView;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷 报告页
 */
public class PaperReportActivity extends BaseActivity{

	private RatioIndicatorView cvRatio; //比例指示器
	private TextView tvCsName;
	private TextView tvRightRatio;
	private TextView tvAnalysisWrong, tvAnalysisAll;
	private ListView lvPaperSheet;
	private int origin; // 来自于哪个页面，0 代表交卷页面，1代表分析页面
	/**
	 * One entry per answered-list position: 0 unanswered, 1 right, 2 wrong; filled by initState
	 * and handed to the adapter and the exercise screen.
	 */
	private int stateArray[];
	/**
	 * Counts built by initRatio: index 0 wrong, 1 unanswered, 2 right.
	 */
	private int ratioArray[];
	private TestPaperModel model;
	private List<PracticeLocalItemModel> answeredList;
	private List<String> rightAnsweredList; //正确答案集合
	private float rightRatio;
	private TextView isPass;
	private TextView paperScore;
	private TextView myScore;
	private String csName;
	private PaperSheetAdapter paperSheetAdapter;
	private QuestionItemInfoModel questionItemInfoModel;
	
	/**
	 * Set to 0 in initBundleExtra and not changed afterwards; passed to every adapter built here.
	 */
	private int  isAnalysisMode; //0回顾模式  1分析模式  2测试模式
	private int reportOrigin; //0 回顾，1分析
	private double score; //分数
	private boolean is_pass;
	
	private ScrollView slReport;
	

	@Override
	protected void initBundleExtra() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// ORIGIN decides in initData whether the score and pass state come from these extras (0)
		// or from the model (otherwise); Bundle.getInt yields 0 when the key is absent.
		origin = extras.getInt("ORIGIN");
		model = (TestPaperModel) extras.getSerializable("model");
		isAnalysisMode = 0;
		reportOrigin = extras.getInt("REPORT_ORIGIN");
		csName = extras.getString("CSNAME");
		// Built here from the freshly read model because initState, called later from initData,
		// compares answers against it by position.
		rightAnsweredList = getRightAnsweredList(model);
		score = extras.getDouble("PRACTICE_SCORE");
		is_pass = extras.getBoolean("IS_PASS");
		// The stored paper is read back by analysisWrong and by onRestart.
		AppContext.getInstance().userSetting.setPaperModel(model);
	}
	
	/**
	 * Flattens the correct answer of every question in paper order: a type 4 topic adds one entry
	 * per sub-question (none if its sub-list is null), and every other topic adds its own
	 * answer_option. Both branches of the group-name test walk the topics the same way, so the
	 * order matches stateArray and getItemInfos.
	 */
	private List<String> getRightAnsweredList(TestPaperModel model){
		List<String> rightAnswerList = new ArrayList<String>();
		for(int i=0;i<model.getGroup_list().length;i++){
			if (model.getGroup_list()[i].getName().equals("案例题")) {
				for(int j=0;j<model.getGroup_list()[i].getTopic_list().length;j++){
					if(model.getGroup_list()[i].getTopic_list()[j].getType() == 4){
						if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
							for(int k=0;k<model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;k++){
								rightAnswerList.add(model.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getAnswer_option());
							}
						}
						
					}else{
						rightAnswerList.add(model.getGroup_list()[i].getTopic_list()[j].getAnswer_option());
					}
				}
			}else {
				for(int j=0;j<model.getGroup_list()[i].getTopic_list().length;j++){
					if(model.getGroup_list()[i].getTopic_list()[j].getType() == 4){
						if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
							for(int k=0;k<model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;k++){
								rightAnswerList.add(model.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k].getAnswer_option());
							}
						}
					}else{
						rightAnswerList.add(model.getGroup_list()[i].getTopic_list()[j].getAnswer_option());
					}
				}
			}
		}
		return rightAnswerList;
	}
	
	@Override
	protected void findViewById() {
		cvRatio = (RatioIndicatorView) findViewById(R.id.cv_paper_ratio_report);
		tvCsName = (TextView) findViewById(R.id.tv_paper_csname);
		tvRightRatio = (TextView) findViewById(R.id.tv_paper_right_ratio);
		tvAnalysisWrong = (TextView) findViewById(R.id.tv_paper_analysis_wrong);
		tvAnalysisAll = (TextView) findViewById(R.id.tv_paper_analysis_all);
		lvPaperSheet = (AutoFitListView) findViewById(R.id.lv_paper_report);
		slReport = (ScrollView) findViewById(R.id.sl_paper_report);
		myScore = (TextView) findViewById(R.id.tv_paper_report_yous_points);
		isPass = (TextView) findViewById(R.id.tv_paper_report_result);
		paperScore = (TextView) findViewById(R.id.tv_paper_report_total_points);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("练习报告");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		//设置章节名称
		tvCsName.setText(csName);
		//图表
		answeredList = AppContext.getInstance().userSetting.getUserAnswers();
		// initState must run before the ratio, because it fills stateArray from answeredList and
		// rightAnsweredList.
		initState();
		ratioArray = new int[3];
		initRatio();
		// Share of right answers among all positions, e.g. 3 wrong, 1 unanswered and 6 right give
		// 6/10 = 0.6, shown as 60% after the int cast truncates. With no answers the float
		// division is 0/0 = NaN, which casts to 0.
		rightRatio = (float)ratioArray[2]/(ratioArray[0]+ratioArray[1]+ratioArray[2]);
		tvRightRatio.setText((int)(rightRatio*100)+"%");
		cvRatio.setRatioArray(ratioArray);
		cvRatio.invalidate();
		
		paperScore.setText("总分:"+String.valueOf(model.getPaper_score())+"分");
		// Right after submitting (origin 0) the score and pass state come from the intent extras;
		// from any other origin they come from the paper model itself.
		if(origin==0){
			if(is_pass){
				isPass.setText("测试结果:通过");
			}else{
				isPass.setText("测试结果:未通过");
			}
			myScore.setText("您的得分:"+String.valueOf(score)+"分");
		}else{
			if(model.is_pass()){
				isPass.setText("测试结果:通过");
			}else{
				isPass.setText("测试结果:未通过");
			}
			myScore.setText("您的得分:"+String.valueOf(model.getScore())+"分");
		}		
		// 如果错误率为0，则不能点击分析错题
		if(ratioArray[0]==0){
			// Without wrong answers no click listener is attached, so analysisWrong only runs when
			// stateArray holds at least one 2.
			tvAnalysisWrong.setBackgroundColor(getResources().getColor(R.color.ns_blue_500));
			tvAnalysisWrong.setTextColor(getResources().getColor(R.color.ns_tran_white_50));
			tvAnalysisWrong.setClickable(false);
		}else{
			tvAnalysisWrong.setBackgroundColor(AppConfig.appThemeTextColor);
			tvAnalysisWrong.setTextColor(getResources().getColor(R.color.white));
			tvAnalysisWrong.setOnClickListener(new BaseClickListener(this, false, new OnClickListener() {
				@Override
				public String onClick(View v) {
					analysisWrong();
					return null;
				}
			}));
		}

		tvAnalysisAll.setOnClickListener(new BaseClickListener(this, false, new OnClickListener() {
			@Override
			public String onClick(View v) {
				analysisAll();
				return null;
			}
		}));
		questionItemInfoModel = new QuestionItemInfoModel();
		// Item infos tell the adapter, per flat question, its displayed number and whether it is a
		// case sub-question.
		questionItemInfoModel.setInfos(getItemInfos());
		
		paperSheetAdapter = new PaperSheetAdapter(this, model, answeredList, isAnalysisMode,questionItemInfoModel,stateArray); 
		lvPaperSheet.setAdapter(paperSheetAdapter);
		slReport.smoothScrollTo(0, 0);
	}
	/**
	 * Builds one ItemInfo per flat question. index rises once at the start of each group and once
	 * after each non-case topic; all sub-questions of a case topic share the current index, record
	 * the sub-list length and their own position k, and do not advance it. Example: a group of two
	 * single questions, then a group with one three-part case, gives numbers 1, 2, then 4, 4, 4
	 * with case indexes 0, 1, 2.
	 */
	private ItemInfo[] getItemInfos() {
		// Sized by getQuestionTotal, which counts exactly the entries the loop below adds, so
		// every slot is filled.
		ItemInfo[] itemInfos = new ItemInfo[getQuestionTotal(model)]; //题目的总个数
		List<ItemInfo> list = new ArrayList();
		int index = 0;
		for(int i=0;i<model.getGroup_list().length;i++){
			index++;
			for(int j=0;j<model.getGroup_list()[i].getTopic_list().length;j++){
				if(model.getGroup_list()[i].getTopic_list()[j].getType() == 4){
					if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
						for(int k=0;k<model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;k++){
							ItemInfo info = new ItemInfo();
							info.setPagerNumber(index);
							info.setPaperType(4);
							info.setCasePagerNumber(model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length);
							info.setCasePaperIndex(k);
							list.add(info);
						}
					}
					
				}else{
					ItemInfo info = new ItemInfo();
					info.setPagerNumber(index);
					info.setPaperType(1);
					list.add(info);
					index++;
				}
			}
		
		}
		for(int i=0;i<list.size();i++){
			itemInfos[i]=list.get(i);
		}
		return itemInfos;
	}

	/**
	 * Counts flat questions: the sub-questions of each type 4 topic (0 if its list is null), plus
	 * 1 for each other topic.
	 */
	private int getQuestionTotal(TestPaperModel model2) {
		int total=0;
		for(int i=0;i<model2.getGroup_list().length;i++){
			for(int j=0;j<model2.getGroup_list()[i].getTopic_list().length;j++){
				if(model2.getGroup_list()[i].getTopic_list()[j].getType() == 4){
					if (model2.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
						total = total + model2.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
					}
					
				}else{
					total++;
				}
			}
		}
		return total;
	}
	
	/**
	 * Set by analysisAll and cleared by analysisWrong so onRestart knows which screen the user
	 * returns from.
	 */
	private boolean isFlagAllAnalysis = false;
	/**
	 * Opens the exercise screen in review mode on the whole paper, with the full stateArray so
	 * each question can show its result.
	 */
	public void analysisAll(){
		isFlagAllAnalysis = true;
		Bundle bundle = new Bundle();
		bundle.putString("id", "");
		bundle.putString("chapterid", "");
		bundle.putString("sectionid", "");
		bundle.putInt("ISRECITEMODE", 0);
		bundle.putInt("state", 0);
		bundle.putInt("type", 0);
		bundle.putInt("total", 0);
		bundle.putInt("ISANALYSISMODE", 0); //回顾模式
		bundle.putInt("TESTMODE", 2); //测试模式的试题
		// Integer.parseInt throws NumberFormatException if the paper id is not a decimal number.
		bundle.putInt("practice_id", Integer.parseInt(model.getId()));
		bundle.putSerializable("model", model);
		bundle.putString("CSNAME", csName);
		bundle.putIntArray("STATEARRAY", stateArray);
		Intent intent =new Intent(this, QuestionExerciseActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Builds a paper holding only wrong questions and opens it in analysis mode. index walks the
	 * same flat order as stateArray, so stateArray must have one entry per flat question of the
	 * model. Groups with no wrong question are dropped; a case topic is kept when any of its
	 * sub-questions is wrong, with its sub-list replaced by the wrong sub-questions only.
	 */
	private void analysisWrong() {
		isFlagAllAnalysis = false;
		TestPaperModel wrongModel = new TestPaperModel();
		List<QuestionItemModel> wrongTopicList = new ArrayList<QuestionItemModel>();
		List<QuestionItemModel> wrongCaseTopicList;
		List<TestPaperGroupModel> wrongGroupList = new ArrayList<TestPaperGroupModel>();
		List<String> wrongIndexList = new ArrayList<String>();
		QuestionItemModel[] topic;
		TestPaperGroupModel group;
		wrongModel.setName(model.getName());
		// Case topics are taken from the stored copy of the paper, so cutting their sub-lists
		// down to the wrong ones leaves this report's model whole.
		TestPaperModel paperCopy = AppContext.getInstance().userSetting.getPaperModel();
		int total = getTestQuestionPaperTotal(model);
		// Stores the full paper's question count, not the wrong count, as a string.
		AppContext.getInstance().userSetting.setWrongAnalysisTotal(String.valueOf(total));
		int index = 0;
		for(int i=0;i<model.getGroup_list().length;i++){
			// wrongTopicList is reused across groups; its contents are copied into a new array
			// before each clear, so earlier groups keep their topics.
			wrongTopicList.clear();
			wrongCaseTopicList = new ArrayList<QuestionItemModel>();
			for(int j=0;j<model.getGroup_list()[i].getTopic_list().length;j++){
				if(model.getGroup_list()[i].getTopic_list()[j].getType() == 4){ //案例题
					if (model.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
						for(int k=0;k<model.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;k++){
							if(stateArray[index]==2){
								wrongCaseTopicList.add(model.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k]);
							}
							index++;
						}
					}
					
					if(wrongCaseTopicList.size()>0){
						// The case topic comes from paperCopy at the same group and topic
						// positions, then its sub-list is set to the wrong sub-questions collected
						// above.
						wrongTopicList.add(paperCopy.getGroup_list()[i].getTopic_list()[j]); //以小问列表形式加入
						QuestionItemModel[] caseTopc = new QuestionItemModel[wrongCaseTopicList.size()];
						for(int ii=0;ii<wrongCaseTopicList.size();ii++){
							caseTopc[ii] = wrongCaseTopicList.get(ii);
						}
						// Cleared so the next case topic in this group starts with no wrong
						// sub-questions.
						wrongCaseTopicList.clear();
						wrongTopicList.get(wrongTopicList.size()-1).setTopic_list(caseTopc);
					}
				} else{
					if(stateArray[index]==2){
						wrongTopicList.add(model.getGroup_list()[i].getTopic_list()[j]);
					}
					index++;
				}
			}
			
			if(wrongTopicList.size()>0){
				topic = new QuestionItemModel[wrongTopicList.size()];
				for(int h=0;h<wrongTopicList.size();h++){
					topic[h]=wrongTopicList.get(h);
				}
				
				group = new TestPaperGroupModel();
				group.setTopic_list(topic);
				group.setName(model.getGroup_list()[i].getName());
				group.setDesc(model.getGroup_list()[i].getDesc());
				wrongGroupList.add(group);
			}
		}
		
		// Only skipped when no question is wrong, in which case wrongModel keeps no group list.
		if(wrongGroupList.size()>0){
			TestPaperGroupModel[] wrongModelGroup = new TestPaperGroupModel[wrongGroupList.size()];
			for(int i=0;i<wrongGroupList.size();i++){
				wrongModelGroup[i] = wrongGroupList.get(i);
			}
			wrongModel.setGroup_list(wrongModelGroup);
		}
		
		//设置错题索引值
		for(int i=0;i<stateArray.length;i++){
			if(stateArray[i]==2){
				wrongIndexList.add(String.valueOf(i));
			}
		}
		// Positions are flat indexes into the full paper, e.g. states [1,2,0,2] give WRONGINDEX
		// {"1","3"}.
		String indexArray[] = new String[wrongIndexList.size()];
		for(int j=0;j<wrongIndexList.size();j++){
			indexArray[j] = wrongIndexList.get(j);
		}
		// Every question in the cut-down paper is wrong, so its state array is all 2s, one per
		// wrong index.
		int ss[] = new int[indexArray.length];
		for(int s=0;s<indexArray.length;s++){
			ss[s] = 2;
		}

		Bundle bundle = new Bundle();
		bundle.putString("id", "");
		bundle.putString("chapterid", "");
		bundle.putString("sectionid", "");
		bundle.putInt("ISRECITEMODE", 0);
		bundle.putInt("state", 0);
		bundle.putInt("type", 0);
		bundle.putInt("total", 0);
		bundle.putInt("ISANALYSISMODE", 1); //分析模式
		bundle.putInt("TESTMODE", 2); //测试模式的试题
		bundle.putString("CSNAME", csName);
		bundle.putInt("practice_id", Integer.parseInt(model.getId()));
		bundle.putSerializable("model", wrongModel);
		bundle.putIntArray("STATEARRAY", ss);
		bundle.putStringArray("WRONGINDEX", indexArray);
		Intent intent =new Intent(this, QuestionExerciseActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Flattens the question models in the same order as the correct-answer list, expanding type 4
	 * topics into their sub-questions.
	 */
	private List<QuestionItemModel> getTotalPaperList(TestPaperModel testModel) {
		List<QuestionItemModel> totalPaperList =new ArrayList<QuestionItemModel>();
		for(int i=0;i<testModel.getGroup_list().length;i++){
			for(int j=0;j<testModel.getGroup_list()[i].getTopic_list().length;j++){
				if(testModel.getGroup_list()[i].getTopic_list()[j].getType() == 4){
					if (testModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
						for(int k=0;k<testModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;k++){
							totalPaperList.add(testModel.getGroup_list()[i].getTopic_list()[j].getTopic_list()[k]);
						}
					}
					
				}else{
					totalPaperList.add(testModel.getGroup_list()[i].getTopic_list()[j]);
				}
			}
		}
		return totalPaperList;
	}
	
	/**
	 * Counts flat questions the same way as getQuestionTotal.
	 */
	private int getTestQuestionPaperTotal(TestPaperModel testModel){
		int total=0;
		for(int i=0;i<testModel.getGroup_list().length;i++){
			for(int j=0;j<testModel.getGroup_list()[i].getTopic_list().length;j++){
				if(testModel.getGroup_list()[i].getTopic_list()[j].getType() == 4){
					if (testModel.getGroup_list()[i].getTopic_list()[j].getTopic_list() != null) {
						total = total + testModel.getGroup_list()[i].getTopic_list()[j].getTopic_list().length;
					}
					
				}else{
					total++;
				}
			}
		}
		return total;
	}
	
	

	/**
	 * Classifies each answered-list position against the correct answer at the same index, so
	 * rightAnsweredList must be at least as long as answeredList. Commas are removed from the
	 * correct answer before it is compared with the user's answer string, e.g. a stored "A,C"
	 * becomes "AC".
	 */
	private void initState(){
		stateArray = new int[answeredList.size()];
		for(int i=0;i<answeredList.size();i++){
			//如果用户未回答，则状态为0
			if(answeredList.get(i).getAnswer().length==0){
				stateArray[i] = 0;
			}else if(StringUtil.isStringEquals(rightAnsweredList.get(i).replaceAll(",", ""), StringUtil.getUserAnsweredString(answeredList.get(i).getAnswer()))){
					stateArray[i]=1;
			}else{
				stateArray[i]=2;
			}
		}
	}
	
	/**
	 * Tallies states into ratioArray; states other than 0, 1 and 2 are not counted.
	 */
	private void initRatio(){
		for(int i=0;i<stateArray.length;i++){
			switch(stateArray[i]){
				case 0: ratioArray[1]++; break;
				case 1: ratioArray[2]++; break;
				case 2:ratioArray[0]++; break;
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only after returning from the full-paper analysis is the model reloaded from userSetting
		// and the answer sheet rebuilt with it; after the wrong-question analysis the current
		// adapter stays.
		if(isFlagAllAnalysis){
			model = AppContext.getInstance().userSetting.getPaperModel();
			paperSheetAdapter = new PaperSheetAdapter(this, model, answeredList, isAnalysisMode,questionItemInfoModel,stateArray); 
			lvPaperSheet.setAdapter(paperSheetAdapter);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_paper_report;
	}

}
