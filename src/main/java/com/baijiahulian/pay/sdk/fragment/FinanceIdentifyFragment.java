/*
 * Collects the identity and background details needed for an installment application, either as a
 * worker or as a student. On creation it reads the purchase id and protocol link from the
 * arguments and asks the server for any saved certificate; if one exists, the name and ID fields
 * are filled in and locked. The user picks a tab, fills the form, requests an SMS code and taps
 * next. The form is then checked field by field, posted once through PayApi.renmaiApplyUserInfo,
 * and control passes to the registered IFinanceOnNextStepListener. A background thread and a
 * main-thread Handler share countDownTime to run the 60-second resend countdown on the code
 * button.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.PayWebViewActivity;
import com.baijiahulian.pay.sdk.activity.RenmaiSchoolActivity;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiApplyUserInfoModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiSendCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Form state lives in fields rather than views. validUserInfo copies the text inputs into the
 * String fields, and onNextStep sends those fields, so the two must run in that order.
 */
public class FinanceIdentifyFragment extends BaseFragment {

    private static final String TAG = FinanceIdentifyFragment.class.getSimpleName();

    /**
     * Passed to startActivityForResult for the school picker and matched again in
     * onActivityResult; any other request code is ignored.
     */
    private static final int REQUEST_CODE_SCHOOL = 1002;

    private LinearLayout llTabWorker;
    private LinearLayout llTabStudent;

    private LinearLayout llInfoWorker;
    private LinearLayout llInfoStudent;

    private TextView tvTabWorker;
    private TextView tvTabStudent;
    private View dividerWorker;
    private View dividerStudent;
    private TextView tvGetCaptcha;
    private TextView tvWorkerDegree;
    private TextView tvStudentSchool;
    private TextView tvContract;
    private TextView tvStudentDegree;
    private RelativeLayout rlStudentSchool;
    private RelativeLayout rlWorkerDegree;
    private RelativeLayout rlStudentDegree;
    private ImageView ivWorker;
    private ImageView ivStudent;
    private ImageView ivCheckContract;
    private Button btnNextStep;
    private EditText etUserName;
    private EditText etIdNumber;
    private EditText etMobile;
    private EditText etCaptcha;
    private EditText etCompany;
    private EditText etIncome;
    private EditText etEntranceYear;

    /**
     * Obtained from LoadingDialog.getInstance, so several fragments may share the same dialog
     * object; showLoading and dismissLoading check isShowing before acting on it.
     */
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private Disposable subscriptionOfCountdown;

    private IFinanceOnNextStepListener onNextStepListener;

    /**
     * Seconds left before the code can be requested again. The counting thread only reads and
     * resets it, and the Handler only decrements it.
     */
    private int countDownTime = 60;

    //用户类型（学生、上班族）
    private int userType = 1;
    //是否同意协议
    private boolean isContractChecked = true;
    //上班族学历
    private int workerDegree = -1;
    //学生学历
    private int studentDegree = -1;

    //表单数据
    private String userName;
    /**
     * These form values are filled only when validUserInfo runs, except school, which is set from
     * the picker result.
     */
    private String idNumber;
    private String mobile;
    private String verifyCode;
    private String company;
    private String income;
    private String school;
    private String eduStartYear;
    /**
     * True when the server already holds a certificate for this user. While true, validUserInfo
     * skips the name and ID-number checks, because those fields are filled in and locked.
     */
    private boolean isContract = false;
    /**
     * Read from the fragment arguments and sent with both the code request and the apply request.
     */
    private String purchaseId;
    private String platProtocol;
    /**
     * Stays true until the first apply request succeeds with a listener set. After that, next only
     * forwards to the listener and does not post again.
     */
    private boolean isApplyUserInfo = true;

