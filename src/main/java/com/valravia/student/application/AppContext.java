/*
 * Holds the student app's application-wide state as a single AppContext: shared and per-user
 * settings, shared and per-user databases, the logged-in account and a login flag. initialize
 * builds the one instance, loads AppConfig and starts the statistics SDK, while overrides of
 * IAppContext hooks load settings, open databases and set the login flag. onLogon and onLogoff
 * switch the per-user pieces, which are named after the uid and the environment name. They also
 * keep the service auth token and the WebView cookie in step with the stored account.
 */
package com.valravia.student.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.image.ImageLoaderInitializer;
import com.valravia.student.manager.HubbleManager;
import com.valravia.student.manager.OfflineVideoManager;
import com.valravia.student.manager.UserManager;
import com.valravia.student.model.UserAccount;
import com.valravia.student.setting.CommonSetting;
import com.valravia.student.setting.UserSetting;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.common.ManagerPool;
import com.common.lib.database.DbUtils;
import com.common.lib.http.period.AgePeriodManager;
import com.common.lib.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

public class AppContext extends IAppContext {
    public final String TAG = AppContext.class.getSimpleName();

    /**
     * Set once by initialize; getInstance returns null until then.
     */
    private static AppContext mInstance;

    public DbUtils commonDB;
    public DbUtils userDB;
    public CommonSetting commonSetting;
    public UserSetting userSetting;
    public UserAccount userAccount;
    private boolean isLogon;

    public static AppContext getInstance() {
        return mInstance;
    }

    /**
     * Double-checked on the class lock so only the first call constructs the instance, loads
     * AppConfig and starts statistics; later calls do nothing, even when given another Context.
     */
    public static void initialize(Context context) {
        if (mInstance == null) {
            synchronized (AppContext.class) {
                if (mInstance == null) {
                    mInstance = new AppContext(context);
                    AppConfig.init(context);
                    mInstance.initHubble();
                }
            }
        }
    }

    private AppContext(Context context) {
        super(context);
        AppConfig.getAppThemeValue(context);
    }

    @Override
    protected void initSetting() {
        //commonSetting
        commonSetting = new CommonSetting(this, "common_setting_" + AppConfig.getEnvironmentName());
        // This is the account persisted by an earlier onLogon. Per-user settings and the
        // age-period store are created only for a positive uid, so a stored account with uid 0 or
        // below gets neither here.
        userAccount = commonSetting.getUserAccount();
        if (userAccount != null && userAccount.uid > 0) {
            // api helper set
            ServiceApi.getInstance().setAuthToken(commonSetting.getAuthToken());

            long uid = userAccount.uid;
            // Per-user names combine uid and environment so users and environments never share
            // storage; uid 42 gives user_42_setting_ followed by the environment name.
            userSetting = new UserSetting(this, "user_" + uid + "_" + "setting_" + AppConfig.getEnvironmentName());
            AgePeriodManager.initialize(this, "age_period_" + uid + "_" + AppConfig.getEnvironmentName());
        }
    }

    public Application getApplication() {
        return (Application) context;
    }

    @Override
    protected void initDB() {
        try {
            if (commonDB == null) {
                // The shared database is opened at most once, at version 1, with an upgrade
                // listener that does nothing.
                commonDB = DbUtils.create(this, "DB.db", 1, new DbUtils.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    }
                });
                commonDB.configDebug(false);
            }
            // Reads userAccount as already loaded: without a positive uid, only the shared
            // database is opened and any open per-user database is closed. Failures go to crash
            // reporting rather than being thrown, so a database field can stay null.
            if (userAccount != null && userAccount.uid > 0) {
                userDB = DbUtils.create(this, "DB_" + userAccount.uid + "_" + AppConfig.getEnvironmentName() + ".db");
                userDB.configAllowTransaction(true);
            } else {
                if (userDB != null) {
                    userDB.close();
                }
            }

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void init() {
        ImageLoaderInitializer.initialize(this);
    }

    @Override
    protected void asyncInit() {
        // The flag only reflects whether an account object was loaded; its uid is not checked.
        if (userAccount != null) {
            isLogon = true;
        } else {
            isLogon = false;
        }
    }

