/*
 * Shows a dialog that asks for an image captcha before requesting an SMS or voice verification
 * code. onCreate inflates the layout, loads a captcha image URL carrying the auth token, forces
 * the soft keyboard open and wires the click handlers. initData must supply the phone, type, voice
 * and listener before confirming, because the request and its success path use them. Confirm sends
 * UserApi.sendSmsCode behind a progress dialog. Success notifies the listener, shows a toast,
 * reloads the captcha and closes the dialog. Failure reloads the captcha, clears the input and
 * keeps the dialog open.
 */
package com.valravia.student.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.student.api.UserApi;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.ui.viewsupport.ResourceImageView;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;

public class GraphCodeDialog extends Dialog implements View.OnClickListener
{
	private TextView txtChage,txtLeft,txtRight;
	private EditText editCode;
	private ResourceImageView imgGraphCode;
	private String phone = null;
	private String type = null;
	private String voice = null;
	/**
	 * Called without a null check on success, so initData has to run before the confirm button is
	 * used.
	 */
	private onGraphListener listener;
	/**
	 * Assigned in onCreate; dismiss uses it along with editCode, so both exist only after the
	 * dialog has been shown once.
	 */
	private InputMethodManager imm;
	private ProcessDialogUtil dialog;
	
	public GraphCodeDialog(Context context)
	{
		super(context);
	}
	
	public GraphCodeDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_graph_code);
		
		initView();
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard visible so the captcha can be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		registerListener();
	}

	private void initView()
	{
		txtChage = (TextView) findViewById(R.id.dialog_graph_code_txt_change);
		txtLeft = (TextView) findViewById(R.id.dialog_graph_code_txt_left);
		txtRight = (TextView) findViewById(R.id.dialog_graph_code_txt_right);
		imgGraphCode = (ResourceImageView) findViewById(R.id.dialog_graph_code_img_code);
		editCode = (EditText) findViewById(R.id.dialog_graph_code_edit);
		// The auth token is appended as a query parameter of the captcha URL.
		String url = UrlContainer.CAPTCHA + "&auth_token=" + ServiceApi.getInstance().getAuthToken();
		imgGraphCode.setImageUrl(url);
	}
	
	/**
	 * The context argument is not stored; only the request fields and the callback are kept.
	 */
	public void initData(Context context , String phone , String type , String voice , onGraphListener listener)
	{
		this.phone = phone;
		this.type = type;
		this.voice = voice;
		this.listener = listener;
	}
	
	private void registerListener()
	{
		txtRight.setOnClickListener(this);
		txtLeft.setOnClickListener(this);
		txtChage.setOnClickListener(this);
		imgGraphCode.setOnClickListener(this);
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		// The keyboard is hidden through the input's window token after the dialog closes.
		imm.hideSoftInputFromWindow(editCode.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.dialog_graph_code_img_code:
			case R.id.dialog_graph_code_txt_change:
				// The current time is appended so each reload uses a distinct URL. Both the image
				// tap and the change text reach this case.
				String url2 = UrlContainer.CAPTCHA + "&auth_token=" + ServiceApi.getInstance().getAuthToken() + "?timestemp=" + System.currentTimeMillis();
				imgGraphCode.setImageUrl(url2);
				break;
			case R.id.dialog_graph_code_txt_left:
				dismiss();
				break;
			case R.id.dialog_graph_code_txt_right:
				// Only empty input is rejected before the request is sent.
				if (editCode.getText().toString().length() == 0)
				{
					ToastUtils.showShortToast(getContext(),"请输入正确图形验证码");
					return;
				}
				// The progress dialog is created on first confirm and reused afterwards.
				if (dialog == null)
				{
					dialog = new ProcessDialogUtil();
				}
				dialog.showProcessDialog(getContext());
				
				UserApi.sendSmsCode(phone,type,voice,editCode.getText().toString(), new HttpListener() {

					@Override
					public void onSucceed(HttpResponse response,
							RequestParams params) {
						if (dialog != null)
						{
							dialog.dismissProcessDialog();
						}
						// The listener is notified before the toast and before the dialog closes.
						listener.onSendSuccess();
						response.getResultJSONObject().getBoolean("registerd").booleanValue();
						
						// A voice value that is non-null and not "0" (for example "1") gets the
						// call notice. Null or "0" shows the server's message.
						if (voice != null && !voice.equals("0"))
						{
							ToastUtils.showShortToast(getContext(), "电话拨打中,请注意接听哦!");
						}else{
							ToastUtils.showShortToast(getContext(), response.message);
						}
						
						// A fresh captcha is loaded so any later request needs a new one.
						String url2 = UrlContainer.CAPTCHA + "&auth_token=" + ServiceApi.getInstance().getAuthToken() + "?timestemp=" + System.currentTimeMillis();
						imgGraphCode.setImageUrl(url2);
						dismiss();
					}
					
					@Override
					public void onFailure(int errCode, String msg,
							RequestParams params) {
						if (dialog != null)
						{
							dialog.dismissProcessDialog();
						}
						String url2 = UrlContainer.CAPTCHA + "&auth_token=" + ServiceApi.getInstance().getAuthToken() + "?timestemp=" + System.currentTimeMillis();
						imgGraphCode.setImageUrl(url2);
						// The input is cleared and the dialog stays open, so the user can retry
						// with the new image.
						editCode.setText("");
						ToastUtils.showShortToast(getContext(), msg);
					}
				});
				
				break;
		}
		
	}
	
	/**
	 * Callback fired after the server accepts the code request.
	 */
	public interface onGraphListener
	{
		/**
		 * 成功
		 */
		public void onSendSuccess();
	}
}
