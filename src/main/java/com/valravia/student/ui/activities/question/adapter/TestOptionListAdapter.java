/*
 * Renders the answer options of one question as list rows and records the learner's picks. Each
 * row shows an option's label and text. The label's look depends on the question type (1 single
 * choice, 2 multiple choice, 3 true/false) and on whether the option's seq is in the stored answer
 * at position curNum-1 of the shared answeredList. When isReciteMode is 0, a tap writes the pick
 * into that list and may move the activity's outer pager or a case question's inner pager forward.
 * It then calls notifyDataSetChanged so getView redraws the selection. In recite mode, or when
 * isTestMode is 2, rows are made unclickable and the options named by the question's correct
 * answer are highlighted instead.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.question.QuestionExerciseActivity;
import com.valravia.student.ui.activities.question.fragment.CaseQuestionFragment;
import com.valravia.student.ui.activities.question.fragment.QuestionFragment;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps its question, shared answer list and mode flags for its whole life; only isReciteMode can
 * be changed later, through setIsReciteMode.
 */
public class TestOptionListAdapter extends BaseAdapter {

   private Context context;
   private QuestionItemModel model;//当前题目
   private List<PracticeLocalItemModel> answeredList;
   private int isReciteMode;//是否为背题模式，0为普通答题模式，1为背题模式
   /**
    * 1 is test mode, where a standalone single-choice or true/false pick turns the page only if
    * the activity reports it correct; 2 makes the non-answering branch show the correct options.
    */
   private int isTestMode;
   /**
    * 1-based number of the question: the stored answer is answeredList entry curNum-1, and this
    * number is written into the fragment's position label.
    */
   private int curNum;
   private QuestionFragment fragment;
   /**
    * When 1, getView leaves the fragment's position label untouched.
    */
   private int isAnalysisMode;
   private int indexInPager;//在ViewPager中的位置
   private int pagerNumber;//在ViewPager中的总数
   private int indexPagerNumber;
   private int guidePageNumber;
   /**
    * Index of this question's page in the activity's outer pager and page list; a finished answer
    * moves the outer pager to indexPager+1.
    */
   private int indexPager;


   /**
    * Stores the references as given; clicks call setAnswer on the entries of answeredList, so the
    * caller's list sees every pick.
    */
   public TestOptionListAdapter(Context context,QuestionItemModel model, List<PracticeLocalItemModel> answeredList, int isReciteMode,
                                int isTestMode,
                                int curNum, QuestionFragment fragment, int isAnalysisMode, int indexInPager, int pagerNumber, int indexPagerNumber, int guidePageNumber,int indexPager){
       this.context = context;
       this.model = model;
       this.answeredList = answeredList;
       this.isReciteMode=isReciteMode;
       this.isTestMode=isTestMode;
       this.curNum=curNum;
       this.fragment=fragment;
       this.isAnalysisMode=isAnalysisMode;
       this.indexInPager=indexInPager;
       this.pagerNumber=pagerNumber;
       this.indexPagerNumber=indexPagerNumber;
       this.guidePageNumber=guidePageNumber;
       this.indexPager=indexPager;
    }

