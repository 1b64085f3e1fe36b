/*
 * Runs a three-step flow for setting a payment password, showing one fragment per step in a single
 * container and moving forward as each fragment reports back through IStepListener. The
 * phone-confirmation step yields an SMS code and the first-entry step yields a password. Both are
 * passed to the re-entry step, whose Boolean outcome picks the result code before the activity
 * finishes. The step field indexes two parallel arrays, one of fragments and one of per-step back
 * handlers. A back press goes to the current step's handler first, then walks one step back, or
 * closes the activity from the first step.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.AuthApi;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.model.LoginModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.fragment.ConfirmPhoneNumberFragment;
import com.baijiahulian.pay.sdk.fragment.InputPasswordAgainFragment;
import com.baijiahulian.pay.sdk.fragment.InputPasswordFragment;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;

public class SetPayPasswordActivity extends BaseActivity implements IStepListener {
    private static final String TAG = SetPayPasswordActivity.class.getSimpleName();

    /**
     * Index of the current step into mFragments and mBackPressedListeners; only onStepFinished and
     * onStepCancel change it.
     */
    private int step = 0;
    // default
    private static final int STEP_FIRST = 0;
    /**
     * Phone confirmation is the first step, so it shares value 0 with STEP_FIRST.
     */
    private static final int STEP_CHECK_PHONE_NUMBER = STEP_FIRST;
    private static final int STEP_SET_PASSWORD = 1;
    private static final int STEP_CHECK_PASSWORD = 2;
    /**
     * Size of both per-step arrays, so valid indexes run from 0 to 2.
     */
    private static final int STEP_COUNT = 3;

    private String mPhoneNumber;

    private Fragment[] mFragments;
    private ITitleBarClickListener[] mBackPressedListeners;
    /**
     * SMS code produced by step 0 and forwarded to step 2 together with mPasswordFirst.
     */
    private String mVerifySms;
    private String mPasswordFirst;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        return intent;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_set_pay_password;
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

        // With no cached mobile number, a masked placeholder is shown until the login response
        // supplies the real one; if the request fails, the placeholder stays.
        mPhoneNumber = Constants.PAY_MOBILE;
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumber = "*****";
            AuthApi.login(this, -1, new AbsHttpResponse<LoginModel>() {
                @Override
                public void onSuccess(LoginModel result, int statusCode) {
                    mPhoneNumber = result.data.mobile;
                    // Refreshes step 0's fragment only if it exists and is a
                    // ConfirmPhoneNumberFragment; a fragment later rebuilt by gotoStep(0) reads
                    // mPhoneNumber from its arguments instead.
                    if (mFragments[STEP_CHECK_PHONE_NUMBER] != null
                            && mFragments[STEP_CHECK_PHONE_NUMBER] instanceof ConfirmPhoneNumberFragment) {
                        ((ConfirmPhoneNumberFragment) mFragments[STEP_CHECK_PHONE_NUMBER]).refreshPhone(mPhoneNumber);
                    }
                }

                @Override
                public void onFailed(HttpResponseError error, int statusCode) {
                }
            });
        }

        // Both arrays must exist before gotoStep runs, because it stores into them.
        mFragments = new Fragment[STEP_COUNT];
        mBackPressedListeners = new ITitleBarClickListener[STEP_COUNT];
        gotoStep(STEP_FIRST);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        // Step 0 never registers a back handler, so its slot stays null and the press falls
        // through to the step logic below.
        if (mBackPressedListeners[step] != null) {
            if (mBackPressedListeners[step].onBackButtonClick()) {
                // the fragment handled the back click
                return;
            }
        }

        if (step == STEP_FIRST) {
            // Leaving from the first step reports a result code distinct from the two set in
            // onStepFinished.
            setResult(1003023901);
            finish();
        } else {
            onStepCancel();
        }
    }

    /**
     * Builds a fresh fragment on every call, so going back rebuilds the earlier step instead of
     * restoring its old instance; values gathered by earlier steps travel in the arguments Bundle.
     */
    private void gotoStep(int next) {
        switch (next) {
            case STEP_CHECK_PHONE_NUMBER:
                setTitle(getString(R.string.pay_sdk_set_password_title));
                ConfirmPhoneNumberFragment fragment = new ConfirmPhoneNumberFragment();
                Bundle args = new Bundle();
                args.putString("phone_number", mPhoneNumber);
                fragment.setArguments(args);
                mFragments[next] = fragment;
                switchFragment(mFragments[next]);
                break;

            case STEP_SET_PASSWORD:
                setTitle(getString(R.string.pay_sdk_set_password_title));
                InputPasswordFragment fragment1 = new InputPasswordFragment();
                mFragments[next] = fragment1;
                // The cast requires InputPasswordFragment to implement ITitleBarClickListener,
                // otherwise it throws ClassCastException.
                mBackPressedListeners[next] = (ITitleBarClickListener) fragment1;
                switchFragment(mFragments[next]);
                break;

            case STEP_CHECK_PASSWORD:
                setTitle(getString(R.string.pay_sdk_set_password_title2));
                InputPasswordAgainFragment fragment2 = new InputPasswordAgainFragment();
                Bundle args2 = new Bundle();
                args2.putString("sms", mVerifySms);
                args2.putString("first_password", mPasswordFirst);
                fragment2.setArguments(args2);
                mFragments[next] = fragment2;
                mBackPressedListeners[next] = (ITitleBarClickListener) fragment2;
                switchFragment(mFragments[next]);
                break;
        }
    }

    private void switchFragment(Fragment fragment) {
        if (fragment == null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pay_sdk_set_pay_password_fragment, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onStepFinished(Object... result) {
        switch (step) {
            case STEP_CHECK_PHONE_NUMBER:
                mVerifySms = (String) result[0];
                step = STEP_SET_PASSWORD;
                gotoStep(step);
                break;

            case STEP_SET_PASSWORD:
                mPasswordFirst = (String) result[0];
                step = STEP_CHECK_PASSWORD;
                gotoStep(step);
                break;

            case STEP_CHECK_PASSWORD:
                // Unboxing throws NullPointerException if the fragment passes null here.
                boolean passwordSet = (Boolean) result[0];
                if (passwordSet) {
                    setResult(1003023900);
                } else {
                    setResult(-1003023900);
                }
                finish();
                break;
        }
    }

    @Override
    public void onStepCancel() {
        // Decrements before the check; for example, from step 2 it goes back to 1 and shows a new
        // password-entry fragment, so the earlier entry is not kept on screen.
        --step;
        if (step < 0)
            return;
        gotoStep(step);
    }
}