    /**
     * Sent to the server as userType; they also decide which tab's fields validUserInfo checks and
     * which degree value is sent.
     */
    private static final int PERSON_TYPE_WORKER = 1;
    private static final int PERSON_TYPE_STUDENT = 2;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_finance_identify, container, false);

        // initView must run first, because the listeners and the certificate callback use the view
        // fields it sets.
        initView(view);
        initListeners();
        initData();
        return view;
    }

    private void initView(View view){
        llTabWorker = (LinearLayout) view.findViewById(R.id.ll_finance_identify_type_worker);
        llTabStudent = (LinearLayout) view.findViewById(R.id.ll_finance_identify_type_student);
        llInfoWorker = (LinearLayout) view.findViewById(R.id.rl_finance_identify_info_worker);
        llInfoStudent = (LinearLayout) view.findViewById(R.id.rl_finance_identify_info_student);
        tvTabWorker = (TextView) view.findViewById(R.id.tv_finance_identify_worker);
        tvTabStudent = (TextView) view.findViewById(R.id.tv_finance_identify_student);
        dividerWorker = view.findViewById(R.id.divider_finance_worker);
        dividerStudent = view.findViewById(R.id.divider_finance_student);
        tvGetCaptcha = (TextView)view.findViewById(R.id.tv_finance_get_captcha);
        rlStudentSchool = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_info_student_school);
        rlWorkerDegree = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_worker_degree);
        rlStudentDegree = (RelativeLayout) view.findViewById(R.id.rl_finance_identify_student_degree);
        tvWorkerDegree = (TextView) view.findViewById(R.id.et_finance_identify_info_worker_degree);
        tvStudentDegree = (TextView) view.findViewById(R.id.et_finance_identify_info_student_degree);
        etEntranceYear = (EditText) view.findViewById(R.id.et_finance_identify_info_student_entrance_date);
        ivCheckContract = (ImageView) view.findViewById(R.id.iv_finance_identify_contract_check);
        btnNextStep = (Button) view.findViewById(R.id.btn_finance_identify_id_card_next_step);

        ivWorker = (ImageView) view.findViewById(R.id.iv_finance_identify_worker);
        ivStudent = (ImageView) view.findViewById(R.id.iv_finance_identify_student);

        etUserName = (EditText) view.findViewById(R.id.et_finance_identify_name);
        etIdNumber = (EditText) view.findViewById(R.id.et_finance_identify_id_number);
        etMobile = (EditText) view.findViewById(R.id.et_finance_identify_phone_number);
        etCaptcha = (EditText) view.findViewById(R.id.et_finance_identify_captcha);
        etCompany = (EditText) view.findViewById(R.id.et_finance_identify_info_worker_company);
        etIncome = (EditText) view.findViewById(R.id.et_finance_identify_info_worker_salary);
        tvStudentSchool = (TextView) view.findViewById(R.id.tv_finance_identify_info_student_school);
        tvContract = (TextView) view.findViewById(R.id.iv_finance_identify_jump_contract);

    }

    /**
     * The fragment must be created with arguments; getArguments returns null otherwise, and the
     * next line would then throw. Missing keys just leave purchaseId or platProtocol null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        purchaseId = bundle.getString("purchase_id");
        platProtocol = bundle.getString("platProtocol");

        fetchUserCert();
    }

    /**
     * Every click handler is wired here once per view creation. The two degree rows share one
     * dialog method, which picks its list from userType.
     */
    private void initListeners() {
        llTabWorker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToWorkerTab();
            }
        });

        llTabStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToStudentTab();
            }
        });

        tvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRegisterCaptcha();
            }
        });

        rlStudentSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked school comes back through onActivityResult under REQUEST_CODE_SCHOOL.
                Intent intent = new Intent(getActivity(), RenmaiSchoolActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCHOOL);
            }
        });

        rlWorkerDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDegreeSelectDlg();
            }
        });

        rlStudentDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDegreeSelectDlg();
            }
        });

        ivCheckContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as true, so the first tap unchecks the box and shows the off image.
                isContractChecked = !isContractChecked;
                if (isContractChecked) {
                    ivCheckContract.setImageResource(R.drawable.ic_finance_identify_check_contract_on);
                } else {
                    ivCheckContract.setImageResource(R.drawable.ic_finance_identify_check_contract_off);
                }
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the apply request run only while the agreement box is checked.
                // The statistics event after this branch fires on every tap, whether or not
                // anything was sent.
                if (isContractChecked) {
                    if (validUserInfo()) {
                        onNextStep();
                    }
                } else {
                    ToastUtils.showMessage(getActivity(), "尚未同意协议");

                }
                //埋点：提交用户信息点击
                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants.BJP_PAY_SDK_Event_SubmitUserInfo, null, null);
            }
        });

        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty protocol text leaves the link inert; nothing opens.
                if (platProtocol != null && !platProtocol.equals("")) {
                    PayWebViewActivity.launch(getActivity(), platProtocol);
                }
            }
        });
    }

    /**
     * Sends the degree for the active tab only. For example, a worker with workerDegree 4 sends 4,
     * even if a student degree was also chosen earlier.
     */
    private void onNextStep() {
        int degree;
        if (userType == PERSON_TYPE_WORKER) {
            degree = workerDegree;
        } else {
            degree = studentDegree;
        }
        showLoading();
        // Only the first successful submission posts to the server. A later tap, for example after
        // coming back to this page, skips the request and calls the listener directly.
        if (isApplyUserInfo) {
            PayApi.renmaiApplyUserInfo(getActivity(), purchaseId, mobile, userName, userType, idNumber, degree, company, income,
                    school, eduStartYear, verifyCode, new AbsHttpResponse<RenmaiApplyUserInfoModel>() {
                        @Override
                        public void onSuccess(RenmaiApplyUserInfoModel data, int statusCode) {
                            dismissLoading();
                            if (onNextStepListener != null) {
                                onNextStepListener.onNextStep();
                                // The flag is cleared only when a listener received the step, so a
                                // success without a listener will post again on the next tap.
                                isApplyUserInfo = false;
                            }
                        }

                        @Override
                        public void onFailed(HttpResponseError error, int statusCode) {
                            dismissLoading();
                            ToastUtils.showMessage(getActivity(), error.getReason());

                        }
                    });
        } else {
            // showLoading was already called above, so this branch dismisses it right away to keep
            // show and dismiss paired.
            dismissLoading();
            if (onNextStepListener != null) {
                onNextStepListener.onNextStep();
            }
        }

    }

    /**
     * Runs once from initData with the loading dialog up. Only a non-null data.data switches the
     * form into the prefilled, locked mode.
     */
    private void fetchUserCert() {
        showLoading();
        PayApi.renmaiGetUserCert(getActivity(), new AbsHttpResponse<RenmaiUseCertModel>() {
            @Override
            public void onSuccess(RenmaiUseCertModel data, int statusCode) {
                dismissLoading();
                // No saved certificate: the name and ID fields stay editable and will be
                // validated.
                if (data.data == null) {
                    etUserName.setEnabled(true);
                    etIdNumber.setEnabled(true);
                    isContract = false;
                } else {
                    // Saved certificate: its name and ID are shown, and the fields are disabled so
                    // the sent values match the certificate.
                    isContract = true;
                    etUserName.setText(data.data.userName);
                    etIdNumber.setText(data.data.userIdNumber);
                    etUserName.setEnabled(false);
                    etIdNumber.setEnabled(false);
                }
            }

            @Override
            public void onFailed(HttpResponseError error, int statusCode) {
                // On failure the fields keep their layout state and isContract keeps its last
                // value, which is false on first load.
                dismissLoading();
            }
        });
    }

    //校验表单数据
    private boolean validUserInfo() {
        // Trims every input into the form fields first, then runs the checks in a fixed order. The
        // first failing check shows its own toast and returns false, so the user sees one problem
        // at a time.
        userName = etUserName.getText().toString().trim();
        idNumber = etIdNumber.getText().toString().trim();
        mobile = etMobile.getText().toString().trim();
        verifyCode = etCaptcha.getText().toString().trim();
        company = etCompany.getText().toString().trim();
        income = etIncome.getText().toString().trim();
        eduStartYear = etEntranceYear.getText().toString().trim();
        // Picks the toast by cause once PayStringUtils rejects the name: empty, longer than 6
        // characters, or else a message that it must be Chinese characters.
        if (!isContract && !PayStringUtils.isValidName(userName)) {
            if (userName.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入姓名");
            } else if (userName.length() > 6) {
                ToastUtils.showMessage(getActivity(), "请输入合法姓名");
            } else {
                ToastUtils.showMessage(getActivity(), "姓名必须为汉字");
            }
            return false;
        }
        if (!isContract && !PayStringUtils.isValidIdNumber(idNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入合法身份证号");
            return false;
        }

        // An empty mobile gets the enter-number prompt; any other rejected value gets the
        // format-error prompt.
        if (!PayStringUtils.isValidPhoneNumber(mobile)) {
            if (mobile.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入手机号");
            } else {
                ToastUtils.showMessage(getActivity(), "手机号格式有误，请重新输入");
            }
            return false;
        }

        // Same split for the SMS code: empty versus rejected by PayStringUtils.isValidateCode.
        if (!PayStringUtils.isValidateCode(verifyCode)) {
            if (verifyCode.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入验证码");
            } else {
                ToastUtils.showMessage(getActivity(), "您输入合法验证码");
            }
            return false;
        }
        // Company and income are checked only on the worker tab. The student fields are skipped
        // there, and the reverse holds on the student tab.
        if (userType == PERSON_TYPE_WORKER) {
            if (company.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入单位名称");
                return false;
            } else if (!PayStringUtils.isValidCompanyName(company)) {
                ToastUtils.showMessage(getActivity(), "单位名称不合法");
                return false;
            }
        }
        if (userType == PERSON_TYPE_WORKER) {
            if (income.isEmpty()) {
                ToastUtils.showMessage(getActivity(), "请输入收入");
                return false;
            } else if (!PayStringUtils.isValidInt(income)) {
                ToastUtils.showMessage(getActivity(), "请输入正整数");
                return false;
            } else if (Integer.parseInt(income) < 1) {
                ToastUtils.showMessage(getActivity(), "月收入不能低于1，请重新输入");
                income = "1";
                etIncome.setText(income);
                return false;
            } else if (Integer.parseInt(income) > 1000000) {
                ToastUtils.showMessage(getActivity(), "月收入不能高于1000000，请重新输入");
                income = "1000000";
                etIncome.setText(income);
                return false;
            }
        }
        if (userType == PERSON_TYPE_STUDENT) {
            if (TextUtils.isEmpty(eduStartYear)) {
                ToastUtils.showMessage(getActivity(), "请输入入学年份");
                return false;
            } else if (!PayStringUtils.isValidInt(eduStartYear)) {
                ToastUtils.showMessage(getActivity(), "入学年份为纯数字");
                return false;
            } else {
                // The upper bound is the current year, taken from the first part of a yyyy-MM-dd
                // date. If that year were 2030, 1950 through 2030 would pass and 2031 would fail.
                Date date = new Date();
                SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
                if (Integer.parseInt(eduStartYear) < 1950 || Integer.parseInt(eduStartYear) > Integer.parseInt(sdf_date.format(date).split("-")[0])) {
                    ToastUtils.showMessage(getActivity(), "入学年份只能在1950-" + sdf_date.format(date).split("-")[0] + "之间");
                    return false;
                }
            }
        }
        // school is null until the picker returns, so a student who never picked one stops here.
        if (userType == PERSON_TYPE_STUDENT && TextUtils.isEmpty(school)) {
            ToastUtils.showMessage(getActivity(), "请选择学校名称");
            return false;
        }
        // Both degrees start at -1, and the dialog mappings give only values of 3 or more, so this
        // test is true exactly when nothing was picked on the active tab.
        if (userType == PERSON_TYPE_WORKER && workerDegree <= 0) {
            ToastUtils.showMessage(getActivity(), "请选择学历");
            return false;
        }
        if (userType == PERSON_TYPE_STUDENT && studentDegree <= 0) {
            ToastUtils.showMessage(getActivity(), "请选择学历");
            return false;
        }
        return true;
    }
    //学历选择弹框
    private void showDegreeSelectDlg() {
        // Both arrays are read on each call; the chosen one turns a clicked position back into its
        // label.
        final String[] workerDegrees = getResources().getStringArray(R.array.pay_sdk_finance_identify_person_worker_degree_array);
        final String[] studentDegrees = getResources().getStringArray(R.array.pay_sdk_finance_identify_person_student_degree_array);
        if (userType == PERSON_TYPE_WORKER) {
            new MaterialDialog.Builder(getActivity())
                    .items(R.array.pay_sdk_finance_identify_person_worker_degree_array)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            tvWorkerDegree.setText(workerDegrees[position]);
                            // Worker degree code is the list position plus 3, so position 0 gives
                            // 3 and position 2 gives 5.
                            workerDegree = position + 3;
                        }
                    }).show();
        } else if (userType == PERSON_TYPE_STUDENT) {
            new MaterialDialog.Builder(getActivity())
                    .items(R.array.pay_sdk_finance_identify_person_student_degree_array)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            tvStudentDegree.setText(studentDegrees[position]);
                            // Student degree code is the list position plus 6, except that the
                            // last item always maps to 8. For example, position 1 gives 7 unless
                            // it is the last entry.
                            if (position == studentDegrees.length - 1) {
                                studentDegree = 8;
                            } else {
                                studentDegree = position + 6;
                            }
                        }
                    }).show();
        }

    }


    /**
     * Reads the mobile field directly and checks only that it is non-empty; its format is checked
     * later by validUserInfo.
     */
    private void getRegisterCaptcha() {
        final String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showMessage(getActivity(), "请输入手机号");
            return;
        }

        showLoading();
        // On success the code button stops accepting clicks until the countdown reaches zero. On
        // failure the button is made clickable again and the server reason is shown.
        PayApi.renmaiGetRegisterCode(getActivity(), purchaseId, mobile, new AbsHttpResponse<RenmaiSendCaptchaModel>() {
            @Override
            public void onSuccess(RenmaiSendCaptchaModel data, int statusCode) {
                dismissLoading();
                String dialogCaptcha = "";
                // If the response carries a code, it is appended to the sent message; otherwise
                // the message ends with an empty string.
                if (data.data != null) {
                    dialogCaptcha = data.data.code;
                }
                tvGetCaptcha.setClickable(false);

                ToastUtils.showMessage(getActivity(), "验证码已发送" + dialogCaptcha);
                startCaptchaCountDown();
            }

            @Override
            public void onFailed(HttpResponseError error, int statusCode) {
                dismissLoading();
                ToastUtils.showMessage(getActivity(), error.getReason());
                tvGetCaptcha.setClickable(true);
            }
        });


    }

    /**
     * Greys the button, then starts a thread that posts one message per second to the handler,
     * which does the decrementing. Each successful code request starts a new thread.
     */
    private void startCaptchaCountDown() {
        tvGetCaptcha.setTextColor(getResources().getColor(R.color.grey_400));
        // 每秒发一条消息，由 handler 递减倒计时；归零后重置并结束
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The thread never decrements. It waits for the Handler to bring the count to
                    // 0, then puts it back to 60 for the next request and exits. For example,
                    // starting at 60, the 60th message makes it 0, and the following tick ends the
                    // thread.
                    if (countDownTime == 0) {
                        countDownTime = 60;
                        return;
                    }
                    // The message carries no data; each one stands for one elapsed second.
                    Message message = handler.obtainMessage();
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so these
     * view updates run on that thread and not on the counting thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // At 0 the label changes to the re-get text and the button can be clicked again.
            // Otherwise the remaining seconds are formatted into the resend text.
            countDownTime--;
            if (countDownTime == 0) {
                tvGetCaptcha.setText(R.string.pay_sdk_re_get_sms_code);
                tvGetCaptcha.setClickable(true);
            } else {
                // Skipped once the fragment is detached, because getResources would need a host;
                // the count still goes down.
                if (isAdded()) {
                    tvGetCaptcha.setText(String.format(getResources().getString(R.string.pay_sdk_resend_sms_code), countDownTime));
                }
            }
            return false;
        }
    });

    private void unSubscribeCountdown() {
        if (subscriptionOfCountdown != null && !subscriptionOfCountdown.isDisposed()) {
            subscriptionOfCountdown.dispose();
        }
    }

    /**
     * Switches which info block, tab colours, icons and divider are shown. Changing userType also
     * changes which fields validUserInfo checks and which degree onNextStep sends.
     */
    private void changeToWorkerTab() {
        userType = PERSON_TYPE_WORKER;
        llInfoWorker.setVisibility(View.VISIBLE);
        llInfoStudent.setVisibility(View.GONE);

        tvTabWorker.setTextColor(getResources().getColor(R.color.blue));
        ivWorker.setImageResource(R.drawable.ic_worker_sel);

        tvTabStudent.setTextColor(getResources().getColor(R.color.grey_400));
        ivStudent.setImageResource(R.drawable.ic_student);

        dividerWorker.setVisibility(View.VISIBLE);
        dividerStudent.setVisibility(View.GONE);
        clearTabData();
    }

    private void changeToStudentTab() {
        userType = PERSON_TYPE_STUDENT;
        llInfoWorker.setVisibility(View.GONE);
        llInfoStudent.setVisibility(View.VISIBLE);

        tvTabWorker.setTextColor(getResources().getColor(R.color.grey_400));
        ivWorker.setImageResource(R.drawable.ic_worker);

        tvTabStudent.setTextColor(getResources().getColor(R.color.blue));
        ivStudent.setImageResource(R.drawable.ic_student_sel);

        dividerWorker.setVisibility(View.GONE);
        dividerStudent.setVisibility(View.VISIBLE);
        clearTabData();
    }

    private void clearTabData(){

    }

    private boolean checkInput(){
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the picker, leaves school and
        // its label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCHOOL:
                    // The picker returns the school name in the "school_data" extra; it is both
                    // shown and kept for submission.
                    school = data.getStringExtra("school_data");
                    tvStudentSchool.setText(school);
                    break;
            }
        }

    }

    /**
     * Without a listener, a successful submit does not advance and leaves isApplyUserInfo true.
     */
    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    /**
     * Needs an attached activity that has getSupportFragmentManager. Returns early when the dialog
     * is already up, so nested calls show it only once.
     */
    public void showLoading() {
        if (loadingDialog.isShowing())
            return;
        loadingDialog.show(getActivity().getSupportFragmentManager(), getTAG());
    }

    /**
     * Does nothing when the dialog is not showing, so callbacks may call it more than once.
     */
    public void dismissLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
