/*
 * Shows whether three social accounts (wechat, qq, sina) are bound to the user and lets the user
 * unbind a bound one. The state comes from the server through BindApi.getBindedInfo. Its listener
 * copies the three flags into fields and then redraws the icons and buttons through
 * initIconAndBtn. A click on a button reads the same flags to decide whether to send an unbind
 * request. Every unbind response ends in refreshAll, which asks the server for the state again, so
 * the screen is redrawn from server data rather than from the click.
 */
package com.valravia.student.ui.activities.logon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.student.api.BindApi;
import com.valravia.student.model.BindInfoModel;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

public class BindSocialActivity extends BaseActivity {
    /**
     * Default title, replaced in findViewById when the launching intent carries a "title" extra.
     */
    private String title = "社交账号绑定";

    private ImageView ivWechat, ivQQ, ivWeibo;
    private Button btnWechat, btnQQ, btnWeibo;
    /**
     * Bound state per account. Each starts false and is overwritten only by a non-null
     * bindedInfoListener response. The flags decide both the look drawn by initIconAndBtn and what
     * a click on the matching button does.
     */
    private boolean isWechatAuthorized = false, isQQAuthorized = false, isWeiboAuthorized = false;
    private int type; // 1表示微信、2表示QQ、3表示新浪微博

    @Override
    protected void findViewById() {
        // The null check keeps the default title when the caller passes no extra.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        ivWechat = (ImageView) findViewById(R.id.bind_social_iv_wechat);
        ivQQ = (ImageView) findViewById(R.id.bind_social_iv_qq);
        ivWeibo = (ImageView) findViewById(R.id.bind_social_iv_weibo);

        btnWechat = (Button) findViewById(R.id.btn_bind_wechat);
        btnQQ = (Button) findViewById(R.id.btn_bind_qq);
        btnWeibo = (Button) findViewById(R.id.btn_bind_weibo);

        // One listener serves all three buttons and tells them apart by view id.
        btnWechat.setOnClickListener(baseClickListener);
        btnQQ.setOnClickListener(baseClickListener);
        btnWeibo.setOnClickListener(baseClickListener);

        // This first draw runs with every flag still false, so all accounts show as unbound until
        // the server reply redraws them.
        initIconAndBtn();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(title);
    }

    @Override
    protected void initBundleExtra() {

    }

    /**
     * Starts the bind-state request. The reply arrives in bindedInfoListener, which sets the flags
     * and redraws the screen.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initData(Bundle bundle) {
        // 初始化ShareSDK
        initShareSDK();
        // 初始化绑定关系
        initAuthorization();
    }

    private void initShareSDK() {
    }

    /**
     * The only place the server state is requested. It runs at start and again through refreshAll
     * after each unbind response.
     */
    private void initAuthorization() {
        BindApi.getBindedInfo(bindedInfoListener);
    }

