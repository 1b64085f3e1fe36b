/*
 * Acts as the splash screen. Once the application reports initialization complete, either already
 * at initData or later through an ACTION_APP_INITIALIZE_COMPLETE broadcast, it waits two seconds
 * on the shared application handler and then routes the user. Without recorded privacy consent it
 * first shows a modal dialog: quit closes the activity and agree records consent. With consent it
 * opens the main screen when logged in, or the logon screen otherwise, forwarding any "url" extra
 * and finishing itself.
 */
package com.valravia.student.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.enums.Quality;
import com.belveren.student.ui.view.SingleCheckDialog;
import com.belveren.student.util.PolicyUtil;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity implements View.OnClickListener{

	private List<String> imageList=new ArrayList<>();
	/**
	 * Holds the last posted delayed task so onDestroy can remove it from the application handler.
	 */
	private Runnable launchRunnable;
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Covers initialization that finished before this activity registered for the broadcast;
		// otherwise onReceive starts the delay.
		if(AppContext.getInstance().initializeComplete){
			initView(2000l);
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
	}
	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_APP_INITIALIZE_COMPLETE");
		// ACTION_LAUNCH is registered, but onReceive here acts only on the initialization action.
		filter.addAction("ACTION_LAUNCH");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle datas) {
		if(action.equals("ACTION_APP_INITIALIZE_COMPLETE")){
			initView(2000l);
		}
		super.onReceive(action, resultCode, datas);
	}

	private void initView(long delay){
		// Each call replaces launchRunnable, so onDestroy can remove only the most recently posted
		// task.
		launchRunnable = new Runnable() {
			@Override
			public void run() {
				// Consent is checked when the delay ends, not when the task is posted, so the
				// stored setting at that moment decides the route.
				if (AppContext.getInstance().commonSetting.getAgreePrivacyPolicy()) {
					nextStepToMain();
				} else {
					showPrivacyPolicyDialog();
				}
			}
		};
		AppContext.getInstance().handler.postDelayed(launchRunnable, delay);
	}

	@Override
	protected void onDestroy() {
		// Removing the task stops a delayed launch from starting a screen or showing a dialog
		// after this activity is gone.
		if (launchRunnable != null) {
			AppContext.getInstance().handler.removeCallbacks(launchRunnable);
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the back key, so it cannot leave the splash screen.
				return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void nextStepToMain() {
		String url = getIntent().getStringExtra("url");
		if (AppContext.getInstance().isLogon()) {
			// Runs only on the first start while logged in, and also sets the default offline
			// download definition from Quality.HD2 for this hardware.
			if (AppContext.getInstance().commonSetting.isFirstStart()) {
				//标记非第一次启动
				AppContext.getInstance().commonSetting.setFirstStart(1);
				AppContext.getInstance().commonSetting.setOfflineDownloadDefinition(Quality.HD2.getValueForHardware());
			}
			Intent intent = new Intent(LauncherActivity.this,
					MainActivity.class);
			// The url extra is forwarded only when non-empty, so the next screen gets no extra
			// rather than an empty one.
			if (!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
			startActivity(intent);
			// Finishing keeps the launcher out of the back stack.
			finish();

		} else {
			Intent intent = new Intent(LauncherActivity.this,
					LogonActivity.class);
			if (!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

	@Override
	protected void initBundleExtra() {
		
	}

	@Override
	public void onClick(View v) {
			
	}

	private void showPrivacyPolicyDialog() {
		SingleCheckDialog.Builder builder = new SingleCheckDialog.Builder(this);
		builder.setTitle(this.getString(R.string.home_tips));
		builder.setMessage(PolicyUtil.getPolicyStr(this, getString(R.string.home_privacy_policy_content)));
		builder.setCancelMessage(this.getString(R.string.common_quit));
		builder.setConfirmMessage(this.getString(R.string.common_agree));
		builder.setSingleCheckDialogListener(new SingleCheckDialog.SingleCheckDialogListener() {
			@Override
			public void onCancelSelect(SingleCheckDialog dialog) {
				dialog.dismiss();
				finish();
			}

			@Override
			public void onConfirmSelect(SingleCheckDialog dialog) {
				dialog.dismiss();
				// Consent is stored before routing, so later launches skip the dialog.
				AppContext.getInstance().commonSetting.setAgreePrivacyPolicy(true);
				nextStepToMain();
			}

			@Override
			public void onCheckBoxSelect(SingleCheckDialog dialog, boolean isChecked) {
			}
		});
		SingleCheckDialog dialog = builder.build();
		dialog.show();
		// Touch outside and back are both disabled, so the user must pick quit or agree.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
}
