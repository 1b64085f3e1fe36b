/*
 * Adapts the room server's survey streams to the interface types that SurveyVM exposes, and
 * forwards survey requests and answers to the room server. The previous-survey observable is built
 * once and cached until destroy clears it, while every request call still sends a new request.
 */
package com.zenberix.livecore.viewmodels.impl;

import com.zenberix.livecore.context.LPSDKContext;
import com.zenberix.livecore.models.LPSurveyAnswerModel;
import com.zenberix.livecore.models.imodels.IPreviousSurveyModel;
import com.zenberix.livecore.models.imodels.ISurveyReceiveModel;
import com.zenberix.livecore.models.imodels.ISurveyStatisticModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.zenberix.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.zenberix.livecore.viewmodels.SurveyVM;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class LPSurveyViewModel extends LPBaseViewModel implements SurveyVM {

    public Observable<IPreviousSurveyModel> previousSurveyObservable;

    public LPSurveyViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic() {
        // Each event from the room server is reduced to its statisticModel field, so subscribers
        // never see the wrapper.
        return getLPSDKContext().getRoomServer().getObservableOfSurveyStatistic()
                .map(new Function<LPResRoomSurveyStatisticWrapModel, ISurveyStatisticModel>() {
                    @Override
                    public ISurveyStatisticModel apply(LPResRoomSurveyStatisticWrapModel lpResRoomSurveyStatisticWrapModel) throws Exception {
                        return lpResRoomSurveyStatisticWrapModel.statisticModel;
                    }
                });
    }

    @Override
    public Observable<ISurveyReceiveModel> getObservableOfSurveyReceive() {
        return getLPSDKContext().getRoomServer().getObservableOfSurveyReceived()
                .map(new Function<LPResRoomSurveyReceiveModel, ISurveyReceiveModel>() {
                    @Override
                    public ISurveyReceiveModel apply(LPResRoomSurveyReceiveModel lpResRoomSurveyReceiveModel) throws Exception {
                        // Only widens the type; the received object itself is emitted.
                        return lpResRoomSurveyReceiveModel;
                    }
                });
    }

    @Override
    public Observable<IPreviousSurveyModel> requestPreviousSurvey(String surveyId) {
        // Building the mapped observable once avoids a new map chain on every request; after
        // destroy sets it to null, the next call builds it again.
        if (previousSurveyObservable == null) {
            previousSurveyObservable = getLPSDKContext().getRoomServer().getObservableOfPreviousSurvey()
                    .map(new Function<LPResRoomPreviousSurveyModel, IPreviousSurveyModel>() {
                        @Override
                        public IPreviousSurveyModel apply(LPResRoomPreviousSurveyModel lpResRoomPreviousSurveyModel) throws Exception {
                            return lpResRoomPreviousSurveyModel;
                        }
                    });
        }
        // The request goes out on every call, yet the same cached observable is returned whatever
        // surveyId was asked for.
        getLPSDKContext().getRoomServer().requestPreviousSurvey(surveyId);
        return previousSurveyObservable;
    }

    @Override
    public void sendAnswer(int surveyId, String userId, String userName, List<String> answers, int answerType) {
        // The arguments are packed into one answer model in the same order and handed to the room
        // server without any checks.
        getLPSDKContext().getRoomServer().sendSurveyAnswer(new LPSurveyAnswerModel(surveyId, userId, userName, answers, answerType));
    }

    @Override
    public void destroy() {
        previousSurveyObservable = null;
    }
}
