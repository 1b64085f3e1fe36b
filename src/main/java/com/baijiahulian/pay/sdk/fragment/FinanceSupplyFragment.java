/*
 * Lists the extra checks the server requires before a financing purchase can go on (phone carrier
 * and Taobao), opens each check's page in a web activity, and reloads the list when that page
 * returns OK. initData reads the purchase id and period from the arguments, attaches an empty
 * adapter and calls refreshData. refreshData shows the host's loading indicator, asks the server,
 * and turns the reply into list items. The next-step button hands control to a listener and clears
 * isInit; after that, each refresh also toasts which required checks are still missing.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.FinanceIdentifyActivity;
import com.baijiahulian.pay.sdk.activity.PayFinanceWebActivity;
import com.baijiahulian.pay.sdk.adapter.RenmaiSupplyAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiSupplyLocalModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSupplyNetModel;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.ArrayList;

/**
 * 人脉通补充信息界面
 */
public class FinanceSupplyFragment extends BaseFragment {
    /**
     * Request code for launching the check page. onActivityResult reloads the list only for this
     * code combined with RESULT_OK.
     */
    public static final int REQUEST_CODE_GRAB_COOKIE = 1003;
    /**
     * Argument key for the purchase id. If the argument is absent, the id is 0.
     */
    public static final String ARG_PURCHASE_ID = "arg_purchase_id" ;

    private static final String TAG = FinanceSupplyFragment.class.getSimpleName();

    private RecyclerView rvSupply;
    private Button btnNextStep;

    private RenmaiSupplyAdapter supplyAdapter;
    private RenmaiSupplyAdapter.OnSupplyClickListener onSupplyClickListener;

    private IFinanceOnNextStepListener onNextStepListener;

    private long purchaseId;
    /**
     * Read from the "periods" argument, 0 when absent. It is sent with purchaseId on every
     * refresh.
     */
    private int period;
    
