/*
 * Drives registration in two taps. The code button checks the phone, starts the countdown and asks
 * for an SMS code. The register button checks the password, verifies the code and then starts
 * registration. The final result comes back not through a listener but as the ACTION_LOGON
 * broadcast caught in onReceive, which ends the loading state. initData uses btnGetCode, so
 * findViewById must run before it.
 */
package com.valravia.student.ui.activities.register;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belveren.student.util.NumberUtils;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.valravia.student.api.UserApi;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.logon.NewRegisterCounter;
import com.valravia.student.ui.utils.CountDownTimerUtil;
import com.valravia.student.utils.PwdUtil;
import com.valravia.zhikaotong.R;

/**
 * Registration with a phone number: the SMS code (/account/registration/send-captcha) is checked
 * (verify-captcha), then the account is made with the password (register). A made account is
 * logged on by UserApi, whose ACTION_LOGON the login screen below takes to the main screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        NewRegisterCounter.OnButtonColorListener {
    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private Button btnGetCode;
    private Button btnRegister;
    /**
     * Countdown bound to btnGetCode; it is made in initData and released in onDestroy.
     */
    private NewRegisterCounter counter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * No extras are read; the screen takes no input from its Intent.
     */
    @Override
    protected void initBundleExtra() {
    }

    @Override
    protected void findViewById() {
        editPhone = (EditText) findViewById(R.id.activity_register_edit_phone);
        editCode = (EditText) findViewById(R.id.activity_register_edit_code);
        editPassword = (EditText) findViewById(R.id.activity_register_edit_password);
        btnGetCode = (Button) findViewById(R.id.activity_register_btn_getCode);
        btnRegister = (Button) findViewById(R.id.activity_register_btn_register);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.register);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 60000 ms with a 1000 ms step gives sixty ticks; this activity is passed in as the
        // OnButtonColorListener.
        counter = CountDownTimerUtil.getInstance().getTimer(TAG, 60000, 1000, btnGetCode, this);
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Registers for the broadcast that carries the outcome of studentRegister, which is called
        // with no listener.
        intentFilter.addAction("ACTION_LOGON");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if ("ACTION_LOGON".equals(action)) {
            // Loading and the register button are reset on every ACTION_LOGON, success or not,
            // which undoes the state set before verification.
            hideLoading();
            btnRegister.setEnabled(true);
            // Only result code 1048580 closes the screen; any other code leaves the form up for
            // another try.
            if (resultCode == 1048580) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The phone is read and checked before the button is known, so an invalid number stops
        // both buttons with the same toast.
        final String phone = editPhone.getText().toString().trim();
        if (!NumberUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "手机号不符合规范");
            return;
        }
        if (v.getId() == R.id.activity_register_btn_getCode) {
            // The running check keeps a second tap from restarting the countdown partway through.
            if (!counter.isRunning()) {
                counter.startTime();
            }
            // The server's message on success, or the failure message, is shown as a toast either
            // way.
            UserApi.sendSmsCode(phone, "register", null, null, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse response, RequestParams params) {
                    ToastUtils.showShortToast(RegisterActivity.this, response.message);
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    ToastUtils.showShortToast(RegisterActivity.this, message);
                }
            });
        } else if (v.getId() == R.id.activity_register_btn_register) {
            // The code is only trimmed here; its correctness is left to the verification request.
            final String code = editCode.getText().toString().trim();
            final String password = editPassword.getText().toString().trim();
            if (!PwdUtil.checkPwdValid(password)) {
                ToastUtils.showShortToast(this, R.string.register_password_rule);
                return;
            }
            // Disabling the button and showing loading before the request stops a second tap from
            // sending another verification while one is pending.
            btnRegister.setEnabled(false);
            showLoading();
            UserApi.virifyRegisterCaptcha(phone, code, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse response, RequestParams params) {
                    // No listener is given, so the outcome arrives later as ACTION_LOGON, and
                    // loading stays on until then.
                    UserApi.studentRegister(phone, password, code, "0");
                }

                @Override
                public void onFailure(int errorCode, final String message, RequestParams params) {
                    // runOnUiThread runs the view updates on the main thread, whichever thread the
                    // callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            btnRegister.setEnabled(true);
                            ToastUtils.showShortToast(RegisterActivity.this, message);
                        }
                    });
                }
            });
        }
    }

    /**
     * Required by OnButtonColorListener; nothing happens when the countdown ends.
     */
    @Override
    public void onFinish() {
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where counter was never assigned; release runs before
        // super.onDestroy.
        if (counter != null) {
            counter.release();
        }
        super.onDestroy();
    }
}
