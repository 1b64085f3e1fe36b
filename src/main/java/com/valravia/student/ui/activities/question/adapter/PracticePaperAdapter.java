/*
 * Binds a list of practice-paper records to rows that show the paper's name, its creation time and
 * two status-dependent answer lines, and turns a row tap into either a paper-detail request or a
 * notice dialog. getView fills each recycled row through a ViewHolder and chooses the answer-line
 * text from the record's mode and status. It then attaches a click listener tied to that row's
 * position. The tap logic reads the record's free and opened flags together with the
 * permissionState fixed at construction. Loads go through the QuestionManager singleton after the
 * hosting PracticeActivity shows its loading indicator, and refusals go through showTipDlg.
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

public class PracticePaperAdapter extends BaseAdapter {
    private List<PracticeRecordItemModel> list;
    private Context context;
    /**
     * Access level for non-free papers, fixed at construction: 1 lets opened papers load, -1 leads
     * to the expired message, and any other value leads to the not-purchased message.
     */
    private int permissionState;

    public PracticePaperAdapter(Context context, List<PracticeRecordItemModel> list, int permissionState){
        this.context=context;
        this.list=list;
        this.permissionState=permissionState;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows.
        return list== null ? 0 : list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list==null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no view is recycled; its child views are cached in a
        // ViewHolder stored as the view's tag, so recycled rows skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_practice_paper, parent, false);
            holder = new ViewHolder();

            holder.tvInfo=(TextView)convertView.findViewById(R.id.tv_practice_paper_info);
            holder.tvTime=(TextView)convertView.findViewById(R.id.tv_practice_paper_time);
            holder.llRoot=(LinearLayout)convertView.findViewById(R.id.ll_practice_paper);
            holder.tvAnswer=(TextView)convertView.findViewById(R.id.tv_practice_paper_answer_time);
            holder.tvAnswer2=(TextView)convertView.findViewById(R.id.tv_practice_paper_answer_time_2);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An exception while binding text is reported to Bugly as a caught exception and the row
        // keeps whatever it already showed, so one bad record doesn't stop the list from drawing.
        try{
            holder.tvInfo.setText(list.get(position).getPractice_name());
            holder.tvTime.setText(list.get(position).getCreate_time());
            // In mode 2, status 1 shows the topic count and right-answer count on two lines, and
            // any other status hides the first line and shows progress. In any other mode, status
            // 1 shows only elapsed time, and any other status shows progress plus remaining time.
            if(list.get(position).getMode() == 2){
                if(list.get(position).getStatus()==1){
                    holder.tvAnswer.setVisibility(View.VISIBLE);
                    holder.tvAnswer.setText("共"+list.get(position).getTopic_amount()+"道题");
                    holder.tvAnswer2.setText("答对"+list.get(position).getRight_amount()+"道题");
                }else{
                    holder.tvAnswer.setVisibility(View.GONE);
                    // Progress is divided by 100 as a double before the percent sign is appended,
                    // so a stored value of 4550 is shown as 45.5%.
                    holder.tvAnswer2.setText("完成率"+(double)list.get(position).getProgress()/100d+"%");
                }
            }else{
                if(list.get(position).getStatus()==1){
                    holder.tvAnswer.setVisibility(View.GONE);
                    holder.tvAnswer2.setText("用时"+TimeUtils.formatdDuration(list.get(position).getAnswer_time()));
                }else{
                    holder.tvAnswer.setVisibility(View.VISIBLE);
                    holder.tvAnswer.setText("完成率"+(double)list.get(position).getProgress()/100d+"%");
                    // Remaining time is total_time minus answer_time, so 3600 and 1200 give 2400
                    // before TimeUtils formats it.
                    holder.tvAnswer2.setText("剩余时间"+TimeUtils.formatdDuration(list.get(position).getTotal_time()-list.get(position).getAnswer_time()));
                }
            }
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        // A new listener is set on every bind, so a recycled row always acts on its current
        // position rather than the one it was first built for.
        holder.llRoot.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
            @Override
            public String onClick(View v) {
                String index=String.valueOf(list.get(position).getId());
                // Free papers load at once whatever permissionState holds; the cast requires the
                // adapter's context to be a PracticeActivity.
                if(list.get(position).is_free()){
                    ((PracticeActivity)context).showLoading();
                    QuestionManager.getInstance().getPracticeDetailPaper(index);
                }else{
                    if(permissionState==1){
                        if(list.get(position).isHas_opened()){
                            ((PracticeActivity)context).showLoading();
                            QuestionManager.getInstance().getPracticeDetailPaper(index);
                        }else{
                            // The paper's open time is substituted into the format placeholder of
                            // the string resource.
                            showTipDlg(String.format(context.getString(R.string.paper_will_be_open),list.get(position).getOpen_time()));
                        }
                    }else if(permissionState==-1){
                        showTipDlg(context.getString(R.string.paper_is_expired_need_repay));
                    }else{
                        showTipDlg(context.getString(R.string.not_purchase));
                    }
                }
                return null;
            }
        }));
        return convertView;
    }

    static class ViewHolder{
        TextView tvInfo;
        TextView tvTime;
        TextView tvAnswer;
        TextView tvAnswer2;
        LinearLayout llRoot;
    }

    /**
     * Shows a one-button notice with no cancel button. Taps outside the panel do not close it, and
     * the confirm button only dismisses it.
     */
    private void showTipDlg(String tip){
        AlertDialog dlg=new AlertDialog(context);
        dlg.showCancelButton(false);
        dlg.setCanceledOnTouchOutsidePanel(false);
        dlg.setContentText(tip);
        dlg.setCancelable(true);
        dlg.setConfirmText(context.getString(R.string.get_it));
        dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }


}
