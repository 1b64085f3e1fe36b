/*
 * Hosts the survey dialog. Button clicks and option toggles are forwarded to the presenter, which
 * drives navigation and answering. The presenter in turn calls `show` and the disable methods to
 * render the current SurveyModel. `show` puts the question text into the content SurveyView, swaps
 * the empty placeholder for the question layout, and decides whether the confirm button is
 * visible. A presenter must be set before any click or selection arrives, since every handler
 * calls through it.
 */
package com.baijiahulian.live.ui.survey;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.live.ui.utils.QueryPlus;
import com.zenberix.livecore.models.imodels.ISurveyOptionModel;

public class SurveyDialogFragment extends BaseDialogFragment implements SurveyContract.View {

    private QueryPlus query;
    private Handler handler;
    private SurveyContract.Presenter presenter;

    /**
     * The arguments bundle is empty; all survey data comes through the presenter instead.
     */
    public static SurveyDialogFragment newInstance() {
        Bundle bundle = new Bundle();

        SurveyDialogFragment fragment = new SurveyDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps a typed reference for the contract methods as well as handing the presenter to the
     * base class.
     */
    @Override
    public void setPresenter(SurveyContract.Presenter presenter) {
        super.setBasePresenter(presenter);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_survey;
    }

    @Override
    protected void init(Bundle view, Bundle savedInstanceState) {
        // The click handlers are bound once here, so later `show` calls only swap the content and
        // never rebind listeners.
        hideTitleBar();

        handler = new Handler();
        query = QueryPlus.with(contentView);
        query.id(R.id.dialog_survey_previous).clicked(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.previous();
            }
        });
        query.id(R.id.dialog_survey_next).clicked(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.next();
            }
        });
        query.id(R.id.dialog_survey_confirm).clicked(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                presenter.confirmAnswer();
            }
        });
        ((SurveyView) query.id(R.id.dialog_survey_content).view()).setOnItemSelectListener(onItemSelectListener);
    }

    /**
     * Passes each option check or uncheck from the SurveyView to the presenter, which re-evaluates
     * whether confirm should be enabled.
     */
    SurveyView.OnItemSelectListener onItemSelectListener = new SurveyView.OnItemSelectListener() {
        @Override
        public void onSelected(ISurveyOptionModel optionModel, boolean selected) {
            presenter.select(optionModel, selected);
        }
    };

    @Override
    public void show(SurveyModel surveyModel) {
        // A null model leaves the previous screen untouched, including the empty placeholder.
        if (surveyModel != null) {
            query.id(R.id.dialog_survey_number).text(presenter.getQuestionAndType(getResources()));
            ((SurveyView) query.id(R.id.dialog_survey_content).view()).show(surveyModel);

            hideEmpty();

            // Confirm is hidden once the answer has been sent, or when the model cannot be
            // confirmed. It is shown otherwise; whether it is enabled is decided separately
            // through `disableConfirm`.
            if (surveyModel.isConfirm() || !surveyModel.canConfirm()) {
                query.id(R.id.dialog_survey_confirm).gone();
            } else {
                query.id(R.id.dialog_survey_confirm).visible();
            }

            // Resets the scroll position so each newly shown question starts at its top rather
            // than where the previous one was left.
            query.id(R.id.dialog_survey_content_scroll).view().scrollTo(0, 0);
        }
    }

    @Override
    public void disablePrevious(boolean disable) {
        // The icon is swapped along with the enabled flag so a disabled arrow also looks disabled;
        // the left arrow goes in the start drawable slot.
        int res = disable ? R.drawable.live_ic_left_disable : R.drawable.live_ic_left_normal;
        query.id(R.id.dialog_survey_previous).enable(!disable);
        ((TextView) query.id(R.id.dialog_survey_previous).view()).setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    @Override
    public void disableNext(boolean disable) {
        // Same as `disablePrevious`, but the right arrow uses the end drawable slot.
        int res = disable ? R.drawable.live_ic_right_disable : R.drawable.live_ic_right_normal;
        query.id(R.id.dialog_survey_next).enable(!disable);
        ((TextView) query.id(R.id.dialog_survey_next).view()).setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    @Override
    public void disableConfirm(boolean disable) {
        query.id(R.id.dialog_survey_confirm).enable(!disable);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            query.id(R.id.dialog_survey_content_scroll).view().scrollTo(0, 0);
        }
    };

    /**
     * Hides the empty placeholder and reveals the content and number layouts. Each step changes
     * visibility only when it differs from the target, so repeated `show` calls are idempotent.
     */
    private void hideEmpty() {
        if (query.id(R.id.dialog_survey_empty).view().getVisibility() == android.view.View.VISIBLE) {
            query.id(R.id.dialog_survey_empty).gone();
        }

        if (query.id(R.id.dialog_survey_content_layout).view().getVisibility() != android.view.View.VISIBLE) {
            query.id(R.id.dialog_survey_content_layout).visible();
        }

        if (query.id(R.id.dialog_survey_number_layout).view().getVisibility() != android.view.View.VISIBLE) {
            query.id(R.id.dialog_survey_number_layout).visible();
        }
    }
}
