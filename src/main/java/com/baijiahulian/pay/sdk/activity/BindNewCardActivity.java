/*
 * Runs a two-step card-binding flow: an add-card step where the user picks a bank or types a card
 * number, then a fill-info step that completes the binding. Each step's fragment is created lazily
 * in gotoStep and cached in mFragments, indexed by step. switchFragment then hides the previous
 * fragment and shows the new one. The fragments report back through the IStepListener callbacks:
 * onStepFinished stores the step's output and either advances or ends the activity with a result,
 * while onStepCancel goes back one step. A card id in the launch intent skips straight to the
 * fill-info step.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.ItemBankInfo;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.fragment.AddCardFragment;
import com.baijiahulian.pay.sdk.fragment.FillCardInfoFragment;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;

/**
 * 绑定新卡
 */
public class BindNewCardActivity extends BaseActivity implements IStepListener {
    /**
     * Outgoing extras. On success the fill step returns is_one_off with RESULT_OK; on failure it
     * returns code and reason with result code 1.
     */
    public static final String INTENT_OUT_INT_CODE = "code";
    public static final String INTENT_OUT_STR_REASON = "reason";
    public static final String INTENT_OUT_BOOL_IS_ONE_OFF = "is_one_off";

    private static final String TAG = BindNewCardActivity.class.getSimpleName();
    private static final String INTENT_IN_SERIAL_ORDER_INFO = "order_info";
    private static final String INTENT_IN_STR_CARD_ID = "card_id";

    /**
     * Step values also index mFragments and mBackPressedListeners, so STEP_COUNT must stay one
     * past the highest step.
     */
    private static final int STEP_ADD_CARD = 0;
    private static final int STEP_FILL_CARD_INFO = 1;
    private static final int STEP_COUNT = 2;
    private static final int STEP_FIRST = 0;

    private Fragment[] mFragments;
    private ITitleBarClickListener[] mBackPressedListeners;
    /**
     * switchFragment reads this field, not gotoStep's parameter, to record mLastSelectedIndex, so
     * it must be updated before gotoStep is called.
     */
    private int step = STEP_FIRST;
    /**
     * -1 until the first fragment is shown, meaning there is no current fragment to hide.
     */
    private int mLastSelectedIndex = -1;

    private String cardId;
    private OrderInfoModel.OrderInfo mOrderInfo;
    private ItemBankInfo mBankInfo;
    private String mCardNum;

    public static void launch(Context context, OrderInfoModel.OrderInfo orderInfo) {
        Intent intent = createIntent(context, orderInfo);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, OrderInfoModel.OrderInfo orderInfo) {
        Intent intent = new Intent(context, BindNewCardActivity.class);
        if (orderInfo != null) intent.putExtra(INTENT_IN_SERIAL_ORDER_INFO, orderInfo);
        return intent;
    }

