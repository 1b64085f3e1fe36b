/*
 * A survey panel that shows one question and its options, and lets the user pick options or view
 * the results. show() stores the SurveyModel, fills in the question, and passes the option list to
 * the inner adapter. The adapter binds each row in one of two modes. In answer mode (the model is
 * not confirmed and can still be confirmed), clicks toggle options in the model and notify the
 * listener. Otherwise rows are read-only, and the shared result views and per-option user counts
 * are filled in. The adapter reads the stored model, so show() must be called with a model before
 * any rows are bound or clicked.
 */
package com.baijiahulian.live.ui.survey;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.utils.QueryPlus;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;

import java.util.ArrayList;
import java.util.List;

public class SurveyView extends FrameLayout {
    /**
     * Query helper wrapped around the inflated root in init(). It finds views by id and sets text,
     * color or visibility, including views outside the list.
     */
    private QueryPlus $;
    private OptionAdapter mAdapter;
    /**
     * Last row clicked in answer mode. It lets radio surveys clear the earlier choice, and it is
     * kept across later show() calls.
     */
    private View preClickView;
    private SurveyModel surveyModel;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * isSelect is true when an option is turned on and false when it is turned off, including the
     * automatic clear of the earlier option in a radio survey.
     */
    public interface OnItemSelectListener{
        void onSelected(ISurveyOptionModel optionModel, boolean isSelect);
    }

