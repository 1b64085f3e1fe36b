/*
 * Lists the user's bound bank cards in a RecyclerView. Each row shows the bank icon and the bank
 * name with a short card-number suffix, and the row at selectPosition also shows an arrow. A tap
 * only passes the card and its position to the OnUserBankCardSelectListener. The arrow moves only
 * when setSelectPosition is called and the rows are rebound.
 */
package com.baijiahulian.pay.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.bumptech.glide.Glide;

public class RenmaiUserBankAdapter extends RecyclerView.Adapter<RenmaiUserBankAdapter.UserBankViewHolder> {

    private Context context;

    private RenmaiUserBindedBankModel.Data[] dataList;

    private OnUserBankCardSelectListener onUserBankCardSelectListener;

    /**
     * 0 marks the first row by default; -1 hides the arrow on every row.
     */
    private int selectPosition = 0;

    public void setOnUserBankCardSelectListener(OnUserBankCardSelectListener onUserBankCardSelectListener) {
        this.onUserBankCardSelectListener = onUserBankCardSelectListener;
    }

    public RenmaiUserBankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public UserBankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_finance_identify_select_user_bank, parent, false);
        return new UserBankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserBankViewHolder holder, final int position) {
        final RenmaiUserBindedBankModel.Data item = dataList[position];
        // A null card returns before binding, leaving a recycled holder with its previous content.
        if (item == null) {
            return;
        }
        // Each branch sets the arrow's visibility, so recycled rows never keep a stale arrow.
        if (selectPosition == -1) {
            holder.ivArrow.setVisibility(View.GONE);
        } else if (position == selectPosition) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        Glide.with(context).load(item.bankIconUrl).into(holder.ivIcon);
        // For example, bankName X and a getLast4 result of 1234 display as X(1234).
        holder.tvContent.setText(item.bankName + "(" + PayStringUtils.getLast4(item.cardNo) + ")");

        // position is the bind-time index captured by the closure, so it no longer matches if the
        // array changes without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUserBankCardSelectListener != null) {
                    onUserBankCardSelectListener.onUserCardSelected(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }

    /**
     * Does not notify the adapter, so the new arrow position appears only on rows bound
     * afterwards.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public RenmaiUserBindedBankModel.Data[] getDataList() {
        return dataList;
    }

    /**
     * Must be set before getItemCount is called, since the count reads the array length directly.
     */
    public void setDataList(RenmaiUserBindedBankModel.Data[] dataList) {
        this.dataList = dataList;
    }

    static class UserBankViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivIcon;
        private TextView tvContent;
        private ImageView ivArrow;

        public UserBankViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_finance_identify_select_card_icon);
            tvContent = (TextView) itemView.findViewById(R.id.tv_finance_select_card_content);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_finance_identify_select_right_arrow);
        }
    }

    public interface OnUserBankCardSelectListener {
        void onUserCardSelected(RenmaiUserBindedBankModel.Data bankData, int position);
    }
}