    /**
     * Null arguments are left out of the intent, so onCreate's hasExtra checks treat them as
     * absent. A non-null cardId makes onCreate open the fill-info step directly.
     */
    public static Intent createIntent(Context context, OrderInfoModel.OrderInfo orderInfo, String cardId) {
        Intent intent = new Intent(context, BindNewCardActivity.class);
        if (orderInfo != null) intent.putExtra(INTENT_IN_SERIAL_ORDER_INFO, orderInfo);
        if (cardId != null) intent.putExtra(INTENT_IN_STR_CARD_ID, cardId);
        return intent;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_bind_new_pay_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mFragments = new Fragment[STEP_COUNT];
        mBackPressedListeners = new ITitleBarClickListener[STEP_COUNT];
        if (getIntent().hasExtra(INTENT_IN_SERIAL_ORDER_INFO))
            mOrderInfo = (OrderInfoModel.OrderInfo) getIntent().getSerializableExtra(INTENT_IN_SERIAL_ORDER_INFO);
        // With a card id, the add-card fragment is never built, and step starts at
        // STEP_FILL_CARD_INFO.
        if (getIntent().hasExtra(INTENT_IN_STR_CARD_ID)) {
            cardId = getIntent().getStringExtra(INTENT_IN_STR_CARD_ID);
            step = STEP_FILL_CARD_INFO;
            gotoStep(step);
        } else {
            gotoStep(STEP_ADD_CARD);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The current step's listener may consume the press by returning true; only the fill-info step
     * registers one. Otherwise the first step closes the activity and a later step goes back. For
     * example, when launched with a card id, back removes the fill-info fragment and shows the
     * add-card step.
     */
    private void onBackClick() {
        if (mBackPressedListeners[step] != null && mBackPressedListeners[step].onBackButtonClick())
            return;
        if (step == STEP_FIRST) {
            finish();
        } else {
            onStepCancel();
        }
    }

    private void gotoStep(int step) {
        switch (step) {
            case STEP_ADD_CARD:
                setTitle(getString(R.string.pay_sdk_bind_new_card_title));
                // Built once and reused. The arguments carry need_pay_money only when an order was
                // passed in.
                if (mFragments[step] == null) {
                    Fragment fragment = new AddCardFragment();
                    Bundle bundle = new Bundle();
                    if (mOrderInfo != null) {
                        bundle.putBoolean("has_price", true);
                        bundle.putFloat("pay_price", mOrderInfo.need_pay_money);
                    } else {
                        bundle.putBoolean("has_price", false);
                    }
                    fragment.setArguments(bundle);
                    mFragments[step] = fragment;
                }
                switchFragment(mFragments[step]);
                break;
            case STEP_FILL_CARD_INFO:
                setTitle(getString(R.string.pay_sdk_bind_new_card_title2));
                if (mFragments[step] == null) {
                    Fragment fragment = new FillCardInfoFragment();
                    Bundle bundle = new Bundle();
                    if (mOrderInfo != null) bundle.putSerializable("order_info", mOrderInfo);
                    if (mBankInfo != null) bundle.putSerializable("bank_info", mBankInfo);
                    if (mCardNum != null) bundle.putString("card_num", mCardNum);
                    if (cardId != null) bundle.putString("card_id", cardId);
                    fragment.setArguments(bundle);
                    mFragments[step] = fragment;
                    // The fill-info fragment must implement ITitleBarClickListener, or this cast
                    // throws ClassCastException.
                    mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
                }
                switchFragment(mFragments[step]);
                break;
        }
    }

    /**
     * Hides whatever fragment mLastSelectedIndex points at, adds the target to the container on
     * its first showing, and shows it. Nothing happens if the target is already current.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment == null) return;
        Fragment mCurrentFragment = null;
        if (mLastSelectedIndex >= 0) mCurrentFragment = mFragments[mLastSelectedIndex];
        if (mCurrentFragment != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.pay_sdk_bind_new_pay_card_fragment, fragment);
            }
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
            mLastSelectedIndex = step;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStepFinished(Object... data) {
        switch (step) {
            case STEP_ADD_CARD:
                // The add-card step reports either an ItemBankInfo or a card number string. The
                // other value is cleared so that the fill-info arguments carry only one of them.
                if (data != null && data.length > 0) {
                    Object o = data[0];
                    if (o instanceof ItemBankInfo) {
                        mBankInfo = (ItemBankInfo) o;
                        mCardNum = null;
                    } else {
                        mCardNum = (String) o;
                        mBankInfo = null;
                    }
                }
                step = STEP_FILL_CARD_INFO;
                gotoStep(step);
                break;
            case STEP_FILL_CARD_INFO:
                // A Boolean means the binding succeeded. Otherwise data must hold an Integer code
                // followed by a String reason.
                if (data[0] instanceof Boolean) {
                    boolean isOneOff = (boolean) data[0];
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_OUT_BOOL_IS_ONE_OFF, isOneOff);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    int code = (int) data[0];
                    String reason = (String) data[1];
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_OUT_INT_CODE, code);
                    intent.putExtra(INTENT_OUT_STR_REASON, reason);
                    setResult(1, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onStepCancel() {
        if (step != STEP_FIRST) {
            Fragment fragment = mFragments[step];
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // Clearing the slot makes gotoStep rebuild this fragment next time, so new bank info
            // or a new card number reaches its arguments.
            mFragments[step] = null;
        }
        step--;
        // When called on the first step, step drops to -1 and the method returns without switching
        // fragments.
        if (step < 0) return;
        gotoStep(step);
    }
}
