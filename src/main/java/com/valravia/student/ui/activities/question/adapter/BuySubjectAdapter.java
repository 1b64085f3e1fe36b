/*
 * Shows the subjects a user can buy as a list: each row has the name, a purchased label or a
 * price, an expired label and a selection circle. Tapping a purchased subject opens
 * ChoosePaperActivity with its id and closes the host screen. Tapping an unpurchased subject
 * stores its id in minorId, passes its id, price and pay URL to the host BuySubjectActivity, and
 * redraws the list, so only that row shows the check drawable. The context must be that
 * BuySubjectActivity, because the click code casts it.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.BuySubjectActivity;
import com.valravia.student.ui.activities.question.ChoosePaperActivity;
import com.valravia.student.ui.activities.question.model.BuySubjectResultItemModel;
import com.valravia.zhikaotong.R;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

public class BuySubjectAdapter extends BaseAdapter {
    private Context context;
    private BuySubjectResultItemModel[] list;
    /**
     * Id of the unpurchased subject the user last tapped; -1 means none yet. getView compares it
     * with each row's id to pick the check or empty-circle drawable.
     */
    private int minorId = -1;

    public BuySubjectAdapter(Context context, BuySubjectResultItemModel[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so the list view asks for no rows.
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        // Null is returned only when the array itself is null; an index out of range still throws.
        return list == null ? null : list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row layout is inflated only when no recycled view is offered; its child views are
        // cached in a ViewHolder kept as the view tag, so later binds skip the findViewById
        // lookups.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_subject, parent, false);
            holder = new ViewHolder();
            holder.tvToggle = (TextView) convertView.findViewById(R.id.tv_whether_buy_toggle);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_subject_price);
            holder.llSubject = (LinearLayout) convertView.findViewById(R.id.ll_buy_subject);
            holder.tvIsExpired = (TextView) convertView.findViewById(R.id.tv_paper_is_expired);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        try{
            // An empty array returns the bare row with no data bound.
            if(list.length <= 0) {
                return convertView;
            }
            if(list[position].isHas_purchased()) {
                holder.tvPrice.setText("已购买");
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.green_600_light));
            } else {
                // A subject with no course info cannot be bought: the row is disabled, greyed and
                // its price hidden.
                if(list[position].getCourse_info() == null){
                    holder.llSubject.setEnabled(false);
                    holder.llSubject.setBackgroundColor(context.getResources().getColor(R.color.ns_grey_300));
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.text_question_homepage_current));
                    holder.tvPrice.setVisibility(View.GONE);
                } else {
                    holder.llSubject.setEnabled(true);
                    holder.llSubject.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.text_dark_normal));
                    // Price label is the currency sign plus the raw price value, e.g. a price of
                    // 99 shows "¥99".
                    holder.tvPrice.setText("¥" + String.valueOf(list[position].getCourse_info().getPrice()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(R.color.text_wrong));
                }
            }

            // The label is cleared when the subject is not expired, so a recycled row does not
            // keep another subject's label.
            if(list[position].is_expired()){
                holder.tvIsExpired.setText("已过期");
            } else {
                holder.tvIsExpired.setText("");
            }

            holder.tvName.setText(list[position].getName());

            // Only the row whose id equals the stored selection gets the check drawable, e.g.
            // minorId 7 checks only the subject with id 7.
            if(minorId == list[position].getId()){
                holder.tvToggle.setBackgroundResource(R.drawable.ic_certificatdone);
            } else {
                holder.tvToggle.setBackgroundResource(R.drawable.bg_empty_circle);
            }

        } catch (Exception e) {
            // Any binding error is sent to the crash reporter and the row is still returned and
            // given a click listener.
            CrashReport.postCatchedException(e);
        }
        //点击课程触发跳转
        holder.llSubject.setOnClickListener(
                new BaseClickListener(context, false, new OnClickListener() {
                    @Override
                    public String onClick(View v) {
                        if(list[position].isHas_purchased()) {
                            // This local String shadows the minorId field and only carries the id
                            // into the bundle under "MINORID".
                            String minorId = String.valueOf(list[position].getId());
                            Bundle bundle = new Bundle();
                            bundle.putString("MINORID", minorId);
                            Intent intent = new Intent(context, ChoosePaperActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            ((BuySubjectActivity)context).finish();
                        } else {
                            // Sets the field, then updates the host's chosen id, total text ("共1科:
                            // ¥" plus price, e.g. 99 gives "共1科: ¥99") and pay URL.
                            minorId = list[position].getId();
                            ((BuySubjectActivity)context).setChoseMinorId(String.valueOf(minorId));
                            ((BuySubjectActivity)context).getTvPrice().setText("共1科: ¥" + list[position].getCourse_info().getPrice());
                            ((BuySubjectActivity)context).setPayUrl(list[position].getCourse_info().getPay_url());
                            // Redrawing every row moves the check drawable from the previous
                            // selection to this one.
                            BuySubjectAdapter.this.notifyDataSetChanged();
                        }
                        return null;
                    }
                })
        );
        return convertView;
    }


    /**
     * Caches the row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView tvToggle;
        TextView tvName;
        TextView tvPrice;
        LinearLayout llSubject;
        TextView tvIsExpired;
    }
}
