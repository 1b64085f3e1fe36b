/*
 * Extends the live-core survey model with the client's answering state. That state is the options
 * the user has ticked, whether the answer was already sent, and whether it may be confirmed at
 * all. The presenter reads the selection to enable confirm and to build the answer it sends. The
 * grading method compares that selection against `answerCount` and each option's answer flag.
 */
package com.baijiahulian.live.ui.survey;

import com.zenberix.livecore.models.LPSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;

import java.util.ArrayList;
import java.util.List;

public class SurveyModel extends LPSurveyModel {

    /**
     * Set to true by the presenter when the answer is sent; the dialog then hides the confirm
     * button.
     */
    private boolean isConfirm;
    /**
     * When false, `getAnswerStatus` returns Null and the dialog hides confirm.
     */
    private boolean canConfirm;

    /**
     * Stays null whenever nothing is selected: it is created on the first selection and reset to
     * null when the last entry is removed.
     */
    private List<ISurveyOptionModel> selectList;

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public boolean canConfirm() {
        return canConfirm;
    }

    public void setCanConfirm(boolean canConfirm) {
        this.canConfirm = canConfirm;
    }

    public List<ISurveyOptionModel> getSelectList() {
        return selectList;
    }

    public boolean isRadio() {
        return answerCount == 1;
    }

    /**
     * Copies the base fields; `optionList` is assigned by reference, so both models share the same
     * list object.
     */
    public void convert(LPSurveyModel surveyModel) {
        order = surveyModel.order;
        answerCount = surveyModel.answerCount;
        question = surveyModel.question;
        optionList = surveyModel.optionList;
    }

    /**
     * Adding does not check for duplicates, so selecting the same option twice stores it twice.
     * Removal drops only the first entry with a matching key. For example, selecting A, then B,
     * then deselecting A leaves [B].
     */
    public void select(ISurveyOptionModel optionModel, boolean selected) {
        if (selected) {
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
            selectList.add(optionModel);
        } else {
            if (selectList == null) {
                return;
            }
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getKey().equals(optionModel.getKey())) {
                    selectList.remove(i);
                    break;
                }
            }
            if (selectList.size() == 0) {
                selectList = null;
            }
        }
    }

    /**
     * Matches by key rather than by object identity, so an equal-keyed option from another list
     * counts as selected.
     */
    public boolean isSelected(ISurveyOptionModel optionModel) {
        if (selectList != null && selectList.size() > 0) {
            for (ISurveyOptionModel m : selectList) {
                if (m.getKey().equals(optionModel.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Concatenates the keys of options flagged as answers in list order. For example, options A,
     * B, C with A and C correct give "AC"; no answers give an empty string.
     */
    public String getCorrectAnswerKey() {
        StringBuilder builder = new StringBuilder();
        if (optionList != null && optionList.size() > 0) {
            for (int i = 0; i < optionList.size(); i++) {
                if (optionList.get(i).isAnswer()) {
                    builder.append(optionList.get(i).getKey());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Uses selection order, not option order, so picking C then A gives "CA" and may not equal
     * `getCorrectAnswerKey` even when both picks are right.
     */
    public String getSelectedOptionKey() {
        StringBuilder builder = new StringBuilder();
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                builder.append(selectList.get(i).getKey());
            }
        }
        return builder.toString();
    }

    public List<String> getSelectedOptionKeyList() {
        List<String> stringList = new ArrayList<>();
        if (selectList != null && selectList.size() > 0) {
            for (ISurveyOptionModel optionModel : selectList) {
                stringList.add(optionModel.getKey());
            }
        }
        return stringList;
    }


    /**
     * Worked example with `answerCount` 2: selecting A and C, both answers, gives Correct.
     * Selecting only A fails the count check and gives Error. With `answerCount` 0, any non-empty
     * selection gives NoAnswer.
     */
    public AnswerStatus getAnswerStatus() {

        if (!canConfirm) {
            return AnswerStatus.Null;
        }
        if (selectList == null || selectList.size() == 0) {//未作答
            return AnswerStatus.Null;
        } else {
            if (answerCount <= 0) {//不支持选择
                return AnswerStatus.NoAnswer;
            }

            if (answerCount != selectList.size()) {//选项个数不对，错误
                return AnswerStatus.Error;
            }
            for (ISurveyOptionModel optionModel : selectList) {
                if (!optionModel.isAnswer()) {//错误
                    return AnswerStatus.Error;
                }
            }
            return AnswerStatus.Correct;
        }

    }
}
