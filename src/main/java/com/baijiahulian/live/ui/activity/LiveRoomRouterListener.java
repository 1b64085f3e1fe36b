package com.baijiahulian.live.ui.activity;

import com.baijiahulian.live.ui.survey.SurveyModel;
import com.google.gson.JsonObject;
import com.zenberix.livecore.context.LiveRoom;

/**
 * What the room's pieces ask of the room screen that holds them.
 */
public interface LiveRoomRouterListener {

    LiveRoom getLiveRoom();

    void showMarkOption();

    void navigateToCustomDot();

    void markDotSuccess();

    void showAnswerTip(SurveyModel surveyModel);

    void surveyFragmentDestroy();

    String getIFramePublicParams(String width, String height);

    void showExit();

    void saveRoomNumber();

    void commonDataCallBack(JsonObject jsonObject);
}
