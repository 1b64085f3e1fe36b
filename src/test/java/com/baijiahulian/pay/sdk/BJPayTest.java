package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.activity.BindNewCardActivity;
import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.baijiahulian.pay.sdk.activity.CreateVIPActivity;
import com.baijiahulian.pay.sdk.activity.FinanceIdentifyActivity;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.activity.PayFinanceWebActivity;
import com.baijiahulian.pay.sdk.activity.RenmaiStagingPayActivity;
import com.baijiahulian.pay.sdk.activity.SetPayPasswordActivity;
import com.baijiahulian.pay.sdk.activity.SfPayActivity;
import com.baijiahulian.pay.sdk.activity.StagingPayActivity;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.third.ThirdPay;
import com.baijiahulian.pay.sdk.third.alipay.AlipayActivity;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.third.unionpay.UnionPayActivity;
import com.baijiahulian.pay.sdk.third.wx.WeixinPayActivity;
import com.baijiahulian.pay.sdk.third.wx.WxPay;
import com.baijiahulian.pay.sdk.third.wx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.baijiahulian.pay.sdk.view.GetSmsCodeTextView;
import com.baijiahulian.pay.sdk.view.gridpasswordview.GridPasswordView;
import com.valravia.student.ui.activities.AppJobsTestBase;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        assertEquals("申论冲刺班", text(desk, R.id.cashier_desk_order_name_tv).getText().toString());
        assertEquals("199.00", text(desk, R.id.cashier_desk_pay_order_money_tv).getText().toString());
        assertTrue(text(desk, R.id.layout_pay_sdk_time_countdown).getText().toString().startsWith("剩余支付时间"));
        ListView ways = (ListView) desk.findViewById(R.id.cashier_desk_pay_way_lv);
        waitFor(() -> ways.getChildCount() == 2); // the rows as the desk's window lays them out
        assertEquals(2, ways.getAdapter().getCount());

        // Alipay: the stand-in pays nothing, the desk stays open
        AppJobsTestBase.touch(ways.getChildAt(1));
        AppJobsTestBase.touch(desk.findViewById(R.id.layout_pay_sdk_pay_ok));
        AlipayActivity alipay = next(desk, AlipayActivity.class);
        waitFor(alipay::isFinishing);
        returnResult(alipay, desk);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());

        // WeChat: not installed, said so, the desk stays open
        AppJobsTestBase.touch(ways.getChildAt(0));
        AppJobsTestBase.touch(desk.findViewById(R.id.layout_pay_sdk_pay_ok));
        WeixinPayActivity weixin = next(desk, WeixinPayActivity.class);
        returnResult(weixin, desk);
        assertEquals(desk.getString(R.string.pay_sdk_pay_wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());
        assertFalse(payServer.isPaid(900001));
        desk.onBackPressed();
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_CANCEL, shadowOf(desk).getResultCode());
    }

    @Test
    public void cashierCountdownEndShowsTheTimeOutDialogWhosePayAgainEndsInError() throws Exception {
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
    public void theHelpDialogRestoredWithThePayScreenIsClosed() throws Exception {
        login(APP_TOKEN);
        BJPay.gotoPay(host, 900001, 7, false);
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.pay_sdk_select_pay_way_ll_master_list)).getChildCount() > 0);
        controller.get().findViewById(R.id.pay_sdk_select_pay_way_iv_master_help).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            assertTrue(page.getChildFragmentManager().getFragments().isEmpty());
        }
    }

    @Test
    public void weChatPayEndsNotPaidWhenWeChatIsNotInstalled() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_master_list, 0).performClick();
        WeixinPayActivity weixin = next(pay, WeixinPayActivity.class);
        assertTrue(weixin.isFinishing());
        assertEquals(1003023015, shadowOf(weixin).getResultIntent().getIntExtra(ThirdPay.RESULT_INT_CODE, 0));
        returnResult(weixin, pay);
        assertEquals(pay.getString(R.string.pay_sdk_pay_wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAnswerIsHandedOnToTheWeChatPayScreen() {
        final List<Intent> answers = new ArrayList<>();
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(WxPay.ACTION_WX_RESULT));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        ShadowLooper.idleMainLooper();
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, answers.get(0).getIntExtra("code", 0));
        assertTrue(entry.isFinishing());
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

    @Test
    public void huabeiInstalmentLoadsItsPeriodsAndEndsNotPaid() throws Exception {
        PayActivity pay = openPay(900001);
        StagingPayActivity staging = chooseFinance(pay, R.id.rl_finance_select_huabai, StagingPayActivity.class);
        waitFor(() -> staging.findViewById(R.id.pay_sdk_ll_activity_staging_pay).getVisibility() == View.VISIBLE);
        assertEquals(3, ((GridView) staging.findViewById(R.id.pay_sdk_fenqi_gv_choose)).getAdapter().getCount());
        // 199 with 3 periods at 0.75% a period: 4.48 of fees
        assertEquals("¥203.48 (含手续费)", text(staging, R.id.pay_sdk_fenqi_tv_money).getText().toString());
        staging.findViewById(R.id.pay_sdk_fenqi_btn_pay).performClick();
        waitFor(() -> shadowOf(staging).peekNextStartedActivityForResult() != null);
        HuabaiPayActivity huabai = next(staging, HuabaiPayActivity.class);
        waitFor(huabai::isFinishing);
        returnResult(huabai, staging);
        returnResult(staging, pay);
        assertFalse(pay.isFinishing());
        assertFalse(payServer.isPaid(900001));
    }

    @Test
    public void downPaymentInstalmentQuotesAndCreatesBothPurchases() throws Exception {
        PayActivity pay = openPay(900001);
        StagingPayActivity staging = chooseFinance(pay, R.id.rl_finance_select_huabai, StagingPayActivity.class);
        waitFor(() -> staging.findViewById(R.id.pay_sdk_ll_activity_staging_pay).getVisibility() == View.VISIBLE);
        staging.findViewById(R.id.pay_sdk_switch_to_change_fenqi).performClick();
        assertFalse(staging.findViewById(R.id.pay_sdk_fenqi_btn_pay).isEnabled());
        text(staging, R.id.pay_sdk_sf_fenqi_maximum_amount).setText("99");
        staging.findViewById(R.id.pay_sdk_sf_fenqi_btn_confirm).performClick();
        waitFor(() -> staging.findViewById(R.id.pay_sdk_sf_fenqi_message_ll).getVisibility() == View.VISIBLE);
        assertEquals("99.00元+", text(staging, R.id.pay_sdk_sf_money).getText().toString());
        assertEquals("100.00元", text(staging, R.id.pay_sdk_sf_fenqi_money).getText().toString());
        staging.findViewById(R.id.pay_sdk_fenqi_btn_pay).performClick();
        waitFor(() -> shadowOf(staging).peekNextStartedActivityForResult() != null);
        SfPayActivity sf = next(staging, SfPayActivity.class);
        assertEquals("900001", text(sf, R.id.pay_sdk_sf_fenqi_tv_order_id).getText().toString());
        assertEquals("99.00", text(sf, R.id.pay_sdk_sf_down_payment).getText().toString());
        // the down payment is paid through the pay screen
        sf.findViewById(R.id.pay_sdk_pay_sf_money_tv).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(sf).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void renmaiApplicationGoesThroughIdentityCardAndSupplementAndIsRefusedUntilApproved() throws Exception {
        PayActivity pay = openPay(900001);
        RenmaiStagingPayActivity renmai = chooseFinance(pay, R.id.rl_finance_select_gsx, RenmaiStagingPayActivity.class);
        waitFor(() -> ((GridView) renmai.findViewById(R.id.pay_sdk_fenqi_gv_choose_renmai)).getAdapter() != null);
        renmai.findViewById(R.id.pay_sdk_fenqi_btn_pay_renmai).performClick();
        waitFor(() -> shadowOf(renmai).peekNextStartedActivityForResult() != null);
        FinanceIdentifyActivity identify = next(renmai, FinanceIdentifyActivity.class);

        // identity: the certified name comes from the server, the SMS code is sent to the phone
        waitFor(() -> text(identify, R.id.et_finance_identify_name).length() > 0);
        assertEquals("张三", text(identify, R.id.et_finance_identify_name).getText().toString());
        text(identify, R.id.et_finance_identify_phone_number).setText("13800001001");
        identify.findViewById(R.id.tv_finance_get_captcha).performClick();
        waitFor(() -> payServer.smsCode("13800001001") != null);
        text(identify, R.id.et_finance_identify_captcha).setText(payServer.smsCode("13800001001"));
        text(identify, R.id.et_finance_identify_info_worker_company).setText("华图教育");
        text(identify, R.id.et_finance_identify_info_worker_salary).setText("8000");
        identify.findViewById(R.id.rl_finance_identify_worker_degree).performClick();
        MaterialDialog degrees = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(degrees.getRecyclerView(), 3).performClick();
        assertEquals("本科", text(identify, R.id.et_finance_identify_info_worker_degree).getText().toString());
        identify.findViewById(R.id.btn_finance_identify_id_card_next_step).performClick();

        // bind card: the saved debit card, an SMS code, then bound
        waitFor(() -> identify.findViewById(R.id.rl_finance_card_select_type) != null);
        identify.findViewById(R.id.rl_finance_card_select_type).performClick();
        waitFor(() -> identify.getSupportFragmentManager().findFragmentByTag("FinanceSelectUserBankDialog") != null);
        DialogFragment cards = (DialogFragment) identify.getSupportFragmentManager().findFragmentByTag("FinanceSelectUserBankDialog");
        row((RecyclerView) cards.getView().findViewById(R.id.rv_finance_identify_card_dlg_select), 0).performClick();
        assertEquals("工商银行", text(identify, R.id.tv_finance_card_bank_name).getText().toString());
        text(identify, R.id.et_finance_identify_card_holder_phone_number).setText("13800001001");
        identify.findViewById(R.id.tv_finance_card_tip_holder_captcha).performClick();
        waitFor(() -> !identify.findViewById(R.id.tv_finance_card_tip_holder_captcha).isClickable());
        text(identify, R.id.et_finance_identify_card_holder_captcha).setText(payServer.smsCode("13800001001"));
        identify.findViewById(R.id.btn_finance_identify_card_bind_action).performClick();

        // supplement: the carrier and Taobao pages, each marked done
        waitFor(() -> identify.findViewById(R.id.rv_finance_identify_supply_next) != null);
        RecyclerView supply = (RecyclerView) identify.findViewById(R.id.rv_finance_identify_supply_next);
        waitFor(() -> supply.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            row(supply, i).findViewById(R.id.rl_finance_identify_supply).performClick();
            PayFinanceWebActivity web = next(identify, PayFinanceWebActivity.class);
            if (i == 1) CookieManager.getInstance().setCookie("https://login.m.taobao.com/login.htm", "_tb_token_=e3a1");
            ((Toolbar) web.findViewById(R.id.layout_pay_sdk_title_tb)).getMenu().performIdentifierAction(0, 0);
            waitFor(web::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
            returnResult(web, identify);
        }
        identify.findViewById(R.id.btn_finance_identify_supply_next_step).performClick();
        waitFor(() -> "分期申请未通过审核".equals(ShadowToast.getTextOfLatestToast()));
        payServer.approvePayment(900001);
        identify.findViewById(R.id.btn_finance_identify_supply_next_step).performClick();
        waitFor(() -> text(identify, R.id.tv_finance_apply_success_money) != null);
        assertEquals("199.00", text(identify, R.id.tv_finance_apply_success_money).getText().toString());
    }

    @Test
    public void balancePayNeedsThePasswordAndIsRefusedUntilApproved() throws Exception {
        PayActivity pay = openPay("app-token-1002", 900003);
        pay.findViewById(R.id.pay_sdk_select_pay_way_ll_balance).performClick();
        Fragment dialog = dialog(pay, "pay_balance");
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_pay_sdk_do_pay_ll_one_key_with_pwd).getVisibility());
        GridPasswordView grid = (GridPasswordView) dialog.getView().findViewById(R.id.pay_sdk_do_pay_iv_one_key_passwd_gpv);
        grid.setText("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        grid.setText("135790");
        waitFor(() -> "余额支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        payServer.approvePayment(900003);
        grid.setText("135790");
        waitFor(pay::isFinishing);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(payServer.isPaid(900003));
    }

    @Test
    public void balancePayClosedWhileTheServerAnswersStillEndsPaid() throws Exception {
        PayActivity pay = openPay("app-token-1002", 900003);
        payServer.approvePayment(900003);
        pay.findViewById(R.id.pay_sdk_select_pay_way_ll_balance).performClick();
        Fragment dialog = dialog(pay, "pay_balance");
        // the pay server answers under its own lock: held here, its answer comes after the close
        synchronized (payServer) {
            ((GridPasswordView) dialog.getView().findViewById(R.id.pay_sdk_do_pay_iv_one_key_passwd_gpv)).setText("135790");
            AppJobsTestBase.touch(dialog.getView().findViewById(R.id.dialog_pay_sdk_do_pay_iv_close));
            assertNull(pay.getSupportFragmentManager().findFragmentByTag("pay_balance"));
        }
        waitFor(pay::isFinishing);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(payServer.isPaid(900003));
    }

    @Test
    public void savedCardsBelowThePriceAreDisabledAndAChosenCardOpensItsDetails() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_other_list, 1).performClick();
        Fragment dialog = dialog(pay, "select_card");
        ViewGroup cards = (ViewGroup) dialog.getView().findViewById(R.id.pay_sdk_select_pay_card_ll_card_list);
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.getChildAt(0).isEnabled());
        assertFalse(cards.getChildAt(1).isEnabled());
        cards.getChildAt(0).performClick();
        BindNewCardActivity bind = next(pay, BindNewCardActivity.class);
        waitFor(() -> text(bind, R.id.pay_sdk_fill_card_info_tv_bank_name) != null
                && text(bind, R.id.pay_sdk_fill_card_info_tv_bank_name).getText().toString().startsWith("工商银行"));
        assertEquals("13800001001", text(bind, R.id.pay_sdk_fill_card_info_et_phone_number_debit).getText().toString());
    }

    @Test
    public void newCardPaymentIsRefusedUntilApproved() throws Exception {
        PayActivity pay = openPay(900001);
        way(pay, R.id.pay_sdk_select_pay_way_ll_other_list, 1).performClick();
        dialog(pay, "select_card").getView()
                .findViewById(R.id.pay_sdk_select_pay_card_ll_add_card).performClick();
        BindNewCardActivity bind = next(pay, BindNewCardActivity.class);
        text(bind, R.id.pay_sdk_add_card_et_card).setText("6217 0000 0000 1234");
        bind.findViewById(R.id.pay_sdk_add_card_btn_next).performClick();
        waitFor(() -> text(bind, R.id.pay_sdk_fill_card_info_tv_bank_name) != null);
        assertEquals("建设银行", text(bind, R.id.pay_sdk_fill_card_info_tv_bank_name).getText().toString());
        text(bind, R.id.pay_sdk_fill_card_info_et_phone_number_debit).setText("13800001001");
        bind.findViewById(R.id.pay_sdk_fill_card_info_gsc_get_sms_code_debit).performClick();
        waitFor(() -> payServer.smsCode("13800001001") != null);
        text(bind, R.id.pay_sdk_fill_card_info_et_sms_code_debit).setText(payServer.smsCode("13800001001"));
        waitFor(() -> bind.findViewById(R.id.pay_sdk_fill_card_info_btn_submit).isEnabled());
        bind.findViewById(R.id.pay_sdk_fill_card_info_btn_submit).performClick();
        waitFor(() -> "银行未完成扣款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        payServer.approvePayment(900001);
        text(bind, R.id.pay_sdk_fill_card_info_et_sms_code_debit).setText(payServer.smsCode("13800001001"));
        bind.findViewById(R.id.pay_sdk_fill_card_info_btn_submit).performClick();
        waitFor(bind::isFinishing);
        returnResult(bind, pay);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void createVipMakesAPurchaseAndOpensItsPayScreen() throws Exception {
        login(APP_TOKEN);
        BJPay.createVip(host, "年度会员", 12, 99f, "会员", 5, true);
        CreateVIPActivity vip = next(host, CreateVIPActivity.class);
        waitFor(() -> shadowOf(vip).peekNextStartedActivityForResult() != null);
        PayActivity pay = next(vip, PayActivity.class);
        waitFor(() -> text(pay, R.id.pay_sdk_select_pay_way_tv_order_name).length() > 0);
        assertEquals("年度会员", text(pay, R.id.pay_sdk_select_pay_way_tv_order_name).getText().toString());
        assertEquals("99.00", text(pay, R.id.pay_sdk_select_pay_way_tv_order_price).getText().toString());
    }

    private <T extends Activity> T chooseFinance(PayActivity pay, int rowId, Class<T> clazz) {
        pay.findViewById(R.id.rl_finance_select_entrance).performClick();
        dialog(pay, "finance_select").getView().findViewById(rowId).performClick();
        return next(pay, clazz);
    }

    /** The row of a list after a layout pass, as the screen shows it. */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    private static Fragment dialog(PayActivity pay, String tag) {
        ShadowLooper.idleMainLooper();
        return pay.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private PayActivity openPay(long orderId) throws Exception {
        return openPay(APP_TOKEN, orderId);
    }

    private PayActivity openPay(String appToken, long orderId) throws Exception {
        login(appToken);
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
