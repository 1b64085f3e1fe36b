/*
 * Contract for the survey view model. It gives streams of incoming surveys and answer statistics,
 * looks up an earlier survey by id and sends a user's answers.
 */
package com.zenberix.livecore.viewmodels;

import com.zenberix.livecore.models.imodels.IPreviousSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyReceiveModel;
import com.zenberix.livecore.models.imodels.ISurveyStatisticModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * Survey view model: surveys that arrive, answers and their statistics.
 */
public interface SurveyVM {

    Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic();

    Observable<ISurveyReceiveModel> getObservableOfSurveyReceive();

    /**
     * The survey id is a string here but an int in sendAnswer.
     */
    Observable<IPreviousSurveyModel> requestPreviousSurvey(String surveyId);

    void sendAnswer(int surveyId, String userId, String userName, List<String> answers, int answerType);

    void destroy();
}
