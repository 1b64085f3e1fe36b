package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.activity.SetPayPasswordActivity;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.third.alipay.AlipayActivity;
import com.baijiahulian.pay.sdk.third.unionpay.UnionPayActivity;
import com.baijiahulian.pay.sdk.third.wx.WeixinPayActivity;
import com.baijiahulian.pay.sdk.view.GetSmsCodeTextView;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay SDK's jobs, started through BJPay as the app starts them, against the pay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BJPayTest extends PayTestBase {

    @Test
    public void registerUserIdLogsInAndCachesThePayToken() throws Exception {
        login(APP_TOKEN);
        assertEquals("13800001001", Constants.PAY_MOBILE);
        assertEquals(Constants.PAY_TOKEN, Constants.getCachePayToken());
    }

    @Test
    public void cashierDeskShowsTheOrderAndEndsNotPaidByAlipayOrWeChat() throws Exception {
        login(APP_TOKEN);
        BJPay.gotoCashierDesk(host, "900001", 7);
        CashierDeskActivity desk = next(host, CashierDeskActivity.class);
        waitFor(() -> text(desk, R.id.cashier_desk_order_name_tv).length() > 0);
        assertEquals("公务员行测精讲班", text(desk, R.id.cashier_desk_order_name_tv).getText().toString());
        assertEquals("199.00", text(desk, R.id.cashier_desk_pay_order_money_tv).getText().toString());
        assertTrue(text(desk, R.id.layout_pay_sdk_time_countdown).getText().toString().startsWith("剩余支付时间"));
        ListView ways = (ListView) desk.findViewById(R.id.cashier_desk_pay_way_lv);
        shadowOf(ways).populateItems();
        assertEquals(2, ways.getAdapter().getCount());

        // Alipay: the stand-in pays nothing, the desk stays open
        ways.getChildAt(1).findViewById(R.id.item_cashier_desk_convert_rl).performClick();
        desk.findViewById(R.id.layout_pay_sdk_pay_ok).performClick();
        AlipayActivity alipay = next(desk, AlipayActivity.class);
        waitFor(alipay::isFinishing);
        returnResult(alipay, desk);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());

        // WeChat: not installed, the desk ends with the failure code
        shadowOf(ways).populateItems();
        ways.getChildAt(0).findViewById(R.id.item_cashier_desk_convert_rl).performClick();
        desk.findViewById(R.id.layout_pay_sdk_pay_ok).performClick();
        WeixinPayActivity weixin = next(desk, WeixinPayActivity.class);
        returnResult(weixin, desk);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, shadowOf(desk).getResultCode());
        assertEquals(1003023015, shadowOf(desk).getResultIntent().getIntExtra(BJPay.INTENT_OUT_INT_CODE, 0));
    }

    @Test
    public void cashierCountdownEndShowsTheTimeOutDialog() throws Exception {
        login(APP_TOKEN);
        BJPay.gotoCashierDesk(host, "900002", 7);
        CashierDeskActivity desk = next(host, CashierDeskActivity.class);
        waitFor(() -> desk.getSupportFragmentManager().findFragmentByTag("payOutTimeDialog") != null);
        Fragment dialog = desk.getSupportFragmentManager().findFragmentByTag("payOutTimeDialog");
        dialog.getView().findViewById(R.id.dialog_pay_sdk_out_time_repay).performClick();
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, shadowOf(desk).getResultCode());
    }

    @Test
    public void gotoPayShowsTheWaysToPayTheOrder() throws Exception {
        PayActivity pay = openPay(900001);
        assertEquals("900001", text(pay, R.id.pay_sdk_select_pay_way_tv_order_number).getText().toString());
        assertEquals("199.00", text(pay, R.id.pay_sdk_select_pay_way_tv_order_price).getText().toString());
        assertEquals("微信支付", wayName(pay, R.id.pay_sdk_select_pay_way_ll_master_list, 0));
        assertEquals("支付宝", wayName(pay, R.id.pay_sdk_select_pay_way_ll_master_list, 1));
        assertEquals("银联支付", wayName(pay, R.id.pay_sdk_select_pay_way_ll_other_list, 0));
        // a balance of 50 can't pay 199: only the greyed row shows
        assertEquals(View.GONE, pay.findViewById(R.id.pay_sdk_select_pay_way_ll_balance).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_sdk_select_pay_way_ll_balance_low).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_finance_select_entrance).getVisibility());
    }

    @Test
    public void weChatPayEndsNotPaidWhenWeChatIsNotInstalled() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_master_list, 0).performClick();
        WeixinPayActivity weixin = next(pay, WeixinPayActivity.class);
        assertTrue(weixin.isFinishing());
        returnResult(weixin, pay);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, shadowOf(pay).getResultCode());
        assertEquals(1003023015, shadowOf(pay).getResultIntent().getIntExtra(BJPay.INTENT_OUT_INT_CODE, 0));
    }

    @Test
    public void unionPayEndsNotPaid() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_other_list, 0).performClick();
        UnionPayActivity union = next(pay, UnionPayActivity.class);
        waitFor(() -> shadowOf(union).peekNextStartedActivityForResult() != null);
        Activity plugin = next(union, com.unionpay.uppay.PayActivity.class);
        returnResult(plugin, union);
        returnResult(union, pay);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayEndsNotPaid() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_master_list, 1).performClick();
        AlipayActivity alipay = next(pay, AlipayActivity.class);
        waitFor(alipay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
        returnResult(alipay, pay);
        assertFalse(pay.isFinishing());
        assertFalse(payServer.isPaid(900001));
    }

    @Test
    public void setPasswordVerifiesTheSmsAndRefusesAMismatch() throws Exception {
        login(APP_TOKEN);
        BJPay.setPassword(host, 9);
        SetPayPasswordActivity activity = next(host, SetPayPasswordActivity.class);
        ((GetSmsCodeTextView) activity.findViewById(R.id.pay_sdk_confirm_phone_num_gsc)).performClick();
        waitFor(() -> payServer.smsCode("13800001001") != null);
        text(activity, R.id.pay_sdk_confirm_phone_num_et_gsc).setText(payServer.smsCode("13800001001"));
        activity.findViewById(R.id.pay_sdk_confirm_phone_num_btn_next).performClick();
        waitFor(() -> activity.findViewById(R.id.pay_sdk_input_password_gpv) != null);
        ((GridPasswordView) activity.findViewById(R.id.pay_sdk_input_password_gpv)).setText("123456");
        waitFor(() -> activity.findViewById(R.id.pay_sdk_input_password_again_gpv) != null);
        GridPasswordView again = (GridPasswordView) activity.findViewById(R.id.pay_sdk_input_password_again_gpv);
        again.setText("654321");
        assertEquals(activity.getString(R.string.pay_sdk_set_password_pwd_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        again.setText("123456");
        waitFor(activity::isFinishing);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_OK, shadowOf(activity).getResultCode());
    }

    private PayActivity openPay(long orderId) throws Exception {
        login(APP_TOKEN);
        BJPay.gotoPay(host, orderId, 7, false);
        PayActivity pay = next(host, PayActivity.class);
        waitFor(() -> ((ViewGroup) pay.findViewById(R.id.pay_sdk_select_pay_way_ll_master_list)).getChildCount() > 0);
        return pay;
    }

    private static View way(Activity pay, int listId, int index) {
        return ((ViewGroup) pay.findViewById(listId)).getChildAt(index);
    }

    private static String wayName(Activity pay, int listId, int index) {
        return ((TextView) way(pay, listId, index).findViewById(R.id.item_pay_sdk_pay_way_tv)).getText().toString();
    }
}
