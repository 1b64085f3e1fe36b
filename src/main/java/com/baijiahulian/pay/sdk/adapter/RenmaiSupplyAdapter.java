/*
 * Renders a list of supplementary items, each shown as complete or not complete according to its
 * isChecked flag, along with its icon, name and description. Checked rows get a blue left bar and
 * finished styling, and their row layout is disabled. Unchecked rows get grey and pink styling and
 * stay enabled. A tap on an unchecked row hands the item to the OnSupplyClickListener. Every tap
 * that reaches the handler also logs a Hubble statistics event chosen by the item's type.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.RenmaiSupplyLocalModel;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.bumptech.glide.Glide;

import java.util.List;

public class RenmaiSupplyAdapter extends RecyclerView.Adapter<RenmaiSupplyAdapter.SupplyViewHolder> {

    private Context context;

    private List<RenmaiSupplyLocalModel.RenmaiSupplyLocalItem> dataList;

    private OnSupplyClickListener onSupplyClickListener;

    public void setOnSupplyClickListener(OnSupplyClickListener onSupplyClickListener) {
        this.onSupplyClickListener = onSupplyClickListener;
    }

    public RenmaiSupplyAdapter(Context context) {
        this.context = context;
    }


    @Override
    public SupplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_finance_supply, parent, false);
        return new SupplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupplyViewHolder holder, int position) {
        final RenmaiSupplyLocalModel.RenmaiSupplyLocalItem item = getDataList().get(position);
        // A null item returns early, leaving a recycled holder with its previous styling and text.
        if(item == null){
            return;
        }
        // Both branches set every styled property, so a recycled holder that switches between
        // states shows no leftover colours or enabled state.
        if(item.isChecked){
            holder.vLeft.setBackgroundResource(R.color.blue);
            holder.tvStatus.setBackgroundResource(R.drawable.shape_pay_sdk_supply_finished);
            holder.tvStatus.setText(R.string.pay_sdk_finance_identify_supply_status_complete);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.pay_sdk_blue_800));
            // A disabled view does not deliver clicks, so completed rows do not reach the click
            // handler below.
            holder.rlItem.setEnabled(false);
        }else{
            holder.vLeft.setBackgroundResource(R.color.grey_300);
            holder.tvStatus.setBackgroundResource(R.drawable.shape_pay_sdk_supply_not_finish);
            holder.tvStatus.setText(R.string.pay_sdk_finance_identify_supply_status_not_complete);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.pay_sdk_pink_100));
            holder.rlItem.setEnabled(true);
        }
        Glide.with(context).load(item.iconRes).into(holder.ivIcon);
        holder.tvName.setText(item.name);
        holder.tvDesc.setText(item.desc);
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isChecked test guards the listener independently of the disabled state, so a
                // completed item is never handed to it.
                if (onSupplyClickListener != null && !item.isChecked){
                    onSupplyClickListener.onSupplyClicked(item);
                }
                // type must be non-null here. The value "yunying" records the YunYingShang event,
                // and any other value records the TaoBaoAccount event, both under
                // FENQI_EVENT_TYPE.
                if (item.type.equals("yunying")){
                    HubbleStatisticsSDK.onEvent(context,HubbleConstants.FENQI_EVENT_TYPE,HubbleConstants.BJP_PAY_SDK_Event_YunYingShang,null,null);
                }else{
                    HubbleStatisticsSDK.onEvent(context,HubbleConstants.FENQI_EVENT_TYPE,HubbleConstants.BJP_PAY_SDK_Event_TaoBaoAccount,null,null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<RenmaiSupplyLocalModel.RenmaiSupplyLocalItem> getDataList() {
        return dataList;
    }

    /**
     * Stores the list reference as given and triggers no refresh; it must be set before
     * getItemCount is called.
     */
    public void setDataList(List<RenmaiSupplyLocalModel.RenmaiSupplyLocalItem> dataList) {
        this.dataList = dataList;
    }

    static class SupplyViewHolder extends RecyclerView.ViewHolder {
        private View vLeft;
        private RelativeLayout rlItem;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvDesc;
        private TextView tvStatus;
        public SupplyViewHolder(View view) {
            super(view);
            vLeft = view.findViewById(R.id.v_finance_supply_left);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_supply);
            ivIcon = (ImageView) view.findViewById(R.id.iv_finance_supply_icon);
            tvName = (TextView) view.findViewById(R.id.tv_finance_supply_name);
            tvDesc = (TextView) view.findViewById(R.id.tv_finance_supply_desc);
            tvStatus = (TextView) view.findViewById(R.id.tv_finance_identify_supply_status);
        }
    }

    /**
     * Called with the tapped item only while its isChecked flag is false.
     */
    public interface OnSupplyClickListener{
        void onSupplyClicked(RenmaiSupplyLocalModel.RenmaiSupplyLocalItem supplyItem);
    }
}
