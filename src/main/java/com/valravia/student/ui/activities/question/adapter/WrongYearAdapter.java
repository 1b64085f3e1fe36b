/*
 * Reuses the subject drop-down's rows and highlighting, changing only the value compared.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;

import com.valravia.student.ui.activities.question.WrongQuestionSetActivity;
import com.valravia.student.ui.activities.question.model.WrongOptionModel;

/**
 * Drop-down list of the old wrong book's year filter; the option the screen has chosen is highlighted.
 */
public class WrongYearAdapter extends WrongSubjectAdapter {

    public WrongYearAdapter(Context context, WrongOptionModel.Option[] list) {
        super(context, list);
    }

    @Override
    protected String chosenValue(WrongQuestionSetActivity screen) {
        return screen.getYear();
    }
}
