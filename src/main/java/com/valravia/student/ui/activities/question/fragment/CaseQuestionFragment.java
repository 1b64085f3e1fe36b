/*
 * Displays one case question. The shared stem is rendered from HTML into a TextView, where tapping
 * an image opens PictureActivity. Each sub-question in the model's topic list becomes a
 * QuestionFragment page in a ViewPager. init reads the arguments bundle, then calls initDatas,
 * which copies the mode flags and numbering into every child's arguments and installs the adapter.
 * caseCurrentPosition is the shared state: the page listener writes it, and the favorite and id
 * accessors read it. createView must run before init, because init writes into the pager and
 * content views that createView looks up.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.picture.PictureActivity;
import com.valravia.student.ui.activities.question.adapter.QuestionFragmentAdapter;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.activities.question.views.CasePagerChangeListener;
import com.valravia.zhikaotong.R;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseQuestionFragment extends BaseFragment {
    private QuestionItemModel model;
    private TextView content;
    private ViewPager pager;

    private QuestionFragmentAdapter adapter;
    //当前页面位置
    private int caseCurrentPosition = 0;
    /**
     * Page to select at start; it is used only in report mode.
     */
    private int caseCurrentNumber;
    /**
     * Paper-wide number of the first sub-question; child i is numbered nowCurNum + i.
     */
    private int nowCurNum;
    private boolean reportMode;
    private int indexPagerNumber;
    private int indexPager;
    private int isReciteMode;
    private int isAnalysisMode;
    private int totalNum;
    private String csName;
    private int isWrongMode;
    private int isFavoriteMode;
    private int isTestMode;

    private List<BaseFragment> list;
    /**
     * Receives the page index on each swipe; it is null when the fragment is built with the no-arg
     * constructor.
     */
    private CasePagerChangeListener listener;

    public static final String INTENT_IN_PHOTO_INDEX = "photo_index";
    public static final String INTENT_IN_PHOTO_URLS = "photo_urls";
    /**
     * Filled only in analysis mode; initDatas indexes it by question number minus one.
     */
    private String[] wrongIndex;
    private String[] topIndex;

    public CaseQuestionFragment(CasePagerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves listener null, so page changes only update caseCurrentPosition.
     */
    public CaseQuestionFragment() {
    }

    public List<BaseFragment> getList() {
        return list;
    }

    public int getCaseCurrentPosition() {
        return caseCurrentPosition;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    public ViewPager getCasePager(){
        return pager;
    }

    public int getCasePagerTotal(){
       // Number of sub-question pages; this assumes init has set the model and that it has a topic
       // list.
       return model.getTopic_list().length;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paper_case_question;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View convertView, Bundle savedInstanceState) {
        initViews(convertView);
    }

    private void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.vp_case_question);
        content = (TextView) view.findViewById(R.id.tv_case_question_content);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        final List<PracticeLocalItemModel> dataList = new ArrayList<>();
        Bundle args = getArguments();
        indexPagerNumber = args.getInt("INDEX_PAGER_NUMBER");
        caseCurrentNumber = args.getInt("CASE_CURRENT");
        reportMode = args.getBoolean("REPORT_MODE");
        indexPager = args.getInt("INDEX_PAGER");
        isReciteMode = args.getInt("ISRECITEMODE");
        nowCurNum = args.getInt("NOW_CURRENT_NUMBER");
        csName = args.getString("CSNAME");
        totalNum = args.getInt("TOTAL_NUMBER");
        isWrongMode = args.getInt("ISWRONGMODE");
        isFavoriteMode = args.getInt("ISFAVORITEMODE");
        // init dereferences model and its content without a null check, so the caller must always
        // put a model under this key.
        model = (QuestionItemModel) args.getSerializable("model");
        isAnalysisMode = args.getInt("ISANALYSISMODE");
        if (isAnalysisMode == 1){
            wrongIndex = args.getStringArray("WRONGINDEX");
            topIndex = args.getStringArray("WRONGANALYSISINDEX");
        }
        isTestMode = args.getInt("TESTMODE");
        //题干
        RichText.fromHtml(model.getContent()).imageClick(new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
                // Hands the tapped image position and the full list of stem image URLs to
                // PictureActivity under the photo keys.
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra(INTENT_IN_PHOTO_INDEX, position);
                intent.putExtra(INTENT_IN_PHOTO_URLS, (Serializable) imageUrls);
                getContext().startActivity(intent);
            }
        }).into(content);
        //question pager

        if (model.getTopic_list() != null) {
            // Without a topic list no pages are built, so adapter stays null and
            // getAnsweredListIndex returns 0.
            initDatas(model.getTopic_list(), dataList, csName, isReciteMode, isTestMode);
            // Swipes update caseCurrentPosition and the listener only when isAnalysisMode is -1.
            // In other modes caseCurrentPosition keeps 0, so isFavorite and setFavorite act on the
            // first sub-question.
            if (isAnalysisMode == -1){
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Kept in step so that isFavorite, setFavorite and the id getters act on
                        // the page being shown.
                        caseCurrentPosition = position;
                        if (listener != null) {
                            listener.setCaseIndex(position);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

        }
    }

    public void initDatas(QuestionItemModel[] questionModel, List<PracticeLocalItemModel> dataList, String csName, int isReciteMode, int isTestMode) {

        // Rebuilt on every call, so calling this again replaces all child fragments.
        list = new ArrayList<>();
        for (int i=0; i < questionModel.length; i++) {
            final QuestionFragment taskFragment = new QuestionFragment();
            Bundle args = new Bundle();
            args.putInt("INDEX_PAGER_NUMBER", indexPagerNumber);
            args.putInt("INDEX_PAGER", indexPager);
            args.putInt("ISRECITEMODE", isReciteMode);
            args.putString("CSNAME", csName);
            args.putInt("ISWRONGMODE", isWrongMode);
            args.putInt("ISFAVORITEMODE", isFavoriteMode);
            args.putSerializable("model", questionModel[i]);
            args.putInt("ISANALYSISMODE", isAnalysisMode);
            args.putInt("TESTMODE", isTestMode);
            args.putInt("CURRENT_PAGER_NUMBER", i);
            args.putInt("PAGER_TOTAL_NUMBER", model.getTopic_list().length);
            // Example: nowCurNum 5 with three sub-questions numbers them 5, 6 and 7.
            args.putInt("CURRENT_NUMBER", nowCurNum+i); //当前试题编号
            args.putInt("TOTAL_NUMBER", totalNum);  //总试题数
            if (isAnalysisMode == 1){
                // Reads the entry for question number nowCurNum + i, hence the minus one. With
                // nowCurNum 5 and i 0 that is wrongIndex[4]; if it holds "12", WRONGANALYSISINDEX
                // becomes "13". A non-numeric entry makes parseInt throw.
                args.putString("WRONGINDEX", wrongIndex[nowCurNum+i-1]);  //原试卷index
                args.putString("WRONGANALYSISINDEX", String.valueOf(Integer.parseInt(wrongIndex[nowCurNum+i-1])+1));
            }
            taskFragment.setArguments(args);
            list.add(taskFragment);
        }

        adapter = new QuestionFragmentAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);

        // Keeps every sub-question page alive instead of only its neighbours, so their views and
        // answers persist while swiping.
        pager.setOffscreenPageLimit(list.size());
        //报告模式
        if (reportMode){
            // Report mode opens on the sub-question given by CASE_CURRENT instead of the first
            // one.
            pager.setCurrentItem(caseCurrentNumber);
        }

    }

    /**
     * Returns false when the model, its topic list or the current entry is null.
     */
    public boolean isFavorite(){
        if(model != null){
            if(model.getTopic_list() != null){
                if(model.getTopic_list()[caseCurrentPosition] != null){
                    return model.getTopic_list()[caseCurrentPosition].isFavorite();
                }
            }
        }
        return false;
    }

    /**
     * Changes the flag on the model's entry in place, and does nothing if any link in the chain is
     * null.
     */
    public void setFavorite(boolean isFavorite){
        if(model != null){
            if(model.getTopic_list() != null){
                if(model.getTopic_list()[caseCurrentPosition] != null){
                    model.getTopic_list()[caseCurrentPosition].setFavorite(isFavorite);
                }
            }
        }
    }

    public int getQuestionTopicId(int curindex){
        // An index of -1 means the current page; a result of 0 means no entry was found.
        if(-1 == curindex) curindex = caseCurrentPosition;
        if(model != null){
            if(model.getTopic_list() != null){
                if(model.getTopic_list()[curindex] != null){
                    return model.getTopic_list()[curindex].getId();
                }
            }
        }
        return 0;
    }

    /*
     * getPracticeId: 获取子题的练习id，-1 表示当前页
     */
    public int getPracticeId(int curindex) {
        if(-1 == curindex) curindex = caseCurrentPosition;
        if(model != null) {
            if(model.getTopic_list() != null) {
                if(model.getTopic_list()[curindex] != null) {
                    return model.getTopic_list()[curindex].getPracticeId();
                }
            }
        }
        return 0;
    }

    /*
     * 获取答题卡索引
     */
    public int getAnsweredListIndex(int pageSelect){
        // Returns 0 when there is no adapter, when there are no pages, or when the index is at or
        // past the page count. The cast holds because initDatas only adds QuestionFragments.
        if(adapter != null && adapter.getCount() > 0 && pageSelect < adapter.getCount()){
            return ((QuestionFragment)adapter.getItem(pageSelect)).getAnsweredListIndex();
        }
        return 0;
    }
}