    /**
     * Writes the current auth token as the AUTH_TOKEN cookie for the WebView and persists it. API
     * 21 and up flushes the CookieManager, while older versions need CookieSyncManager.sync, which
     * requires createInstance first.
     */
    public void setupCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".portal.example", "AUTH_TOKEN=" + commonSetting.getAuthToken());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieSyncManager.getInstance().sync();
        }
    }

    public void removeCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public boolean checkUserSetting() {
        if (userSetting != null) {
            return true;
        }

        return false;
    }

    /**
     * Re-reads the stored account instead of using the field. Any nonzero uid counts, including
     * negative ones, unlike the positive-uid check used when loading settings.
     */
    public boolean checkUser() {
        UserAccount userAccount = commonSetting.getUserAccount();
        if (userAccount != null && userAccount.uid != 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean showLog() {
        return true;
    }

    /**
     * Closes both databases if they were opened.
     */
    @Override
    public void release() {
        if (userDB != null) {
            userDB.close();
        }

        if (commonDB != null) {
            commonDB.close();
        }
    }


    public boolean isLogon() {
        return isLogon;
    }

    /**
     * Switches to the given user by setting the token, account, per-user settings, database and
     * age-period store under the same uid-based names used at startup. It then persists the
     * account and phone so the next launch's initSetting finds them. The cookie is written and the
     * user-settings fetch is started only after the token is in place.
     */
    public void onLogon(String auth, UserAccount ua) {
        isLogon = true;
        ServiceApi.getInstance().setAuthToken(auth);
        userAccount = ua;

        userSetting = new UserSetting(this, "user_"
                + userAccount.uid + "_" + "setting_"+AppConfig.getEnvironmentName());

        userDB = DbUtils.create(this, "DB_" + userAccount.uid + "_"+AppConfig.getEnvironmentName()+".db");
        userDB.configAllowTransaction(true);
        AgePeriodManager.initialize(this,
                "age_period_" + userAccount.uid + "_"+AppConfig.getEnvironmentName());

        commonSetting.setUserAccount(userAccount);
        commonSetting.setLastLogonPhone(userAccount.mobileNumber);

        // 设置cookie
        setupCookies();
        UserManager.getInstance().fetchSetting();
    }

    /**
     * Broadcasts the logoff before clearing any state. It then drops the token and the four stored
     * account keys, clears all WebView cookies, closes the per-user database and releases pooled
     * and offline-video managers.
     */
    public void onLogoff(boolean restart) {
        Logger.d("onLogoff");
        getBroadcast().sendBroadcast("ACTION_LOGOFF", 1048576);

        isLogon = false;
        ServiceApi.getInstance().setAuthToken(null);
        commonSetting.delete("AUTH_TOKEN");
        commonSetting.delete("USER_ACCOUNT");
        commonSetting.delete("UID");
        commonSetting.delete("UUID");

        removeCookies();
        if (userDB != null) {
            userDB.close();
        }
        ManagerPool.release();
        releaseManager();
    }

    private void releaseManager() {
        OfflineVideoManager.releaseManager();
    }

    /**
     * Reports the environment as 1 for beta or debug builds and 0 otherwise, and turns SDK logging
     * off only in the official environment. The app-start event is sent only when an account is
     * already loaded.
     */
    private void initHubble() {
        AppInfo info = new AppInfo();
        info.channel = AppConfig.APP_CHANNEL;
        info.userRole = "2"; // 1:老师，2:学生
        info.version = AppConfig.APP_VERSION_NAME;
        info.devicePlatform = DevicePlatform.AndroidPhone;
        info.type = "zhikaotong";
        info.environment = AppConfig.isBeta || AppConfig.isDebug ? 1 : 0;
        info.deviceId = AppConfig.UUID;

        if (AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironmentName())) {
            HubbleStatisticsSDK.setDebug(LogLevel.off);
        } else {
            HubbleStatisticsSDK.setDebug(LogLevel.debug);
        }
        HubbleStatisticsSDK.startTimeTask();
        HubbleStatisticsSDK.initSDK(this.context, info, ReportMode.wifiRealTime);
        if (userAccount != null) {
            HubbleManager.getInstance().sendAppStartInfo();
        }
    }

}
