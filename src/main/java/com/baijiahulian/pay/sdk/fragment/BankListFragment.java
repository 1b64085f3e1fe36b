/*
 * Lists the banks available for payment and offers each bank only if its single-payment limit
 * covers the order price taken from the arguments. The fragment starts with a loading view. When
 * its owner calls notifyData with the bank array and a result listener, the loading view is hidden
 * and a RecyclerView adapter renders the banks. Tapping an enabled row hands that row's
 * ItemBankInfo to the listener.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.ItemBankInfo;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.listener.IReturnResultListener;

/**
 * 用于选择支付银行
 */
public class BankListFragment extends BaseFragment {
    private static final String TAG = BankListFragment.class.getSimpleName();

    public static final String INTENT_IN_FLOAT_PRICE = "price";

    private float mPrice;

    private RecyclerView mRecyclerView;
    private View mLoadingView;

    private IReturnResultListener mReturnResultListener;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_sdk_bank_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here. A missing price key yields 0, which leaves every
        // bank with a non-negative limit selectable.
        mPrice = getArguments().getFloat(INTENT_IN_FLOAT_PRICE);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.pay_sdk_bank_list_lv);
        mLoadingView = getView().findViewById(R.id.pay_sdk_bank_list_loading);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Must be called after onActivityCreated, because it uses the views looked up there. The
     * listener is stored before the adapter is built so that binding can see it, and with a null
     * listener no row gets a click handler.
     */
    public void notifyData(ItemBankInfo[] items, IReturnResultListener l) {
        this.mReturnResultListener = l;
        mLoadingView.setVisibility(View.GONE);
        mRecyclerView.setAdapter(new MyAdapter(items));
    }

    private class MyAdapter extends RecyclerView.Adapter<BankViewHolder> implements View.OnClickListener {
        /**
         * May be null, and getItemCount then reports no rows.
         */
        ItemBankInfo[] data;

        public MyAdapter(ItemBankInfo[] data) {
            this.data = data;
        }

        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_sdk_bank_list, parent, false);
            return new BankViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            ItemBankInfo info = data[position];
            ImageLoader.displayImage(info.icon_url, holder.ivBankIcon);
            holder.tvBankName.setText(info.name);
            // The bank object is stored as the row's tag, keyed by the icon view id, so onClick
            // can return it without looking up a position.
            holder.itemView.setTag(R.id.item_pay_sdk_bank_list_iv, info);
            // 单笔限额低于支付金额的银行不可选，负数表示不限额
            if (mPrice <= info.pay_each || info.pay_each < 0) {
                // For example, a price of 500 with pay_each 200 disables the row, while pay_each
                // 800 or -1 enables it.
                holder.itemView.setEnabled(true);
                if (mReturnResultListener != null) {
                    holder.itemView.setOnClickListener(this);
                }
            } else {
                holder.itemView.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public void onClick(View v) {
            // Returns the ItemBankInfo stored on the row during binding.
            mReturnResultListener.returnResult(v.getTag(R.id.item_pay_sdk_bank_list_iv));
        }
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBankIcon;
        public TextView tvBankName;
        public ImageView ivSelected;

        public BankViewHolder(View itemView) {
            super(itemView);
            ivBankIcon = (ImageView) itemView.findViewById(R.id.item_pay_sdk_bank_list_iv);
            tvBankName = (TextView) itemView.findViewById(R.id.item_pay_sdk_bank_list_tv);
            ivSelected = (ImageView) itemView.findViewById(R.id.item_pay_sdk_bank_list_iv_selected);
        }
    }
}
