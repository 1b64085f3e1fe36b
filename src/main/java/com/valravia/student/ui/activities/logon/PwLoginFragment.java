/*
 * Password login form. Two text watchers keep the login button enabled only while the password has
 * at least 6 characters and the phone at least 7, and focus changes show or hide each field's
 * clear icon. A login click disables the button, shows a toast and calls UserApi.loginAuth. This
 * fragment sees the outcome only through the ACTION_LOGON broadcast in onReceive, which re-enables
 * the button and, for type 1048580, stores the phone, opens MainActivity and finishes the host
 * activity. Requests to switch tabs go to the listener given to setOnLoginWayChangeListener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.BaseFragment;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.click.ButtonSlop;

public class PwLoginFragment extends BaseFragment implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Callback the host implements to switch login tabs; this fragment passes 2 and
	 * ShortMessLoginFragment passes 1.
	 */
	public interface OnLoginWayChangeListener {

		public void onTabChange(int type);
	}

	private TextView txtMessLogin;
	private TextView txtFindPw;
	private EditText editPhone;
	private EditText editPw;
	private Button btnLogin;
	private ImageView imgDelePhone;
	private ImageView imgDelePw;
	private OnLoginWayChangeListener listener;
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View rootView, Bundle savedInstanceState) {
		txtMessLogin = (TextView) rootView
				.findViewById(R.id.fragment_login_pw_txt_messLogin);
		txtFindPw = (TextView) rootView
				.findViewById(R.id.fragment_login_pw_txt_findPw);
		editPhone = (EditText) rootView
				.findViewById(R.id.fragment_login_pw_edit_phone);
		editPw = (EditText) rootView
				.findViewById(R.id.fragment_login_pw_edit_pw);
		btnLogin = (Button) rootView
				.findViewById(R.id.fragment_login_pw_btn_loginin);
		imgDelePhone = (ImageView) rootView.findViewById(R.id.fragment_login_pw_img_delePhone);
		imgDelePw = (ImageView) rootView.findViewById(R.id.fragment_login_pw_img_delePw);
		// Both watchers apply the same rule, each from its own side, so the button follows
		// whichever field changed last: with an 11-digit phone and a 5-character password it stays
		// disabled, and typing a sixth character enables it.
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
				// The other field's length is read fresh on each edit, so clearing either field
				// disables the button at once.
				if(s.toString().length() >= 6&&editPhone.getText().toString().length() >= 7){
					btnLogin.setEnabled(true);
				}else{
					btnLogin.setEnabled(false);
				}
			}
		});
		editPhone.addTextChangedListener( new TextWatcher() {
			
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
				if(s.toString().length() >= 7&&editPw.getText().toString().length() >= 6){
					btnLogin.setEnabled(true);
				}else{
					btnLogin.setEnabled(false);
				}
			}
		});
		// Focus is requested before the focus listener is attached, so onFocusChange does not run
		// for it; init shows the phone clear icon directly for that reason.
		editGetFocous();
		editPhone.setOnFocusChangeListener(this);
		editPw.setOnFocusChangeListener(this);
		btnLogin.setOnClickListener(this);
		txtFindPw.setOnClickListener(this);
		txtMessLogin.setOnClickListener(this);
		imgDelePhone.setOnClickListener(this);
		imgDelePw.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_login_pw;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		editPhone.requestFocus();
		// setText on a stored phone fires the phone watcher, but with an empty password the button
		// stays disabled.
		initEditValue();
		imgDelePhone.setVisibility(View.VISIBLE);

	}

	public void setOnLoginWayChangeListener(
			OnLoginWayChangeListener listener) {
		this.listener = listener;
	}

	private void initEditValue() {
		String phone = AppContext.getInstance().commonSetting
				.getLastLogonPhone();
		if (phone != null) {
			editPhone.setText(phone);
			// Puts the cursor after the prefilled number so typing continues from the end.
			editPhone.setSelection(phone.length());
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_LOGON");
	}

	@Override
	public void onReceive(String action, int type, Bundle data) {
		super.onReceive(action, type, data);
		if (action.equals("ACTION_LOGON")) {
			// Any ACTION_LOGON re-enables the button that loginAccount disabled, so the user can
			// retry after a failed attempt.
			btnLogin.setEnabled(true);
			// Only this type, which ThirdLoginView sends after a successful login, stores the
			// phone and leaves the login screen.
			if (type == 1048580) {
				AppContext.getInstance().commonSetting
						.setLastLogonPhone(editPhone.getText()
								.toString().trim());
				startActivity(new Intent(getActivity(),
						MainActivity.class));
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_login_pw_txt_findPw:// 忘记密码
			Intent forget = new Intent(getActivity(),
					ForgetPassOneActivity.class);
			getActivity().startActivityForResult(forget, 4);
			break;
		case R.id.fragment_login_pw_txt_messLogin:
			listener.onTabChange(2);
			break;
		case R.id.fragment_login_pw_btn_loginin://登录
			// When ButtonSlop.check returns false, the click is dropped and no request is sent.
			if (!ButtonSlop.check(v.getId())) {
				return;
			}
			loginAccount();
			break;
		case R.id.fragment_login_pw_img_delePhone:
			// Clearing the phone also clears the password, so both watchers leave the button
			// disabled.
			editPhone.setText("");
			editPw.setText("");
			break;
		case R.id.fragment_login_pw_img_delePw:
			editPw.setText("");
			break;
		}		
	}

	public void editGetFocous() {
		if (editPhone != null) {
			editPhone.requestFocus();
		}

	}

	private void loginAccount() {
		// The button stays disabled until an ACTION_LOGON broadcast arrives in onReceive, which
		// blocks repeated submits.
		btnLogin.setEnabled(false);
		ToastUtils.showShortToast(getActivity(), "正在登录");
		UserApi.loginAuth(editPhone.getText().toString(), editPw
				.getText().toString(), null,null);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each clear icon is visible only while its own field has focus.
		switch (v.getId()) {
		case R.id.fragment_login_pw_edit_phone:
			if (hasFocus) {
				imgDelePhone.setVisibility(View.VISIBLE);
			} else {
				imgDelePhone.setVisibility(View.GONE);
			}
			break;
		case R.id.fragment_login_pw_edit_pw:
			if (hasFocus) {
				imgDelePw.setVisibility(View.VISIBLE);
			} else {
				imgDelePw.setVisibility(View.GONE);
			}
			break;
		}
	}

}