    /**
     * Each account is drawn from its own flag. Bound gives a white background, the cancel label,
     * blue text and the checked icon. Unbound gives a blue background, the unbound label, white
     * text and the plain icon. For example, wechat true and qq false shows the first row as
     * cancellable and the second as unbound.
     */
    private void initIconAndBtn() {

        if (isWechatAuthorized) {
            btnWechat.setBackgroundResource(R.drawable.btn_background_white);
            btnWechat.setText(R.string.bind_social_cancel);
            btnWechat.setTextColor(getResources().getColor(R.color.blue));
            ivWechat.setImageResource(R.drawable.ssdk_oks_skyblue_logo_wechat_checked);
        } else {
            btnWechat.setBackgroundResource(R.drawable.btn_background_blue);
            btnWechat.setText(R.string.bind_social_unbinded);
            btnWechat.setTextColor(getResources().getColor(R.color.white));
            ivWechat.setImageResource(R.drawable.ssdk_oks_skyblue_logo_wechat);
        }
        if (isQQAuthorized) {
            btnQQ.setBackgroundResource(R.drawable.btn_background_white);
            btnQQ.setText(R.string.bind_social_cancel);
            btnQQ.setTextColor(getResources().getColor(R.color.blue));
            ivQQ.setImageResource(R.drawable.ssdk_oks_skyblue_logo_qq_checked);
        } else {
            btnQQ.setBackgroundResource(R.drawable.btn_background_blue);
            btnQQ.setText(R.string.bind_social_unbinded);
            btnQQ.setTextColor(getResources().getColor(R.color.white));
            ivQQ.setImageResource(R.drawable.ssdk_oks_skyblue_logo_qq);
        }
        if (isWeiboAuthorized) {
            btnWeibo.setBackgroundResource(R.drawable.btn_background_white);
            btnWeibo.setText(R.string.bind_social_cancel);
            btnWeibo.setTextColor(getResources().getColor(R.color.blue));
            ivWeibo.setImageResource(R.drawable.ssdk_oks_skyblue_logo_sinaweibo_checked);
        } else {
            btnWeibo.setBackgroundResource(R.drawable.btn_background_blue);
            btnWeibo.setText(R.string.bind_social_unbinded);
            btnWeibo.setTextColor(getResources().getColor(R.color.white));
            ivWeibo.setImageResource(R.drawable.ssdk_oks_skyblue_logo_sinaweibo);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    ToastUtils.showShortToast(BindSocialActivity.this, "授权失败");
                    break;
                case -1:
                    ToastUtils.showShortToast(BindSocialActivity.this, "取消授权");
                    break;
            }

        }
    };


    /**
     * A null response leaves both the flags and the screen unchanged.
     */
    HttpListener bindedInfoListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse result, RequestParams mRequestParams) {
            if (result != null) {
                BindInfoModel bindInfoModel = result.getResult(BindInfoModel.class);
                // The model's wechat, qq and sina fields map to the three flags in that order.
                isWechatAuthorized = bindInfoModel.wechat;
                isQQAuthorized = bindInfoModel.qq;
                isWeiboAuthorized = bindInfoModel.sina;
                // The flags are set before the redraw is posted, so initIconAndBtn reads the new
                // values. runOnUiThread keeps the view changes on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        initIconAndBtn();
                    }
                });
            }
        }

        @Override
        public void onFailure(int responseCode, String message, RequestParams mRequestParams) {
            // On failure the previous flags and drawing stay in place, and only the server message
            // is shown.
            ToastUtils.showShortToast(BindSocialActivity.this, message);
        }
    };

    HttpListener bindSnsListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse result, RequestParams mRequestParams) {
            ToastUtils.showShortToast(BindSocialActivity.this, "绑定成功");
            refreshAll();
        }

        @Override
        public void onFailure(int responseCode, String message, RequestParams mRequestParams) {
            ToastUtils.showShortToast(BindSocialActivity.this, message);
        }
    };

    /**
     * After a successful unbind the state is fetched again, so the button switches to its unbound
     * look only once the server reports it.
     */
    HttpListener unbindSnsListener = new HttpListener() {
        @Override
        public void onSucceed(HttpResponse result, RequestParams mRequestParams) {
            ToastUtils.showShortToast(BindSocialActivity.this, "解绑成功");
            refreshAll();
        }

        @Override
        public void onFailure(int responseCode, String message, RequestParams mRequestParams) {
            ToastUtils.showShortToast(BindSocialActivity.this, message);
        }
    };


    /**
     * This is a field initializer, so it runs when the activity object is built, before any
     * lifecycle callback. That is why the listener already exists when findViewById attaches it.
     */
    private BaseClickListener baseClickListener = new BaseClickListener(this, false, new OnClickListener() {
        @Override
        public String onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_bind_wechat:
                    // A bound account sends an unbind with the server key "weixin", "qq" or
                    // "weibo". An unbound one only stores type 1, 2 or 3.
                    if (isWechatAuthorized) {
                        BindApi.unBindSns(unbindSnsListener, "weixin");
                        refreshAll();
                    } else {
                        type = 1;
                    }
                    break;
                case R.id.btn_bind_qq:
                    if (isQQAuthorized) {
                        BindApi.unBindSns(unbindSnsListener, "qq");
                        refreshAll();
                    } else {
                        type = 2;
                    }
                    break;
                case R.id.btn_bind_weibo:
                    if (isWeiboAuthorized) {
                        BindApi.unBindSns(unbindSnsListener, "weibo");
                        refreshAll();
                    } else {
                        type = 3;
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    });

    /**
     * Posts initAuthorization to the main thread, so it can be called from any HTTP callback. It
     * only re-requests the state; the redraw comes later from bindedInfoListener.
     */
    private void refreshAll() {
        runOnUiThread(new Runnable() {
            public void run() {
                initAuthorization();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_social;
    }
}
