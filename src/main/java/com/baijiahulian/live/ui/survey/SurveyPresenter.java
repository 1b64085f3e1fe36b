/*
 * Drives the survey dialog over a list of SurveyModel objects, using an index into that list.
 * Navigation moves the index and redraws through `showSurvey`. `showSurvey` renders the current
 * model and then refreshes the previous/next and confirm states. Confirming marks the model and
 * sends the answer through the live room's survey view model. It then asks the router for the tip
 * dialog. `setSurveyList` and `setRouter` must be called before `subscribe` or any user action,
 * since those paths read both.
 */
package com.baijiahulian.live.ui.survey;

import android.content.res.Resources;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.activity.LiveRoomRouterListener;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;
import com.zenberix.livecore.models.imodels.IUserModel;

import java.util.List;

public class SurveyPresenter implements SurveyContract.Presenter {

    private LiveRoomRouterListener routerListener;
    private SurveyContract.View view;

    private List<SurveyModel> surveyList;
    /**
     * Index of the question on screen; `subscribe` starts it at the newest survey.
     */
    private int currentPosition;

    public SurveyPresenter(SurveyContract.View view) {
        this.view = view;
    }

    @Override
    public void setSurveyList(List<SurveyModel> surveyList) {
        this.surveyList = surveyList;
    }

    @Override
    public void previous() {
        // At the first question this only clamps the index and does not redraw.
        if (currentPosition <= 0) {
            currentPosition = 0;
            return;
        }
        currentPosition--;

        showSurvey();
    }

    @Override
    public void next() {
        // The check keeps the index below size(), so showSurvey and confirmState always read
        // a valid survey.
        if (currentPosition >= surveyList.size() - 1) {
            currentPosition = surveyList.size() - 1;
            return;
        }
        currentPosition++;
        showSurvey();
    }

    @Override
    public void receiverSurvey() {
        // A first survey is shown immediately. When more exist, only the buttons are refreshed so
        // the user stays on the current question while next becomes available.
        if (surveyList != null && surveyList.size() == 1) {
            showSurvey();
        } else {
            checkButton();
        }
    }

    @Override
    public void statisticChange(int order) {
        // Redraws only when the update concerns the question on screen.
        if (surveyList != null && surveyList.size() > 0 && surveyList.get(currentPosition).getOrder() == order) {
            showSurvey();
        }
    }

    /**
     * Ignores its arguments and re-reads the selection stored in the current SurveyModel to enable
     * or disable confirm.
     */
    @Override
    public void select(ISurveyOptionModel optionModel, boolean selected) {
        confirmState();
    }

    @Override
    public void confirmAnswer() {
        SurveyModel surveyModel = surveyList.get(currentPosition);
        // Marked before `showSurvey` so the redraw hides the confirm button.
        surveyModel.setConfirm(true);

        IUserModel userModel = routerListener.getLiveRoom().getCurrentUser();
        // The final argument is 0 when the selection grades as Correct and 1 for every other
        // status.
        routerListener.getLiveRoom().getSurveyVM().sendAnswer(surveyModel.getOrder(), userModel.getName(), userModel.getNumber(),
                surveyModel.getSelectedOptionKeyList(), surveyModel.getAnswerStatus() == AnswerStatus.Correct ? 0 : 1);

        showSurvey();

        // Questions with no answer options (NoAnswer) get no tip dialog.
        if (surveyModel.getAnswerStatus() != AnswerStatus.NoAnswer) {
            routerListener.showAnswerTip(surveyModel);
        }
    }

    @Override
    public String getQuestionAndType(Resources resources) {
        // Builds the question number, then a type label chosen by `answerCount`: 0 is empty, 1 is
        // single choice, and larger values are multiple choice. The type is skipped when the model
        // has no option list.
        SurveyModel surveyModel = surveyList.get(currentPosition);
        StringBuilder builder = new StringBuilder();
        if (surveyModel != null) {
            builder.append(resources.getString(R.string.live_survey_question_number, String.valueOf(surveyModel.getOrder())));
            if (surveyModel.getOptionList() != null) {
                if (surveyModel.answerCount == 0) {
                    builder.append(resources.getString(R.string.live_survey_question_type_empty));
                } else if (surveyModel.answerCount == 1) {
                    builder.append(resources.getString(R.string.live_survey_question_type_single));
                } else {
                    builder.append(resources.getString(R.string.live_survey_question_type_checkbox));
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void setRouter(LiveRoomRouterListener r) {
        routerListener = r;
    }

    @Override
    public void subscribe() {
        if (surveyList != null && surveyList.size() > 0) {
            currentPosition = surveyList.size() - 1;
            showSurvey();
        }
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Notifies the router first, then drops both references.
     */
    @Override
    public void destroy() {
        routerListener.surveyFragmentDestroy();
        routerListener = null;
        view = null;
    }

    private void showSurvey() {
        // Bounds are rechecked here because `receiverSurvey` and `statisticChange` call this
        // without moving the index.
        if (currentPosition >= 0 && currentPosition < surveyList.size()) {
            view.show(surveyList.get(currentPosition));
        }
        checkButton();
        confirmState();
    }

    private void checkButton() {
        view.disablePrevious(currentPosition <= 0);
        // Next is disabled at the last index, matching the clamp in `next`.
        view.disableNext(currentPosition >= surveyList.size() - 1);
    }

    private void confirmState() {
        // Confirm is enabled only when the current model holds at least one selected option.
        SurveyModel surveyModel = surveyList.get(currentPosition);
        List<ISurveyOptionModel> selectList = surveyModel.getSelectList();
        if (selectList != null && selectList.size() > 0) {
            view.disableConfirm(false);
        } else {
            view.disableConfirm(true);
        }
    }
}
