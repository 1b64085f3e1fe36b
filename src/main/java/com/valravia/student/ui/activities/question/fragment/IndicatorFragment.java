/*
 * Shows one section of the mock exam guide. init reads a type name, a description and a section
 * number from the arguments, prefixes the type with a Chinese ordinal for sections 1 to 4, and
 * fills the two TextViews found in createView.
 */
package com.valravia.student.ui.activities.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.zhikaotong.R;

/**
 * 模考指引内自定义Fragment
 */
public class IndicatorFragment extends BaseFragment{
    private TextView tvType;
    private TextView tvDesc;
    private String type;
    private String desc;
    private int index;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_indicator;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View convertView, Bundle savedInstanceState) {
        tvType = (TextView) convertView.findViewById(R.id.tv_question_paper_type);
        tvDesc = (TextView) convertView.findViewById(R.id.tv_question_paper_desc);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, both views keep their layout text.
        if (args != null){
            type = args.getString("type");
            desc = args.getString("DESC");
            index = args.getInt("number");
            // Any number outside 1 to 4, including the 0 returned when the key is missing, leaves
            // tvType untouched, while the description is still set.
            switch (index) {
                case 1:
                    tvType.setText("一、" + type);
                    break;
                case 2:
                    tvType.setText("二、" + type);
                    break;
                case 3:
                    tvType.setText("三、" + type);
                    break;
                case 4:
                    tvType.setText("四、" + type);
                    break;
            }
            tvDesc.setText(desc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
