/*
 * Shows practice statistics from a HomeIndexModel. These are the progress rate as text and as a
 * progress bar, the number of questions practiced, and the correct rate. The last two have their
 * number part bolded and enlarged by getNumberSpannable. setData expects a non-null model and
 * fills every view on each call.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravia.student.model.HomeIndexModel;
import com.valravia.zhikaotong.R;

public class SubjectStatisticsLayout extends FrameLayout {
    private static final String TAG = SubjectStatisticsLayout.class.getSimpleName();
    private TextView practicedRateTv;
    private TextView practicedTotalTv;
    private TextView correctRateTv;
    private ProgressBar practicePb;
    public SubjectStatisticsLayout(Context context) {
        super(context);
        init();
    }

    public SubjectStatisticsLayout(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectStatisticsLayout(Context context,
                              AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_subject_statistics, this);
        practicedRateTv = (TextView) findViewById(R.id.activity_subject_statistics_practice_rate_tv);
        practicedTotalTv = (TextView) findViewById(R.id.activity_subject_statistics_practice_total_tv);
        correctRateTv = (TextView) findViewById(R.id.activity_subject_statistics_correct_rate_tv);
        practicePb = (ProgressBar) findViewById(R.id.activity_subject_statistics_practice_pb);
    }

    public void setData(HomeIndexModel statisticsModel) {

        practicedRateTv.setText(String.format(getResources().getString(R.string.common_rate), String.valueOf(statisticsModel.question_progress)));
        String practicedTotalTextString = String.format(getResources().getString(R.string.practiced_total), String.valueOf(statisticsModel.question_done_amount));
        // Styles the characters from index 4 up to, but not including, the last character. A
        // 12-character string is styled at indices 4 to 10. These offsets depend on where the
        // practiced_total resource places its number.
        practicedTotalTv.setText(getNumberSpannable(practicedTotalTextString, 4, practicedTotalTextString.length() - 1));
        String correctRateTextString = String.format(getResources().getString(R.string.correct_rate), statisticsModel.right_rate);
        // Uses the same scheme with a start offset of 5, so it depends on where the correct_rate
        // resource places its number.
        correctRateTv.setText(getNumberSpannable(correctRateTextString, 5, correctRateTextString.length() - 1));
        // The bar gets the same question_progress value as the rate text above.
        practicePb.setProgress(statisticsModel.question_progress);
    }

    /**
     * Both spans cover [start, end). SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge
     * unstyled, and AbsoluteSizeSpan(18, true) sets the size in dip.
     */
    private Spannable getNumberSpannable(String text, int start, int end){
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
