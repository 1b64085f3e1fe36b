/*
 * Wraps the inherited typed put and get helpers in one setter and one getter per string key, so
 * callers read and write cached values without handling keys. These values include flags,
 * counters, ids and model objects. Ints, booleans, longs and strings go through putInt,
 * putBoolean, putLong and putString. Single objects go through putModel and lists through
 * putModelList, and they are read back by passing the model class to getModel or getModelList.
 * Most pairs share one constant key, so a getter returns what its paired setter last wrote; the
 * subject tab lists add a category id to the key, and the read-news ids are encoded as a JSON
 * array string here.
 */
package com.valravia.student.setting;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valravia.student.model.HomePageResult;
import com.valravia.student.model.NewsListResult;
import com.valravia.student.model.TabModel;
import com.valravia.student.model.VersionModel;
import com.valravia.student.ui.activities.question.model.BorderModel;
import com.valravia.student.ui.activities.question.model.CategoryUserItemModel;
import com.valravia.student.ui.activities.question.model.KnowLedgeModel;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.model.QuestionListModel;
import com.valravia.student.ui.activities.question.model.TestPaperModel;
import com.common.lib.appcompat.AbstractSetting;

import java.util.List;

/**
 * 用户设置
 * 
 * */
public class UserSetting extends AbstractSetting {
	/**
	 * Key names for the stored values; a value is found only under the exact key text it was
	 * written with, so each getter must use the same constant as its setter.
	 */
	public static final String QUESTION_CUR_MINOR_ID = "QUESTION_CUR_MINOR_ID";
	public static final String CUR_QUESTION_AMOUNT = "CUR_QUESTION_AMOUNT";
	public static final String NEED_UPDATE_PAY_STATUS = "NEED_UPDATE_PAY_STATUS";
	public static final String NEED_UPDATE_STUDY_STATUS = "NEED_UPDATE_STUDY_STATUS";
	public static final String NEED_UPDATE_ANSWER_STATUS = "NEED_UPDATE_ANSWER_STATUS";
	public static final String CATEGORY_CHOSE = "CATEGORY_CHOSE";
	public static final String NO_DISTURB = "NO_DISTURB";
	public static final String QUESTION_TEST_BRODERS = "QUESTION_TEST_BRODERS";
	public static final String QUESTION_WRONG_ANALYSIS_TOTAL = "QUESTION_WRONG_ANALYSIS_TOTAL";
	public static final String QUESTION_USER_ANSWERS = "QUESTION_USER_ANSWERS";
	public static final String QUESTION_MAIN_CURRENT_SUBJECT = "QUESTION_MAIN_CURRENT_SUBJECT";
	public static final String QUESTION_MAIN_CATEGORY = "QUESTION_MAIN_CATEGORY";
	public static final String QUESTION_MAIN_USER_CATEGORY = "QUESTION_MAIN_USER_CATEGORY";
	public static final String PAPER_IS_EXPIRED = "PAPER_IS_EXPIRED";
	public static final String CACHE_SIZE = "CACHE_SIZE";
	public static final String GET_PROFILE_TIME = "GET_PROFILE_TIME";
	public static final String KNOWLEDGE_MODEL = "KNOWLEDGE_MODEL";
	public static final String PAPER_MODEL = "PAPER_MODEL";
	public static final String PRACTICE_MODEL = "PRACTICE_MODEL";
	public static final String CHANGE_FAVORITE_MODEL_LIST = "CHANGE_FAVORITE_MODEL_LIST";
	public static final String HOME_VERSION = "HOME_VERSION";
	/**
	 * The key text carries a suffix beyond the constant's name; changing it makes getHomePage stop
	 * finding values stored under the old text.
	 */
	public static final String HOME_PAGE = "HOME_PAGE_2.1.0";
	public static final String NEWS_BANNER_LIST = "NEWS_BANNER_LIST";
	/**
	 * Used only as a prefix: setSubjectTabList and getSubjectTabList append a category id to it.
	 */
	public static final String SUBJECT_TAB = "SUBJECT_TAB";
	public static final String LAST_MESSAGE_ID = "LAST_MESSAGE_ID";
	public static final String NEWS_READ = "NEWS_READ";
	public static final String HOME_UPDATE = "HOME_UPDATE";

	public UserSetting(Context context , String folderPath) {
		super(context , folderPath);
	}
	
