/*
 * Adapts a list of group models to list rows, each inflated from one layout and filled with the
 * group's name and description.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.model.PaperIntroductionModel;
import com.valravia.zhikaotong.R;

import java.util.List;

/**
 * The groups of a paper on its detail screen: each row shows a group's name and description.
 */
public class PaperIntroductionAdapter extends BaseAdapter {
    private Context context;
    private List<PaperIntroductionModel> list;

    public PaperIntroductionAdapter(Context context, List<PaperIntroductionModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids hold only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when there is none to reuse, and both texts
        // are set on every bind, so old values never show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_introduction, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_paper_introduction_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_paper_introduction_desc)).setText(list.get(position).getDesc());
        return convertView;
    }
}
