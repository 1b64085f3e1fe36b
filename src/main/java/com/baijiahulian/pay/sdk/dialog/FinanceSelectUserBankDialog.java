/*
 * Lets the user pick one of their bound bank cards or choose a new card. The cards and the
 * preselected position come from the fragment arguments user_cards and selectPosition, and fill a
 * RecyclerView through RenmaiUserBankAdapter. Picking a card dismisses the dialog and reports that
 * card and its position to the listener. The new-card row reports null with the current
 * SELECT_STATE, and back only dismisses. SELECT_STATE is static, so the last position is shared by
 * every instance.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiUserBankAdapter;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;

public class FinanceSelectUserBankDialog extends DialogFragment {
    private ImageView ivBack;
    private RelativeLayout rlCardNewCard;
    private RecyclerView rvUserCard;
    /**
     * 所选银行卡在列表中的位置 默认0 即为银行列表中第一条
     */
    public static int SELECT_STATE=0;
    private RenmaiUserBankAdapter bankAdapter;
    private OnUserBankCardSelectedListener onUserBankCardSelectedListener;
    public OnUserBankCardSelectedListener getOnUserBankCardSelectedListener() {
        return onUserBankCardSelectedListener;
    }
    public void setOnUserBankCardSelectedListener(OnUserBankCardSelectedListener onUserBankCardSelectedListener) {
        this.onUserBankCardSelectedListener = onUserBankCardSelectedListener;
    }
    /**
     * Views, data and listeners must be set up in this order: initListeners attaches to the
     * adapter that initData creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog()!=null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaySdkAppDialog);
        View view = inflater.inflate(R.layout.dlg_finance_select_bank,container);
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    private void initViews(View view){
        ivBack= (ImageView) view.findViewById(R.id.iv_finance_user_bank_back);
        rlCardNewCard=(RelativeLayout)view.findViewById(R.id.rl_finance_card_dlg_select);
        rvUserCard= (RecyclerView) view.findViewById(R.id.rv_finance_identify_card_dlg_select);
        rvUserCard.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private void initData(){ //初始化传入
        // Arguments are required. selectPosition reads as 0 when absent, as Bundle.getInt does.
        // Without a user_cards model no adapter is set, the list stays empty, and initListeners
        // skips the card listener.
        Bundle bundle=getArguments();
        RenmaiUserBindedBankModel model= (RenmaiUserBindedBankModel) bundle.getSerializable("user_cards");
        SELECT_STATE=bundle.getInt("selectPosition");
        if(model==null)return;
        bankAdapter=new RenmaiUserBankAdapter(getActivity());
        bankAdapter.setSelectPosition(SELECT_STATE);
        bankAdapter.setDataList(model.data);
        rvUserCard.setAdapter(bankAdapter);
    }

    private void initListeners(){ //事件集合
        if (bankAdapter!=null){
            bankAdapter.setOnUserBankCardSelectListener(new RenmaiUserBankAdapter.OnUserBankCardSelectListener() {
                @Override
                public void onUserCardSelected(RenmaiUserBindedBankModel.Data data, int position) {
                    // Dismisses before notifying. SELECT_STATE is updated only when a listener is
                    // set, so without one the pick is not remembered.
                    dismiss();
                    if (getOnUserBankCardSelectedListener()!=null){
                        getOnUserBankCardSelectedListener().onUserBankSelected(data,position);
                        SELECT_STATE=position;
                    }
                }
            });
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rlCardNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnUserBankCardSelectedListener()!=null){ //未选择新卡系统默认传入SELECT_STATE
                    // A null card tells the listener that no bound card was picked; the position
                    // is whatever SELECT_STATE last held.
                    getOnUserBankCardSelectedListener().onUserBankSelected(null,SELECT_STATE);
                }
                dismiss();
            }
        });
    }

    public interface OnUserBankCardSelectedListener{
        void onUserBankSelected(RenmaiUserBindedBankModel.Data userBankInfo, int position);
    }


}