	public void setCurQuestionAmount(int amount){
		putInt(CUR_QUESTION_AMOUNT, amount);
	}
	
	public int getCurQuestionAmount(){
		// The second argument is the fallback, so 5 is returned until setCurQuestionAmount has
		// stored a value.
		return getInt(CUR_QUESTION_AMOUNT,5);
	}
	
	public void setNeedUpdatePayStatus(boolean needUpdate){
		putBoolean(NEED_UPDATE_PAY_STATUS, needUpdate);
	}
	
	public boolean getNeedUpdatePayStatus(){
		return getBoolean(NEED_UPDATE_PAY_STATUS, false);
	}
	public void setNeedUpdateStudyStatus(boolean needUpdate){
		putBoolean(NEED_UPDATE_STUDY_STATUS, needUpdate);
	}
	
	public boolean getNeedUpdateStudyStatus(){
		return getBoolean(NEED_UPDATE_STUDY_STATUS, false);
	}
	
	public void setNeedUpdateAnswerStatus(boolean needUpdate){
		putBoolean(NEED_UPDATE_ANSWER_STATUS, needUpdate);
	}
	
	public boolean getNeedUpdateAnswerStatus(){
		return getBoolean(NEED_UPDATE_ANSWER_STATUS, false);
	}
	
	public void setCategoryChose(boolean chose){
		putBoolean(CATEGORY_CHOSE, chose);
	}
	
	public boolean getCategoryChose(){
		return getBoolean(CATEGORY_CHOSE, false);
	}
	
	public int getCacheSize(){
		return getInt(CACHE_SIZE, 0);
	}
	
	public void setCacheSize(int size){
		putInt(CACHE_SIZE, size);
	}

	public void setQuestionCurMinorId(String minorId){
		putString(QUESTION_CUR_MINOR_ID, minorId);
	}
	
	public String getQuestionCurMinorId(){
		// Falls back to the string "0" when no minor id has been stored;
		// setQuestionMainUserCategory also writes this key.
		return getString(QUESTION_CUR_MINOR_ID,"0");
	}
	
	/**
	 * Read back by getQuestionTestBorders through the same QUESTION_TEST_BRODERS key.
	 */
	public void setQuestionTestBroders(List<BorderModel> broders){
		putModelList(QUESTION_TEST_BRODERS, broders);
	}
	
	public List<BorderModel> getQuestionTestBorders(){
		return getModelList(QUESTION_TEST_BRODERS, BorderModel.class);
	}
	
	public void setWrongAnalysisTotal(String total){
        putString(QUESTION_WRONG_ANALYSIS_TOTAL, total);
    }
	
	public String getWrongAnalysisTotal(){
        // The empty string is the fallback, so an unset total and one stored as empty look the
        // same to callers.
        return getString(QUESTION_WRONG_ANALYSIS_TOTAL, "");
    }
	
	public void setUserAnswers(List<PracticeLocalItemModel> answers){
		putModelList(QUESTION_USER_ANSWERS, answers);
	}
	
	public List<PracticeLocalItemModel> getUserAnswers(){
		return getModelList(QUESTION_USER_ANSWERS, PracticeLocalItemModel.class);
	}
	
	public void setQuestionMainCurrentSubject(int subject){
	 putInt(QUESTION_MAIN_CURRENT_SUBJECT, subject);
	}
	
	public int getQuestionMainCurrentSubject(){
		return getInt(QUESTION_MAIN_CURRENT_SUBJECT, 0);
	}
	
	public void setQuestionMainCategory(String category){
		putString(QUESTION_MAIN_CATEGORY, category);
	}
	
	
	public String getQuestionMainCategory(){
		return getString(QUESTION_MAIN_CATEGORY,"");
	}
	
	
	/**
	 * Stores the whole list, then makes the first entry's id the current minor id, e.g. a first id
	 * of 12 becomes the string "12". The list must be non-null and non-empty, since get(0) throws
	 * otherwise; for an empty list putModelList has already run by then.
	 */
	public void setQuestionMainUserCategory(List<CategoryUserItemModel> categoryList){
		putModelList(QUESTION_MAIN_USER_CATEGORY, categoryList);
		setQuestionCurMinorId(categoryList.get(0).getId()+"");
	}
	
	public List<CategoryUserItemModel> getQuestionMainUserCategory(){
		return getModelList(QUESTION_MAIN_USER_CATEGORY, CategoryUserItemModel.class);
	}
	
