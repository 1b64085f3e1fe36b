/*
 * Row of third-party login icons. Each click only records a provider number in type: 1 for QQ, 2
 * for WeChat, 3 for Weibo. thirdLogin sends a social login through UserApi.socialliteLogin; on
 * success it stores the returned token and the user's phone, calls AppContext.onLogon, and
 * broadcasts ACTION_LOGON type 1048580, the broadcast both login fragments act on. On failure it
 * shows the message, and code 2014000017 opens account binding with the same provider, openId and
 * token.
 */
package com.valravia.student.ui.activities.logon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valravia.student.api.UserApi;
import com.valravia.student.application.AppContext;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.ToastUtils;

public class ThirdLoginView extends FrameLayout implements View.OnClickListener {
	private Context mContext;
	private ImageView imgQQ;
	private ImageView imgSina;
	private ImageView imgWeChat;
	private int type;

	/**
	 * Acts on msg.arg1: 1 does nothing, 0 shows an authorization-failed toast, -1 shows an
	 * authorization-cancelled toast, and other values are ignored; the no-argument Handler runs on
	 * the thread that built the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				break;
			case 0:
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	private void thirdLogin(String authToken, String openId,
			String socialliteType, String expiresIn) {
		UserApi.socialliteLogin(socialliteType, expiresIn, openId, authToken, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams params) {
				// Expects the result JSON to hold an "auth_token" string and a "user" object.
				String newAuthToken = response.getResultJSONObject().getString("auth_token");
				UserAccount account = response.parse(response.getResultJSONObject().getJSONObject("user"), UserAccount.class);
				AppContext.getInstance().commonSetting
				.setLastLogonPhone(account.mobileNumber);
				AppContext.getInstance().commonSetting
				.setAuthToken(newAuthToken);
				// 广播用户登录成功的状态,具体相关的处理由各个订阅页面处理
				AppContext.getInstance().onLogon(newAuthToken, account);//用户登录初始化数据
				Bundle data = new Bundle();
				// Receivers read the account under "item" and the token under "auth_token".
				data.putSerializable("item", account);
				data.putString("auth_token", newAuthToken);
				AppContext.getBroadcast().sendBroadcast("ACTION_LOGON",
						1048580, data);//广播登录成功的消息
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
				// Uses the application context, so the toast does not depend on this view's
				// context.
				ToastUtils.showShortToast(AppContext.getInstance(), msg);//显示失败信息
				if(code == 2014000017){
					// 进行账号绑定
					ActivityJumper.intoBoundAccount(getContext(), socialliteType, openId, authToken);
				}
            }
        });

	}

	public ThirdLoginView(Context context) {
		// Both shorter constructors delegate to the three-argument one, where the layout is
		// inflated.
		this(context, null);
	}

	public ThirdLoginView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThirdLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_third_login, this);
		// inflate with a non-null root attaches the layout and returns that root, so these params
		// are set on this view itself.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		imgQQ = (ImageView) view.findViewById(R.id.view_thirdlogin_img_qq);
		imgSina = (ImageView) view.findViewById(R.id.view_thirdlogin_img_weibo);
		imgWeChat = (ImageView) view
				.findViewById(R.id.view_thirdlogin_img_weixin);

		imgQQ.setOnClickListener(this);
		imgWeChat.setOnClickListener(this);
		imgSina.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids that match none of the cases leave type unchanged.
		switch (v.getId()) {
		case R.id.view_thirdlogin_img_qq:
			type = 1;
			break;
		case R.id.view_thirdlogin_img_weixin:
			type = 2;
			break;
		case R.id.view_thirdlogin_img_weibo:
			type = 3;
			break;
		}
	}

}
