/*
 * Lists bank types in a RecyclerView from an array supplied through setDataList, showing each
 * entry's name and icon, with an arrow on the row at selectPositon. A tap passes the entry and its
 * position to the registered listener and makes the tapped row's arrow visible. selectPositon
 * itself changes only through setSelectPosition, so a later rebind places arrows by the stored
 * value.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.bumptech.glide.Glide;

public class RenmaiBankTypeAdapter extends RecyclerView.Adapter<RenmaiBankTypeAdapter.BankViewHolder> {

    private Context context;

    private RenmaiBankListModel.Data[] dataList;

    private OnRenmaiBankTypeSelectListener onRenmaiBankTypeSelectListener;

    /**
     * Defaults to 0, so the first row shows the arrow until setSelectPosition is called; -1 leaves
     * every row without an arrow.
     */
    private int selectPositon = 0;

    public void setOnRenmaiBankTypeSelectListener(OnRenmaiBankTypeSelectListener onRenmaiBankTypeSelectListener) {
        this.onRenmaiBankTypeSelectListener = onRenmaiBankTypeSelectListener;
    }

    public void setSelectPosition(int selectPositon){
        this.selectPositon = selectPositon;
    }

    public RenmaiBankTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_sdk_finance_bank_type, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BankViewHolder holder, final int position) {
        final RenmaiBankListModel.Data bankModel = getDataList()[position];
        // A null entry returns before any view is touched, so a recycled holder keeps whatever the
        // previous binding set.
        if (bankModel == null) {
            return;
        }
        if (selectPositon == -1){
            holder.ivArrow.setVisibility(View.GONE);
        }
        if (selectPositon == position){
            holder.ivArrow.setVisibility(View.VISIBLE);
        }else{
            holder.ivArrow.setVisibility(View.GONE);
        }
        // Empty names and URLs are skipped rather than cleared, so the view keeps its previous
        // text or image.
        if(!TextUtils.isEmpty(bankModel.name)){
            holder.tvName.setText(bankModel.name);
        }
        if(!TextUtils.isEmpty(bankModel.url)){
            Glide.with(context).load(bankModel.url).into(holder.ivIcon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRenmaiBankTypeSelectListener != null) {
                    onRenmaiBankTypeSelectListener.onRenmaiBankTypeSelected(bankModel, position);
                }
                // Only the tapped row's arrow is shown here; other rows are not updated until they
                // are rebound.
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataList must be set before the RecyclerView asks for the count, and setDataList calls
        // no notify method.
        return dataList.length;
    }

    public RenmaiBankListModel.Data[] getDataList() {
        return dataList;
    }

    public void setDataList(RenmaiBankListModel.Data[] dataList) {
        this.dataList = dataList;
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivIcon;
        private TextView tvName;
        private ImageView ivArrow;

        public BankViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_finance_bank_type_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_finance_bank_type_name);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_finance_bank_type_arrow);
        }
    }

    public interface OnRenmaiBankTypeSelectListener {
        void onRenmaiBankTypeSelected(RenmaiBankListModel.Data bankModel, int position);
    }
}
