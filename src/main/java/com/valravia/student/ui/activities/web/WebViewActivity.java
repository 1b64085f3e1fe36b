/*
 * Hosts one web page in a WebView and connects it to native screens through a Jockey message
 * bridge. initData sets up the bridge, settings and clients, registers handlers for named page
 * events, then loads the starting URL, optionally with a Referer header. Handlers open new
 * windows, route payments, send login data back to the page, set up a share menu, dial numbers or
 * close the screen with a result; several are rate-limited per event name through a shared time
 * map. Page callbacks keep the url field and a saved history index current, and onBackPressed uses
 * both. onDestroy unregisters every handler and destroys the WebView.
 */
package com.valravia.student.ui.activities.web;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.valravia.plugins.share.fragment.ShareDialog;
import com.valravia.student.application.AppConfig;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.ServiceApi;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.common.action.ActionUtil;
import com.valravia.student.model.UserAccount;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.utils.MyLog;
import com.valravia.zhikaotong.R;
import com.common.lib.appcompat.IAppContext;
import com.common.lib.navigation.NavBarLayout;
import com.common.lib.navigation.NavBarMenu;
import com.common.lib.navigation.NavBarMenuItem;
import com.common.lib.navigation.OnNavBarMenuListener;
import com.common.lib.utils.StringUtil;
import com.common.lib.utils.ToastUtils;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;
import com.belveren.student.model.ShareData;
import com.belveren.student.util.ActivityJumper;
import com.belveren.student.util.ButtonUtil;
import com.belveren.student.util.ShareUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * H5页面通用Activity
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Set to null in onDestroy, which is why the page-finished callback checks it before use.
     */
    protected WebView webView;
    /**
     * Starts as the intent extra, then is replaced by each finished page's URL, so onBackPressed
     * tests the page currently shown.
     */
    protected String url;
    protected String referer;
    /**
     * Comes from the extra and is overwritten by the setPageTitle event; while non-empty it blocks
     * page titles in onReceivedTitle and is reapplied by initTitle on every page start.
     */
    protected String title;
    protected Jockey jockey;
    protected ProgressBar progressbar;
    private ClipboardManager clipboardManager;

    /**
     * Maps an event name to the time of its last accepted call. It is created in initData, so
     * checkTimeRequire only works once initData has run.
     */
    private HashMap<String, Long> timeRecorder;

    /**
     * Replaced on each accepted setShareInfo event; the share menu reads this field when clicked,
     * so it always uses the latest data.
     */
    private ShareData shareData;
    /**
     * Back-forward index of the latest finished page whose URL contains goodClassDetail; it stays
     * 0 until such a page loads.
     */
    private int goodClassDetailIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initBundleExtra() {
        // These keys match the extras written by the toNewWindow handler, so windows opened from a
        // page arrive here with their referer.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        referer = getIntent().getStringExtra("referer");
        MyLog.i("url", url);
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.myWebView);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs at setup and again on every page start after resetLayout, so a title set by the
        // intent or by setPageTitle survives navigation; an empty title leaves the bar blank until
        // onReceivedTitle fills it.
        if (!StringUtil.isEmpty(title)) {
            navBarLayout.setTitle(title);
        } else {
            navBarLayout.setTitle("");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: the time map must exist before any event arrives, Jockey is
        // configured on the WebView before the clients are set, and handlers are registered before
        // loadURL so the first page's events find them.
        timeRecorder = new HashMap<String, Long>();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Matches the 0 to 100 range WebChromeClient passes to onProgressChanged.
        progressbar.setMax(100);
        jockey = JockeyImpl.getDefault();
        jockey.configure(webView);
        initWebSettings();
        initWebChromeClient();
        initWebViewClient();
        setJockeyEvents();
        loadURL();
    }

    protected void loadURL() {
        // With no referer the URL loads plainly; otherwise the referer goes in as an explicit
        // Referer request header.
        if (StringUtil.isEmpty(referer)) {
            webView.loadUrl(url);
        } else {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", referer);
            webView.loadUrl(url, headers);
        }
    }

    protected void initWebViewClient() {
        // The client is handed to jockey instead of being set on the WebView directly, so the
        // bridge that configure installed on this WebView is not replaced.
        jockey.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this custom prefix go to the app's action router, and returning true
                // keeps the WebView from trying to load them.
                if (url.startsWith("bjhljinyou")) {
                    ActionUtil.sendToTarget(WebViewActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown again for each new page and is hidden in onPageFinished.
                progressbar.setVisibility(View.VISIBLE);
                // 恢复标题栏为初始状态
                navBarLayout.resetLayout();
                initTitle(navBarLayout);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Guards against callbacks that arrive after onDestroy has nulled the field.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
                // Keeps the field on the real current URL, including redirects, so the submitOrder
                // check in onBackPressed sees the page actually shown.
                WebViewActivity.this.url = url;
                // 用于H5页面购买课程跳转时获取当前页面对应的栈索引值
                if (url.contains("goodClassDetail")) {
                    // For example, if the detail page finishes as the third history entry, the
                    // index saved here is 2.
                    goodClassDetailIndex = webView.copyBackForwardList().getCurrentIndex();
                }
                // Called last, after the url field is updated, so overrides of the hook see the
                // new page URL.
                WebViewActivity.this.onPageFinished();
            }

        });
    }


    protected void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The parameter shadows the field, so the qualified name is needed to test the
                // title from the intent or setPageTitle.
                if (StringUtil.isEmpty(WebViewActivity.this.title)) {
                    navBarLayout.setTitle(title);
                }
            }

            @Override public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, the max set in initData.
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        try {
            WebSettings settings = webView.getSettings();
            String UA = settings.getUserAgentString();
            // The app version name is appended straight onto the existing user agent with no
            // separator, giving the form ...existingUA BJZKT-versionName without the space.
            UA += "BJZKT-" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            settings.setUserAgentString(UA);
            // Every load bypasses the HTTP cache and goes to the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Remote debugging of page contents is turned on in every environment except the
            // official one.
            if (!AppConfig.DeployEnvironment.MODE_OFFICIAL.getName().equals(AppConfig.getEnvironment())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed package lookup, is reported and skips all settings
            // after the point of failure, JavaScript included.
            CrashReport.postCatchedException(e);
        }
    }

    protected void setJockeyEvents() {
        // 新窗口打开方式
        jockey.on("toNewWindow", new JockeyHandler() {

            @Override
            public void doPerform(Map<Object, Object> event) {
                // The URL is tested against the custom prefix like in shouldOverrideUrlLoading;
                // other URLs open a new instance of this screen that carries the current page URL
                // as its referer.
                String url = (String) event.get("url");
                String title = (String) event.get("title");
                if (url.startsWith("bjhljinyou")) {
                    ActionUtil.sendToTarget(WebViewActivity.this, url);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(webView.getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("referer", webView.getUrl());//网页间跳转带referer
                    webView.getContext().startActivity(intent);
                }
            }
        });

        // 支付成功
        jockey.on("paySuccess", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> event) {
                // getMapString returns null for a missing key, so a missing order number skips the
                // block below and the screen stays open.
                String purchaseId = getMapString(event, "purchase_id");
                String orderNO = getMapString(event, "order_number");
                String courseType = getMapString(event, "course_type");
                // The order list refresh is broadcast before the order number is checked, so it
                // goes out even when nothing else happens.
                IAppContext.getBroadcast().sendBroadcast("ACTION_ORDER_LIST", 1048580, null);
                if (!TextUtils.isEmpty(orderNO)) {
                    // 15 is kept when course_type is missing or not an integer; a missing key
                    // makes getMapString return null, parseInt throws, and the user sees the
                    // toast.
                    int type = 15;
                    try {
                        type = Integer.parseInt(courseType);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        ToastUtils.showShortToast(WebViewActivity.this, "课程类型数据转换异常");
                    }
                    ActivityJumper.payResult(true, orderNO, type);
                    WebViewActivity.this.finish();
                }
            }
        });

        // 去第三方支付
        jockey.on("toThirdPartyPayment", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> event) {
                // 防止多次点击
                if (!checkTimeRequire("toThirdPartyPayment")) {
                    return;
                }
                // getCourseType returns an empty string for a missing course_type, which matches
                // neither 15 nor 17 and takes the generic branch.
                String courseType = getCourseType(event);
                String purchaseId = (String) event.get("purchase_id");
                String orderNo = getMapString(event, "order_number");
                String authCode = getMapString(event, "re_order_schema");
                String uid = getMapString(event, "user_key");
                // Course types 15 and 17 go to the order screen that takes user key, order number
                // and re-order value; any other type goes to the order screen that only takes the
                // purchase id.
                if (String.valueOf(15).equals(courseType) ||
                        String.valueOf(17).equals(courseType)) {
                    goodCoursePay(WebViewActivity.this, uid, purchaseId, orderNo, authCode);
                } else {
                    com.valravia.student.ui.utils.ActivityJumper.intoPayOrder(webView.getContext(), "", purchaseId);
                }
                // The screen closes after either branch.
                WebViewActivity.this.finish();
            }
        });

        // 支付结果
        jockey.on("toPayResult", new JockeyHandler() {
            @Override
            public void doPerform(Map<Object, Object> event) {
                // Shows the joined toast, asks the order list and course list to refresh through
                // two broadcasts, then closes.
                ToastUtils.showLongToast(webView.getContext(), "加入成功");
                IAppContext.getBroadcast().sendBroadcast("ACTION_ORDER_LIST", 1048580);
                IAppContext.getBroadcast().sendBroadcast("ACTION_MY_COURSE_REFRESH", 1048578);
                WebViewActivity.this.finish();
            }
        });

        // 设置标题栏中的标题名称
        jockey.on("setPageTitle", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                // String.valueOf turns a missing title into the text "null", which then shows in
                // the bar.
                title = String.valueOf(event.get("title"));
                navBarLayout.setTitle(title);
            }
        });

        // 使用系统默认浏览器
        jockey.on("toDefaultBrowser", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                // The URL leaves the app through an ACTION_VIEW intent, so the system picks the
                // browser.
                String url = (String) event.get("url");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // H5页面获取用户信息: only pages on the app's own web or API host get the token
        jockey.on("getLoginInfo", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                // A null current URL becomes the text "null", which has no host, so neither
                // comparison matches and nothing is sent.
                String host = Uri.parse(String.valueOf(webView.getUrl())).getHost();
                if (!Uri.parse(UrlContainer.BASE_WEB_URL).getHost().equals(host)
                        && !Uri.parse(UrlContainer.BASE_HTTP_URL).getHost().equals(host)) {
                    return;
                }
                UserAccount user = AppContext.getInstance().userAccount;
                JSONObject info = new JSONObject();
                info.put("number", user.uid);
                info.put("display_name", user.displayName);
                info.put("avatar_url", user.avatar);
                HashMap<String, String> userMap = new HashMap<String, String>();
                userMap.put("auth_token", ServiceApi.getInstance().getAuthToken());
                // user_info is sent as a JSON string nested inside the map, holding number,
                // display_name and avatar_url.
                userMap.put("user_info", info.toJSONString());
                jockey.send("setUserInfo", webView, userMap);
            }
        });

        // H5页面设置分享信息
        jockey.on("setShareInfo", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                // 防止多次点击
                if (!checkTimeRequire("setShareInfo")) {
                    return;
                }
                Map<Object, Object> link = null;
                Map<Object, Object> qq = null;
                Map<Object, Object> qzone = null;
                Map<Object, Object> weixinFriend = null;
                Map<Object, Object> weixinTimeline = null;
                try {
                    // Casts run in order, so if one entry is not a map the exception stops the
                    // block and that entry and all later ones stay null.
                    link = (Map<Object, Object>) event.get("link");
                    qq = (Map<Object, Object>) event.get("qq");
                    qzone = (Map<Object, Object>) event.get("qzone");
                    weixinFriend = (Map<Object, Object>) event.get("weixinFriend");
                    weixinTimeline = (Map<Object, Object>) event.get("weixinTimeline");
                } catch (ClassCastException e) {
                    CrashReport.postCatchedException(e);
                }
                // Each missing or failed entry reaches convertShareItem as null.
                shareData = new ShareData();
                shareData.weixinFriend = ShareUtil.convertShareItem(weixinFriend);
                shareData.weixinTimeline = ShareUtil.convertShareItem(weixinTimeline);
                shareData.qq = ShareUtil.convertShareItem(qq);
                shareData.qzone = ShareUtil.convertShareItem(qzone);
                shareData.link = ShareUtil.convertShareItem(link);
                // Installs the share menu item; later events only replace shareData, and the menu
                // reads the newest value when tapped.
                WebViewActivity.this.showShareButton();
            }
        });

        // 隐藏标题栏
        jockey.on("hideTitleBar", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                navBarLayout.setVisibility(View.GONE);
            }
        });

        // 显示标题栏
        jockey.on("showTitleBar", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                navBarLayout.setVisibility(View.VISIBLE);
            }
        });

        // 返回上一页
        jockey.on("goBack", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                // Goes through onBackPressed, so the submitOrder jump and the close at the first
                // page apply to the page's own back request too.
                onBackPressed();
            }
        });

        // (H5)finish事件
        jockey.on("finish", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> event) {
                // 防止多次点击
                if (!checkTimeRequire("finish")) {
                    return;
                }
                Intent it = new Intent();
                // The whole event map is serialized as JSON under h5_data with RESULT_OK, so
                // whatever started this screen for a result gets every field the page sent.
                it.putExtra("h5_data", JSONObject.toJSONString(event));
                setResult(RESULT_OK, it);
                WebViewActivity.this.finish();
            }
        });

        // (H5)课程中心
        jockey.on("classroomCellCourseDetail", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> event) {
                // 防止多次点击
                if (!checkTimeRequire("classroomCellCourseDetail")) {
                    return;
                }
                // The event key is spelled cellClazzNumber; an empty or missing value does
                // nothing.
                String cellClassNumber = (String) event.get("cellClazzNumber");
                if (!TextUtils.isEmpty(cellClassNumber)) {
                    ActivityJumper.courseCenter(cellClassNumber);
                }
            }
        });

        //(H5)课程中心 - 直播/回放
        jockey.on("toLiveRoomOrBackRoom", new JockeyHandler() {

            @Override
            public void doPerform(Map<Object, Object> event) {
                if (!checkTimeRequire("toLiveRoomOrBackRoom")) {
                    return;
                }
                // getMapInt gives 0 when a key is missing or unreadable, so a bad type or
                // courseType still reaches enterRoom as 0.
                int type = getMapInt(event, "type");//跳转到直播或回放
                int courseType = getMapInt(event, "courseType");
                String classNumber = (String) event.get("cellClazzNumber");
                if (!TextUtils.isEmpty(classNumber)) {
                    ButtonUtil.enterRoom(WebViewActivity.this, type, courseType, classNumber);
                }
            }
        });

        //(H5)拨打电话
        jockey.on("toMakePhoneCall", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                if (!checkTimeRequire("toMakePhoneCall")) {
                    return;
                }
                // Numbers in the bridge may arrive as doubles whose text is in scientific
                // notation, so they are converted to plain digits first.
                String phoneNum = convertLongIdToString(event.get("phone_number"));
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //(H5)续报
        jockey.on("RenewSignUp", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> event) {
                if (!checkTimeRequire("RenewSignUp")) {
                    return;
                }
                // A missing or unreadable id reaches intoBuyPaper as 0, and the screen closes
                // afterward anyway.
                int minor_category_id = getMapInt(event, "minor_category_id");
                com.valravia.student.ui.utils.ActivityJumper.intoBuyPaper(WebViewActivity.this,
                        minor_category_id);
                WebViewActivity.this.finish();
            }
        });
    }

    private void goodCoursePay(Context context, String uid, String purchaseId, String orderId, String authCode) {
        com.valravia.student.ui.utils.ActivityJumper.intoGoodCoursePayOrder(
                context, uid, purchaseId, orderId, authCode);
    }

    /**
     * String.valueOf turns an Integer 15 into "15" for the string compare in toThirdPartyPayment;
     * a missing key gives "".
     */
    private String getCourseType(Map<Object, Object> event) {
        if (event.get("course_type") != null) {
            return String.valueOf(event.get("course_type"));
        }
        return "";
    }

    /**
     * Numbers are truncated, so Double 3.7 gives 3 and String "12" gives 12. null and any other
     * type, Long for example, throw in the String branch, get reported, and yield 0.
     */
    private int getMapInt(Map<Object, Object> map, String key) {
        int value = 0;
        try {
            Object object = map.get(key);
            if (object instanceof Double) {
                value = ((Double) object).intValue();
            } else if (object instanceof Integer) {
                value = ((Integer) object).intValue();
            } else if (object instanceof Float) {
                value = ((Float) object).intValue();
            } else {
                value = Integer.parseInt((String) object);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return value;
    }

    /**
     * A missing key gives null, but a key present with a null value gives the text "null".
     */
    private String getMapString(Map<Object, Object> map, String key) {
        if (map == null || TextUtils.isEmpty(key)
                || !map.containsKey(key)) {
            return null;
        }
        return String.valueOf(map.get(key));
    }

    /**
     * For example, Double 1.2345678901E10 prints with an E, and BigDecimal turns it into
     * 12345678901. Text with an E that is not a number comes back unchanged, and null gives "-1".
     */
    private String convertLongIdToString(Object object) {
        try {
            if (object.toString().contains("E")) {
                BigDecimal bigDecimal = new BigDecimal(object.toString());
                return bigDecimal.toPlainString();
            } else {
                return object.toString();
            }
        } catch (NumberFormatException e) {
            CrashReport.postCatchedException(e);
            return object.toString();
        } catch (NullPointerException e) {
            CrashReport.postCatchedException(e);
            return "-1";
        }
    }

    private void showShareButton() {
        // Replaces the nav bar menu listener with one that shows a single share item with id 1.
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(1, R.drawable.ic_banner_share, null, true);
                return menu;
            }

            @Override public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Item id 1 is the one added in onCreateOptionsMenu.
                if (item.getItemId() == 1) {
                    ShareDialog shareDialog = ShareDialog.newInstance(ShareUtil.setUpPlatform(shareData));
                    shareDialog.show(getSupportFragmentManager(), "dialog");
                }
                return false;
            }
        });
    }

    // 同一事件1秒内重复触发时返回false
    private boolean checkTimeRequire(String action) {
        // For example, a first call at 0 ms passes, a call at 800 ms fails, and a call at 1200 ms
        // passes. A blocked call does not move the stored time, and a gap of exactly 1000 ms still
        // fails.
        long currentTime = System.currentTimeMillis();
        if (!timeRecorder.containsKey(action)) {
            timeRecorder.put(action, currentTime);
            return true;
        }
        if ((currentTime - timeRecorder.get(action)) > 1000) {
            timeRecorder.put(action, currentTime);
            return true;
        }
        return false;
    }

    @Override
    protected boolean setNavBarOverlay() {
        return false;
    }

    /**
     * Jockey Event取消注册
     */
    protected void clearJockeyEvents() {
        // This list must match what setJockeyEvents registers; it currently takes off each of its
        // sixteen events, so a new handler needs a matching off here.
        jockey.off("toNewWindow");
        jockey.off("paySuccess");
        jockey.off("setPageTitle");
        jockey.off("toDefaultBrowser");
        jockey.off("toThirdPartyPayment");
        jockey.off("toPayResult");
        jockey.off("getLoginInfo");
        jockey.off("setShareInfo");
        jockey.off("hideTitleBar");
        jockey.off("showTitleBar");
        jockey.off("goBack");
        jockey.off("finish");
        jockey.off("classroomCellCourseDetail");
        jockey.off("toLiveRoomOrBackRoom");
        jockey.off("toMakePhoneCall");
        jockey.off("RenewSignUp");
    }


    @Override
    protected void onDestroy() {
        // Handlers come off first, then the WebView is detached from its parent and stopped before
        // destroy.
        clearJockeyEvents();
        // 确保webview正确销毁
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // destroy is only called from KITKAT up; on older versions the view is just detached,
            // stopped and let go.
            webView.destroy();
        }
        // Nulling the field makes late page-finished callbacks skip their view work.
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and only closes the screen when there is no page left
        // to go back to.
        if (webView.canGoBack()) {
            if (url.contains("submitOrder")) {
                // For example, with the detail page at index 2 and the order page at index 4, the
                // step is 2 - 4 = -2, skipping the page between them; if no detail page has
                // loaded, the index is 0 and the jump goes to the first entry.
                webView.goBackOrForward(goodClassDetailIndex - webView.copyBackForwardList().getCurrentIndex());
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 当WebView页面加载完成时所调用
     */
    protected void onPageFinished() {

    }
}