    /**
     * Stays true until the next-step button is first pressed while a listener is set, and it is
     * never set back to true. While it is true, refresh results show no toasts.
     */
    private boolean isInit = true;
    
    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_sdk_finance_supply, container, false);
        initViews(v);
        initListeners();
        initData();
        return v;
    }

    private void initViews(View v) {
        btnNextStep = (Button) v.findViewById(R.id.btn_finance_identify_supply_next_step);
        rvSupply = (RecyclerView) v.findViewById(R.id.rv_finance_identify_supply_next);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvSupply.setLayoutManager(linearLayoutManager);
    }

    private void initListeners() {
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the click does nothing: isInit stays true and no statistics
                // event is sent.
                if(getOnNextStepListener() != null){
	                isInit = false;
                    getOnNextStepListener().onNextStep();
                    HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants.BJP_PAY_SDK_Event_SubmitAdditionInfo, null, null);
                }
            }
        });

        // Created here and handed to the adapter in initData, so initListeners must run first or
        // the adapter would get a null listener.
        onSupplyClickListener = new RenmaiSupplyAdapter.OnSupplyClickListener() {
            @Override
            public void onSupplyClicked(RenmaiSupplyLocalModel.RenmaiSupplyLocalItem item) {
                Intent intent = new Intent(getActivity(), PayFinanceWebActivity.class);
                // Passes the item's page URL, its type ("yunying" or "taobao") and the purchase id
                // as a string to the web activity.
                intent.putExtra("key_intent_in_fiance_url" , item.extUrl);
                intent.putExtra("url_type" , item.type);
                intent.putExtra("purchase_id" , String.valueOf(purchaseId));
                startActivityForResult(intent,REQUEST_CODE_GRAB_COOKIE);
            }
        };
    }

    private void initData() {
        supplyAdapter = new RenmaiSupplyAdapter(getActivity());
        supplyAdapter.setOnSupplyClickListener(onSupplyClickListener);
        // An empty list gives the adapter data to show before the first reply arrives.
        supplyAdapter.setDataList(new ArrayList<RenmaiSupplyLocalModel.RenmaiSupplyLocalItem>());
        rvSupply.setAdapter(supplyAdapter);
        // Read before refreshData because the request sends both values. getArguments must be
        // non-null here.
        purchaseId = getArguments().getLong(ARG_PURCHASE_ID, 0);
        period = getArguments().getInt("periods", 0);
        refreshData();
    }

    public void refreshData(){
    	((FinanceIdentifyActivity)getActivity()).showLoading();
        PayApi.getRenmaiGrabUrl(getActivity(), purchaseId, period, new IHttpResponse<RenmaiSupplyNetModel>() {
            @Override
            public void onProgress(int progress, int flag) {

            }

            @Override
            public void onSuccess(RenmaiSupplyNetModel result, int flag) {
            	if(isAdded()){
					((FinanceIdentifyActivity)getActivity()).dismissLoading();
				}
                // A null data block keeps the current list and shows no toasts.
                if(result.data == null){
                    return;
                }
                RenmaiSupplyLocalModel localModel = generateSupplyLocalModel(result);
                // Replaces the whole list and redraws it, so an item whose check has passed is
                // redrawn as checked.
                supplyAdapter.setDataList(localModel.supplyLocalList);
                supplyAdapter.notifyDataSetChanged();
                initToast(isInit, result);
            }

            @Override
            public void onFailed(HttpResponseError error, int flag) {
            	if(isAdded()){
            		((FinanceIdentifyActivity)getActivity()).dismissLoading();
                    ToastUtils.showMessage(getActivity(), error.getReason());
            	}
            }
        });
    }
    
    /**
     * Toasts only after next step was pressed. Example: both checks required, mobileCheck passed
     * (1), taobaoCheck not (0) gives only the Taobao prompt. Both required and neither passed
     * gives three toasts: the carrier prompt, the Taobao prompt and the general one.
     */
    private void initToast(boolean isInit, RenmaiSupplyNetModel result) {
    	if(!isInit){
    		// Case where only the carrier check is required and it has not passed.
    		if(result.data.need.mobileCheck == 1 && result.data.need.taobaoCheck != 1 && result.data.check.mobileCheck != 1){
    			Toast.makeText(getActivity(), "请完善运营商信息", Toast.LENGTH_SHORT).show();
    		}
        	// Case where only the Taobao check is required and it has not passed.
        	if(result.data.need.mobileCheck != 1 && result.data.need.taobaoCheck == 1 && result.data.check.taobaoCheck !=1 ){
        		Toast.makeText(getActivity(), "请完善淘宝信息", Toast.LENGTH_SHORT).show();
        	}
        	// Case where both are required: each missing check gets its own toast, and the general
        	// one is added when both are missing.
        	if(result.data.need.mobileCheck == 1 && result.data.need.taobaoCheck == 1){
    			if(result.data.check.mobileCheck != 1){
    				Toast.makeText(getActivity(), "请完善运营商信息", Toast.LENGTH_SHORT).show();
    			}
    			if(result.data.check.taobaoCheck != 1){
    				Toast.makeText(getActivity(), "请完善淘宝信息", Toast.LENGTH_SHORT).show();
    			}
    			if(result.data.check.taobaoCheck != 1 && result.data.check.mobileCheck != 1){
    				Toast.makeText(getActivity(), "请完善信息", Toast.LENGTH_SHORT).show();
    			}
    		}
    	}
	}


    /**
     * Adds the carrier item first and then the Taobao item, each only when its need flag equals 1.
     * The list therefore has 0, 1 or 2 entries in that order. isChecked is true only when the
     * matching check flag equals 1.
     */
    private RenmaiSupplyLocalModel generateSupplyLocalModel(RenmaiSupplyNetModel netModel) {
        RenmaiSupplyLocalModel localModel = new RenmaiSupplyLocalModel();
        localModel.supplyLocalList = new ArrayList<>();
        if (netModel.data.need.mobileCheck == 1) {
            RenmaiSupplyLocalModel.RenmaiSupplyLocalItem localItem = new RenmaiSupplyLocalModel.RenmaiSupplyLocalItem();
            localItem.type = "yunying";
            // Always true here, because the same condition guards this branch.
            localItem.isNeedCheck = netModel.data.need.mobileCheck == 1;
            localItem.isChecked = netModel.data.check.mobileCheck == 1 ? true : false;
            // The carrier page URL comes from the server, while the Taobao item below uses a fixed
            // login URL.
            localItem.extUrl = netModel.data.ext.mobileCheckUrl;
            localItem.name = "手机运营商";
            localItem.desc = "如果您从未使用过手机营业厅,可拨打运营商客服进行密码设置";
            localItem.iconRes = R.drawable.ic_finance_supply_mobile;
            localModel.supplyLocalList.add(localItem);
        }

        if (netModel.data.need.taobaoCheck == 1) {
            RenmaiSupplyLocalModel.RenmaiSupplyLocalItem localItem = new RenmaiSupplyLocalModel.RenmaiSupplyLocalItem();
            //这里淘宝指定一个固定的链接
            localItem.type = "taobao";
            localItem.isNeedCheck = netModel.data.need.taobaoCheck == 1;
            localItem.isChecked = netModel.data.check.taobaoCheck == 1 ? true : false;
            localItem.extUrl = "https://login.m.taobao.com/login.htm";
            localItem.name = "淘宝账号";
            localItem.desc = "登录您的淘宝账户进行授权,成功后可提高通过率";
            localItem.iconRes = R.drawable.ic_finance_supply_taobao;
            localModel.supplyLocalList.add(localItem);
        }

        return localModel;
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only RESULT_OK together with REQUEST_CODE_GRAB_COOKIE reloads the list. A cancelled page
    	// leaves it as it was.
    	switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_GRAB_COOKIE:
				//刷新列表
				refreshData();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
    }

    public IFinanceOnNextStepListener getOnNextStepListener() {
        return onNextStepListener;
    }

    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }
}