    public SurveyView(Context context) {
        super(context);
        // Every constructor calls init(), so the layout and adapter exist whichever way the view
        // is created.
        init();
    }

    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.mOnItemSelectListener = listener;
    }

    public void show(SurveyModel model) {
        this.surveyModel = model;
        if (model != null) {
            // An empty or null question shows a placeholder string in grey instead of the question
            // text.
            if (TextUtils.isEmpty(surveyModel.getQuestion())) {
                $.id(R.id.layout_survey_question)
                        .text(getResources().getString(R.string.live_survey_question_empty));

                ((TextView) $.id(R.id.layout_survey_question).view())
                        .setTextColor(getResources().getColor(R.color.live_grey_tech_support));
            } else {
                $.id(R.id.layout_survey_question)
                        .text(surveyModel.getQuestion());

                ((TextView) $.id(R.id.layout_survey_question).view())
                        .setTextColor(getResources().getColor(R.color.live_text_color));
            }

            // Same test as in getView: a confirmed survey, or one that can no longer be confirmed,
            // shows the answer section.
            if (surveyModel.isConfirm() || !surveyModel.canConfirm()) {
                $.id(R.id.layout_survey_answer_content_layout).visible();
            } else {
                $.id(R.id.layout_survey_answer_content_layout).gone();
            }

            // setData calls notifyDataSetChanged, so every visible row is bound again against the
            // model just stored.
            mAdapter.setData(surveyModel.getOptionList());
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_survey, this);
        ListView listView = (ListView) findViewById(R.id.layout_survey_option_list);
        // inflate(..., this) adds the layout as this FrameLayout's only child, so child 0 is the
        // layout root.
        $ = QueryPlus.with(getChildAt(0));
        mAdapter = new OptionAdapter();
        listView.setAdapter(mAdapter);
    }


    private class OptionAdapter extends BaseAdapter {
        List<ISurveyOptionModel> optionList = new ArrayList<>();
        /**
         * One listener shared by all rows. Each row's layout carries its option as its tag, set in
         * getView.
         */
        OnClickListener optionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                ISurveyOptionModel optionModel = null;
                if (o != null) {
                    optionModel = (ISurveyOptionModel) o;
                    // Toggle: an option already selected in the model is cleared, otherwise it is
                    // selected. The row's selected state, the model and the listener are all
                    // updated the same way.
                    if (surveyModel.isSelected(optionModel)) {
                        v.setSelected(false);
                        surveyModel.select(optionModel, false);
                        if (mOnItemSelectListener != null){
                            mOnItemSelectListener.onSelected(optionModel, false);
                        }
                    } else {
                        v.setSelected(true);
                        surveyModel.select(optionModel, true);
                        if (mOnItemSelectListener != null){
                            mOnItemSelectListener.onSelected(optionModel, true);
                        }
                    }
                }

                // Radio surveys allow one choice. Example: click A, then B. B is selected, then
                // A's row, model entry and listener are all set back to unselected. Clicking A
                // twice only toggles A, because the earlier view is the same view.
                if (surveyModel.isRadio()) {
                    if (preClickView != null && preClickView != v) {
                        ISurveyOptionModel preOptionModel = (ISurveyOptionModel) preClickView.getTag();
                        preClickView.setSelected(false);
                        surveyModel.select(preOptionModel, false);
                        if (mOnItemSelectListener != null) {
                            mOnItemSelectListener.onSelected(preOptionModel, false);
                        }
                    }

                }

                // The clicked view is remembered even when the click just cleared it.
                preClickView = v;
            }
        };

        public int getCount() {
            return optionList.size();
        }

        public void setData(List<ISurveyOptionModel> datas) {
            optionList.clear();
            // A null or empty list leaves the adapter empty, so getCount is 0 and no rows are
            // bound.
            if (datas != null && datas.size() > 0)
                optionList.addAll(datas);
            notifyDataSetChanged();
        }

        public ISurveyOptionModel getItem(int i) {
            // Positions outside the list give null rather than throwing.
            if (i >= 0 && i < optionList.size()) {
                return optionList.get(i);
            } else {
                return null;
            }
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A new row creates a Holder, which stores itself as the row's tag. A recycled row
            // gets its Holder back from that tag.
            if (view == null) {
                view = LayoutInflater.from(SurveyView.this.getContext()).inflate(R.layout.item_survey_option, null);
                holder = new Holder(view);
            } else {
                holder = (Holder) view.getTag();
            }

            ISurveyOptionModel optionModel = getItem(i);
            holder.keyword.setText(optionModel.getKey() + ".");
            holder.content.setText(optionModel.getValue());
            // Result mode: rows take no clicks. A row is marked selected when its option is a
            // correct answer.
            if (surveyModel.isConfirm() || !surveyModel.canConfirm()) {
                holder.layout.setOnClickListener(null);
                holder.layout.setSelected(optionModel.isAnswer());
                // Zero means no resource was chosen. The text and color setters below are skipped
                // when their value is still zero.
                int correctMsg = 0, correctMsgColor = 0, yourMsgColor = 0;
                // The result and answer views sit outside the list, so every row bind writes them
                // again. Their values depend only on surveyModel, so all rows write the same
                // values.
                $.id(R.id.layout_survey_result).visible();
                $.id(R.id.layout_survey_answer_content_layout).visible();

                switch (surveyModel.getAnswerStatus()) {
                    // NoAnswer hides the result line, but the user's answer is still colored
                    // orange.
                    case NoAnswer:
                        yourMsgColor = R.color.live_orange;
                        $.id(R.id.layout_survey_result).gone();
                        break;

                    case Correct:
                        correctMsg = R.string.live_survey_answer_correct;
                        correctMsgColor = R.color.live_green;
                        yourMsgColor = R.color.live_orange;
                        break;
                    case Error:
                        correctMsg = R.string.live_survey_answer_error;
                        correctMsgColor = R.color.live_red_100;
                        yourMsgColor = R.color.live_red_100;
                        break;
                    case Null:
                        correctMsg = R.string.live_survey_no_answer;
                        correctMsgColor = R.color.live_text_color_light;
                        yourMsgColor = R.color.live_text_color_light;
                        break;
                }

                if(correctMsg != 0) {
                    $.id(R.id.layout_survey_result).text(getContext().getResources().getString(correctMsg));
                }
                if(correctMsgColor != 0) {
                    $.id(R.id.layout_survey_result).textColor(getContext().getResources().getColor(correctMsgColor));
                }

                // With no correct answer key, the shared "nothing" string is shown instead.
                String rightMsg = surveyModel.getCorrectAnswerKey();
                if (TextUtils.isEmpty(rightMsg)){
                    $.id(R.id.layout_survey_right_answer).text(getContext().getResources().getString(R.string.live_nothing));
                } else {
                    $.id(R.id.layout_survey_right_answer).text(rightMsg);
                }

                $.id(R.id.layout_survey_your_answer).textColor(getContext().getResources().getColor(yourMsgColor));
                if (TextUtils.isEmpty(surveyModel.getSelectedOptionKey())) {
                    $.id(R.id.layout_survey_your_answer).text(getContext().getResources().getString(R.string.live_nothing));
                } else {
                    $.id(R.id.layout_survey_your_answer).text(surveyModel.getSelectedOptionKey());
                }
                holder.userCount.setVisibility(View.VISIBLE);
                // The count is put into a formatted string resource.
                holder.userCount.setText(getResources().getString(R.string.live_survey_option_user_count, optionModel.getUserCount()));
            } else {
                // Answer mode: the result section is hidden. The option is stored as the layout's
                // tag for the click listener, and the selection is restored from the model, so
                // recycled rows show the right state.
                $.id(R.id.layout_survey_answer_content_layout).gone();
                holder.layout.setTag(optionModel);
                holder.layout.setSelected(surveyModel.isSelected(optionModel));
                holder.layout.setOnClickListener(optionClickListener);
                holder.userCount.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class Holder {
            View layout;
            TextView keyword, content, userCount;

            Holder(View v) {
                layout = v.findViewById(R.id.item_survey_option_layout);
                keyword = (TextView) v.findViewById(R.id.item_survey_option_keyword);
                content = (TextView) v.findViewById(R.id.item_survey_option_content);
                userCount = (TextView) v.findViewById(R.id.item_survey_option_user_count);
                v.setTag(this);
            }
        }
    }
}
