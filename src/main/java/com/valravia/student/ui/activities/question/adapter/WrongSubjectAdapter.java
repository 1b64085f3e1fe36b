/*
 * Lists filter options as text rows and colours the one whose value equals the value the screen
 * reports as chosen. Subclasses change which screen value is compared by overriding chosenValue.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.WrongQuestionSetActivity;
import com.valravia.student.ui.activities.question.model.WrongOptionModel;
import com.valravia.zhikaotong.R;

/**
 * Drop-down list of the old wrong book's subject filter; the option the screen has chosen is highlighted.
 */
public class WrongSubjectAdapter extends BaseAdapter {
    private Context context;
    private WrongOptionModel.Option[] list;

    public WrongSubjectAdapter(Context context, WrongOptionModel.Option[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array gives an empty drop-down.
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wrong_option, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_wrong_option);
        tv.setText(list[position].getText());
        // An option with a null value is never highlighted; the context must be a
        // WrongQuestionSetActivity for the cast to succeed.
        boolean chosen = list[position].getValue() != null
                && list[position].getValue().equals(chosenValue((WrongQuestionSetActivity) context));
        // The colour is set on every bind, so a recycled row loses an old highlight.
        tv.setTextColor(context.getResources().getColor(chosen ? R.color.text_question_category_child : R.color.text_heavy));
        return convertView;
    }

    /** The value of the option the screen has chosen for this filter. */
    protected String chosenValue(WrongQuestionSetActivity screen) {
        // equals is called on the option's value, so a null returned here simply matches nothing.
        return screen.getMinorId();
    }
}
