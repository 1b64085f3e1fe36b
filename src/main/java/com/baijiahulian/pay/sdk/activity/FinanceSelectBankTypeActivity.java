/*
 * Lists bank types fetched from the server and returns the user's pick to the launcher. initData
 * reads the preselected position, passes it to the adapter, and then loads the list through
 * PayApi.getRenmaiCardList behind a loading dialog. Choosing an item puts the bank data and its
 * position into the result with RESULT_OK and finishes. The back icon finishes without setting a
 * result.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiBankTypeAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * 描述：选择银行卡类型界面
 */
public class FinanceSelectBankTypeActivity extends BaseActivity {

    private static final String TAG = FinanceSelectBankTypeActivity.class.getSimpleName();

    private RecyclerView rvBank;
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private RenmaiBankTypeAdapter bankTypeAdapter;
    /**
     * The initial 0 is always replaced in initData by the intent value, or by -1 when the intent
     * has none.
     */
    private int selectPosition = 0;
    //传入的选择银行的位置
    public static String SELECT_POSITION = "select_position";
    //返回选择的银行卡信息SELECT_BANK_INFO
    public static String SELECT_BANK_INFO = "select_bank_info";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_finance_select_bank_type;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.pay_sdk_finance_identify_card_title);
        rvBank = findViewById(R.id.rv_finance_identify_card_select_bank_activity);
        rvBank.setLayoutManager(new LinearLayoutManager(this));
        setBackIcon(R.drawable.ic_finance_black_back);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // -1 is handed to the adapter when no position was passed in.
        selectPosition = getIntent().getIntExtra(SELECT_POSITION, -1);
        bankTypeAdapter = new RenmaiBankTypeAdapter(this);
        bankTypeAdapter.setSelectPosition(selectPosition);
        bankTypeAdapter.setOnRenmaiBankTypeSelectListener(new RenmaiBankTypeAdapter.OnRenmaiBankTypeSelectListener() {
            @Override
            public void onRenmaiBankTypeSelected(RenmaiBankListModel.Data model, int position) {
                Intent intent = new Intent();
                // The chosen bank model and its adapter position go back together under
                // SELECT_BANK_INFO and SELECT_POSITION.
                intent.putExtra(SELECT_BANK_INFO, model);
                intent.putExtra(SELECT_POSITION, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The dialog is shown before the request, and both callbacks dismiss it.
        loadingDialog.show(getSupportFragmentManager(), getTAG());
        PayApi.getRenmaiCardList(this, new AbsHttpResponse<RenmaiBankListModel>() {
            @Override
            public void onSuccess(RenmaiBankListModel model, int rid) {
                loadingDialog.dismiss();
                bankTypeAdapter.setDataList(model.data);
                // The adapter is attached only after its data is set. If the request fails, the
                // list keeps no adapter and stays empty.
                rvBank.setAdapter(bankTypeAdapter);
            }

            @Override
            public void onFailed(HttpResponseError error, int rid) {
                loadingDialog.dismiss();
                // On failure the server's reason is toasted and the activity stays open with an
                // empty list until the user goes back.
                ToastUtils.showMessage(FinanceSelectBankTypeActivity.this, error.getReason());
            }
        });
    }
}
