/*
 * First step of password recovery by SMS code: the user enters a phone number, asks for a code,
 * types it and has the server check it. Two text watchers keep the buttons in step. The next
 * button needs a phone of at least seven characters and a non-empty code. The get-code button is
 * enabled for such a phone only when the countdown is absent or not running. A 60-second countdown
 * from CountDownTimerUtil paces code requests, and its onFinish callback recomputes the get-code
 * button. After a successful check, ForgetPassTwoActivity is started with request code 4, and its
 * RESULT_OK is passed on to this activity's caller.
 */
package com.valravia.student.ui.activities.logon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.CountDownTimerUtil;
import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.util.NumberUtils;

/**
 * Description: 通过短信验证码找回密码——第一步
 */
public class ForgetPassOneActivity extends BaseActivity implements NewRegisterCounter.OnButtonColorListener {

    private Button btnGetCode;// 获取验证码
    private Button btnNext;// 下一步按钮
    private EditText editPhone;
    private EditText editCode;
    /**
     * Stays null if CountDownTimerUtil returns no timer. The phone watcher and onFinish check for
     * null and treat it as a timer that is not running.
     */
    private NewRegisterCounter counter = null;
    /**
     * Created on the first verify and reused for later attempts.
     */
    private ProcessDialogUtil dialog;
    private String title = "忘记密码";

    @Override
    protected void findViewById() {
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        btnGetCode = (Button) findViewById(R.id.activity_forget_pass_one_btn_getCode);
        btnNext = (Button) findViewById(R.id.activity_forget_pass_one_btn_next);
        editPhone = (EditText) findViewById(R.id.activity_forget_pass_one_edit_phone);
        editCode = (EditText) findViewById(R.id.activity_forget_pass_one_edit_code);
        btnGetCode.setOnClickListener(baseClickListener);
        btnNext.setOnClickListener(baseClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(title);
    }

    @Override
    protected void initBundleExtra() {
    }

    private void checkBtnLogin() {// 使Button状态改变
        // Seven characters is only a length gate; the real phone check is
        // NumberUtils.isPhoneNumber on click. For example, phone "1234567" with code "1" enables
        // next, and clearing the code disables it again.
        if (editPhone.getText().length() >= 7 && editCode.getText().length() > 0) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The countdown lasts 60000 ms and ticks every 1000 ms. It is tied to btnGetCode and to
        // this activity as its OnButtonColorListener, and is looked up under TAG.
        counter = CountDownTimerUtil.getInstance().getTimer(TAG, 60000, 1000, btnGetCode, this);
        // If the returned timer is already running, the code field is made focusable at once, as
        // the get-code click would do.
        if (counter != null && counter.isRunning()) {
            editCode.setFocusable(true);
            editCode.setFocusableInTouchMode(true);
        }
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Phone edits also re-check the next button, because that button depends on both
                // fields.
                checkBtnLogin();
                // A phone under seven characters disables get-code. Otherwise the button is
                // enabled in the theme colour, unless the counter exists and is running, in which
                // case it is grey and disabled. For example, eleven digits typed during the
                // countdown leave it grey, and the same digits after the countdown enable it.
                if (editable.toString().length() >= 7 && counter == null) {
                    btnGetCode.setTextColor(AppConfig.appThemeTextColor);
                    btnGetCode.setEnabled(true);
                } else if (editable.toString().length() >= 7 && counter != null && counter.isRunning()) {
                    btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                } else if (editable.toString().length() >= 7 && counter != null && !counter.isRunning()) {
                    btnGetCode.setTextColor(AppConfig.appThemeTextColor);
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                }

            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtnLogin();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void newGetCode() {
        // Sends the phone text as typed. Both callbacks show the server's message.
        UserApi.sendForgetPassCaptcha(editPhone.getText().toString(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams mRequestParams) {
                ToastUtils.showShortToast(ForgetPassOneActivity.this, result.message);
            }

            @Override
            public void onFailure(int responseCode, String message, RequestParams mRequestParams) {
                ToastUtils.showShortToast(ForgetPassOneActivity.this, message);
            }
        });
    }

    /**
     * 验证验证码是否正确
     */
    private void virifyCode() {
        // The dialog is created lazily and reused. It is shown before the request and dismissed in
        // both callbacks.
        if (dialog == null) {
            dialog = new ProcessDialogUtil();
        }
        dialog.showProcessDialog(this);
        UserApi.virifyForgetPassCaptcha(editPhone.getText().toString().trim(), editCode.getText().toString().trim(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams mRequestParams) {
                // Dismissal and navigation run on the main thread. Phone and code are read from
                // the fields again when the response arrives, trimmed, and passed to step two.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismissProcessDialog();
                        }
                        intentToForgetPassTwo(editPhone.getText().toString().trim(), editCode.getText().toString().trim());

                    }
                });

            }

            @Override
            public void onFailure(int responseCode, final String message, RequestParams mRequestParams) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismissProcessDialog();
                        }
                        ToastUtils.showShortToast(ForgetPassOneActivity.this, message);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code used in intentToForgetPassTwo. When step two succeeds, this step
        // also reports RESULT_OK and closes, so its caller sees one success for the whole
        // recovery.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_forget_pass_one_btn_getCode:// 验证码
                    // An invalid number only gets a long toast; the timer is left alone and no
                    // request is sent.
                    if (NumberUtils.isPhoneNumber(editPhone.getText().toString())) {
                        // The countdown starts only if it is idle, and then the code field is made
                        // focusable and focused for typing. The code request is sent whether or
                        // not the timer was already running.
                        if (!counter.isRunning()) {
                            counter.startTime();
                            editCode.setFocusable(true);
                            editCode.setFocusableInTouchMode(true);
                            editCode.requestFocus();
                        }
                        newGetCode();
                    } else {
                        ToastUtils.showLongToast(ForgetPassOneActivity.this, "手机号不符合规范");
                    }
                    break;
                case R.id.activity_forget_pass_one_btn_next:// 下一步
                    // No client-side check happens here; the next button is enabled only by
                    // checkBtnLogin's length rule.
                    virifyCode();
                    break;
                default:
                    break;
            }
            return null;
        }
    });


    /**
     * 跳转到忘记密码2
     *
     * @param phoneNum
     * @param captcha
     */
    private void intentToForgetPassTwo(String phoneNum, String captcha) {
        // The extras "mobileNum", "captcha" and "title" use the keys that ForgetPassTwoActivity
        // reads in initBundleExtra.
        Intent intent = new Intent();
        intent.setClass(ForgetPassOneActivity.this, ForgetPassTwoActivity.class);
        intent.putExtra("mobileNum", phoneNum);
        intent.putExtra("captcha", captcha);
        intent.putExtra("title", title);
        startActivityForResult(intent, 4);
    }

    /**
     * Runs when the countdown ends and applies the same four-way rule as the phone watcher to the
     * current phone text. A phone of seven or more characters re-enables the button once the
     * counter reports it is not running.
     */
    @Override
    public void onFinish() {
        if (editPhone.getText().toString().length() >= 7 && counter == null) {
            btnGetCode.setTextColor(AppConfig.appThemeTextColor);
            btnGetCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && counter.isRunning()) {
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetCode.setEnabled(false);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && !counter.isRunning()) {
            btnGetCode.setTextColor(AppConfig.appThemeTextColor);
            btnGetCode.setEnabled(true);
        } else {
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetCode.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the counter obtained from CountDownTimerUtil when the screen is destroyed;
        // skipped when none was returned.
        if (counter != null) {
            counter.release();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass_one;
    }
}
