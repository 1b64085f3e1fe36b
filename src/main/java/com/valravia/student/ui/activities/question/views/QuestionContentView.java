/*
 * Shows a question's images stacked vertically, rebuilding all of its children on each call to
 * setDatas.
 */
package com.valravia.student.ui.activities.question.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valravia.student.ui.activities.question.model.QuestionImageModel;

/**
 * The pictures of a question stem, one below the other.
 */
public class QuestionContentView extends LinearLayout {
    public QuestionContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public QuestionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(QuestionImageModel[] images) {
        // Clearing first makes each call replace the previous images rather than add below them.
        removeAllViews();
        // images must be non-null; an empty array simply leaves the view empty.
        for (QuestionImageModel image : images) {
            ImageView iv = new ImageView(getContext());
            // Adjusted bounds with full width and wrapped height let each image keep its aspect
            // ratio as its height follows its width.
            iv.setAdjustViewBounds(true);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Glide.with(getContext()).load(image.getUrl()).into(iv);
        }
    }
}
