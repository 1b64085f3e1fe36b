/*
 * Shows a vertical list of bank types loaded from the server and passes the tapped entry to a
 * listener that the host sets. onCreateView first sets up the list, then builds the adapter with
 * its tap handler, then starts the request. The adapter is attached to the list only after the
 * request succeeds, so the list stays empty until then. If the request fails, the server's reason
 * is shown as a toast and the list stays empty.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiBankTypeAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * 选择银行类型
 */
public class FinanceSelectBankTypeFragment extends BaseFragment{
    private static final String TAG = FinanceSelectBankTypeFragment.class.getSimpleName();

    /**
     * Read at tap time, so the host can set it before or after the view is created. While it is
     * null, taps are ignored.
     */
    private OnBankSelectedListener onBankSelectedListener;

    public OnBankSelectedListener getOnBankSelectedListener() {
        return onBankSelectedListener;
    }

    public void setOnBankSelectedListener(OnBankSelectedListener onBankSelectedListener) {
        this.onBankSelectedListener = onBankSelectedListener;
    }

    private RecyclerView rvBankType;
    private RenmaiBankTypeAdapter bankTypeAdapter;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_sdk_finance_select_bank, container, false);
        initViews(v);
        initListeners();
        initData();
        return v;
    }

    private void initViews(View v) {
        rvBankType = (RecyclerView) v.findViewById(R.id.rv_finance_identify_card_select_bank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvBankType.setLayoutManager(linearLayoutManager);
    }

    private void initListeners() {
        // The adapter is built here, before initData runs, because initData's success callback
        // fills it and attaches it.
        bankTypeAdapter = new RenmaiBankTypeAdapter(getActivity());
        bankTypeAdapter.setOnRenmaiBankTypeSelectListener(new RenmaiBankTypeAdapter.OnRenmaiBankTypeSelectListener() {
            @Override
            public void onRenmaiBankTypeSelected(RenmaiBankListModel.Data item, int position) {
                // Null entries are dropped. The position passed on is the one the adapter reports.
                if(item == null)
                    return;
                if(getOnBankSelectedListener() != null){
                    getOnBankSelectedListener().onBankSelected(item, position);
                }
            }
        });
    }

    private void initData(){
        PayApi.getRenmaiCardList(getActivity(), new AbsHttpResponse<RenmaiBankListModel>() {
            @Override
            public void onSuccess(RenmaiBankListModel result, int flag) {
                // The data is set before the adapter is attached, so the list's first layout
                // already has the entries.
                bankTypeAdapter.setDataList(result.data);
                rvBankType.setAdapter(bankTypeAdapter);
            }

            @Override
            public void onFailed(HttpResponseError error, int flag) {
                ToastUtils.showMessage(getActivity(), error.getReason());
            }
        });
    }

    /**
     * Callback for the host. It receives the chosen bank entry and its position as reported by the
     * adapter.
     */
    public interface OnBankSelectedListener{
        void onBankSelected(RenmaiBankListModel.Data data,int position);
    }
}
