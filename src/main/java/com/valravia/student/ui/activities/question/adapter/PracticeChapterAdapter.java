/*
 * Lists practice records, each either a section or a whole paper. Every row shows the name and
 * creation time, and then, by mode and completion status, the totals, the number right, the
 * completion rate, the time used or the time remaining. A click either shows loading in
 * PracticeActivity and asks QuestionManager for the practice detail, or opens a one-button dialog
 * giving the reason it cannot be opened. Whether a record may open depends on its free flag, its
 * opened flag and the permissionState fixed at construction.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.PracticeActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.PracticeRecordItemModel;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.utils.TimeUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
* @Description: 小节或全卷的练习记录适配器
*/
public class PracticeChapterAdapter extends BaseAdapter {

    private Context context;
    /**
     * A null list is treated as empty by getCount and getItem.
     */
    private List<PracticeRecordItemModel> list;

    /**0-未报名，1-已报名，-1-已过期*/
    private int permissionState;

    /**
     * For clicks that load a practice, context must be a PracticeActivity, since the click handler
     * casts it.
     */
    public PracticeChapterAdapter(Context context, List<PracticeRecordItemModel> list, int permissionState) {
        this.context = context;
        this.list = list;
        this.permissionState = permissionState;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are recycled through ViewHolder, so every branch below sets the visibility of
     * tvTotal explicitly.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_practice_chapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_practice_chapter_info);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_practice_chapter_time);
            viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_practice_chapter_total);
            viewHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_practice_chapter_right_amount);
            viewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_practice_chapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Errors from the record getters or the time formatter are caught, so a bad record leaves
        // only part of its row filled.
        try {
            viewHolder.tvInfo.setText(list.get(position).getPractice_name());
            viewHolder.tvTime.setText(list.get(position).getCreate_time());
            if(list.get(position).getMode()==2){//试卷显示
                if(list.get(position).getStatus() == 1){//试卷显示已完成
                    viewHolder.tvTotal.setVisibility(View.VISIBLE);
                    viewHolder.tvTotal.setText("共"+list.get(position).getTopic_amount()+"道题");
                    viewHolder.tvRight.setText("答对"+list.get(position).getRight_amount()+"道题");
                }else{//试卷显示待完成
                    viewHolder.tvTotal.setVisibility(View.GONE);
                    // Progress is divided by 100.0, so a stored 4550 shows as 45.5% and 5000 shows
                    // as 50.0%.
                    viewHolder.tvRight.setText("完成率"+list.get(position).getProgress()/100.0+"%");
                }

            }else{//小节显示
                if(list.get(position).getStatus() == 1){//小节显示已完成
                    viewHolder.tvTotal.setVisibility(View.GONE);
                    // Time used is formatted from answer_time by TimeUtils.formatdDuration.
                    viewHolder.tvRight.setText("用时"+ TimeUtils.formatdDuration(list.get(position).getAnswer_time()));
                }else{//小节显示待完成
                    viewHolder.tvTotal.setVisibility(View.VISIBLE);
                    viewHolder.tvTotal.setText("完成率"+list.get(position).getProgress()/100.0+"%");
                    // Remaining time is total_time minus answer_time, with no clamp, so it goes
                    // negative when answer time exceeds the total.
                    viewHolder.tvRight.setText("剩余时间"+TimeUtils.formatdDuration(list.get(position).getTotal_time()-list.get(position).getAnswer_time()));
                }
            }
        }catch (Exception e){
            // Reported to the crash reporter; the row keeps whatever text was set before the
            // failure.
            CrashReport.postCatchedException(e);
        }


        // Reset on every bind so the listener reads the record at this row's current position.
        viewHolder.llRoot.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                String practiceId = String.valueOf(list.get(position).getId());
                // The free flag is checked first, so free records open regardless of permission or
                // open time.
                if(list.get(position).is_free()){
                    //限免的小节或试卷直接进入
                    ((PracticeActivity)context).showLoading();
                    // Loading is shown before the detail request is started.
                    QuestionManager.getInstance().getPracticeDetailChapter(practiceId);
                }else{
                    if(permissionState ==1){
                        //已报名的小节和试卷，正常进入
                        if(list.get(position).isHas_opened()){
                            //已开启
                            ((PracticeActivity)context).showLoading();
                            QuestionManager.getInstance().getPracticeDetailChapter(practiceId);
                        }else{
                            //未到开启时间
                            showTipDlg(String.format(context.getString(R.string.paper_will_be_open),list.get(position).getOpen_time()));
                        }
                    }else if(permissionState == -1){
                        //过期了
                        showTipDlg(context.getString(R.string.paper_is_expired_need_repay));
                    }else{
                        //未报名
                        showTipDlg(context.getString(R.string.not_purchase));
                    }
                }
                return null;
            }
        }));

        return convertView;
    }

    /**
     * Holds the row's views so recycling avoids repeated lookups.
     */
    static class ViewHolder {
        LinearLayout llRoot;
        TextView tvInfo;
        TextView tvTime;
        TextView tvTotal;
        TextView tvRight;
    }

    /**
     * 消息弹窗
     *
     * @param msg 消息内容
     */
    private void showTipDlg(String msg) {
        // A new dialog is built on each call, with only a confirm button that dismisses it;
        // touching outside the panel is turned off while cancelable is left true.
        AlertDialog dialog = new AlertDialog(context);
        dialog.showCancelButton(false);
        dialog.setCanceledOnTouchOutsidePanel(false);
        dialog.setContentText(msg);
        dialog.setCancelable(true);
        dialog.setConfirmText(context.getString(R.string.get_it));
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
