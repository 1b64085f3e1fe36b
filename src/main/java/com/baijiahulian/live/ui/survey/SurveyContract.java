/*
 * Pairs the survey dialog's view with its presenter. The presenter decides which question is
 * current and which navigation and confirm buttons are enabled, and it pushes those results into
 * the view. The view reports clicks and option toggles back to the presenter.
 */
package com.baijiahulian.live.ui.survey;

import android.content.res.Resources;

import com.baijiahulian.live.ui.base.BasePresenter;
import com.baijiahulian.live.ui.base.BaseView;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;

import java.util.List;

public interface SurveyContract {
    interface View extends BaseView<Presenter> {
        void show(SurveyModel surveyModel);

        void disablePrevious(boolean disable);

        void disableNext(boolean disable);

        void disableConfirm(boolean disable);
    }

    interface Presenter extends BasePresenter {
        void setSurveyList(List<SurveyModel> surveyList);

        void previous();

        void next();

        void receiverSurvey();

        /**
         * Implementations redraw only when the given order is the order of the question currently
         * on screen.
         */
        void statisticChange(int order);

        void select(ISurveyOptionModel model, boolean selected);

        void confirmAnswer();

        String getQuestionAndType(Resources resources);
    }
}
