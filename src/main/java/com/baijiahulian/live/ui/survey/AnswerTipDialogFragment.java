/*
 * Shows a small transparent-background dialog after an answer is confirmed. It pairs a gold and a
 * silver medal count with a correct or wrong image. The factory method packs the three values into
 * the fragment arguments. `init` then reads them back by the same keys and writes them into the
 * layout through QueryPlus.
 */
package com.baijiahulian.live.ui.survey;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.baijiahulian.live.ui.R;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.baijiahulian.live.ui.utils.QueryPlus;

public class AnswerTipDialogFragment extends BaseDialogFragment {

    private static final String ANSWER_GOLD = "answer_gold";
    private static final String ANSWER_SILVER = "answer_silver";
    private static final String ANSWER_CORRECT = "answer_correct";

    private QueryPlus query;

    /**
     * Stores both counts and the correctness flag under the key constants. The keys must match
     * those `init` reads, or the dialog falls back to zero counts and a false flag.
     */
    public static AnswerTipDialogFragment newInstance(boolean isCorrect, int gold, int silver) {
        Bundle bundle = new Bundle();
        bundle.putInt(ANSWER_GOLD, gold);
        bundle.putInt(ANSWER_SILVER, silver);
        bundle.putBoolean(ANSWER_CORRECT, isCorrect);

        AnswerTipDialogFragment fragment = new AnswerTipDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_answer_tip;
    }

    /**
     * Left empty, so the window parameters stay as the base class sets them.
     */
    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
    }

    @Override
    protected void init(Bundle view, Bundle savedInstanceState) {
        hideBackground().contentBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_transparent));

        // A missing key yields 0 for either count and false for the flag, which selects the error
        // image.
        int gold = savedInstanceState.getInt(ANSWER_GOLD, 0);
        int silver = savedInstanceState.getInt(ANSWER_SILVER, 0);
        boolean isCorrect = savedInstanceState.getBoolean(ANSWER_CORRECT);

        query = QueryPlus.with(contentView);
        // Both counts go through the same format string, so the gold and silver labels differ only
        // in the number shown.
        query.id(R.id.dialog_answer_tip_gold).text(getResources().getString(R.string.live_survey_medal_count, gold));
        query.id(R.id.dialog_answer_tip_silver).text(getResources().getString(R.string.live_survey_medal_count, silver));
        if (isCorrect) {
            query.id(R.id.dialog_answer_tip_img).image(R.drawable.live_survey_answer_tip_correct);
        } else {
            query.id(R.id.dialog_answer_tip_img).image(R.drawable.live_survey_answer_tip_error);
        }
    }
}
