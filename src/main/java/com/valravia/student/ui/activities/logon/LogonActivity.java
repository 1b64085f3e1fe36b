/*
 * Hosts the login screen, swapping a password-login fragment and an SMS-login fragment into one
 * container. The choice comes from an "index" extra (default 1) and from onTabChange calls made by
 * those fragments. Both fragments are created lazily, kept in fields and reused on later switches.
 * During data setup it shows a linked policy text, then may request phone-state permission
 * followed by storage permission. Results from launched screens are routed by request code: code 3
 * goes to whichever fragments exist, code 4 opens MainActivity with any stored url and closes this
 * screen, and code 6 only closes it.
 */
package com.valravia.student.ui.activities.logon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.valravia.student.common.DeviceInfo;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.activities.register.RegisterActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.belveren.student.util.PermissionsUtil;
import com.belveren.student.util.PolicyUtil;

public class LogonActivity extends BaseActivity implements PwLoginFragment.OnLoginWayChangeListener {
    private FragmentManager fragmentManager;
    private PwLoginFragment pwFragment;
    private ShortMessLoginFragment messFragment;
    private TextView policyTv;
    /**
     * Which login fragment to show: 1 is password, 2 is SMS; read from the intent, defaulting to 1
     * when the extra is absent.
     */
    private int index;
    /**
     * Optional url handed on to MainActivity after a successful login; onNewIntent refreshes it,
     * so the latest value wins.
     */
    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initBundleExtra() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 1);
        mUrl = intent.getStringExtra("url");
    }

    @Override
    protected void findViewById() {
        policyTv = (TextView) this.findViewById(R.id.activity_login_policy_tv);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Adds the register item with id 1, the id that onOptionsItemSelected below
                // matches to open RegisterActivity.
                menu.addItem(1, 0, "注册", 1, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == 1) {
                    Intent intent = new Intent(LogonActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // LinkMovementMethod lets the links in the policy text be tapped; without it, link spans
        // in the text would not react to clicks.
        policyTv.setMovementMethod(LinkMovementMethod.getInstance());
        policyTv.setText(PolicyUtil.getPolicyStr(this, getString(R.string.home_sign_in_means_you_have_read_and_agree)));
        setTabSelection(index);

        // The storage check is reached only from the callbacks below, so it runs only when
        // phone-state permission was not already held. A refusal still proceeds to the storage
        // check; only an allowance initialises DeviceInfo.
        if (!PermissionsUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                @Override
                public void onAllow() {
                    //初始化基本数据
                    DeviceInfo.init(LogonActivity.this);
                    //检查存储权限
                    getStoragePermission();
                }

                @Override
                public void onRefuse(boolean never) {
                    //检查存储权限
                    getStoragePermission();
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    //检查存储权限
    private void getStoragePermission() {
        // Requests both storage permissions only when neither is held; if either one is already
        // granted, nothing is requested. The result callbacks take no action.
        if (!PermissionsUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !PermissionsUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtil.request(this, new PermissionsUtil.OnRequestPermissionListener() {
                                @Override
                                public void onAllow() {
                                }

                                @Override
                                public void onRefuse(boolean never) {
                                }
                            },
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the url is refreshed; the index extra of the new intent is not read, so the
        // fragment on screen stays as it was.
        mUrl = intent.getStringExtra("url");
    }

    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any index other than 1 or 2 matches no case, so an empty transaction is committed and
        // the container keeps its current fragment.
        switch (index) {
            case 1://手机密码登录
                navBarLayout.setTitle("登录");
                if (pwFragment == null) {
                    pwFragment = new PwLoginFragment();
                    // Registering this activity lets the fragment call onTabChange to switch to
                    // the other login way.
                    pwFragment.setOnLoginWayChangeListener(this);
                }
                // replace removes whatever fragment the container holds, so only one login way is
                // shown at a time.
                transaction.replace(R.id.activity_login_ll_fmContainer, pwFragment);
                break;
            case 2://短信登录
                navBarLayout.setTitle("短信验证登录");
                if (messFragment == null) {
                    messFragment = new ShortMessLoginFragment();
                    messFragment.setOnLoginWayChangeListener(this);
                }
                transaction.replace(R.id.activity_login_ll_fmContainer, messFragment);
                break;

        }
        transaction.commit();
    }

    @Override
    public void onTabChange(int index) {
        // Called by either fragment and passed straight through; for example, onTabChange(2) shows
        // the SMS fragment with the SMS-login title.
        setTabSelection(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:// 登录
                // Only a successful result is forwarded, and it goes to every fragment created so
                // far, even one not currently shown.
                if (resultCode == Activity.RESULT_OK) {
                    if (pwFragment != null)
                        pwFragment.onActivityResult(requestCode, resultCode, data);
                    if (messFragment != null)
                        messFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 4: //跳转到主页
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // The url extra is added only when it is non-empty, so for a null or empty url
                    // MainActivity gets no url key at all.
                    if (!TextUtils.isEmpty(mUrl))
                        intent.putExtra("url", mUrl);
                    startActivity(intent);
                    finish();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }
}
