/*
 * Lists the banks supported for credit and debit cards in two tabs, and can optionally return the
 * bank the user taps. The activity passes a select-mode flag to a nested view-pager fragment. That
 * fragment loads all banks once, tags each entry's card type and hands each list to its tab. In
 * select mode the tabs get the activity as an IReturnResultListener, and returnResult sends the
 * tapped bank back to the caller. In browse mode no listener is passed. A failed load shows the
 * error and closes the activity.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.BankApi;
import com.baijiahulian.pay.sdk.api.model.ItemBankInfo;
import com.baijiahulian.pay.sdk.api.model.SupportBankListModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.ApiErrorUtils;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.fragment.AbsViewPagerFragment;
import com.baijiahulian.pay.sdk.fragment.BankListFragment;
import com.baijiahulian.pay.sdk.listener.IReturnResultListener;

public class SelectBankActivity extends BaseActivity implements IReturnResultListener {
    private static final String TAG = SelectBankActivity.class.getSimpleName();

    private static final String INTENT_IN_BOOL_IS_SELECT = "is_select";

    public static final String INTENT_OUT_SERIAL_BANK_INFO = "out_bank_info";

    /**
     * Starts the screen in browse mode, where no bank is returned.
     */
    public static void launch(Context context) {
        Intent intent = createIntent(context, false);
        context.startActivity(intent);
    }

    /**
     * Callers that want a bank back use isSelect true with startActivityForResult and read
     * INTENT_OUT_SERIAL_BANK_INFO from the result.
     */
    public static Intent createIntent(Context context, boolean isSelect) {
        Intent intent = new Intent(context, SelectBankActivity.class);
        intent.putExtra(INTENT_IN_BOOL_IS_SELECT, isSelect);
        return intent;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_select_bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack();
        // Without the extra, the screen defaults to browse mode and the second title.
        boolean isSelect = getIntent().getBooleanExtra(INTENT_IN_BOOL_IS_SELECT, false);
        if (isSelect) {
            setTitle(getString(R.string.pay_sdk_select_bank_title));
        } else {
            setTitle(getString(R.string.pay_sdk_select_bank_title2));
        }

        Fragment tabFragment = new BankListViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BankListViewPagerFragment.INTENT_IN_BOOL_IS_SELECT, isSelect);
        tabFragment.setArguments(bundle);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pay_sdk_select_bank_fragment, tabFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void returnResult(Object... param) {
        if (param == null || param.length == 0) {
            return;
        }
        ItemBankInfo bank = (ItemBankInfo) param[0];
        Intent intent = new Intent();
        intent.putExtra(INTENT_OUT_SERIAL_BANK_INFO, bank);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static class BankListViewPagerFragment extends AbsViewPagerFragment {
        public static final String INTENT_IN_BOOL_IS_SELECT = "is_select";

        private static final int TAB_COUNT = 2;
        private static final int TAB_CREDIT_LIST = 0;
        private static final int TAB_DEBIT_LIST = 1;
        /**
         * Caches one tab fragment per position so the fragments the pager shows are the same
         * instances that receive the loaded lists.
         */
        private BankListFragment[] tabs = new BankListFragment[TAB_COUNT];

        private boolean mIsSelect = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mIsSelect = getArguments().getBoolean(INTENT_IN_BOOL_IS_SELECT, false);
            // An offscreen limit of TAB_COUNT keeps both tabs alive, so either can receive its
            // list no matter which tab is showing.
            mViewPager.setOffscreenPageLimit(TAB_COUNT);
            mViewPager.setCurrentItem(TAB_CREDIT_LIST);
            BankApi.getAllBankList(getActivity(), -1, new AbsHttpResponse<SupportBankListModel>() {
                @Override
                public void onSuccess(SupportBankListModel object, int statusCode) {
                    // 0 - 信用卡支持的银行列表,1 - 储蓄卡支持的银行列表
                    // card_type D 为储蓄卡 C为信用卡
                    if (object.data.credit != null) {
                        for (ItemBankInfo info : object.data.credit) {
                            info.card_type = "C";
                        }
                    }
                    if (object.data.deposit != null) {
                        for (ItemBankInfo info : object.data.deposit) {
                            info.card_type = "D";
                        }
                    }

                    // Both lists come from one reply. Only in select mode is the hosting activity
                    // passed as the listener, which requires the host to implement
                    // IReturnResultListener.
                    if (mIsSelect) {
                        // 列表选择返回
                        tabs[TAB_CREDIT_LIST].notifyData(object.data.credit, (IReturnResultListener) getActivity());
                        tabs[TAB_DEBIT_LIST].notifyData(object.data.deposit, (IReturnResultListener) getActivity());
                    } else {
                        tabs[TAB_CREDIT_LIST].notifyData(object.data.credit, null);
                        tabs[TAB_DEBIT_LIST].notifyData(object.data.deposit, null);
                    }
                }

                @Override
                public void onFailed(HttpResponseError err, int statusCode) {
                    ApiErrorUtils.showSimpleApiErrorMsg(getActivity(), err);
                    // A failed load closes the whole screen instead of showing empty tabs.
                    getActivity().finish();
                }
            });
        }

        @Override
        protected FragmentManager getAdapterFragmentManager() {
            // Tab fragments are nested under this fragment, so they are managed by its child
            // fragment manager.
            return getChildFragmentManager();
        }

        @Override
        protected int getCount() {
            return TAB_COUNT;
        }

        @Override
        protected BankListFragment getFragment(int position) {
            // Builds the fragment with empty arguments on first request; later calls return the
            // cached instance.
            if (tabs[position] == null) {
                Bundle args = new Bundle();
                BankListFragment tabFragment = new BankListFragment();
                tabFragment.setArguments(args);
                tabs[position] = tabFragment;
            }

            BankListFragment tabFragment = tabs[position];
            return tabFragment;
        }

        @Override
        protected CharSequence getFragmentTitle(int position) {
            switch (position) {
                case TAB_CREDIT_LIST:
                    return getString(R.string.pay_sdk_select_bank_credit_list);
                case TAB_DEBIT_LIST:
                    return getString(R.string.pay_sdk_select_bank_debit_list);
                // Positions other than the two tabs get an empty title.
                default:
                    break;
            }
            return "";
        }
    }
}
