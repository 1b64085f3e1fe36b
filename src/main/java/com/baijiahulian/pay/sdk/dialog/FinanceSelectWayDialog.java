/*
 * Bottom-anchored dialog fragment that lets the user pick one of two installment payment ways,
 * "renmai" or "huabai", from a finance info object passed in its arguments. onCreateView inflates
 * the layout, looks up both rows, wires their click handlers and then fills the rows from the
 * arguments. onCreateDialog and onStart shape the window. A tap reports a type constant to the
 * registered listener and records a statistics event. The click handlers do not dismiss the dialog
 * themselves.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.bumptech.glide.Glide;

import java.util.HashSet;

public class FinanceSelectWayDialog extends DialogFragment {

    /**
     * Bundle key under which the caller stores a serializable OrderInfoModel.FinanceInfo; initData
     * reads it back with getSerializable.
     */
    public static final String KEY_FENQI_INFO = "key_fenqi_info_args";
    /**
     * Value passed to the listener when the row fed by the "renmai" item (the Gsx views) is
     * tapped; FINANCE_TYPE_HUABAI is passed for the "huabai" row.
     */
    public static final int FINANCE_TYPE_RENMAI = 1;
    public static final int FINANCE_TYPE_HUABAI = 2;

    /**
     * Receives FINANCE_TYPE_RENMAI or FINANCE_TYPE_HUABAI, depending on which row was tapped.
     */
    public interface OnFinanceSelectedListener {
        void onFinanceSelected(int type);
    }

    private RelativeLayout rlGsx;
    private ImageView ivGsxIcon;
    private TextView tvGsxName;
    private TextView tvGsxDesc;
    private TextView tvGsxPayNow;

    private RelativeLayout rlHuabai;
    private ImageView ivHuabaiIcon;
    private TextView tvHuabaiName;
    private TextView tvHuabaiDesc;
    private TextView tvHuabaiPayNow;

    private OnFinanceSelectedListener onFinanceSelectedListener;

    /**
     * If no listener is set, a tap still sends the statistics event but reports no selection.
     */
    public void setOnFinanceSelectedListener(OnFinanceSelectedListener listener) {
        this.onFinanceSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_pay_sdk_finance_select_payway, container);
        // Order matters: initListeners and initData both use the view fields that initViews
        // assigns.
        initViews(view);
        initListeners();
        initData();
        return view;
    }

    /**
     * The Gsx views show the list item whose action is "renmai", and the Huabai views show the
     * item whose action is "huabai".
     */
    private void initViews(View view) {
        rlGsx = (RelativeLayout) view.findViewById(R.id.rl_finance_select_gsx);
        ivGsxIcon = (ImageView) view.findViewById(R.id.iv_finance_select_gsx_icon);
        tvGsxName = (TextView) view.findViewById(R.id.tv_finance_select_gsx_name);
        tvGsxDesc = (TextView) view.findViewById(R.id.tv_finance_select_gsx_desc);
        tvGsxPayNow = (TextView) view.findViewById(R.id.tv_finance_select_gsx_pay_now);

        rlHuabai = (RelativeLayout) view.findViewById(R.id.rl_finance_select_huabai);
        ivHuabaiIcon = (ImageView) view.findViewById(R.id.iv_finance_select_huabai_icon);
        tvHuabaiName = (TextView) view.findViewById(R.id.tv_finance_select_huabai_name);
        tvHuabaiDesc = (TextView) view.findViewById(R.id.tv_finance_select_huabai_desc);
        tvHuabaiPayNow = (TextView) view.findViewById(R.id.tv_finance_select_huabai_pay_now);
    }

    private void initListeners() {
        rlGsx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFinanceSelectedListener != null) {
                    onFinanceSelectedListener.onFinanceSelected(FINANCE_TYPE_RENMAI);
                }

                // Sent whether or not a listener is registered.
                HubbleStatisticsSDK.onEvent(getActivity(),
                        HubbleConstants.FENQI_EVENT_TYPE,
                        HubbleConstants.BJP_PAY_SDK_Event_ChooseRenMai,
                        null,
                        null);
            }
        });

        rlHuabai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFinanceSelectedListener != null) {
                    onFinanceSelectedListener.onFinanceSelected(FINANCE_TYPE_HUABAI);
                }

                HubbleStatisticsSDK.onEvent(getActivity(),
                        HubbleConstants.FENQI_EVENT_TYPE,
                        HubbleConstants.BJP_PAY_SDK_Event_ChooseHuaBei,
                        null,
                        null);
            }
        });
    }

    private void initData() {
        Bundle args = getArguments();
        // If the arguments or the finance info are missing, nothing is filled in or made visible,
        // so the rows keep the state the layout gives them.
        if (args == null) return;

        OrderInfoModel.FinanceInfo financeInfo = (OrderInfoModel.FinanceInfo) args.getSerializable(KEY_FENQI_INFO);
        if (financeInfo == null) return;

        setVisibilities(financeInfo);

        // Each entry is matched by its action string, and entries with any other action are
        // ignored. If two entries share an action, the later one's name, help text and icon
        // overwrite the earlier one's.
        for (int i = 0; i < financeInfo.list.length; i++) {
            OrderInfoModel.FinancePayItem item = financeInfo.list[i];
            if ("renmai".equals(item.action)) {
                tvGsxName.setText(item.name);
                tvGsxDesc.setText(item.help);
                // Glide loads the icon asynchronously and ties the request to this fragment's
                // lifecycle.
                Glide.with(this).load(item.icon).into(ivGsxIcon);
            } else if ("huabai".equals(item.action)) {
                tvHuabaiName.setText(item.name);
                tvHuabaiDesc.setText(item.help);
                Glide.with(this).load(item.icon).into(ivHuabaiIcon);
            }
        }
    }

    /**
     * Collects the distinct actions in the list. Rows are only ever switched to VISIBLE here,
     * never hidden, so a row whose action is absent keeps whatever visibility it was inflated
     * with.
     */
    private void setVisibilities(OrderInfoModel.FinanceInfo financeInfo) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < financeInfo.list.length; i++) {
            OrderInfoModel.FinancePayItem item = financeInfo.list[i];
            set.add(item.action);
        }
        if (set.contains("renmai")) {
            rlGsx.setVisibility(View.VISIBLE);
        }
        if (set.contains("huabai")) {
            rlHuabai.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the SDK's select style, and a touch outside the window cancels the dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.PaySdkSelectStyle);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the activity behind to half strength and applies the dialog's enter and exit
        // animation style.
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.windowAnimations = R.style.PaySdkSelectAnim;
        // Runs before setAttributes so that a subclass override of setWindowParams takes effect in
        // the same window update.
        setWindowParams(lp);
        window.setAttributes(lp);
    }

    /**
     * Protected hook that makes the dialog full width, as tall as its content, and anchored to the
     * bottom. While detached from an activity it changes nothing, and the window keeps its
     * existing size and gravity.
     */
    protected void setWindowParams(WindowManager.LayoutParams params) {
        if (getActivity() == null) {
            return;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }
}
