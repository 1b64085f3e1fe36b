/*
 * Turns a URL string into an Activity launch. Each call first offers the URL to the shared
 * BJAction dispatcher, which the static block configures with this class's schema, host and action
 * key and then fills with named handlers. If the dispatcher returns false, handleTarget routes the
 * URL itself by protocol, host and path. Both paths launch through startActivity, which uses the
 * context that handleTarget stores in mContext and then clears. startActivity also honours a
 * one-shot push flag that places MainActivity beneath the target. All state is static, so every
 * call shares one dispatcher, one context and one flag.
 */
package com.valravia.student.common.action;

import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.tools.url.BJUrl;
import com.valravia.student.common.ActivityHelper;
import com.valravia.student.common.UrlContainer;
import com.valravia.student.ui.activities.BaseActivity;
import com.valravia.student.ui.activities.MainActivity;
import com.valravia.student.ui.utils.ActivityJumper;
import com.common.lib.http.HttpListener;
import com.common.lib.http.HttpResponse;
import com.common.lib.http.RequestParams;
import com.common.lib.utils.StringUtil;
import com.common.lib.utils.ToastUtils;
import com.belveren.student.util.PayUtil;
import com.belveren.student.util.action.BJAction;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class ActionUtil {

	public static final String ACTION_KEY = "a";
	public static final String ACTION_SCHEMA = "bjhljinyou";
	public static final String ACTION_HOST = "o.c";
	private static Context mContext;
	private static String mUrl;
	private static BJAction bjAction;
	private final static String BAIJIAYUN_ROOM = "0";
	private static final String WENZAIZHIBO_ROOM = "1";
	/**
	 * Set only by the three-argument sendToTarget, and reset to false when startActivity consumes
	 * it.
	 */
	private static boolean isPushBl;

	static
	{
		// The dispatcher is configured before registerSchema adds handlers, so this order in the
		// static initializer matters. The initializer runs once, on first use of the class.
		BJAction.getInstance().initialAction(ACTION_SCHEMA, ACTION_HOST, null, ACTION_KEY);
		bjAction = BJAction.getInstance();
		registerSchema();
	}
	
	public static void sendToTarget(Context context, String url){
		mUrl = url;
		handleTarget(context, url);
	}
	
	/**
	 * Passing true makes the next launch stack the target above MainActivity in a new task.
	 */
	public static void sendToTarget(Context context, String url,boolean isPushBl){
		ActionUtil.isPushBl=isPushBl;
		mUrl = url;
		handleTarget(context, url);
	}
	/**
	 * 此方法处理任何地方触发的动作，把url按照action或者给出的参数进行跳转;
	 * @param context
	 * @param url
	 */
	private static void handleTarget(Context context, String url) {
		// Stored before dispatch because registered handlers launch through startActivity, which
		// reads mContext rather than the context they receive.
		mContext = context;
		if (StringUtil.isEmpty(url))
			return;
		boolean result = false;
		try {
			result = bjAction.sendToTarget(context, url);
		}catch(IllegalArgumentException e){
			CrashReport.postCatchedException(e);
			result = true;
		}
		// True means a registered handler took the URL; false continues with the fallbacks below.
		if (result)
			return;

		BJUrl bjurl = BJUrl.parse(url);
		// A non-web URL opens only when it matches the action form. Anything else is logged with a
		// stack trace and dropped.
		if (!(bjurl.getProtocol().equals("http") || bjurl.getProtocol().equals("https"))) {
			if (!(ACTION_SCHEMA.equals(bjurl.getProtocol()) && ACTION_HOST.equals(bjurl.getHost())
					&& bjurl.getParameters() != null && bjurl.getParameters().containsKey(ACTION_KEY))) {
				new ActionNotFoundException(url).printStackTrace();
				return;
			}
			
			//如果没有找到action，则用webview打开该链接，显示
			url = UrlContainer.BASE_WEB_URL+"/page/empty?scheme="+url;
			startActivity(ActivityHelper.getWebViewIntent(context, url,null,null));
			return;
		}
		
		Intent intent = null;
		// Web URLs on any of these hosts open in the article detail screen instead of the generic
		// web view. Matching is exact, so any other subdomain goes to the web view.
		String[] hostsForNewsDetail = { "news.m.edu-portal.example", "news.edu-portal.example", "dev-news.m.edu-portal.example" , "beta-news.m.edu-portal.example" , "test-news.m.edu-portal.example", "beta-news.edu-portal.example"};

		for (String host : hostsForNewsDetail) {
			if (bjurl.getHost().equals(host)) {
				intent = ActivityHelper.getArticleDetailIntent(context, url, null, null, null);
				startActivity(intent);
				return;
			}
		}

		// 直播课节链接不在此打开
		if (bjurl.getPath().contains("live/lesson")) {
			return;
		}

		String title = null;
		// When present, the title parameter is URL-decoded as UTF-8 and passed as the web view
		// title. If decoding fails, the title stays null.
		if (bjurl.getParameters() != null && bjurl.getParameters().containsKey("title")) {
			try {
				title = URLDecoder.decode(bjurl.getParameters().get("title"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				CrashReport.postCatchedException(e);
			}
		}
		intent = ActivityHelper.getWebViewIntent(context, url, title, null);
		
		if(intent!=null){
			startActivity(intent);
		}
	}
	
	private static void startActivity(Intent intent){
		// For a push-flagged launch, MainActivity starts in a new task with the target on top of
		// it, so leaving the target lands on the main screen. The flag is cleared so that only
		// this launch is affected.
		if (isPushBl) {
			isPushBl=false;
			Intent[] intents = new Intent[2];  
	        intents[0] = new Intent(mContext, MainActivity.class);  
	        intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intents[1] = intent;  
	        mContext.startActivities(intents);
		}else{
			mContext.startActivity(intent);
		}

		// Releases the stored context once the launch is issued; the next handleTarget call sets
		// it again.
		mContext = null;
		
	}
	

	/**
	 * Handlers are keyed by action name. Each one receives the query parameters already
	 * URL-decoded by ActionHandler.doPerform.
	 */
	private static void registerSchema() {
		/**
		 * 资讯详情，参数 url、number
		 */
		bjAction.on("news_detail", new ActionHandler() {

			@Override
			public void handle(Context context, String action, Map<String, String> guideparams) {
				String url = guideparams.get("url");
				String number = guideparams.get("number");
				  startActivity(ActivityHelper.getArticleDetailIntent(context, url, null, null, number));
			}
		});
		
		bjAction.on("Questions", new ActionHandler() {
			@Override
			public void handle(Context context, String action, Map<String, String> params) {
				String url = params.get("url");
				String number = params.get("number");
				// Selects page index 1 of the main screen's pager through MainActivity's static
				// accessor.
				MainActivity.getPager().setCurrentItem(1);
			}
		});
		bjAction.on("Questions", new ActionHandler() {
			@Override
			public void handle(Context context, String action, Map<String, String> params) {
				ActivityJumper.intoQuestion(context);
			}
		});
		
		bjAction.on("paperlist",new ActionHandler() {
			
			@Override
			public void handle(Context context, String action, Map<String, String> params) {
				String minorId = params.get("minorId");
			}
		});
		
		bjAction.on("buypaper", new ActionHandler() {
			
			@Override
			public void handle(Context context, String action, Map<String, String> params) {
				String majorId = params.get("majorId");
			}
		});
		
		//支付
		
		bjAction.on("goPay", new ActionHandler() {
			
			@Override
			public void handle(Context context, String action,
					Map<String, String> params) {
				
				// The handler expects orderNumber and courseType parameters, and hands both to
				// PayUtil.toPay as given.
				final String orderNumber=params.get("orderNumber");
				final String courseType=params.get("courseType");
				
				try {
					// The loading UI is shown only when the context is a BaseActivity, and any
					// other context pays without it. The hide calls below check for null the same
					// way.
					final BaseActivity finalActivity = (context instanceof BaseActivity) ? (BaseActivity) context : null;
					if (finalActivity != null)
					{
						// Posted with runOnUiThread so the indicator is touched on the main
						// thread, whichever thread runs the handler.
						finalActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								finalActivity.showLoading();
							}
						});
					}
					
					// Both callbacks hide the loading indicator, so it disappears whether the
					// payment request succeeds or fails. A failure also shows the error text as a
					// short toast.
					PayUtil.toPay(context, orderNumber, courseType, new HttpListener() {
						
						@Override
						public void onSucceed(HttpResponse response, RequestParams requestParams) {
							if (finalActivity != null) {
								finalActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										finalActivity.hideLoading();
									}
								});
							}
						}
						
						@Override
						public void onFailure(int code, String error,
								RequestParams requestParams) {
							if (finalActivity != null) {
								finalActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										finalActivity.hideLoading();
									}
								});
							}
							ToastUtils.showShortToast(finalActivity, error);
						}
					});
				}catch(Exception e){
					// Any exception while starting the payment is reported to the crash reporter
					// and not rethrown, so the dispatcher sees a normal return.
					CrashReport.postCatchedException(e);
				}
			}
		});
	}

	/**
	 * Removes handlers from the shared static dispatcher by action name, which affects every
	 * caller of this class.
	 */
	public static void unregisterSchema() {
		bjAction.off("pubmed_news");
		bjAction.off("news_detail");
		bjAction.off("Questions");
		bjAction.off("live_room");
		bjAction.off("v_yan_ke_code");
		bjAction.off("paperlist");
		bjAction.off("buypaper");
		bjAction.off("classroomCellCourseDetail");
		bjAction.off("goPay");
	}

	/**
	 * Runs only when an instance is created and later collected. It then unregisters the static
	 * handlers for every caller.
	 */
	@Override
	protected void finalize() throws Throwable {
		unregisterSchema();
		super.finalize();
	}

	/**
	 * Base for every handler registered here. doPerform is final, so parameter decoding always
	 * happens before handle runs.
	 */
	abstract static class ActionHandler implements BJAction.BJActionHandler {

		@Override
		public final void doPerform(Context context, String action, Map<String, String> params) {
			// Each value is replaced in place with its UTF-8 URL-decoded form, so the map must
			// allow setValue; for example, a%20b%2Bc becomes a b+c. A null or empty map goes
			// straight to handle.
			if (params != null && params.size() != 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					try {
						entry.setValue(URLDecoder.decode(entry.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						CrashReport.postCatchedException(e);
					}
				}
			}
			handle(context, action, params);
		}

		public abstract void handle(Context context, String action, Map<String, String> params);
	}
}
