/*
 * Second step of password recovery. It takes the phone and code passed by ForgetPassOneActivity,
 * lets the user type a new password, and submits all three with UserApi.modifyPassword. A text
 * watcher enables the done button once the password has six characters, and the click runs
 * PwdUtil.checkPwdValid before sending. A successful reply carries an auth token and a user
 * object. These are stored in the common settings and passed to AppContext.onLogon, so the reset
 * also logs the user in. The activity then finishes with RESULT_OK, which step one passes on to
 * its own caller.
 */
package com.valravia.student.ui.activities.logon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.valravia.student.utils.PwdUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

public class ForgetPassTwoActivity extends BaseActivity {

    private EditText editNewPass;
    private Button btnDone;
    /**
     * Filled from extras in initBundleExtra. getStringExtra returns null for a missing extra, so
     * these empty-string defaults become null in that case.
     */
    private String mobileNum = "";
    private String captcha = "";
    private ProcessDialogUtil processDialog;
    private CheckBox cbPw;
    /**
     * Built by initWatcher, which must run before the field is added to editNewPass in initData;
     * otherwise addTextChangedListener would receive null.
     */
    private TextWatcher txtWatch;
    private String title = "忘记密码";

    @Override
    protected void initBundleExtra() {
        mobileNum = getIntent().getStringExtra("mobileNum");
        captcha = getIntent().getStringExtra("captcha");
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void findViewById() {
        editNewPass = (EditText) findViewById(R.id.activity_forget_pass_two_edit_newPass);
        btnDone = (Button) findViewById(R.id.activity_forget_pass_two_btn_done);
        cbPw = (CheckBox) findViewById(R.id.activity_forget_pass_two_cb_pw);
        btnDone.setOnClickListener(baseClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TAG = "ForgetPassTwoActivity";
        initWatcher();
        editNewPass.addTextChangedListener(txtWatch);
        cbPw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it with dots.
                if (isChecked) {
                    // 显示密码
                    editNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 刷新编辑框，并把光标移到文本末尾
                editNewPass.postInvalidate();
                // Changing the transformation method moves the cursor, so it is put back after the
                // last character and typing continues at the end.
                editNewPass.setSelection(editNewPass.getText().toString().length());
            }
        });
    }

    private void initWatcher() {
        txtWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, "abc12" leaves done disabled and "abc123" enables it. The full rule
                // is checked by PwdUtil.checkPwdValid on click.
                if (editable.toString().length() >= 6) {// 密码最短为六位
                    btnDone.setEnabled(true);
                } else {
                    btnDone.setEnabled(false);
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass_two;
    }
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_forget_pass_two_btn_done:// 完成
                    // A password that passes the length gate but fails checkPwdValid gets a toast,
                    // and no request is sent.
                    if (!PwdUtil.checkPwdValid(editNewPass.getText().toString().trim())) {
                        ToastUtils.showShortToast(ForgetPassTwoActivity.this, "密码不符合要求，请重新输入");
                    } else {
                        // The progress dialog is created once and reused on later taps, and it is
                        // dismissed in both callbacks.
                        if (processDialog == null) {
                            processDialog = new ProcessDialogUtil();
                        }
                        processDialog.showProcessDialog(ForgetPassTwoActivity.this);
                        UserApi.modifyPassword(mobileNum, editNewPass.getText().toString(), captcha, new HttpListener() {
                            @Override
                            public void onSucceed(final HttpResponse result, RequestParams mRequestParams) {

                                // All UI work runs on the main thread. The result is read as a
                                // JSON object holding "auth_token" and "user", and the user is
                                // parsed into UserAccount.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (processDialog != null) {
                                            processDialog.dismissProcessDialog();
                                        }
                                        String authToken = result.getResultJSONObject().getString("auth_token");
                                        UserAccount userProfile = result.parse(result.getResultJSONObject().getJSONObject("user"), UserAccount.class);

                                        // The saved phone comes from the parsed user, not the
                                        // typed number. The token is saved before onLogon updates
                                        // the app's user state.
                                        AppContext.getInstance().commonSetting.setLastLogonPhone(userProfile.mobileNumber);
                                        AppContext.getInstance().commonSetting.setAuthToken(authToken);
                                        // 更新用户状态
                                        AppContext.getInstance().onLogon(authToken, userProfile);
                                        ToastUtils.showShortToast(ForgetPassTwoActivity.this, result.message);
                                        // RESULT_OK reaches ForgetPassOneActivity's
                                        // onActivityResult under request code 4, which finishes
                                        // that step too.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                });
                            }

                            @Override
                            public void onFailure(int responseCode, final String message, RequestParams mRequestParams) {
                                // On failure the screen stays open with the typed password, so the
                                // user can retry; only the message is shown.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (processDialog != null) {
                                            processDialog.dismissProcessDialog();
                                        }
                                        ToastUtils.showShortToast(ForgetPassTwoActivity.this, message);
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    });
}
