package com.valravia.student.ui.activities.my;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.valravia.student.application.AppConfig;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.ListDialog;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.SharePreferenceUtil;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.ActivityController;

/**
 * @Description: 关于我们-页面
 */
public class AboutActivity extends BaseActivity {

    boolean isOfficial;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initBundleExtra() {
        isOfficial = AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironment());
    }

    @Override
    protected void findViewById() {
        TextView versionTv = (TextView) findViewById(R.id.activity_about_version);
        if (isOfficial) {
            versionTv.setText(getString(R.string.common_version) + ":" + AppConfig.APP_VERSION_NAME);
        } else {
            String envStr = "(" + AppConfig.getEnvironmentName() + ")";
            versionTv.setText(getString(R.string.common_version) + ":" + AppConfig.APP_VERSION_NAME + envStr);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.common_about_we);

        //非正式环境，版本Title点击后修改环境
        if (!isOfficial) {
            navbar.setNavBarMenuListener(new OnNavBarMenuListener() {

                @Override
                public void onPrepareOptionsMenu(NavBarMenu menu) {

                }

                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu menu = new NavBarMenu();
                    menu.addItem(0, 0, "版本", 1, true);
                    return menu;
                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem item) {
                    int id = item.getItemId();
                    if (id == 0) {
                        final String[] envList = new String[]{"正式版", "Beta版", "Dev版", "Test1版", "Test2版", "Test3版"};
                        ListDialog dialog = new ListDialog(AboutActivity.this, 0);
                        dialog.setList(envList);
                        dialog.setConfirmClickListener(new ListDialog.OnClickListener() {

                            @Override
                            public void onClick(ListDialog dialog, int position) {
                                String env = null;
                                switch (position) {
                                    case 0:
                                        env = AppConfig.DeployEnvironment.MODE_OFFICIAL.getName();
                                        break;
                                    case 1:
                                        env = AppConfig.DeployEnvironment.MODE_BETA.getName();
                                        break;
                                    case 2:
                                        env = AppConfig.DeployEnvironment.MODE_DEV.getName();
                                        break;
                                    case 3:
                                        env = AppConfig.DeployEnvironment.MODE_TEST_1.getName();
                                        break;
                                    case 4:
                                        env = AppConfig.DeployEnvironment.MODE_TEST_2.getName();
                                        break;
                                    case 5:
                                        env = AppConfig.DeployEnvironment.MODE_TEST_3.getName();
                                        break;
                                }

                                if (!AppConfig.getEnvironmentName().equals(env)) {
                                    //切换环境
                                    new SharePreferenceUtil(AboutActivity.this, "environment").putString("run_environment", env);
                                    //给出提示
                                    ToastUtils.showShortToast(AboutActivity.this, "程序将自动关闭, 请重新启动!");
                                    //2秒后关闭程序
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            ActivityController.finishProgram();
                                        }
                                    }, 2000);
                                }
                            }
                        });
                        dialog.show();
                    }
                    return false;
                }

            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