	/**
	 * Returns null for a missing or empty stored list, so callers need no size check but must
	 * handle null.
	 */
	public CategoryUserItemModel getQuestionMainUserFirstCategory(){
		List<CategoryUserItemModel> list = getQuestionMainUserCategory();
		if(list==null || list.size() ==0){
			return null;
		}else{
			return list.get(0);
		}
	}
	public void setPaperIsExpired(boolean isExpired){
		putBoolean(PAPER_IS_EXPIRED, isExpired);
	}
	
	public boolean getPaperIsExpired(){
		return getBoolean(PAPER_IS_EXPIRED, false);
	}
	
	public long getProfileTime() {
		// Zero is the fallback when no profile time has been stored.
		return getLong(GET_PROFILE_TIME, 0);
	}
	
	public void setProfileTime(long time) {
		putLong(GET_PROFILE_TIME, time);
	}
	
	public void setHomePage(HomePageResult result){
		putModel(HOME_PAGE, result);
	}
	public HomePageResult getHomePage(){
		return getModel(HOME_PAGE,HomePageResult.class);
	}
	public void setKnowledgeArticle(KnowLedgeModel model){
		putModel(KNOWLEDGE_MODEL, model);
	}
	
	public KnowLedgeModel getKnowledgeArticle(){
		return getModel(KNOWLEDGE_MODEL, KnowLedgeModel.class);
	}
	
	public void setPracticeModel(QuestionListModel model){
		putModel(PRACTICE_MODEL, model);
	}
	
	/**
	 * Reads the PRACTICE_MODEL value written by setPracticeModel.
	 */
	public QuestionListModel getPracticeMode(){
		return getModel(PRACTICE_MODEL, QuestionListModel.class);
	}
	
	public void setPaperModel(TestPaperModel model){
		putModel(PAPER_MODEL, model);
	}
	
	public TestPaperModel getPaperModel(){
		return getModel(PAPER_MODEL, TestPaperModel.class);
	}
	
	public void setChangeFavoriteModelList(List<QuestionItemModel> modelList){
		putModelList(CHANGE_FAVORITE_MODEL_LIST, modelList);
	}
	
	public List<QuestionItemModel> getChangeFavoriteModelList(){
		return getModelList(CHANGE_FAVORITE_MODEL_LIST, QuestionItemModel.class);
	}
	
	public void setHomeVersion(VersionModel model){
		putModel(HOME_VERSION, model);
	}
	
	/**
	 * Reads the HOME_VERSION key written by setHomeVersion.
	 */
	public VersionModel getVersionModel(){
		return getModel(HOME_VERSION, VersionModel.class);
	}
	public void setNewsBannerList(NewsListResult result){
		putModel(NEWS_BANNER_LIST, result);
	}
	public NewsListResult getNewsBannerList(){
		return getModel(NEWS_BANNER_LIST, NewsListResult.class);
	}
	public void setNoDisturb(int noDisturb){
        putInt(NO_DISTURB, noDisturb);
    }

    public int getNoDisturb(){
        return getInt(NO_DISTURB, 0);
    }
    /**
     * Keeps one list per category by appending cat_id to the key, e.g. cat_id "7" gives
     * "SUBJECT_TAB7"; a null cat_id becomes the text "null" through string concatenation.
     */
    public void setSubjectTabList(String cat_id, List<TabModel> tabList){
		putModelList(SUBJECT_TAB+cat_id, tabList);
	}
	public List<TabModel> getSubjectTabList(String cat_id){
		return getModelList(SUBJECT_TAB+cat_id, TabModel.class);
	}

	public String getLastMessageId() {
		return getString(LAST_MESSAGE_ID, "0");
	}

	public void setLastMessageId(String lastMessageId){
		putString(LAST_MESSAGE_ID, lastMessageId);
	}

	/**
	 * The ids are kept as a JSON array string, e.g. "[3,5]" parses to the Long values 3 and 5;
	 * null is returned when nothing is stored under NEWS_READ.
	 */
	public List<Long> getNewsRead(){
		String string = getString(NEWS_READ, null);
		if (string == null){
			return null;
		}
		return JSON.parseArray(string, Long.class);
	}

	public void setNewsRead(List<Long> idsRead){
		// Serializes the ids to a JSON array string; a null list is passed to putString as null.
		putString(NEWS_READ, idsRead != null ? JSON.toJSONString(idsRead) : null);
	}
}
