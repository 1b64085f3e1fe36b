/*
 * SMS-code login form. The phone watcher updates the login button through checkBtnLogin and
 * enables the get-code button and voice-code link once the phone has 7 characters, unless the
 * shared NewRegisterCounter countdown is running. init obtains that counter from
 * CountDownTimerUtil, and onDestroyView releases it. Requesting a code checks the phone with
 * NumberUtils.isPhoneNumber, then newGetCode sends a "login_by_sms" request; the voice path first
 * asks for confirmation and passes "1". A 1007 failure opens GraphCodeDialog and starts the
 * countdown on success, and a login result arriving as ACTION_LOGON type 1048580 stores the phone
 * and opens MainActivity.
 */
package com.valravia.student.ui.activities.logon;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.utils.CountDownTimerUtil;
import com.valravia.student.ui.utils.GraphCodeDialog;
import com.valravia.student.ui.utils.ProcessDialogUtil;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.NumberUtils;
import com.belveren.student.util.click.ButtonSlop;

public class ShortMessLoginFragment extends BaseFragment implements
        View.OnClickListener, NewRegisterCounter.OnButtonColorListener {
    /**
     * TAG is the key passed to CountDownTimerUtil.getTimer for this form's countdown.
     */
    private static final String TAG = ShortMessLoginFragment.class
            .getSimpleName();

    private TextView txtMessLogin;
    private EditText editPhone;
    private EditText editPw;
    private Button btnLogin;
    private Button btnGetCode;
    private ProcessDialogUtil dialog;
    /**
     * Reuses PwLoginFragment's callback type; onTabChange(1) asks the host to show the password
     * form.
     */
    private PwLoginFragment.OnLoginWayChangeListener listener;
    private TextView tvGetVoiceCaptcha;
    View view = null;
    /**
     * Stays null until init or a successful graph-code send; the phone watcher and onFinish treat
     * null as no countdown.
     */
    private NewRegisterCounter counter = null;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
            View rootView, Bundle savedInstanceState) {
        txtMessLogin = (TextView) rootView
                .findViewById(R.id.fragment_login_short_mess_txt_pw_login);// 密码登录
        editPhone = (EditText) rootView
                .findViewById(R.id.fragment_login_short_mess_edit_phone);
        editPw = (EditText) rootView
                .findViewById(R.id.fragment_login_short_mess_edit_pw);
        btnLogin = (Button) rootView
                .findViewById(R.id.fragment_login_short_mess_btn_login);
        btnGetCode = (Button) rootView
                .findViewById(R.id.fragment_login_short_mess_btn_getCode);
        tvGetVoiceCaptcha = (TextView) rootView
                .findViewById(R.id.fragment_login_voice_txt_pw_login);

        registerListener();
    }

    private void registerListener() {

        // The voice link starts disabled until the phone watcher finds at least 7 characters.
        tvGetVoiceCaptcha.setEnabled(false);
        tvGetVoiceCaptcha.setOnClickListener(this);

        btnGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtMessLogin.setOnClickListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnLogin();

                // Worked cases: an 11-digit phone with no counter, or with a stopped one, gives
                // enabled controls in the theme colour; with a running counter both turn grey and
                // disabled; a 5-digit phone disables both whatever the counter state.
                if (s.toString().length() >= 7 && counter == null) {
                    btnGetCode.setTextColor(AppConfig.appThemeTextColor);
                    btnGetCode.setEnabled(true);

                    tvGetVoiceCaptcha
                            .setTextColor(AppConfig.appThemeTextColor);
                    tvGetVoiceCaptcha.setEnabled(true);
                } else if (s.toString().length() >= 7 && counter != null
                        && counter.isRunning()) {
                    btnGetCode.setTextColor(getResources().getColor(
                            R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                    tvGetVoiceCaptcha.setTextColor(getResources().getColor(
                            R.color.grey_400));
                    tvGetVoiceCaptcha.setEnabled(false);
                } else if (s.toString().length() >= 7 && counter != null
                        && !counter.isRunning()) {
                    btnGetCode.setTextColor(AppConfig.appThemeTextColor);
                    btnGetCode.setEnabled(true);

                    tvGetVoiceCaptcha
                            .setTextColor(AppConfig.appThemeTextColor);
                    tvGetVoiceCaptcha.setEnabled(true);
                } else {
                    btnGetCode.setTextColor(getResources().getColor(
                            R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                    tvGetVoiceCaptcha.setTextColor(getResources().getColor(
                            R.color.gray_400_n));
                    tvGetVoiceCaptcha.setEnabled(false);
                }
            }
        });
        editPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnLogin();
            }
        });
    }

    private void checkBtnLogin() {
        // Needs a phone of at least 7 characters and any non-empty code, unlike the password
        // form's 6-character minimum; the text colour is white in both branches, so only the
        // enabled state changes.
        if (editPhone.getText().length() >= 7 && editPw.getText().length() > 0) {
            btnLogin.setEnabled(true);
            btnLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_short_mess;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Focuses the phone field before the base class handles the created view.
        editPhone.requestFocus();
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 60 * 1000 gives a 60000 ms countdown with a 1000 ms tick, driving btnGetCode, with this
        // fragment passed as the listener.
        counter = CountDownTimerUtil.getInstance().getTimer(TAG, 60 * 1000,
                1000, btnGetCode, this);
        // When the counter comes back already running, the code field is made focusable just as
        // after a fresh code request.
        if (counter != null && counter.isRunning()) {
            editPw.setFocusable(true);
            editPw.setFocusableInTouchMode(true);
        }
    }

    public void setOnLoginWayChangeListener(PwLoginFragment.OnLoginWayChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_short_mess_txt_pw_login:// 密码登录
                listener.onTabChange(1);
                break;
            case R.id.fragment_login_short_mess_btn_login:// 登录
                // A click that ButtonSlop.check rejects does nothing.
                if (ButtonSlop.check(v.getId())) {
                    LoginBySms();
                }
                break;
            case R.id.fragment_login_short_mess_btn_getCode:// 获取验证码
                // This check is stricter than the 7-character rule that enabled the button; an
                // invalid number gets a long toast and no request is sent.
                if (!NumberUtils.isPhoneNumber(editPhone.getText()
                        .toString())) {
                    ToastUtils.showLongToast(getActivity(),
                            "\u624b\u673a\u53f7\u4e0d\u7b26\u5408\u89c4\u8303");
                    return;
                }
                // The countdown is started only if it is not already running, but the request in
                // newGetCode is sent either way.
                if (!counter.isRunning()) {
                    counter.startTime();
                    editPw.setFocusable(true);
                    editPw.setFocusableInTouchMode(true);
                    editPw.requestFocus();

                }
                // A null voice argument asks for a text SMS; onSucceed then shows the server's
                // message.
                newGetCode(null);

                break;
            case R.id.fragment_login_voice_txt_pw_login:// 语音验证
                if (!NumberUtils.isPhoneNumber(editPhone.getText()
                        .toString())) {
                    ToastUtils.showLongToast(getActivity(),
                            "\u624b\u673a\u53f7\u4e0d\u7b26\u5408\u89c4\u8303");
                    return;
                }
                // Unlike the text path, no countdown starts here; the request is sent only when
                // the dialog is confirmed.
                showVoiceDlg();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 关闭倒计时
        if (counter != null) {
            counter.release();
        }
    }

    private void normalRegister() {
        UserApi.studentRegister(editPhone.getText().toString(),
                null, editPw.getText().toString(), "1");
    }

    // 弹出语音确认对话框
    private void showVoiceDlg() {
        // A touch outside the panel does not dismiss the dialog, but it stays cancelable; only
        // confirm sends a request, with voice set to "1".
        AlertDialog dialog = new AlertDialog(getActivity(), 0)
                .setTitleText("获取语音验证码");
        dialog.setCanceledOnTouchOutsidePanel(false);
        dialog.setContentText("验证码将以电话形式通知您");
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                newGetCode("1");
            }
        });
        dialog.setCancelClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
            }
        });
        dialog.show();
    }

    private void newGetCode(String voice) {
        UserApi.sendSmsCode(editPhone.getText().toString(), "login_by_sms", voice, null, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
                // A null or "0" voice argument means text delivery and shows the server message;
                // any other value shows a fixed phone-call notice.
                if (voice == null || voice.equals("0")) {
                    ToastUtils.showShortToast(getActivity(),response.message);
                } else {
                    ToastUtils.showShortToast(getActivity(),
                            "电话拨打中,请注意接听哦!");
                }
            }

            @Override
            public void onFailure(int code, final String msg, RequestParams params) {
                // The dialog and views may only be touched on the UI thread. getActivity() is null
                // after detach, so nothing is shown then.
                final android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 需要图形验证码
                        if (code == 1007) {
                            GraphCodeDialog dialog = new GraphCodeDialog(
                                    activity);
                            dialog.show();
                            dialog.initData(activity,editPhone.getText().toString(),
                                    "login_by_sms", voice,
                                    new GraphCodeDialog.onGraphListener() {
                                        @Override
                                        public void onSendSuccess() {
                                            if (counter == null) {
                                                counter = new NewRegisterCounter(
                                                        60000, 1000, // 分别为：毫秒数，毫秒计数
                                                        btnGetCode,
                                                        ShortMessLoginFragment.this);
                                            }
                                            if (!counter.isRunning()) {
                                                counter.startTime();
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onFinish() {
        // Repeats the phone watcher's four cases, but only for the get-code button; the voice link
        // keeps whatever state it had.
        if (editPhone.getText().toString().length() >= 7 && counter == null) {
            btnGetCode.setTextColor(AppConfig.appThemeTextColor);
            btnGetCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7
                && counter != null && counter.isRunning()) {
            btnGetCode.setTextColor(getResources().getColor(
                    R.color.gray_400_n));
            btnGetCode.setEnabled(false);
        } else if (editPhone.getText().toString().length() >= 7
                && counter != null && !counter.isRunning()) {
            btnGetCode.setTextColor(AppConfig.appThemeTextColor);
            btnGetCode.setEnabled(true);
        } else {
            btnGetCode.setTextColor(getResources().getColor(
                    R.color.gray_400_n));
            btnGetCode.setEnabled(false);
        }
    }

    private void LoginBySms() {
        ToastUtils.showShortToast(getActivity(), "正在登录");

        // The login button is not disabled here; the outcome is handled only in onReceive.
        UserApi.loginBySMS(editPhone.getText().toString(), editPw.getText().toString());
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_LOGON");
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);
        // Unlike the password form, other ACTION_LOGON types change nothing, because this form
        // never disabled its button.
        if (action.equals("ACTION_LOGON")
                && type == 1048580) {
            AppContext.getInstance().commonSetting.setLastLogonPhone(editPhone
                    .getText().toString().trim());
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }

    }

}
