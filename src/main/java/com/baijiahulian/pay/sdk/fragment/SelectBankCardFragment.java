/*
 * Shows a dialog that lists bank cards for paying an order, checks the currently selected card and
 * disables any card whose pay_each amount is below the amount due. The caller puts the order, the
 * selected card, a list size and one card per indexed key into the arguments. onActivityCreated
 * unpacks them, builds one row per card, then refreshSelectPayCardView re-checks the boxes against
 * mSelectedBank.card_id. Clicks and cancellation go to the host activity, which is cast to
 * IStepListener and so must implement it.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.listener.IStepListener;

import java.text.DecimalFormat;

public class SelectBankCardFragment extends DialogFragment implements View.OnClickListener {

    public static final String INTENT_IN_SERIAL_ORDER_INFO = "order_info";
    /**
     * Number of indexed card entries to read; each card is stored under
     * INTENT_IN_ARRAY_SERIAL_BANK_INFO plus its index.
     */
    public static final String INTENT_IN_INT_ARRAY_SIZE = "bank_info_list_size";
    public static final String INTENT_IN_SERIAL_BANK_INFO = "bank_info";
    public static final String INTENT_IN_ARRAY_SERIAL_BANK_INFO = "bank_info_list";

    private static final String TAG = SelectBankCardFragment.class.getSimpleName();

    /**
     * Read from the arguments in onActivityCreated; need_pay_money drives the price text and which
     * rows are enabled.
     */
    private OrderInfoModel.OrderInfo mOrderInfo;
    private OrderInfoModel.BankInfo mSelectedBank;
    /**
     * Rebuilt from the arguments each time onActivityCreated runs, in argument order, which is
     * also the row order on screen.
     */
    private OrderInfoModel.BankInfo[] mBankList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }

        // Applies the no-title style together with the SDK's dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PaySdkAppDialog);

        return inflater.inflate(R.layout.dialog_pay_sdk_select_pay_card, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mOrderInfo = (OrderInfoModel.OrderInfo) getArguments().getSerializable(INTENT_IN_SERIAL_ORDER_INFO);
        this.mSelectedBank = (OrderInfoModel.BankInfo) getArguments().getSerializable(INTENT_IN_SERIAL_BANK_INFO);
        // A missing size key yields 0, so the list is empty and no rows are built.
        int bankListSize = getArguments().getInt(INTENT_IN_INT_ARRAY_SIZE);
        mBankList = new OrderInfoModel.BankInfo[bankListSize];
        for (int i = 0 ; i < bankListSize; i ++) {
            // With a size of 2 this reads the keys "bank_info_list0" and "bank_info_list1".
            mBankList[i] = (OrderInfoModel.BankInfo) getArguments().getSerializable(INTENT_IN_ARRAY_SERIAL_BANK_INFO + i);
        }

        View rootView = getView();
        TextView title = (TextView) rootView.findViewById(R.id.dialog_pay_sdk_select_pay_tv_price);
        // The "0.00" pattern always shows two decimals, so 12.5 is shown as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        title.setText(df.format(mOrderInfo.need_pay_money));
        rootView.findViewById(R.id.dialog_pay_sdk_select_pay_iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.pay_sdk_select_pay_card_ll_add_card).setOnClickListener(this);

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.pay_sdk_select_pay_card_ll_card_list);
        // Clearing first keeps rows from piling up if this method runs again for the same view.
        layout.removeAllViews();

        if (mBankList != null && mBankList.length > 0) {
            View itemView;
            for (OrderInfoModel.BankInfo bankInfo : mBankList) {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_sdk_pay_bank, layout, false);
                ImageView icon = (ImageView) itemView.findViewById(R.id.item_pay_sdk_pay_bank_icon);
                TextView tv = (TextView) itemView.findViewById(R.id.item_pay_sdk_pay_bank_tv);
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.item_pay_sdk_pay_bank_cb);


                // The card_id tag is what refreshSelectPayCardView later compares against the
                // selected card.
                checkBox.setTag(bankInfo.card_id);


                ImageLoader.displayImage(bankInfo.icon_url, icon);
                tv.setText(bankInfo.title);


                if (bankInfo.card_id.equals(mSelectedBank.card_id)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // onClick reads this BankInfo tag back to report which card was chosen.
                itemView.setTag(bankInfo);
                // With need_pay_money 500.0 and pay_each 200.0 the row is disabled and gets no
                // click listener, so it cannot be chosen.
                if (bankInfo.pay_each < mOrderInfo.need_pay_money) {
                    itemView.setEnabled(false);
                } else {
                    itemView.setEnabled(true);
                    itemView.setOnClickListener(this);
                }

                layout.addView(itemView);
            }
        }


        refreshSelectPayCardView();
    }

    /**
     * Walks the rows already in the list and checks only the box whose card_id tag is non-empty
     * and equal to mSelectedBank.card_id.
     */
    private void refreshSelectPayCardView() {

        View rootView = getView();
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.pay_sdk_select_pay_card_ll_card_list);

        View itemView;
        CheckBox checkBox;
        String cardId;
        final int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {

            itemView = layout.getChildAt(i);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_pay_sdk_pay_bank_cb);

            cardId = (String) checkBox.getTag();
            if (!TextUtils.isEmpty(cardId) && cardId.equals(mSelectedBank.card_id)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

        }
    }

    /**
     * Cancelling is reported to the host activity through onStepCancel.
     */
    private void closeDialog() {
        ((IStepListener) getActivity()).onStepCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Notifies the host before the base class handles the cancel.
        closeDialog();
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // The add-card button finishes the step with no card, the close icon cancels it, and a
        // view with the bank-item id finishes it with that view's BankInfo tag.
        if (v.getId() == R.id.pay_sdk_select_pay_card_ll_add_card) {
            ((IStepListener) getActivity()).onStepFinished();
        } else if (v.getId() == R.id.dialog_pay_sdk_select_pay_iv_close) {
            closeDialog();
        } else if (v.getId() == R.id.item_pay_sdk_pay_bank_view) {
            ((IStepListener) getActivity()).onStepFinished((OrderInfoModel.BankInfo) v.getTag());
        }
    }
}
