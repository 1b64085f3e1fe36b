/*
 * Shows an order's cashier desk: it loads the order and its available pay ways, lets the user pick
 * one pay way, and hands payment off to ThirdPay. initData fetches the data, fills the views and
 * starts a background thread that posts one tick a second to a main-thread handler counting down
 * expireTime. The isCountDownStop flag and the handler field are shared with that thread. release
 * clears both to stop it. When time runs out, the pay button opens a timeout dialog instead of
 * paying. Every exit goes through returnSuccess, returnCancel or returnError, which set a result
 * code and finish.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CashierDeskModel;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.fragment.PayOutTimeDialog;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.listener.PayTimeOutNoticeListener;
import com.baijiahulian.pay.sdk.third.ThirdPay;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.baijiahulian.pay.sdk.view.AdaptationListView;

import java.util.HashMap;

public class CashierDeskActivity extends BaseActivity {
    private static final String TAG = CashierDeskActivity.class.getSimpleName();
    private static String Tag = CashierDeskActivity.class.getSimpleName();
    private PayWayAdapter payWayAdapter;
    private CashierDeskModel cashierDeskModel;
    private AdaptationListView cashierPaywayListView;
    private TextView cashierOrderMoney;
    private TextView cashierOrderNumber, cashierOrderName, cashierTimeCountDown;
    private TextView cashierPayOk;
    /**
     * Loading dialog shown during the cashier request and dismissed on success, failure or
     * progress.
     */
    final LoadingDialog mDialog = LoadingDialog.getInstance();
    private SharedPreferences sharedPreferences;  //缓存参数
    private String orderNumber;  //订单号
    private String payType;    //支付场景类型
    private HashMap<String, String> customParams;
    /**
     * True while the countdown runs. The thread loops on it, and the pay button starts a payment
     * only while it holds. It is volatile because the background thread reads it.
     */
    private volatile boolean isCountDownStop=true;
    private TimeCountDownThread timeCountDownThread;
    private PayOutTimeDialog payOutTimeDialog;
    /**
     * Seconds left to pay. It is loaded from expire_time and decremented once per tick on the main
     * thread.
     */
    private int expireTime=0;
    /**
     * Request codes passed to ThirdPay.pay and matched in onActivityResult.
     */
    private static final int CODE_PAY_ALIPAY = 401, CODE_PAY_WEIXIN = 402, CODE_PAY_UNION = 403, CODE_PAY_HUABAI = 404;


    /**
     * Splits the seconds into minutes and seconds. For example, 125 gives "剩余支付时间:2分5秒". Below one
     * minute only seconds are shown, so 45 gives "剩余支付时间:45秒".
     */
    private String formatTime(){
        minute=expireTime/60;
        second=expireTime%60;
        String time;
        if (minute==0){
            time="剩余支付时间:"+second+"秒";
        }else {
            time="剩余支付时间:"+minute+"分"+second+"秒";
        }
        return time;
    }
    int minute;
    int second;
    /**
     * Created on the main thread, so ticks posted by the countdown thread run there and may update
     * views. At zero it stops the loop and shows the timeout dialog. The text is still set and
     * expireTime then drops to -1, so the zero branch runs only once.
     */
    private volatile Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (expireTime==0){
                isCountDownStop=false;
                showNotice();
            }
            cashierTimeCountDown.setText(formatTime());
            expireTime--;
        }
    };

    /**
     * initData reads these extras on first creation. After recreation it reads them from
     * preferences instead.
     */
    public static Intent createIntent(Context context, String orderNumber, String payType) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("pay_type", payType);
        return intent;
    }

    @Override
    public String getTAG() {
        return Tag;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cashier_desk_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收银台");
        // Private preferences that keep the order number and pay type across recreation.
        // onSaveInstanceState writes them.
        sharedPreferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        initView();
        initData(savedInstanceState);
    }

    /**
     * 初始化view
     */
    private void initView() {
        cashierOrderMoney = (TextView) findViewById(R.id.cashier_desk_pay_order_money_tv);
        cashierOrderNumber = (TextView) findViewById(R.id.cashier_desk_order_number_tv);
        cashierOrderName = (TextView) findViewById(R.id.cashier_desk_order_name_tv);
        cashierPaywayListView = (AdaptationListView) findViewById(R.id.cashier_desk_pay_way_lv);
        cashierTimeCountDown = (TextView) findViewById(R.id.layout_pay_sdk_time_countdown);
        cashierPayOk = (TextView) findViewById(R.id.layout_pay_sdk_pay_ok);
        payWayAdapter = new PayWayAdapter();

        cashierPayOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown runs, the selected pay way starts a payment. After it stops,
                // the timeout dialog is shown again.
                if (isCountDownStop){
                    ThirdPay.PayType payType = ThirdPay.PayType.PAY_WEIXIN;
                    // Before data loads, obtainPayWay returns an empty string, which falls to the
                    // default toast. The order_number must parse as a long and pay_money as a
                    // float.
                    switch (obtainPayWay()) {
                        case "weixinpay":
                            payType = ThirdPay.PayType.PAY_WEIXIN;
                            ThirdPay.pay(CashierDeskActivity.this, Long.parseLong(cashierDeskModel.data.order_info.order_number),
                                    Float.parseFloat(cashierDeskModel.data.order_info.pay_money), payType, CODE_PAY_WEIXIN);
                            break;
                        case "alipay":
                            payType = ThirdPay.PayType.PAY_ALIPAY;
                            ThirdPay.pay(CashierDeskActivity.this, Long.parseLong(cashierDeskModel.data.order_info.order_number),
                                    Float.parseFloat(cashierDeskModel.data.order_info.pay_money), payType, CODE_PAY_ALIPAY);
                            break;
                        default:
                            ToastUtils.showMessage(CashierDeskActivity.this, "暂无该支付方式，请刷新重试");
                            break;
                    }
                }else {
                    showNotice();
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call. Cancel only dismisses it and leaves the countdown stopped,
     * so later pay clicks show it again. rePay ends the activity with an error result of code -1.
     */
    private void showNotice(){
        payOutTimeDialog=new PayOutTimeDialog();
        payOutTimeDialog.setPayTimeOutNoticeListener(new PayTimeOutNoticeListener() {
            @Override
            public void cancel() {
                payOutTimeDialog.dismiss();
            }

            @Override
            public void rePay() {
                isCountDownStop=false;
                returnError(-1,"支付失败");
            }

        });
        // Adds the dialog synchronously and does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction().add(payOutTimeDialog,"payOutTimeDialog").commitNowAllowingStateLoss();
    }



    /**
     * 初始化数据然后，开始请求接口获取数据
     *
     * @param savedInstanceState 缓存的信息
     */
    private void initData(Bundle savedInstanceState) {
        customParams = new HashMap<>();
        // A non-null bundle means the activity was recreated, so the values come from preferences
        // and default to empty strings.
        if(savedInstanceState != null) {
            orderNumber = sharedPreferences.getString("order_number", "");
            payType = sharedPreferences.getString("pay_type", "");
        } else {
            orderNumber = getIntent().getStringExtra("order_number");
            payType = getIntent().getStringExtra("pay_type");
        }
        mDialog.show(getSupportFragmentManager(), Tag);
        // The success path fills the views, selects the first pay way, parses expire_time and
        // starts the countdown. Any exception there, such as an empty pay_list or a non-numeric
        // expire_time, shows a generic toast. The dialog is dismissed either way.
        PayApi.resolveCashierMessage(this, orderNumber,payType, new IHttpResponse<CashierDeskModel>() {
            @Override
            public void onSuccess(CashierDeskModel model, int flag) {
                try {
                    cashierDeskModel = model;
                    initModel(cashierDeskModel);
                    cashierOrderNumber.setText(cashierDeskModel.data.order_info.purchase_id);
                    cashierOrderName.setText(cashierDeskModel.data.order_info.title);
                    cashierOrderMoney.setText(cashierDeskModel.data.order_info.pay_money);
                    cashierPaywayListView.setAdapter(payWayAdapter);
                    expireTime=Integer.parseInt(cashierDeskModel.data.order_info.expire_time);
                    // A negative expiry is clamped to zero, so the first tick shows the timeout
                    // dialog at once.
                    if (expireTime<0)expireTime=0;
                    startTimeCountDown();
                    if (customParams != null) {
                        customParams.put("order_number", cashierDeskModel.data.order_info.order_number);
                        customParams.put("purchase_id", cashierDeskModel.data.order_info.purchase_id);
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(CashierDeskActivity.this, "系统异常，请稍后重试");
                } finally {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailed(HttpResponseError e, int flag) {
                mDialog.dismiss();
                ToastUtils.showMessage(CashierDeskActivity.this, e.getCode() + ":" + e.getReason());
            }

            @Override
            public void onProgress(int progress, int flag) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Preselects the first pay way. An empty list throws here, and onSuccess catches it.
     */
    private void initModel(CashierDeskModel model) {
        model.data.pay_list.get(0).selectState = true;
    }


    /**
     * 开始计时
     */
    private void startTimeCountDown() {
        // The thread keeps ticking while isCountDownStop is true and handler is non-null.
        timeCountDownThread=new TimeCountDownThread();
        timeCountDownThread.start();
    }

    /**
     * 返回按钮
     */
    private void onBackClick() {
        // A null message makes returnCancel finish with the cancel result code instead of only
        // showing a toast.
        returnCancel(null);
    }

    /**
     * 改变支付方式的状态
     * @param position 选择支付方式的下标
     */
    private void changeSelectState(int position) {
        // The row at position becomes the only selected one; every other row is cleared.
        for (int i = 0; i < cashierDeskModel.data.pay_list.size(); i++) {
            if (position == i) {
                cashierDeskModel.data.pay_list.get(i).selectState = true;
            } else {
                cashierDeskModel.data.pay_list.get(i).selectState = false;
            }
        }
    }

    /**
     *
     * @return 返回支付方式
     */
    private String obtainPayWay() {
        // Returns the first selected row's action. It returns an empty string when the model or
        // list is missing or nothing is selected.
        if (cashierDeskModel != null && cashierDeskModel.data != null && cashierDeskModel.data.pay_list != null) {
            for (int i = 0; i < cashierDeskModel.data.pay_list.size(); i++) {
                if (cashierDeskModel.data.pay_list.get(i).selectState) {
                    return cashierDeskModel.data.pay_list.get(i).action;
                }
            }
        }
        return "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved to preferences rather than the bundle; initData reads them back on recreation.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("order_number", orderNumber);
            editor.putString("pay_type", payType);
            editor.apply();
        }
    }

    /**
     * 结果返回
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK finishes with success. RESULT_CANCELED only shows a toast and keeps the desk
        // open. Result code 1 does the same when a msg is present, and finishes as cancelled when
        // it is not. Any other code finishes with an error carrying the code (default -1) and msg.
        switch (requestCode) {
            case CODE_PAY_ALIPAY:
            case CODE_PAY_WEIXIN:
            case CODE_PAY_UNION:
            case CODE_PAY_HUABAI:
                if (resultCode == Activity.RESULT_OK) {
                    returnSuccess();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    returnCancel(getString(R.string.pay_sdk_pay_result_cancel));
                } else if (resultCode == 1) {
                    returnCancel(data.getStringExtra("msg"));
                }else {
                    returnError(data.getIntExtra("code", -1),
                            data.getStringExtra("msg"));
                }
                break;
            default: break;
        }
    }

    @Override
    public void onBackPressed() {
       onBackClick();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the thread stops posting ticks once the activity is destroyed.
        release();
        super.onDestroy();
    }

    /**
     * 支付成功
     */
    private void returnSuccess() {
        // Stops the countdown, then finishes with the success result code 1003023900.
        release();
        setResult(1003023900);
        release();
        finish();
    }

    /**
     * 支付取消
     * @param msg 消息
     */
    private void returnCancel(String msg) {
        // A null message finishes with cancel code 1003023901. A non-null message is only shown as
        // a toast.
        if (msg == null) {
            release();
            setResult(1003023901);
            release();
            finish();
        } else {
            ToastUtils.showMessage(this, msg);
        }
    }

    /**
     * 支付出错
     * @param code code码
     * @param reason 原因
     */
    private void returnError(int code, String reason) {
        // Finishes with result code -1003023900, putting the code and reason under BJPay's output
        // keys.
        release();
        Intent intent = new Intent();
        intent.putExtra(BJPay.INTENT_OUT_INT_CODE, code);
        intent.putExtra(BJPay.INTENT_OUT_STR_MSG, reason);
        setResult(-1003023900, intent);
        release();
        finish();
    }


    /**
     * 超出支付时间不能支付
     */
    private void returnOverPayOrder(){
        release();
        setResult(-1003023902);
        release();
        finish();
    }

    /**
     * 释放资源,停止倒计时
     *
     */
    private void release() {
        // Clearing the flag and nulling the handler each end the thread's loop. Removing queued
        // messages keeps ticks that were already posted from reaching handleMessage.
        isCountDownStop=false;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    private void payExit(){

    }

    /**
     * 支付方式适配器
     */
    private class PayWayAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Zero rows until the cashier response has loaded.
            if (cashierDeskModel == null || cashierDeskModel.data == null || cashierDeskModel.data.pay_list == null)
                return 0;
            return cashierDeskModel.data.pay_list.size();
        }

        @Override
        public Object getItem(int position) {
            return cashierDeskModel.data.pay_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through the ViewHolder tag. The click listener is rebound on each
         * call so it captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CashierDeskActivity.this).inflate(R.layout.item_pay_sdk_pay_channel, null, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_cashier_desk_pay_type_iv);
                viewHolder.payTv = (TextView) convertView.findViewById(R.id.item_cashier_desk_pay_type_tv);
                viewHolder.payWayCb = (CheckBox) convertView.findViewById(R.id.item_cashier_desk_pay_type_cb);
                viewHolder.convertView = (RelativeLayout) convertView.findViewById(R.id.item_cashier_desk_convert_rl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.displayImage(cashierDeskModel.data.pay_list.get(position).icon, viewHolder.icon);
            viewHolder.payTv.setText(cashierDeskModel.data.pay_list.get(position).name);
            // Tapping a row moves the single selection there and redraws the list so that only its
            // checkbox shows checked.
            viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSelectState(position);
                    notifyDataSetChanged();
                }
            });
            if (cashierDeskModel.data.pay_list.get(position).selectState) {
                viewHolder.payWayCb.setChecked(true);
            } else {
                viewHolder.payWayCb.setChecked(false);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView payTv;
            CheckBox payWayCb;
            RelativeLayout convertView;
        }

    }


    /**
     * 支付倒计时
     */
    private class TimeCountDownThread extends Thread{

        @Override
        public void run() {
            // Posts about one tick per second, since each send is followed by a one-second sleep.
            while (isCountDownStop){
                try {
                    // Copying the handler to a local means a release that nulls the field between
                    // the check and the send cannot cause a null dereference.
                    Handler h = handler;
                    if (h == null) break;
                    Message message=h.obtainMessage(1);
                    h.sendMessage(message);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
