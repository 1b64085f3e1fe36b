/*
 * Binds a third-party platform account to a phone number. The platform type, open id and access
 * token come from the launching intent; the user enters a phone number, requests a verification
 * code and submits it. The get-code button is driven by a 60-second NewRegisterCounter, fetched
 * from CountDownTimerUtil by this class's simple name. Its enabled state is recomputed from the
 * phone length and the counter, both when the phone text changes and when the countdown ends. A
 * successful bind stores the phone number and token, logs in through AppContext, broadcasts the
 * login and closes the screen; a failure shows the message and broadcasts a different code.
 */
package com.valravia.student.ui.activities.logon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.utils.CountDownTimerUtil;
import com.valravia.student.ui.utils.DialogUtils;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.belveren.student.util.NumberUtils;

public class PlatFormBoundActivity extends BaseActivity implements NewRegisterCounter.OnButtonColorListener {
	private Button btnBound, btnGetCode;
	private EditText editPhone, editVirifyCode;
	private NewRegisterCounter counter = null;
	private static final String TAG = PlatFormBoundActivity.class.getSimpleName();
	private String platType = null;
	private String openId = null;
	private String access_token = null;

	/**
	 * One listener serves both buttons and branches on the view id; each branch ends in break or
	 * return null, so the result is null in every case.
	 */
	private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
		@Override
		public String onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_boundaccount_new_btn_getCode:
					if (!NumberUtils.isPhoneNumber(editPhone.getText().toString())) {
						ToastUtils.showLongToast(PlatFormBoundActivity.this, "手机号不符合规范");
						break;
					}
					// The countdown starts only if it is not already running, but once the phone
					// number passes validation the code request below is sent in either case.
					if (!counter.isRunning()) {
						counter.startTime();
						editVirifyCode.setFocusable(true);
						editVirifyCode.setFocusableInTouchMode(true);
						editVirifyCode.requestFocus();
					}
					UserApi.sendThirdBindCaptcha(editPhone.getText().toString().trim(), platType, new HttpListener() {
						@Override
						public void onSucceed(HttpResponse response, RequestParams requestParams) {
							ToastUtils.showShortToast(PlatFormBoundActivity.this, "发送成功");
						}

						@Override
						public void onFailure(final int errorcode, final String message, RequestParams requestParams) {
							// Moves to the UI thread so the toast or dialog is built there,
							// whatever thread delivers the failure.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Error code 4003 gets a dialog naming the platform type; any
									// other code shows the server's message as a toast.
									if (errorcode != 4003) {
										ToastUtils.showShortToast(PlatFormBoundActivity.this, message);
									} else {
										final DialogUtils dialog = new DialogUtils(PlatFormBoundActivity.this);
										dialog.show();
										dialog.initCustomView("该手机已绑定其他" + platType + "账号", "请更换手机号或者解绑手机号之后再次进行绑定", "知道了",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}, null, null, null, null);
									}
								}
							});
						}
					});

					break;
				case R.id.activity_boundaccount_new_btn_bound:
					// Stops before any request when the trimmed phone number is shorter than 7
					// characters.
					if (editPhone.getText().toString().trim().length() < 7) {
						ToastUtils.showShortToast(PlatFormBoundActivity.this, "请输入正确的验证码");
						return null;
					}
					UserApi.thirdBind(editPhone.getText().toString().trim(), openId,
						editVirifyCode.getText().toString().trim(), access_token, platType, new HttpListener() {
							@Override
							public void onSucceed(HttpResponse response, RequestParams requestParams) {
								// The result object carries the token and a user object, which is
								// parsed into UserAccount.
								String auth_token = response.getResultJSONObject().getString("auth_token");
								UserAccount item = response.parse(response.getResultJSONObject().getJSONObject("user"), UserAccount.class);
								//保存登陆手机号
								AppContext.getInstance().commonSetting.setLastLogonPhone(item.mobileNumber);
								//保存token
								AppContext.getInstance().commonSetting.setAuthToken(auth_token);
								// Phone and token are saved in settings before onLogon, and the
								// same token and user go into the broadcast bundle.
								AppContext.getInstance().onLogon(auth_token, item);
								Bundle bundle = new Bundle();
								bundle.putSerializable("item", item);
								bundle.putString("auth_token", auth_token);
								//发送全局登录广播
								AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048580, bundle);
								finish();
							}

							@Override
							public void onFailure(int errorcode, String message, RequestParams requestParams) {
								ToastUtils.showShortToast(AppContext.getInstance(), message);
								// Failure sends the same action with a different code and no
								// bundle.
								AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048581);
							}
						});
					break;
			}

			return null;
		}
	});

	private void checkBtnBound() {
		// Enabled only when the phone has at least 7 characters and the code is non-empty. For
		// example, phone 1234567 with code 1 enables it, while phone 123456 keeps it disabled.
		// Both text watchers call this, so an edit to either field re-evaluates it.
		if (editPhone.getText().toString().length() >= 7 && editVirifyCode.getText().length() > 0) {
			btnBound.setEnabled(true);
		} else {
			btnBound.setEnabled(false);
		}
	}

	@Override
	protected void findViewById() {
		// initBundleExtra is empty, so the intent extras are read here, before the views and
		// listeners are set up.
		platType = getIntent().getStringExtra("platform_type");
		openId = getIntent().getStringExtra("open_id");
		access_token = getIntent().getStringExtra("access_token");
		editPhone = (EditText) findViewById(R.id.activity_boundaccount_new_edit_phone);
		editVirifyCode = (EditText) findViewById(R.id.activity_boundaccount_new_edit_code);
		btnBound = (Button) findViewById(R.id.activity_boundaccount_new_btn_bound);
		btnGetCode = (Button) findViewById(R.id.activity_boundaccount_new_btn_getCode);
		editVirifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnBound();
			}
		});
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnBound();
				// Four cases for the get-code button. Under 7 characters it is grey and disabled.
				// At 7 or more it is enabled in the theme colour, unless a counter exists and is
				// running, which keeps it grey and disabled.
				if (s.toString().length() >= 7 && counter == null) {
					btnGetCode.setTextColor(AppConfig.appThemeTextColor);
					btnGetCode.setEnabled(true);
				} else if (s.toString().length() >= 7 && counter != null && counter.isRunning()) {
					btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					btnGetCode.setEnabled(false);
				} else if (s.toString().length() >= 7 && counter != null && !counter.isRunning()) {
					btnGetCode.setTextColor(AppConfig.appThemeTextColor);
					btnGetCode.setEnabled(true);
				} else {
					btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
					btnGetCode.setEnabled(false);
				}
			}
		});
		btnBound.setOnClickListener(baseClickListener);
		btnGetCode.setOnClickListener(baseClickListener);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle("绑定手机号");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// 60 * 1000 ms with a 1000 ms interval gives a 60-second countdown shown second by second.
		// If the fetched counter is already running, the code field is made focusable, as it would
		// be after a code request.
		counter = CountDownTimerUtil.getInstance().getTimer(TAG, 60 * 1000L, 1000L, btnGetCode, this);
		if (counter != null && counter.isRunning()) {
			editVirifyCode.setFocusable(true);
			editVirifyCode.setFocusableInTouchMode(true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_boundaccount;
	}

	@Override
	public void onFinish() {
		// Same four-case logic as the phone watcher. NewRegisterCounter.onFinish calls this after
		// clearing isRunning, so with a counter and a phone of 7 or more characters the third
		// branch enables the button.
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
		if (counter != null) {
			// Detaching the button and listener stops the counter from updating this activity's
			// views or calling back into it after destruction.
			counter.release();
		}
		super.onDestroy();
	}

	@Override
	protected void initBundleExtra() {

	}

}
