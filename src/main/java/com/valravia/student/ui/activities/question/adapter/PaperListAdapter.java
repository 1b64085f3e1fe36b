/*
 * Lists exam papers, each row showing its name, a difficulty of up to five stars and, for papers
 * not yet open, a lock icon and the opening time. Tapping an open paper starts PaperDetailActivity
 * with the paper id and minorId as string extras. Tapping a closed paper instead shows a dialog
 * that states when it opens.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.PaperDetailActivity;
import com.valravia.student.ui.activities.question.model.PaperResultItemModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

public class PaperListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which makes the list empty.
     */
    private PaperResultItemModel[] list;
    private String minorId;

    public PaperListAdapter(Context context, PaperResultItemModel[] list ,String minorId) {
        this.context = context;
        this.list = list;
        this.minorId = minorId;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.length;
        }
    }

    @Override
    public Object getItem(int position) {
        if(list == null){
            return null;
        }else{
            // position is expected to be within the array; only a null array is handled.
            return list[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_paper_list, parent, false);

            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_paper_name);
            holder.rb = (RatingBar) convertView
                    .findViewById(R.id.rb_difficulty);
            holder.lock = (ImageView) convertView
                    .findViewById(R.id.iv_paper_lock);
            holder.llRoot = (LinearLayout) convertView
                    .findViewById(R.id.ll_paper_item);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_paper_open_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding errors go to the crash reporter and the row is still returned; the click
        // listener below is attached either way.
        try {
            holder.tv.setText(list[position].getName());
            // The star count is set on every bind because the row may be recycled.
            holder.rb.setNumStars(5);
            holder.tvTime.setText(list[position].getOpen_time());

            // The level is shown as stars, capped at five: level 3 shows three stars and level 7
            // shows five.
            int level = list[position].getLevel();
            if (level <= 5) {
                holder.rb.setRating(level);
            } else {
                holder.rb.setRating(5);
            }

            // Open papers hide both the lock and the opening time; closed papers show both, and a
            // recycled row is reset either way.
            if (list[position].isHas_opened()) {
                holder.lock.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.lock.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.VISIBLE);
            }

            // Disabled so the stars only display the level and cannot be changed by touch.
            holder.rb.setEnabled(false);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        // A new listener is set on every bind so it captures this row's position and reads the
        // open state when tapped, not when bound.
        holder.llRoot.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                //判断是否开放
                if (list[position].isHas_opened()) {
                    Bundle bundle = new Bundle();
                    // The id is sent as a string under "id" and minorId under "number"; the detail
                    // screen reads the extras under these keys.
                    bundle.putString("id", String.valueOf(list[position].getId()));
                    bundle.putString("number", minorId);
                    Intent intent = new Intent(context,
                            PaperDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // A one-button dialog that shows the paper's opening time; its confirm button
                    // only dismisses it.
                    AlertDialog dialog = new AlertDialog(context, 0).setTitleText("暂时还不能查看试卷哦~");
                    dialog.setContentText("试卷将于" + list[position].getOpen_time() + "开放");
                    dialog.setConfirmText("知道了");
                    dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return null;
            }
        }));

        return convertView;
    }

    static class ViewHolder {
        TextView tv;
        RatingBar rb;
        ImageView lock;
        LinearLayout llRoot;
        TextView tvTime;
    }
}
