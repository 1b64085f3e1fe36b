/*
 * Holds app-wide settings in static fields that init fills at startup. It reads the package
 * version, a device id, the deploy environment, the distribution channel and the screen metrics.
 * The environment is fixed to official unless ENVIRONMENT is changed; otherwise a stored override
 * picks the DeployEnvironment and the isDebug and isBeta flags. The channel is read once, cached
 * in SharedPreferences and split into name, id and tag with defaults. Theme colours and the button
 * drawable are loaded separately through getAppThemeValue, which init does not call.
 */
package com.valravia.student.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.valravia.student.utils.ChannelUtils;
import com.valravia.student.utils.DeviceUuidFactory;
import com.valravia.zhikaotong.R;
import com.common.lib.utils.SharePreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class AppConfig {

    public enum DeployEnvironment {
        MODE_OFFICIAL("official"),//official
        MODE_BETA("beta"),//beta
        MODE_DEV("dev"),//dev
        MODE_TEST_1("test1"),
        MODE_TEST_2("test2"),
        MODE_TEST_3("test3"),
        ;

        /**
         * The lowercase name is the string matched against the stored run_environment value and
         * against ENVIRONMENT.
         */
        private String name;
        DeployEnvironment(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * With the default value official, initEnvironment never reads the stored override.
     */
    public static String  ENVIRONMENT = "official";
    public static boolean isDebug = false;
    public static boolean isBeta = false;
    public static DeployEnvironment deployEnvironment = DeployEnvironment.MODE_OFFICIAL;

    public static final String DEFAULT_VERSION_NAME = "2.4.1";

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String UA = "BJZKT";
    public static final String UA_HEADER = UA + "-";
    public static String UUID;

    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    public static String APP_CHANNEL_ID;
    public static String APP_CHANNEL_TAG;
    public static String APP_CHANNEL;

    public static int appThemeTextColor;
    public static int appThemeBtnTextColor;
    public static Drawable appThemeBtnBackground;

    /**
     * init must run before the static fields are read; until then the version, channel and UUID
     * fields are null and the screen fields are 0.
     */
    public static void init(Context context) {
        getAppInfo(context);
        UUID = getUUID(context);
        initEnvironment(context);
        getChannel(context);

        //屏幕尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        String line = System.getProperty("line.separator");
    }

    public static String getEnvironment() {
        // Returns the raw compiled-in value, not the environment resolved from the stored
        // override; use getEnvironmentName for that.
        return ENVIRONMENT;
    }

    public static String getEnvironmentName() {
        return deployEnvironment.getName();
    }

    /**
     * 获取app信息
     */
    private static void getAppInfo(Context context) {
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception is reported to Bugly and the version
            // fields keep their previous values.
            CrashReport.postCatchedException(e);
        }
        if (packInfo != null) {
            AppConfig.APP_VERSION_NAME = packInfo.versionName;
            AppConfig.APP_VERSION_CODE = packInfo.versionCode;
        }
    }

    private static void initEnvironment(Context context) {
        String environment = null;

        if (ENVIRONMENT.equals(DeployEnvironment.MODE_OFFICIAL.getName())) {
            environment = ENVIRONMENT;
            deployEnvironment = DeployEnvironment.MODE_OFFICIAL;
        } else {
            // Any value other than official reads run_environment from the environment
            // preferences, falling back to ENVIRONMENT when nothing is stored.
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context, "environment");
            environment = sharePreferenceUtil.getStringValue("run_environment", null);
            if (environment == null) {
                environment = ENVIRONMENT;
            }

            if (environment.equals(DeployEnvironment.MODE_BETA.getName())) {
                deployEnvironment = DeployEnvironment.MODE_BETA;
            } else if (environment.equals(DeployEnvironment.MODE_DEV.getName())) {
                deployEnvironment = DeployEnvironment.MODE_DEV;
            } else if (environment.equals(DeployEnvironment.MODE_TEST_1.getName())) {
                deployEnvironment = DeployEnvironment.MODE_TEST_1;
            } else if (environment.equals(DeployEnvironment.MODE_TEST_2.getName())) {
                deployEnvironment = DeployEnvironment.MODE_TEST_2;
            } else if (environment.equals(DeployEnvironment.MODE_TEST_3.getName())) {
                deployEnvironment = DeployEnvironment.MODE_TEST_3;
            } else {
                // Unrecognised names map to MODE_OFFICIAL here, but the flag block below still
                // sets isDebug true for them. For example, staging gives deployEnvironment
                // official with isDebug true.
                deployEnvironment = DeployEnvironment.MODE_OFFICIAL;
            }
        }

        if (environment == null) {
            isDebug = true;
            isBeta = false;
        } else if (DeployEnvironment.MODE_DEV.getName().equals(environment)) {
            isDebug = true;
            isBeta = false;
        } else if (DeployEnvironment.MODE_BETA.getName().equals(environment)) {
            isDebug = false;
            isBeta = true;
        } else if (DeployEnvironment.MODE_OFFICIAL.getName().equals(environment)) {
            isDebug = false;
            isBeta = false;
        }else {
            // Every test environment lands here as well: test2 yields isDebug true and isBeta
            // false.
            isDebug = true;
            isBeta = false;
        }
    }

    private static void getChannel(Context context) {
        String defaultChannel = "DralaNia";
        String defualtChannelId = "2100012";
        String defaultChannelTag = new StringBuilder().append(defaultChannel).append(defualtChannelId).toString();

        // Channel resolution is done once and kept under CHANNEL in app_setting. commit writes
        // synchronously, so later launches read the cached value instead of calling ChannelUtils
        // again.
        SharedPreferences preferences = context.getSharedPreferences("app_setting", context.MODE_PRIVATE);
        String channel = preferences.getString("CHANNEL", null);
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtils.getChannel(context);
            preferences.edit().putString("CHANNEL", channel).commit();
        }

        // The split array is read positionally as name, id and tag. Missing entries fall back to
        // the defaults, so ["X"] yields name "X", id "2100012" and tag "DralaNia2100012".
        String[] channelArray = ChannelUtils.getChannelArray(channel);
        // A null or empty split result sets all three fields to their defaults: DralaNia, 2100012
        // and DralaNia2100012.
        if (channelArray == null || channelArray.length <= 0) {
            AppConfig.APP_CHANNEL = defaultChannel;
            AppConfig.APP_CHANNEL_ID = defualtChannelId;
            AppConfig.APP_CHANNEL_TAG = defaultChannelTag;
        } else {
            AppConfig.APP_CHANNEL = channelArray[0];
            if (channelArray.length > 1) {
                AppConfig.APP_CHANNEL_ID = channelArray[1];
            } else {
                AppConfig.APP_CHANNEL_ID = defualtChannelId;
            }
            if (channelArray.length > 2) {
                AppConfig.APP_CHANNEL_TAG = channelArray[2];
            } else {
                AppConfig.APP_CHANNEL_TAG = defaultChannelTag;
            }
        }
        Log.d("AppConfig", "AppConfig > APP_CHANNEL:" + AppConfig.APP_CHANNEL + " APP_CHANNEL_ID:" + AppConfig.APP_CHANNEL_ID + " APP_CHANNEL_TAG:" + AppConfig.APP_CHANNEL_TAG);
    }

    private static String getUUID(Context context) {
        return DeviceUuidFactory.getDeviceId(context);
    }

    /**
     * Filled in pixels and density by init from the resources' DisplayMetrics, and 0 until then.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float screenDensity = 0;

    public static void getAppThemeValue(Context context) {
        // On API 23 and above, the colours and drawable come from the context theme's attributes.
        // Older versions go straight to the fixed blue, white and blue-selector resources.
        if (Build.VERSION.SDK_INT >= 23) {
            TypedValue typedValue = new TypedValue();
            try {
                context.getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
                // The same TypedValue is reused for each attribute, so each lookup reads its
                // resourceId straight after its own resolveAttribute call.
                appThemeTextColor = ResourcesCompat.getColor(context.getResources(), typedValue.resourceId, null);

                context.getTheme().resolveAttribute(R.attr.btnTextColor, typedValue, true);
                appThemeBtnTextColor = ResourcesCompat.getColor(context.getResources(), typedValue.resourceId, null);

                context.getTheme().resolveAttribute(R.attr.btnBackground, typedValue, true);
                appThemeBtnBackground = ResourcesCompat.getDrawable(context.getResources(), typedValue.resourceId, null);
            } catch (Exception e) {
                // Any failure while resolving or loading the theme values is reported, and all
                // three fields are reset to the fixed defaults so none is left half-set.
                CrashReport.postCatchedException(e);
                appThemeTextColor = context.getResources().getColor(R.color.app_theme_blue);
                appThemeBtnTextColor = context.getResources().getColor(R.color.white);
                appThemeBtnBackground = context.getResources().getDrawable(R.drawable.btn_selector_blue);
            }
        } else {
            appThemeTextColor = context.getResources().getColor(R.color.app_theme_blue);
            appThemeBtnTextColor = context.getResources().getColor(R.color.white);
            appThemeBtnBackground = context.getResources().getDrawable(R.drawable.btn_selector_blue);
        }
    }
}
