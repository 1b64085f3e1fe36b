/*
 * Inflates a header layout into itself and shows a count of wrong questions through a format
 * string resource.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.zhikaotong.R;

/**
 * Header of the wrong book list: how many wrong questions there are in all.
 */
public class WrongAmountLayout extends FrameLayout {
    private TextView amountTv;

    public WrongAmountLayout(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views to this frame, which is why
        // findViewById on this view finds the text.
        LayoutInflater.from(context).inflate(R.layout.layout_wrong_amount, this);
        amountTv = (TextView) findViewById(R.id.tv_wrong_amount);
    }

    public void setWrongAmount(int amount) {
        // The count is passed as a String, so the resource's placeholder must accept one; for
        // example, 5 is inserted as "5".
        amountTv.setText(String.format(getContext().getString(R.string.the_number_of_wrong_question), String.valueOf(amount)));
    }
}
