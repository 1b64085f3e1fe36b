/*
 * Runs one WeChat payment for a purchase and reports the outcome through the result setters
 * inherited from ThirdPayActivity. launch starts the activity for a result, passing the purchase
 * id and price. onCreate then checks that WeChat is installed and listens for the local broadcast
 * ACTION_WX_RESULT. It next asks the server through PayApi.payForThird for signed order fields and
 * sends them to WeChat as a PayReq. The outcome arrives later as that broadcast, and the inner
 * receiver maps its code to success, cancel or error. The msgApi field and the static
 * Constants.APP_ID are shared between setup and the server callback.
 */
package com.baijiahulian.pay.sdk.third.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.third.ThirdPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付启动页面
 */
public class WeixinPayActivity extends ThirdPayActivity {
    private static final String TAG = WeixinPayActivity.class.getSimpleName();

    private static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    private static final String INTENT_IN_FLOAT_PRICE = "price";

    private IWXAPI msgApi = null;
    private LocalBroadcastManager mLocalBroadcastManager;
    private MyBroadcastReceiver mResultBroadcastReceiver;

    public static void launch(Activity activity, long purchaseId, float price, int requestCode) {
        Intent intent = new Intent(activity, WeixinPayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_FLOAT_PRICE, price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // If an extra is missing, the id and the price both default to 0.
        final long purchaseId = getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0);
        float price = getIntent().getFloatExtra(INTENT_IN_FLOAT_PRICE, 0f);

        // An API with a null app id is used here only for the install check.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        if (iwxapi.isWXAppInstalled() == false) {
            setErrorResult(1003023015, getString(R.string.pay_sdk_pay_wx_not_installed));
            // Returning here skips registering the receiver, so no result broadcast is awaited.
            return;
        }

        // Registered before the payment request is sent, so the result broadcast that follows
        // sendReq has a listener.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mResultBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WxPay.ACTION_WX_RESULT);
        mLocalBroadcastManager.registerReceiver(mResultBroadcastReceiver, intentFilter);

        // A cached app id lets msgApi be registered up front. Without one, msgApi stays null until
        // the server reply supplies the id.
        if (!TextUtils.isEmpty(Constants.APP_ID)) {
            msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
            msgApi.registerApp(Constants.APP_ID);
        }

        PayApi.payForThird(this, purchaseId, price, "weixinpay", null, -1, new AbsHttpResponse<ThirdPayModel>() {
            @Override
            public void onSuccess(ThirdPayModel model, int httpCode) {
                ThirdPayModel.WeixinResult result = model.data.query_weixin;
                if (result != null) {
                    // The API is rebuilt and registered when none exists yet or the server
                    // returned a different app id. That id is stored in Constants.APP_ID so later
                    // registrations, such as AppRegister's, use it.
                    if (msgApi == null || !TextUtils.equals(result.appid, Constants.APP_ID)) {
                        Constants.APP_ID = result.appid;
                        msgApi = WXAPIFactory.createWXAPI(WeixinPayActivity.this, result.appid);
                        msgApi.registerApp(result.appid);
                    }

                    PayReq req = new PayReq();

                    //的微信分配的公众账号ID
                    req.appId = result.appid;

                    //商家注册成功后得到的商家号
                    req.partnerId = result.partnerid;

                    // 预支付订单号
                    req.prepayId = result.prepayid;

                    //拉起支付接口所用的请求数据
                    req.packageValue = result.packageValue;

                    //随机字符串，不长于32位。
                    req.nonceStr = result.noncestr;

                    //时间戳
                    req.timeStamp = result.timestamp;

                    //签名
                    req.sign = result.sign;

                    //发送请求
                    msgApi.sendReq(req);
                } else {
                    // A reply without WeChat order data is reported as a server API error.
                    setErrorResult(1003023008, getString(R.string.pay_sdk_server_api_error));
                }
            }


            @Override
            public void onFailed(HttpResponseError err, int httpCode) {
                setErrorResult(err.getCode(), err.getReason());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Receives the WeChat outcome, relayed as a local broadcast carrying an int "code" and a
     * string "msg".
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to -1, which falls to the default branch.
            int code = intent.getIntExtra("code", -1);
            String errorReason = intent.getStringExtra("msg");
            // Unregisters on the first result, so each activity instance handles only one outcome.
            mLocalBroadcastManager.unregisterReceiver(mResultBroadcastReceiver);
            switch (code) {
                case BaseResp.ErrCode.ERR_OK:
                    setSuccessResult();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    setCancelResult();
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    setErrorResult(1003023016, getString(R.string.pay_sdk_pay_wx_api_not_support));
                    break;
                default:
                    // Any other code is reported as -1 with the broadcast's msg as the reason,
                    // which may be null.
                    setErrorResult(-1, errorReason);
                    break;
            }
        }
    }
}
