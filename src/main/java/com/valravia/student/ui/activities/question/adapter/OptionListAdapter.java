/*
 * Draws the answer options of one question as list rows and writes the user's taps into a shared
 * answer list, at entry curNum - 1. When recite mode is off, each row is first reset to its
 * unselected look, then restyled if its seq appears in the stored answer. A tap stores the answer
 * and may move the case pager or the outer pager through the hosting QuestionExerciseActivity. It
 * then calls notifyDataSetChanged so every row is redrawn from the updated answer. In recite mode
 * the rows are not wired for taps and are styled from the model's answer option instead; the tap
 * paths cast the context to QuestionExerciseActivity, so they need that activity as the context.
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
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeLocalItemModel;
import com.valravia.student.ui.activities.question.model.QuestionItemModel;
import com.valravia.student.ui.utils.StringUtil;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;

public class OptionListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and resources; the tap handlers also cast it directly to
     * QuestionExerciseActivity to reach its pagers and answer checks.
     */
    private Context context;
    private QuestionItemModel model;
    /**
     * The caller's list is kept by reference, so answers written here are visible to whoever
     * passed it in; the entry for this question is at curNum - 1 because curNum counts from 1.
     */
    private List<PracticeLocalItemModel> answeredList;
    /**
     * 0 makes rows tappable and shows the user's choices, and 1 shows the model's answer instead;
     * any other value only sets the option text.
     */
    private int isReciteMode;
    private int isChapterMode;
    private int curNum;
    private int isWrongMode;
    private int isFavoriteMode;//收藏模式标识
    /**
     * Only read and written through getWrongToggle and setWrongToggle; getView does not consult
     * it.
     */
    private int wrongToggle;

    /**
     * Position of this question inside a case pager; compared with pagerNumber - 1 to decide
     * whether it is the last question of the case.
     */
    private int indexInPager;
    private int pagerNumber;
    /**
     * One-based position of the current outer page: get(indexPagerNumber - 1) fetches the current
     * fragment, and setCurrentItem(indexPagerNumber) moves to the following page. For example, on
     * the third outer page the value is 3, the fragment is read at index 2, and the pager advances
     * to item 3.
     */
    private int indexPagerNumber;

    public OptionListAdapter(Context context, QuestionItemModel model, List<PracticeLocalItemModel> answeredList,
                             int isReciteMode, int isChapterMode, int curNum, int isWrongMode, int isFavoriteMode,
                             int indexInPager, int pagerNumber, int indexPagerNumber) {
        this.context = context;
        this.model = model;
        this.answeredList = answeredList;
        this.isReciteMode = isReciteMode;
        this.isChapterMode = isChapterMode;
        this.curNum = curNum;
        this.isWrongMode = isWrongMode;
        this.isFavoriteMode = isFavoriteMode;

        this.indexInPager = indexInPager;
        this.pagerNumber = pagerNumber;
        this.indexPagerNumber = indexPagerNumber;
    }

    @Override
    public int getCount() {
        // Any exception while reading the options, such as a missing options array, makes the list
        // empty instead of crashing.
        try {
            return model.getOptions().length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside the options array or when the options cannot be
        // read.
        try {
            return model.getOptions()[position];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Standard holder reuse: a new row is inflated only when there is no recycled view;
        // otherwise its cached holder is read from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_question_option, parent, false);

            holder.llRoot = view.findViewById(R.id.ll_option_root);
            holder.tvOption = view.findViewById(R.id.tv_option);
            holder.tvContent = view.findViewById(R.id.tv_option_content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // All binding runs in one try block; on failure the exception goes to the crash reporter
        // and the row is returned with whatever was bound so far.
        try {
            holder.tvContent.setText(model.getOptions()[position].getContent()
                    .trim());
            holder.tvOption.setText(model.getOptions()[position].getSeq()
                    .trim());

            // The unselected style is applied on every bind because a recycled view may still
            // carry another row's selected look.
            if (isReciteMode == 0) {//如果不是背题模式的话
                holder.llRoot.setEnabled(true);//设置可点击

                //初始化文字与背景
                switch (model.getType()) {
                    case 1:
                        holder.tvOption
                                .setBackgroundResource(R.drawable.option_list_single_undo);
                        holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 2:
                        holder.tvOption
                                .setBackgroundResource(R.drawable.option_list_multi_undo);
                        holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                        break;
                    case 3:
                        // True/false rows show an icon instead of the letter: seq "A" gets the
                        // correct icon and any other seq gets the wrong icon.
                        holder.tvOption.setText("");
                        if (model.getOptions()[position].getSeq().equals("A")) {
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.ic_correct);
                        } else {
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.ic_wrong);
                        }
                        break;
                }

                //刷新已作答项的背景
                String userAnswer[] = answeredList.get(curNum - 1).getAnswer();//取出用户这道题作答的选项
                // A row is restyled as chosen when any stored answer equals its seq; for
                // multi-choice this marks several rows.
                for (int i = 0; i < userAnswer.length; i++) {
                    if (model.getOptions()[position].getSeq().equals(userAnswer[i])) {
                        switch (model.getType()) {
                            case 1:
                                //单选题蓝色背景白色字
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.option_list_single_done);
                                holder.tvOption.setTextColor(context.getResources()
                                        .getColor(R.color.white));
                                break;
                            case 2:
                                //多选题蓝色背景白色字
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.option_list_multi_done);
                                holder.tvOption.setTextColor(context.getResources()
                                        .getColor(R.color.white));
                                break;
                            case 3:
                                //判断题蓝色背景
                                if (userAnswer[0].equals("A")) {
                                    holder.tvOption
                                            .setBackgroundResource(R.drawable.ic_correct_blue);
                                } else {
                                    holder.tvOption
                                            .setBackgroundResource(R.drawable.ic_wrong_blue);
                                }
                                break;
                        }
                    }
                }

                //监听选项的点击事件
                holder.llRoot.setOnClickListener(new BaseClickListener(context, true, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        // The field is read when the tap happens, so calling setIsReciteMode(1)
                        // after binding makes existing listeners ignore taps.
                        if (isReciteMode == 1) {
                            return null;
                        }
                        // Single choice inside a case (parent_type 4) replaces the answer with the
                        // tapped seq and then turns a page. If this is not the last question of
                        // the case, the case's inner pager moves to the next question; otherwise
                        // the outer pager moves on. For example, with pagerNumber 4, indexInPager
                        // 1 moves the inner pager to item 2, and indexInPager 3 advances the outer
                        // pager.
                        if(model.getParent_type() == 4 && model.getType() == 1){
                            String optionSeq = model.getOptions()[position].getSeq();
                            answeredList.get(curNum - 1).setAnswer(new String[]{optionSeq});
                            answeredList.get(curNum - 1).setTopic_id(model.getId());

                            if( indexInPager < pagerNumber - 1 && model.getType() == 1){
                                //如果不是模块的最后一题,跳转到案例中的下一题
                                if(((QuestionExerciseActivity)context).getPagerList().get(indexPagerNumber-1) instanceof CaseQuestionFragment){
                                    ((CaseQuestionFragment)((QuestionExerciseActivity)context).getPagerList().get(indexPagerNumber-1)).getCasePager().setCurrentItem(indexInPager+1);
                                }
                            }else if(indexInPager == pagerNumber -1 && model.getType() == 1){
                                //如果是模块的最后一题 跳转到下一项
                                ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                            }
                        }

                        // A true/false item in a case turns the pages the same way.
                        if(model.getParent_type() == 4 && model.getType() == 3){
                            //判断题
                            String optionSeq = model.getOptions()[position].getSeq();
                            answeredList.get(curNum - 1).setAnswer(new String[]{optionSeq});
                            answeredList.get(curNum - 1).setTopic_id(model.getId());
                            if(indexInPager < pagerNumber - 1 && model.getType() == 3){
                                //如果不是模块的最后一题,跳转到案例中的下一题
                                if(((QuestionExerciseActivity)context).getPagerList().get(indexPagerNumber-1) instanceof CaseQuestionFragment){
                                    ((CaseQuestionFragment)((QuestionExerciseActivity)context).getPagerList().get(indexPagerNumber-1)).getCasePager().setCurrentItem(indexInPager+1);
                                }
                            }else if(indexInPager == pagerNumber -1 && model.getType() == 3){
                                //如果是模块的最后一题 跳转到下一项
                                ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                            }
                        }

                        // A standalone single choice replaces the answer. In chapter,
                        // wrong-question or favorite mode it advances only if isUserCorrect
                        // reports true, and otherwise shows the answer in place. In any other mode
                        // it always advances, and isUserCorrect is asked only after the new answer
                        // has been written.
                        if (model.getType() == 1 && model.getParent_type() == 0) {//选择是单选题
                            //给userAnswerList赋值
                            String optionSeq = model.getOptions()[position].getSeq();
                            answeredList.get(curNum - 1).setAnswer(new String[]{optionSeq});
                            answeredList.get(curNum - 1).setTopic_id(model.getId());

                            //章节、错题、收藏模式下,答对才跳转
                            if(isChapterMode==1||isWrongMode==1||isFavoriteMode==1){
                                //如果答对了,跳转
                                if(((QuestionExerciseActivity)context).isUserCorrect()){
                                    ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                                }else{
                                    //没答对不跳转直接展示答案
                                    ((QuestionExerciseActivity)context).refreshViewAnswerWhenClick();
                                }
                            }else{
                                //默认顺序练习的话,直接跳转
                                ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                            }
                        } else if (model.getType() == 2) {//选择是多选题

                            // Multi-choice has no parent_type check, so it behaves the same inside
                            // and outside a case, and a tap never turns a page; each tap toggles
                            // the tapped seq in the stored answer.
                            answeredList.get(curNum - 1).setTopic_id(model.getId());//设置题Id
                            String optionSeq = model.getOptions()[position].getSeq();//拿到用户当前点的选项
                            String userAnswer[] = answeredList.get(curNum - 1).getAnswer();//取出用户这道题作答的选项

                            //给userAnswerList赋值
                            int contain = strContain(userAnswer, optionSeq);
                            if (contain != -1) {//如果做过题,并且这道题已经选过了，则移除
                                // If the tapped seq is already chosen it is removed. For example,
                                // {A, C} tapped on C gives contain 1 and the result {A}; the
                                // remaining entries are sorted.
                                if(userAnswer.length == 1){
                                    //如果只选了一个,再点击的话就清空数组
                                    answeredList.get(curNum - 1).setAnswer(new String[0]);
                                }else{
                                    //如果选了多个,删除一个
                                    String[] resultStr = new String[userAnswer.length - 1];
                                    int k = 0;
                                    for (int j = 0; j < userAnswer.length; j++) {
                                        if (j != contain) {
                                            resultStr[k] = userAnswer[j];
                                            k++;
                                        }
                                    }
                                    Arrays.sort(resultStr);//排序
                                    answeredList.get(curNum - 1).setAnswer(resultStr);
                                }
                            }

                            // This runs only when nothing was removed above, because contain is
                            // not changed in between. For example, {C} tapped on A becomes {C, A}.
                            if (contain == -1) {//当没做这道题或者没在选中时
                                String temp[] = new String[userAnswer.length + 1];
                                for (int j = 0; j < userAnswer.length; j++) {
                                    temp[j] = userAnswer[j];
                                }
                                temp[userAnswer.length] = model.getOptions()[position].getSeq();
                                answeredList.get(curNum - 1).setAnswer(temp);//新选项追加到最后,不排序
                            }
                        } else if (model.getType() == 3 && model.getParent_type() == 0) {//选择是判断题

                            //给userAnswerList赋值
                            String optionSeq = model.getOptions()[position].getSeq();
                            answeredList.get(curNum - 1).setAnswer(new String[]{optionSeq});
                            answeredList.get(curNum - 1).setTopic_id(model.getId());

                            //章节、错题、收藏模式下,答对才跳转
                            if(isChapterMode==1||isWrongMode==1||isFavoriteMode==1){
                                //如果答对了,跳转
                                if(((QuestionExerciseActivity)context).isUserCorrect()){
                                    ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                                }else{
                                    //没答对不跳转直接展示答案
                                    ((QuestionExerciseActivity)context).refreshViewAnswerWhenClick();
                                }
                            }else{
                                //默认顺序练习的话,直接跳转
                                ((QuestionExerciseActivity)context).getPager().setCurrentItem(indexPagerNumber);
                            }
                        }
                        // In wrong-question mode, every tap of any type ends here after the steps
                        // above. If isUserCorrect is true, the entry's wrongId and the answer
                        // joined by StringUtil are passed to QuestionManager.
                        if(isWrongMode==1){
                            if(((QuestionExerciseActivity)context).isUserCorrect()){
                                //错题本模式下答对后同步错题
                                QuestionManager.getInstance().syncWrongQuestion(answeredList.get
                                                (curNum - 1).getWrongId(),
                                        StringUtil.getUserAnsweredString(answeredList.get
                                                (curNum - 1).getAnswer()));
                            }
                        }
                        // Redraws all rows so the selected styles match the answer that was just
                        // written.
                        notifyDataSetChanged();
                        return null;
                    }
                }));
            } else if (isReciteMode == 1) {
                //初始化不可点击
                view.setEnabled(false);

                String curOptionSeq = model.getOptions()[position].getSeq();
                // A row is highlighted when the model's answer option value contains its seq;
                // multi-choice questions can highlight several rows this way.
                if (model.getAnswer_option().contains(curOptionSeq)) {//判断该选项是否是标准答案
                    switch (model.getType()) {
                        case 1:
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.option_list_single_done);
                            holder.tvOption.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            break;
                        case 2:
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.option_list_multi_done);
                            holder.tvOption.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            break;
                        case 3:
                            holder.tvOption.setText("");
                            if (model.getOptions()[position].getSeq().equals("A")) {
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.ic_correct_blue);
                            } else {
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.ic_wrong_blue);
                            }
                            break;
                    }
                } else {
                    // Rows that are not part of the answer get the same unselected styles as when
                    // recite mode is off.
                    switch (model.getType()) {
                        case 1:
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.option_list_single_undo);
                            holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                            break;
                        case 2:
                            holder.tvOption
                                    .setBackgroundResource(R.drawable.option_list_multi_undo);
                            holder.tvOption.setTextColor(AppConfig.appThemeTextColor);
                            break;
                        case 3:
                            holder.tvOption.setText("");
                            if (model.getOptions()[position].getSeq().equals("A")) {
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.ic_correct);
                            } else {
                                holder.tvOption
                                        .setBackgroundResource(R.drawable.ic_wrong);
                            }
                            break;
                    }
                }
            }

        } catch (Exception e) {
            // The error is reported but not rethrown, so the list keeps showing other rows.
            CrashReport.postCatchedException(e);
        }

        return view;
    }

    public int getWrongToggle() {
        return wrongToggle;
    }

    public void setWrongToggle(int wrongToggle) {
        this.wrongToggle = wrongToggle;
    }

    /**
     * 判断字符串数组是否包字符串
     *
     * @param strs
     * @param s
     * @return int 下标
     */
    private int strContain(String[] strs, String s) {
        if (strs.length == 0)
            return -1;
        for (int i = 0; i < strs.length; i++) {
            if (s.equals(strs[i])) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Cached in each row's tag so a recycled row skips the view lookups.
     */
    static class ViewHolder {
        LinearLayout llRoot;
        TextView tvOption;
        TextView tvContent;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their current style until
     * the list is redrawn.
     */
    public void setIsReciteMode(int isReciteMode) {
        this.isReciteMode = isReciteMode;
    }

    public int getIsReciteMode() {
        return isReciteMode;
    }

}
