/*
 * Shows the pay-method choice screen for one purchase and hands the chosen method to the host
 * activity. onActivityCreated binds the views, reads the purchase id and an optional preset pay
 * type from the arguments, then calls refreshPanel, which loads the order info behind a loading
 * dialog. On success the response fills the balance row, the order summary, the master and other
 * method lists and the installment entry, and stores the order, bank list and pay-password flag
 * that every later onStepFinished call carries. With a preset type the step finishes at once
 * without a tap. onClick routes each tap by view id, reading its data from the view's tag.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.CommonDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.text.DecimalFormat;

public class SelectPayWayFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = SelectPayWayFragment.class.getSimpleName();

    /**
     * Argument key for an optional BJPay.PayType; when present, the matching method is forwarded
     * as soon as the order info loads.
     */
    public static final String INTENT_IN_SERIAL_PAY_TYPE = "pay_type";
    /**
     * Argument key for the purchase id; onActivityCreated reads 0 when it is missing.
     */
    public static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";

    /**
     * Shown at the start of refreshPanel and dismissed in both the success and the failure
     * callback.
     */
    private final LoadingDialog dialog = LoadingDialog.getInstance();

    private ViewGroup mViewMaster, mViewOther;
    private View mViewMasterTitle, mViewOtherTitle;
    private ImageView mIvOtherHelp, mIvOtherDropDown, mIvMasterHelp, mIvMasterDropDown;
    private TextView mTvOtherTitle, mTvMasterTitle, mTvAlert, mTvOrderId, mTvPurchaseName, mTvOrderName,
            mTvOrderPrice;
    private ViewGroup mViewBalance, mViewBalanceLow, mVgMasterList, mVgOtherList;
    private ImageView mViewBalanceIcon, mViewBalanceLowIcon;
    private TextView mViewBalanceTitle, mViewBalanceDescription, mViewBalanceLowTitle, mViewBalanceLowDescription;
    private RelativeLayout rlFinanceEntrance;
    private TextView tvFinanceName;
    private TextView tvFinanceDesc;

    /**
     * Set only when the response has a non-empty installment list with clickOpen; passed on by the
     * installment entrance tap.
     */
    private OrderInfoModel.FinanceInfo mFinanceInfo;
    /**
     * Stays null when the response has no order section, and is then passed as null to
     * onStepFinished.
     */
    private OrderInfoModel.OrderInfo mOrderInfo;
    private OrderInfoModel.BankInfo[] mBankList;
    /**
     * Null unless the arguments carry a pay type; non-null makes the success callback finish the
     * step without a tap.
     */
    private BJPay.PayType mDefaultType;

    /**
     * Built on the first help tap and reused for later ones.
     */
    private CommonDialog mHelpDialog;
    /**
     * Copied from additional.has_pay_password in createView; stays false when the response has no
     * additional section.
     */
    private boolean mHasPayPwd = false;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout params; the fragment manager attaches the view
        // itself.
        return inflater.inflate(R.layout.fragment_pay_sdk_select_pay_way, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTvAlert = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_alert);
        mTvOrderId = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_order_number);
        mTvPurchaseName = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_name_pre);
        mTvOrderName = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_order_name);
        mTvOrderPrice = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_order_price);

        mViewBalance = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_balance);
        mViewBalanceIcon = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_balance_icon);
        mViewBalanceTitle = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_balance_title);
        mViewBalanceDescription = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_balance_description);

        mViewBalanceLow = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_balance_low);
        mViewBalanceLowIcon = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_balance_low_icon);
        mViewBalanceLowTitle = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_balance_low_title);
        mViewBalanceLowDescription = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_balance_low_description);

        mViewMaster = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_master);
        mViewMasterTitle = getView().findViewById(R.id.pay_sdk_select_pay_way_ll_master_title);
        mTvMasterTitle = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_master_title);
        mIvMasterHelp = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_master_help);
        mIvMasterDropDown = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_master_drop_down);
        mVgMasterList = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_master_list);

        mViewOther = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_other);
        mViewOtherTitle = getView().findViewById(R.id.pay_sdk_select_pay_way_ll_other_title);
        mTvOtherTitle = (TextView) getView().findViewById(R.id.pay_sdk_select_pay_way_tv_other_title);
        mIvOtherHelp = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_other_help);
        mIvOtherDropDown = (ImageView) getView().findViewById(R.id.pay_sdk_select_pay_way_iv_other_drop_down);
        mVgOtherList = (ViewGroup) getView().findViewById(R.id.pay_sdk_select_pay_way_ll_other_list);
        rlFinanceEntrance = (RelativeLayout) getView().findViewById(R.id.rl_finance_select_entrance);
        tvFinanceName = (TextView) getView().findViewById(R.id.tv_finance_pay_way);
        tvFinanceDesc = (TextView) getView().findViewById(R.id.tv_finance_pay_way_desc);
        // Opens the installment selection screen.
        rlFinanceEntrance.setOnClickListener(this);

        // Dials the support number.
        getView().findViewById(R.id.pay_sdk_select_pay_way_tv_custom_phone).setOnClickListener(this);

        // clicking a section header forwards the click to its drop-down arrow
        mViewOther.setTag(mIvOtherDropDown);
        mViewOther.setOnClickListener(this);

        // Same forwarding for the master section header.
        mViewMaster.setTag(mIvMasterDropDown);
        mViewMaster.setOnClickListener(this);

        long pId = getArguments().getLong(INTENT_IN_LONG_PURCHASE_ID, 0);
        // Without the key mDefaultType stays null, so refreshPanel waits for the user to choose.
        if (getArguments().containsKey(INTENT_IN_SERIAL_PAY_TYPE)) {
            mDefaultType = (BJPay.PayType) getArguments().getSerializable(INTENT_IN_SERIAL_PAY_TYPE);
        }
        refreshPanel(pId);
    }

    /**
     * Public so the order can be reloaded; each call shows the dialog again and rebuilds both
     * method lists, since createPayWayList clears them first.
     */
    public void refreshPanel(long purchase_id) {
        dialog.show(getChildFragmentManager(), TAG);
        PayApi.getOrderInfo(getActivity(), purchase_id, -1, new AbsHttpResponse<OrderInfoModel>() {
            @Override
            public void onSuccess(OrderInfoModel result, int code) {
                // User name and id go into static Constants fields, visible to the rest of the
                // SDK.
                if (result.data != null && result.data.additional != null && result.data.additional.user_info != null) {
                    Constants.USER_NAME = result.data.additional.user_info.name;
                    Constants.USER_ID = result.data.additional.user_info.owner_id;
                }
                // With can_use_balance the clickable balance row is shown; otherwise the
                // non-clickable low-balance row shows the same icon, title and help. Without a
                // balance section both rows keep their layout visibility.
                if (result.data != null && result.data.balance != null) {
                    if (result.data.balance.can_use_balance) {
                        mViewBalance.setVisibility(View.VISIBLE);
                        mViewBalanceLow.setVisibility(View.GONE);

                        ImageLoader.displayImage(result.data.balance.icon, mViewBalanceIcon);
                        mViewBalanceTitle.setText(result.data.balance.title);
                        mViewBalanceDescription.setText(result.data.balance.help);
                        mViewBalance.setTag(result.data.balance);
                        mViewBalance.setOnClickListener(SelectPayWayFragment.this);
                    } else {
                        mViewBalance.setVisibility(View.GONE);
                        mViewBalanceLow.setVisibility(View.VISIBLE);

                        ImageLoader.displayImage(result.data.balance.icon, mViewBalanceLowIcon);
                        mViewBalanceLowTitle.setText(result.data.balance.title);
                        mViewBalanceLowDescription.setText(result.data.balance.help);
                    }
                }
                // The response can arrive after the fragment is detached; createView uses getView,
                // so it runs only while attached.
                if (isAdded() && getView() != null)
                    createView(result);
                dialog.dismiss();
                // Runs after createView so that mOrderInfo, mHasPayPwd and mBankList are filled.
                // Example: TYPE_ALIPAY sets action "alipay" and the step finishes with the loaded
                // order; any enum value not listed sets way to null and nothing is forwarded.
                if (mDefaultType != null) {
                    OrderInfoModel.PayWay way = new OrderInfoModel.PayWay();
                    switch (mDefaultType) {
                        case TYPE_WXPAY:
                            way.action = "weixinpay";
                            break;
                        case TYPE_ALIPAY:
                            way.action = "alipay";
                            break;
                        case TYPE_UNION:
                            way.action = "unionpay";
                            break;
                        case TYPE_BALANCE:
                            way.action = "balancepay";
                            break;
                        default:
                            way = null;
                    }
                    // Any exception here, such as a host that does not implement IStepListener, is
                    // caught and dropped, leaving the list on screen.
                    try {
                        if (way != null && isAdded())
                            ((IStepListener) getActivity()).onStepFinished(way, mOrderInfo, mHasPayPwd, mBankList);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailed(HttpResponseError error, int code) {
                // The dialog is dismissed first, then the error code and reason go to the host.
                dialog.dismiss();
                try {
                    if (isAdded()) {
                        ((IStepListener) getActivity()).onStepFinished(error.getCode(), error.getReason());
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Fills the screen and the state onClick needs. Returns early on a null result or data,
     * leaving every field from the previous load.
     */
    private void createView(OrderInfoModel result) {
        if (result == null || result.data == null)
            return;
        if (result.data.additional != null) {
            mHasPayPwd = result.data.additional.has_pay_password;
            // These web URLs go into static Constants for use elsewhere in the SDK.
            Constants.API_H5_ONE_KEY = result.data.additional.pay_key_web_url;
            Constants.API_H5_ONE_OFF = result.data.additional.agreement_web_url;
        }
        if (result.data.order != null) {
            // An empty notice hides the alert bar; otherwise its text is shown.
            if (!TextUtils.isEmpty(result.data.order.notice)) {
                mTvAlert.setText(result.data.order.notice);
            } else {
                mTvAlert.setVisibility(View.GONE);
            }

            mOrderInfo = result.data.order;
            mTvOrderId.setText(String.valueOf(mOrderInfo.purchase_id));
            if (!TextUtils.isEmpty(mOrderInfo.purchase_name)) {
                mTvPurchaseName.setText(mOrderInfo.purchase_name);
            } else {
                mTvPurchaseName.setVisibility(View.GONE);
                getView().findViewById(R.id.pay_sdk_select_pay_way_tv_colon).setVisibility(View.GONE);
            }

            // An empty course name also hides the purchase name and its colon, even when the
            // purchase name is set.
            if (!TextUtils.isEmpty(mOrderInfo.course_name)) {
                mTvOrderName.setText(mOrderInfo.course_name);
            } else {
                mTvPurchaseName.setVisibility(View.GONE);
                getView().findViewById(R.id.pay_sdk_select_pay_way_tv_colon).setVisibility(View.GONE);
                mTvOrderName.setVisibility(View.GONE);
            }
            // Two fixed decimals with DecimalFormat's default half-even rounding: 12.5 shows
            // "12.50", 3.456 shows "3.46".
            mTvOrderPrice.setText(new DecimalFormat("0.00").format(mOrderInfo.need_pay_money));
        } else {
            // With no order section, mOrderInfo keeps its earlier value, null on the first load.
            mTvAlert.setVisibility(View.GONE);
        }

        OrderInfoModel.SupportPayWays master = result.data.master;
        // The section is shown only with a non-empty list; otherwise it keeps its layout
        // visibility.
        if (master != null && master.list != null && master.list.length > 0) {
            mViewMaster.setVisibility(View.VISIBLE);

            // A title shows the header. Without a title the header is hidden and the list is
            // forced visible, as nothing could expand it.
            if (!TextUtils.isEmpty(master.title)) {
                mViewMasterTitle.setVisibility(View.VISIBLE);
                mTvMasterTitle.setText(master.title);

                if (master.help != null) {
                    mIvMasterHelp.setVisibility(View.VISIBLE);
                    mIvMasterHelp.setTag(master.help);
                    mIvMasterHelp.setOnClickListener(this);
                } else {
                    mIvMasterHelp.setVisibility(View.GONE);
                }

                // close starts the list collapsed; the arrow's tag points at the list so onClick
                // can toggle it.
                if (master.close) {
                    mIvMasterDropDown.setVisibility(View.VISIBLE);
                    mVgMasterList.setVisibility(View.GONE);
                    mIvMasterDropDown.setTag(mVgMasterList);
                    mIvMasterDropDown.setOnClickListener(this);
                } else {
                    // Without close the arrow is hidden and the list keeps its layout visibility.
                    mIvMasterDropDown.setVisibility(View.GONE);
                }
            } else {
                mViewMasterTitle.setVisibility(View.GONE);
                mVgMasterList.setVisibility(View.VISIBLE);
            }

            createPayWayList(mVgMasterList, master.list);
        }

        OrderInfoModel.FinanceInfo fenqi = result.data.fenqi;
        // The installment entry needs a non-empty list and clickOpen; otherwise it is hidden and
        // mFinanceInfo is left unchanged.
        if (fenqi != null && fenqi.list != null && fenqi.list.length > 0 && fenqi.clickOpen) {
            mFinanceInfo = fenqi;
            rlFinanceEntrance.setVisibility(View.VISIBLE);
            displayFinance(fenqi);
        }else {
            rlFinanceEntrance.setVisibility(View.GONE);
        }

        OrderInfoModel.SupportPayWays other = result.data.other;
        // Same rules as the master section, applied to the other section.
        if (other != null && other.list != null && other.list.length > 0) {
            mViewOther.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(other.title)) {
                mViewOtherTitle.setVisibility(View.VISIBLE);
                mTvOtherTitle.setText(other.title);

                if (other.help != null) {
                    mIvOtherHelp.setVisibility(View.VISIBLE);
                    mIvOtherHelp.setTag(other.help);
                    mIvOtherHelp.setOnClickListener(this);
                } else {
                    mIvOtherHelp.setVisibility(View.GONE);
                }
                if (other.close) {
                    mIvOtherDropDown.setVisibility(View.VISIBLE);
                    mVgOtherList.setVisibility(View.GONE);
                    mIvOtherDropDown.setTag(mVgOtherList);
                    mIvOtherDropDown.setOnClickListener(this);
                } else {
                    mIvOtherDropDown.setVisibility(View.GONE);
                }
            } else {
                mViewOtherTitle.setVisibility(View.GONE);
                mVgOtherList.setVisibility(View.VISIBLE);
            }

            createPayWayList(mVgOtherList, other.list);
        }

        // Stored even when null; it goes with every method row tap.
        mBankList = result.data.bank_list;
    }

    /**
     * An empty help keeps whatever text the layout gives the description.
     */
    private void displayFinance(OrderInfoModel.FinanceInfo info) {
        tvFinanceName.setText(info.title);
        if (!TextUtils.isEmpty(info.help)){
            tvFinanceDesc.setText(info.help);
        }
    }

    /**
     * A null help does nothing. Empty title or content shows as blank text.
     */
    private void showHelpView(OrderInfoModel.PayWayHelp help) {
        if (help == null)
            return;
        if (mHelpDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_sdk_pay_help, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.dialog_pay_sdk_pay_help_tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.dialog_pay_sdk_pay_help_tv_content);
            View close = view.findViewById(R.id.dialog_pay_sdk_pay_help_tv_close);
            if (!TextUtils.isEmpty(help.title))
                tvTitle.setText(help.title);
            else tvTitle.setText("");
            if (!TextUtils.isEmpty(help.content))
                tvContent.setText(help.content);
            else tvContent.setText("");
            // The dialog is not built yet at this point, so the listener reads mHelpDialog when
            // the tap happens.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mHelpDialog)
                        mHelpDialog.dismiss();
                }
            });
            // Not cancelable, so only the close button dismisses it.
            mHelpDialog = new CommonDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setCustomView(view)
                    .build();
        }
        mHelpDialog.show(getChildFragmentManager(), TAG + "_help");
    }

    /**
     * Clears the group first so a reload does not add duplicate rows; an empty or null list leaves
     * the group empty.
     */
    private void createPayWayList(ViewGroup vgParent, OrderInfoModel.PayWay[] list) {
        vgParent.removeAllViews();
        if (list == null || list.length == 0)
            return;
        for (OrderInfoModel.PayWay payWay : list) {
            // The parent supplies layout params only; the row is attached by addView below.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_sdk_pay_way, vgParent, false);
            ImageView ivIcon = (ImageView) item.findViewById(R.id.item_pay_sdk_pay_way_icon);
            TextView tvName = (TextView) item.findViewById(R.id.item_pay_sdk_pay_way_tv);
            TextView tvTips = (TextView) item.findViewById(R.id.item_pay_sdk_pay_way_tv_tips);
            ImageLoader.displayImage(payWay.icon, ivIcon);
            if (!TextUtils.isEmpty(payWay.name))
                tvName.setText(payWay.name);
            else tvName.setText("");
            if (!TextUtils.isEmpty(payWay.tips)) {
                tvTips.setText(payWay.tips);
                tvTips.setVisibility(View.VISIBLE);
            } else {
                tvTips.setText("");
                tvTips.setVisibility(View.GONE);
            }
            // The recommend badge shows only for a recommended method.
            if (payWay.recommend) {
                item.findViewById(R.id.item_pay_sdk_pay_way_icon_recommend).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(R.id.item_pay_sdk_pay_way_icon_recommend).setVisibility(View.GONE);
            }
            // onClick reads this PayWay back when a view with id item_pay_sdk_pay_way_view is
            // tapped.
            item.setTag(payWay);
            item.setOnClickListener(this);
            vgParent.addView(item);
        }
    }

    /**
     * Routes each tap by view id; the tag holds the data that createView or onActivityCreated set
     * for that view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_sdk_select_pay_way_iv_master_help || v.getId() == R.id.pay_sdk_select_pay_way_iv_other_help) {
            showHelpView((OrderInfoModel.PayWayHelp) v.getTag());
        } else if (v.getId() == R.id.pay_sdk_select_pay_way_iv_master_drop_down || v.getId() == R.id.pay_sdk_select_pay_way_iv_other_drop_down) {
            // The tag is the method list set in createView. A hidden list is shown with the up
            // arrow; a visible one is hidden with the down arrow.
            View group = (View) v.getTag();
            if (group.getVisibility() == View.GONE) {
                ((ImageView) v).setImageResource(R.drawable.ic_pay_dropup_gray);
                group.setVisibility(View.VISIBLE);
            } else {
                ((ImageView) v).setImageResource(R.drawable.ic_pay_dropdown_gray);
                group.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.pay_sdk_select_pay_way_ll_other || v.getId() == R.id.pay_sdk_select_pay_way_ll_master) {
            ((View) v.getTag()).performClick();
        } else if (v.getId() == R.id.item_pay_sdk_pay_way_view) {
            // Sends the tapped method with the order, pay-password flag and bank list from the
            // last createView.
            OrderInfoModel.PayWay way = (OrderInfoModel.PayWay) v.getTag();
            ((IStepListener) getActivity()).onStepFinished(way, mOrderInfo, mHasPayPwd, mBankList);
        } else if (v.getId() == R.id.pay_sdk_select_pay_way_tv_custom_phone) {
            // Opens the phone dialer with the support number through CommonUtils.
            CommonUtils.callPhone(getActivity(), "4000000000");
        } else if (v.getId() == R.id.pay_sdk_select_pay_way_ll_balance) {
            // Balance is sent as a new PayWay with action "balancepay" and no bank list.
            OrderInfoModel.PayWay way = new OrderInfoModel.PayWay();
            way.action = "balancepay";
            ((IStepListener) getActivity()).onStepFinished(way, mOrderInfo, mHasPayPwd, null);
        } else if (v.getId() == R.id.rl_finance_select_entrance){
            // Logs the installment choice to Hubble, then asks the host, cast to PayActivity, to
            // show the installment screen.
            HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants.BJP_PAY_SDK_Event_ChooseFenQi, null, null);
            ((PayActivity) getActivity()).showFinanceSelectFragment(mFinanceInfo, mOrderInfo);
        }
    }

}
