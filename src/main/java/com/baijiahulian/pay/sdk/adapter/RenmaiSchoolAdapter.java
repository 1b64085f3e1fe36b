/*
 * Shows a list of school names in a RecyclerView. When a name's text view is tapped, that name is
 * passed to the registered OnSchoolSelectListener.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

import java.util.List;

public class RenmaiSchoolAdapter extends RecyclerView.Adapter<RenmaiSchoolAdapter.SchoolViewHolder> {

    private Context context;

    private List<String> dataList;

    private OnSchoolSelectListener onSchoolSelectListener;

    public void setOnSchoolSelectListener(OnSchoolSelectListener onSchoolSelectListener) {
        this.onSchoolSelectListener = onSchoolSelectListener;
    }

    public RenmaiSchoolAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_renmai_school, parent, false);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SchoolViewHolder holder, final int position) {
        // Each bind overwrites both the text and the click listener, so recycled holders never
        // show stale names.
        holder.tvSchoolName.setText(getDataList().get(position));
        // The click is attached to the text view, not the whole row, and at tap time it reads
        // dataList using the position captured at bind time.
        holder.tvSchoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSchoolSelectListener != null){
                    onSchoolSelectListener.onSchoolSelected(dataList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList must be set before the count is requested; setDataList keeps the given list
        // reference and triggers no refresh.
        return dataList.size();
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    static class SchoolViewHolder extends RecyclerView.ViewHolder {
        TextView tvSchoolName;

        public SchoolViewHolder(View view) {
            super(view);
            tvSchoolName = (TextView) view.findViewById(R.id.tv_finance_identify_school_name);
        }
    }

    public interface OnSchoolSelectListener{
        /**
         * Receives the tapped school's name string exactly as it is stored in dataList.
         */
        void onSchoolSelected(String school);
    }
}