    /**
     * Any exception, such as a question with no options array, gives an empty list instead of
     * failing.
     */
    @Override
    public int getCount() {
        try {
            return model.getOptions().length;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Null when the options array is missing or position is out of range.
     */
    @Override
    public Object getItem(int position) {
        try {
            return model.getOptions()[position];
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles a row, then styles it in one of two branches chosen by isReciteMode; any
     * exception while styling is reported and the row is returned as far as it got.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates once per row and caches the three views in the tag, so recycled rows skip
        // findViewById.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_option, parent, false);
            holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_option_root);
            holder.tvOption = (TextView) convertView.findViewById(R.id.tv_option);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_option_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try{
        // Content and seq are trimmed; a null value throws here and is caught at the end of the
        // method.
        holder.tvContent.setText(model.getOptions()[position].getContent().trim());
        holder.tvOption.setText(model.getOptions()[position].getSeq().trim());
        // Types 1 to 3 all write the same label; other type values leave it unchanged.
        if(isAnalysisMode!=1) {
            switch (model.getType()) {
                case 1:
                    fragment.getTvCurPosition().setText(curNum + "");
                    break;
                case 2:
                    fragment.getTvCurPosition().setText(curNum + "");
                    break;
                case 3:
                    fragment.getTvCurPosition().setText(curNum + "");
                    break;
            }
        }
        // Answering branch: the label is reset to its unselected look first, because a recycled
        // row may still carry the selected look of another option.
        if(isReciteMode==0) {
            holder.llRoot.setEnabled(true);
            switch (model.getType()) {
                case 1:
                    //单选题
                    holder.tvOption.setBackgroundResource(R.drawable.option_list_single_undo);
                    holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                    break;
                case 2:
                    //多选题
                    holder.tvOption.setBackgroundResource(R.drawable.option_list_multi_undo);
                    holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                    break;
                // True/false rows hide the letter and show an icon: seq A gets the correct icon,
                // any other seq the wrong icon.
                case 3:
                    //判断题
                    holder.tvOption.setText("");
                    if (model.getOptions()[position].getSeq().equals("A")) {
                        holder.tvOption.setBackgroundResource(R.drawable.ic_correct);
                    } else {
                        holder.tvOption.setBackgroundResource(R.drawable.ic_wrong);
                    }
                    break;
            }
            // The stored answer must be non-null; for multiple choice it may hold several seqs, so
            // each one is compared with this row's seq.
            String[] answer = answeredList.get(curNum - 1).getAnswer();
            for(int i = 0; i< answer.length; i++) {
                if(model.getOptions()[position].getSeq().equals(answer[i])) {
                    //选项与答案相同
                    switch (model.getType()) {
                        case 1:
                            //单选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_single_done);
                            holder.tvOption.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case 2:
                            //多选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_multi_done);
                            holder.tvOption.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        // A true/false answer holds a single seq, so answer[0] is the one just
                        // matched and selects the blue icon for A or for the other option.
                        case 3:
                            //判断题
                            if (answer[0].equals("A")) {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_correct_blue);
                            } else {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_wrong_blue);
                            }
                            break;
                    }
                }
            }
            // A new listener is set on every bind, so it captures this row's position.
            holder.llRoot.setOnClickListener(new BaseClickListener(context,true, new OnClickListener() {
                @Override
                public String onClick(View v) {
                    // Read at click time, so a listener left on a recycled row ignores taps once
                    // setIsReciteMode(1) has been called.
                    if(isReciteMode==1) {
                        return null;
                    }
                    // Single choice inside a case question (parent type 4): the pick replaces the
                    // answer. On a sub-question before the last one, the case's inner pager steps
                    // forward; on the last one the outer pager moves past the case. Example: with
                    // pagerNumber 3, taps on sub-questions 0 and 1 step the inner pager, and a tap
                    // on 2 moves the outer pager to indexPager+1.
                    if(model.getParent_type()==4&&model.getType()==1){
                        answeredList.get(curNum-1).setAnswer(new String[]{model.getOptions()[position].getSeq()});
                        answeredList.get(curNum-1).setTopic_id(model.getId());
                        if(indexInPager<pagerNumber-1 && model.getType()==1) {
                            // The inner pager is moved only when the outer page at indexPager is a
                            // CaseQuestionFragment.
                            if(((QuestionExerciseActivity)context).getPagerList().get(indexPager) instanceof CaseQuestionFragment) {
                                ((CaseQuestionFragment) ((QuestionExerciseActivity) context).getPagerList().get(indexPager)).getCasePager().setCurrentItem(indexInPager + 1);
                            }
                        }else if(indexInPager==pagerNumber-1 && model.getType()==1) {
                            ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                        }
                    }

                    // True/false inside a case question stores the pick and turns the pages the same way.
                    if(model.getParent_type()==4&&model.getType()==3){
                        answeredList.get(curNum-1).setAnswer(new String[]{model.getOptions()[position].getSeq()});
                        answeredList.get(curNum-1).setTopic_id(model.getId());
                        if(indexInPager<pagerNumber-1 && model.getType()==3) {
                            if(((QuestionExerciseActivity)context).getPagerList().get(indexPager) instanceof CaseQuestionFragment) {
                                ((CaseQuestionFragment) ((QuestionExerciseActivity) context).getPagerList().get(indexPager)).getCasePager().setCurrentItem(indexInPager + 1);
                            }
                        }else if(indexInPager==pagerNumber-1 && model.getType()==3) {
                            ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                        }
                    }
                    // Standalone single choice (parent type 0): the pick is stored. In test mode a
                    // wrong pick stays on the page and the activity refreshes its answer view.
                    // Otherwise the outer pager moves to the next page.
                    if (model.getType() == 1&&model.getParent_type()==0) {
                        answeredList.get(curNum-1).setAnswer(new String[]{model.getOptions()[position].getSeq()});
                        answeredList.get(curNum-1).setTopic_id(model.getId());
                        if(isTestMode==1){//测验模式
                            if(((QuestionExerciseActivity)context).isUserCorrect()){
                                ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                            }else{
                                ((QuestionExerciseActivity) context).refreshViewAnswerWhenClick();
                            }
                        }else{
                            ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                        }
                    }
                    // Multiple choice of any parent type toggles this seq in the stored answer and
                    // never turns the page.
                    if (model.getType() == 2) {
                        answeredList.get(curNum-1).setTopic_id(model.getId());
                        String seq=model.getOptions()[position].getSeq();
                        String[] answer=answeredList.get(curNum-1).getAnswer();
                        // Position of seq in the current answer, or -1 when it is absent.
                        int i=strContain(answer,seq);
                        if(i!=-1){

                            // Removing the only pick leaves an empty array rather than null, so
                            // later binds and toggles can still read its length.
                            if(answer.length==1){
                                answeredList.get(curNum-1).setAnswer(new String[]{});
                            }else{
                                // Copies every entry except index i; for example, answer {A,C,D}
                                // with a tap on C gives i = 1 and newAnswer {A,D}.
                                String[] newAnswer = new String[answer.length-1];
                                int j=0;
                                for ( int k =0;k<answer.length;k++) {
                                    if(k!=i){
                                        newAnswer[j]=answer[k];
                                        j++;
                                    }
                                }
                                answeredList.get(curNum-1).setAnswer(newAnswer);
                            }
                        }
                        // Absent seq: the answer is copied into an array one longer and seq is put
                        // last.
                        if(i==-1) {
                            String[] newAnswer = new String[answer.length + 1];
                            for (int j = 0; j < answer.length; j++) {
                                newAnswer[j] = answer[j];
                            }
                            newAnswer[answer.length] = model.getOptions()[position].getSeq();
                            // Sorting by string order keeps picks in label order whatever the tap
                            // order; for example, {C} plus a tap on A becomes {A,C}.
                            Arrays.sort(newAnswer);
                            answeredList.get(curNum-1).setAnswer(newAnswer);
                        }
                    }


                    else if (model.getType() == 3&&model.getParent_type()==0) {
                        //判断题
                        answeredList.get(curNum-1).setAnswer(new String[]{model.getOptions()[position].getSeq()});
                        answeredList.get(curNum-1).setTopic_id(model.getId());
                        if(isTestMode==1){//测验模式
                            if(((QuestionExerciseActivity)context).isUserCorrect()){
                                ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                            }else{
                                ((QuestionExerciseActivity) context).refreshViewAnswerWhenClick();
                            }
                        }else{
                            ((QuestionExerciseActivity) context).getPager().setCurrentItem(indexPager+1);
                        }
                    }
                    // Redraws all rows so getView shows the new selection.
                    notifyDataSetChanged();
                    return null;
                }
            }));
        } else {
            // Non-answering branch: only recite mode or isTestMode 2 restyle the row. Other flag
            // values skip styling here.
            if(isReciteMode==1||isTestMode==2){
                holder.llRoot.setClickable(false);
                String seq=model.getOptions()[position].getSeq();
                // Whether an option counts as correct is decided by the contains check of the
                // question's answer-option value against this row's seq.
                if(model.getAnswer_option().contains(seq)) {
                    switch (model.getType()) {
                        case 1:
                            //单选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_single_done);
                            holder.tvOption.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case 2:
                            //多选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_multi_done);
                            holder.tvOption.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case 3:
                            //判断题
                            holder.tvOption.setText("");
                            if(model.getOptions()[position].getSeq().equals("A")) {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_correct_blue);
                            } else {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_wrong_blue);
                            }
                            break;
                    }
                }else{
                    switch (model.getType()) {
                        case 1:
                            //单选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_single_undo);
                            holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                            break;
                        case 2:
                            //多选题
                            holder.tvOption.setBackgroundResource(R.drawable.option_list_multi_undo);
                            holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                            break;
                        case 3:
                            //判断题
                            holder.tvOption.setText("");
                            if(model.getOptions()[position].getSeq().equals("A")) {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_correct);
                            } else {
                                holder.tvOption.setBackgroundResource(R.drawable.ic_wrong);
                            }
                            break;
                    }
                }
            }
        }
        } catch(Exception e) {
            // The exception goes to Bugly's crash report instead of crashing the list, and the
            // partly styled row is still returned.
            CrashReport.postCatchedException(e);
        }

        return convertView;
    }

    //判断数组是否含有此对象
    private int strContain(String[] array,String answer){
        // Returns the index of the first entry equal to answer, or -1 for an empty array or no
        // match; answer's own equals is used, so answer must be non-null while entries may be
        // null.
        if(array.length==0){
            return -1;
        }else{
            for(int a=0;a<array.length;a++) {
                if(answer.equals(array[a])) {
                    return a;
                }
            }
            return -1;
        }
    }

    /**
     * Views of one row, cached in the row's tag.
     */
    static class ViewHolder {
        LinearLayout llRoot;
        TextView tvOption;
        TextView tvContent;
    }

    /**
     * Rows already on screen keep their look until getView runs again, though their click
     * listeners read the new value at once.
     */
    public void setIsReciteMode(int isReciteMode) {
        this.isReciteMode = isReciteMode;
    }

    public int getIsReciteMode() {
        return isReciteMode;
    }
}
