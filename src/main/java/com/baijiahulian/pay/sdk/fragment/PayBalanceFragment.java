/*
 * Dialog that pays an order from the account balance with a grid password, or offers a button to
 * set a password when the user has none. onActivityCreated reads the order and the has-password
 * flag from the arguments, and refreshPayView shows exactly one of the two panels. A full password
 * sends the pay request with the order's purchase id and amount. Success and failure both reach
 * the host as ACTION_PAY with a code and message. The close icon and cancel call onStepCancel,
 * while forget-password and set-password report ACTION_BIND_NEW_CARD.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;

/**
 * 按余额支付拾起的dialog
 */
public class PayBalanceFragment extends DialogFragment implements View.OnClickListener {
    public static final String INTENT_IN_SERIAL_ORDER_INFO = "order_info";
    public static final String INTENT_IN_BOOL_HAS_PWD = "has_pwd";

    /**
     * Action codes passed to the host's onStepFinished to say which action ended.
     */
    public static final int ACTION_PAY = 1;
    public static final int ACTION_BIND_NEW_CARD = 3;

    private static final String TAG = PayBalanceFragment.class.getSimpleName();

    private GridPasswordView mGpOneKeyPay;

    private OrderInfoModel.OrderInfo mOrderInfo;
    /**
     * False by default, and also when the argument is missing, since getBoolean returns false in
     * that case.
     */
    private boolean mHasPayPwd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null, for example when the fragment is not shown as a dialog, so the
        // window setup is skipped then.
        if (getDialog() != null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        setStyle(STYLE_NO_TITLE, R.style.PaySdkAppDialog);
        return inflater.inflate(R.layout.dialog_pay_sdk_do_pay_by_balance, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOrderInfo = (OrderInfoModel.OrderInfo) getArguments().getSerializable(INTENT_IN_SERIAL_ORDER_INFO);
        mHasPayPwd = getArguments().getBoolean(INTENT_IN_BOOL_HAS_PWD);

        View v = getView();
        v.findViewById(R.id.dialog_pay_sdk_do_pay_iv_close).setOnClickListener(this);
        v.findViewById(R.id.pay_sdk_do_pay_iv_one_key_passwd_forget_ll).setOnClickListener(this);

        final View checkingView = v.findViewById(R.id.pay_sdk_do_pay_iv_one_key_passwd_tv_checking);
        // The checking label stays hidden until a full password is entered. It is shown while the
        // request runs and hidden again only on failure.
        checkingView.setVisibility(View.GONE);
        mGpOneKeyPay = (GridPasswordView) v.findViewById(R.id.pay_sdk_do_pay_iv_one_key_passwd_gpv);
        mGpOneKeyPay.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                checkingView.setVisibility(View.VISIBLE);
                // The host is kept here, so the server's answer still reaches it after the dialog
                // is closed and detached while the request runs.
                final IStepListener host = (IStepListener) getActivity();
                PayApi.payForThird(getActivity(), mOrderInfo.purchase_id, mOrderInfo.need_pay_money, "balancepay", psw, -1, new AbsHttpResponse<ThirdPayModel>() {
                    @Override
                    public void onSuccess(ThirdPayModel result, int flag) {
                        // On success the grid is cleared but the checking label stays visible. The
                        // host decides what happens next.
                        mGpOneKeyPay.clearPassword();
                        host.onStepFinished(ACTION_PAY, true, result.code, result.msg);
                    }

                    @Override
                    public void onFailed(HttpResponseError error, int flag) {
                        mGpOneKeyPay.clearPassword();
                        checkingView.setVisibility(View.GONE);
                        // On failure the server's error code and reason are passed on so the host
                        // can act on them.
                        host.onStepFinished(ACTION_PAY, false, error.getCode(), error.getReason());
                    }
                });
            }
        });

        TextView tvPrice = (TextView) v.findViewById(R.id.dialog_pay_sdk_do_pay_tv_price);
        // The amount is formatted with the string resource as the format pattern.
        tvPrice.setText(String.format(getString(R.string.pay_sdk_rmb), mOrderInfo.need_pay_money));

        refreshPayView();
    }

    /**
     * Hides both panels first and then shows exactly one, so after each call only one is visible.
     * The set-password click listener is attached only when its panel is shown. The fragment's
     * view must already exist.
     */
    public void refreshPayView(){
        View v = getView();
        View viewWithPwd = v.findViewById(R.id.dialog_pay_sdk_do_pay_ll_one_key_with_pwd);
        View viewWithoutPwd = v.findViewById(R.id.dialog_pay_sdk_do_pay_ll_one_key_without_pwd);

        viewWithPwd.setVisibility(View.GONE);
        viewWithoutPwd.setVisibility(View.GONE);

        if (mHasPayPwd) {
            viewWithPwd.setVisibility(View.VISIBLE);
        } else {
            viewWithoutPwd.setVisibility(View.VISIBLE);
            v.findViewById(R.id.dialog_pay_sdk_do_pay_btn_set_pwd).setOnClickListener(this);
        }
    }

    /**
     * Does not dismiss the dialog itself. It only clears the grid and tells the host through
     * onStepCancel. The null check covers calls made before onActivityCreated has set the grid.
     */
    private void closeDialog() {
        if (mGpOneKeyPay != null)
            mGpOneKeyPay.clearPassword();
        ((IStepListener) getActivity()).onStepCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The host is told before the superclass handles the cancel.
        closeDialog();
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_pay_sdk_do_pay_iv_close) {
            closeDialog();
        } else if (v.getId() == R.id.dialog_pay_sdk_do_pay_btn_set_pwd) {
            ((IStepListener) getActivity()).onStepFinished(ACTION_BIND_NEW_CARD);
        } else if (v.getId() == R.id.pay_sdk_do_pay_iv_one_key_passwd_forget_ll) {
            ((IStepListener) getActivity()).onStepFinished(ACTION_BIND_NEW_CARD);
        }
    }
}
