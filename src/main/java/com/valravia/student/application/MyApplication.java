/*
 * Application entry point that enables multidex and, only in the process named PROCESS_MAIN,
 * initializes libraries and singletons in a fixed order. That order is resources, routing, config,
 * device info, AppContext, URLs, push, networking, sharing, payment and crash reporting. Other
 * processes of the app skip all of this. The process name comes from matching the current pid
 * against the running app processes.
 */
package com.valravia.student.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.student.common.DeviceInfo;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.manager.PushManager;
import com.belveren.student.common.Constant;
import com.belveren.student.common.UrlConstant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import me.add1.resource.ResourceHandler;

public class MyApplication extends MultiDexApplication {
    private static MyApplication instance;

    public static final String PROCESS_MAIN = "com.valravia.zhikaotong";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed as soon as the base context is attached, before onCreate, so
        // classes from secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // May be null when the pid is not found.
        String processName = getCurrentProcessName();
        // A null name fails this check, so all initialization is skipped when the process cannot
        // be identified.
        if (PROCESS_MAIN.equals(processName)) {
            new ResourceHandler.Builder().enableBitmapCache().setHttpType(1).build(this);
            router();
            AppConfig.init(this);
            DeviceInfo.init(this);
            AppContext.initialize(this);
            UrlConstant.initConfig();
            PushManager.getInstance().initPush();
            ServiceApi.getInstance().initNetClient(this);
            ShareConstants.initShareSdk(this, Constant.ShareConstant.APP_KEY, Constant.ShareConstant.APP_SECRET);
            initPay();
            initBugly();
        }

    }

    /**
     * Linear scan of the running app processes for this pid; also returns null when the system
     * gives no list at all.
     */
    public String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List processInfos = activityManager.getRunningAppProcesses();
        int mPid = Process.myPid();
        if (processInfos == null) {
            return null;
        }
        for (Object info : processInfos) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) info;
            if (appProcess.pid == mPid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void router() {
        ARouter.init(this);
    }

    /**
     * 支付
     */
    private void initPay() {
        //  设置部署环境
        if (AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironmentName())) {
            // The official environment maps to the online payment environment, beta to beta, and
            // any other environment name to test.
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_ONLINE);
        } else if (AppConfig.DeployEnvironment.MODE_BETA.getName().equals(AppConfig.getEnvironmentName())) {
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_BETA);
        } else {
            BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_TEST);
        }

        //  注册渠道
        try {
            // If the package-info lookup throws, the exception is only printed and the payment SDK
            // is neither registered nor initialized. The channel string is a fixed prefix followed
            // by the version name.
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            BJPay.registerAppType(BJPay.AppType.APP_ZHIKAOTONG, "YOUR_PAY_APP_KEY", "BJZKT-" + versionName);
            BJPay.init(this);
            System.out.print("---------初始化支付sdk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 集成bugly
     */
    private void initBugly() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName();
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload from this process when its name equals the package name or cannot
        // be determined. The SDK debug flag passed below is on in every environment except
        // official.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", !AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironmentName()), strategy);
    }

}
