/*
 * Shows the signed-in user's profile tab. It binds the portrait, mobile and nickname views and
 * sends taps on eight menu rows through one shared click listener. It fills the profile views from
 * the account held by AppContext, once in init and again whenever an ACTION_USER_UPDATE_INFO
 * broadcast arrives with the expected flag, so createView must have bound the views before either
 * runs.
 */
package com.valravia.student.ui.activities.tab;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.my.ExchangeCodeActivity;
import com.valravia.student.ui.activities.question.PracticeActivity;
import com.valravia.student.ui.viewsupport.NetworkImageView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.util.ActivityJumper;

public class MyFragment extends TabBaseFragment {

    private NetworkImageView mPortrait;
    private TextView mMobile;
    private TextView mNickname;

    /**
     * One listener serves every menu row and dispatches on the tapped view's id. Rows that open
     * activities in this package set intent, which is started once after the switch; the other
     * rows call a jumper directly. An id that is not listed leaves intent null, so nothing
     * happens, and the callback always returns null.
     */
    private BaseClickListener baseClickListener = new BaseClickListener(getContext(), false, new OnClickListener() {
        @Override
        public String onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.fragment_my_coupon_layout:
                    ActivityJumper.couponList();
                    break;
                case R.id.fragment_my_order_layout:
                    ActivityJumper.orderList();
                    break;
                case R.id.fragment_my_exchange_layout:
                    intent = new Intent(getActivity(), ExchangeCodeActivity.class);
                    break;
                case R.id.fragment_my_setting_layout:
                    // The fully qualified name is needed because the imported ActivityJumper is a
                    // different class; this one takes the activity as an argument.
                    com.valravia.student.ui.utils.ActivityJumper.intoSetting(getActivity());
                    break;
                case R.id.fragment_my_info_layout:
                    com.valravia.student.ui.utils.ActivityJumper.intoPersonalInfo(getActivity());
                    break;
                case R.id.fragment_my_wrong_set:
                    com.valravia.student.ui.utils.ActivityJumper.intoWrongSet(getActivity());
                    break;
                case R.id.fragment_my_favorites:
                    com.valravia.student.ui.utils.ActivityJumper.intoFavorites(getActivity());
                    break;
                case R.id.fragment_my_practice_record:
                    intent = new Intent(getActivity(), PracticeActivity.class);
                    break;
            }
            if (intent != null) {
                getActivity().startActivity(intent);
            }
            return null;
        }
    });

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                              View view, Bundle savedInstanceState) {
        // Every row gets the same listener instance, so adding a row means both wiring it here and
        // adding its id to the switch above.
        view.findViewById(R.id.fragment_my_info_layout).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_coupon_layout).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_order_layout).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_exchange_layout).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_setting_layout).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_wrong_set).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_favorites).setOnClickListener(
                baseClickListener);
        view.findViewById(R.id.fragment_my_practice_record).setOnClickListener(
                baseClickListener);

        mPortrait = (NetworkImageView) view.findViewById(R.id.fragment_my_portrait);
        mMobile = (TextView) view.findViewById(R.id.fragment_my_mobile);
        mNickname = (TextView) view.findViewById(R.id.fragment_my_nickname);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        refreshUserInfo();
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
        super.initTitle(navBar);
        navBar.setTitle(getString(R.string.common_my));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public boolean needInitTitle() {
        return false;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Only this action is added, and onReceive also requires the flag to equal 1048580 before
        // it refreshes.
        intentFilter.addAction("ACTION_USER_UPDATE_INFO");
    }

    @Override
    public void onReceive(String action, int flag, Bundle notice) {
        if ("ACTION_USER_UPDATE_INFO".equals(action) && flag == 1048580) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // Reads the shared account at call time rather than caching it, so each refresh shows the
        // current values. The nickname falls back to the uid when it is empty or null; for
        // example, an empty nickname with uid 42 shows "42".
        UserAccount accout = AppContext.getInstance().userAccount;
        mNickname.setText(TextUtils.isEmpty(accout.nickname) ? String.valueOf(accout.uid) : accout.nickname);
        mPortrait.setImageUrl(accout.avatar);
        mMobile.setText(accout.mobileNumber);
    }
}
