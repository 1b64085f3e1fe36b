package com.baijiahulian.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.activity.CashierDeskActivity;
import com.baijiahulian.pay.sdk.activity.CreateVIPActivity;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.activity.SetPayPasswordActivity;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.utils.ApiUtils;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;
import com.baijiahulian.pay.sdk.cache.DiskCache;
import com.baijiahulian.pay.sdk.image.ImageLoader;
import com.baijiahulian.pay.sdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 对外调用类
 */
public class BJPay {

	private static final String TAG = BJPay.class.getSimpleName();

	/**
	 * Defaults to the online environment; setPayDeploy changes it and must run before init,
	 * because init hands this value to ApiUtils.
	 */
	private static EnvironmentType environmentType = EnvironmentType.TYPE_ONLINE;

	private static long userId;
	private static int userRole;

	/**
	 * 支付退款等流程的出口
	 */
	// 微信分期支付成功
	public static String BJPAY_GSX_FENQI_SUCCESS = "bj_pay_sdk_gsx_fenqi_success";
	// 主调方获取消息状态和错误码字符串的key
	public static String INTENT_OUT_INT_CODE = "code";
	public static String INTENT_OUT_STR_MSG = "msg";

	public enum EnvironmentType {
		/**
		 * 测试用地址
		 */
		TYPE_TEST,
		/**
		 * beta地址
		 */
		TYPE_BETA,
		/**
		 * 线上环境
		 */
		TYPE_ONLINE
	}

	static {
		// Every credential starts as an empty string so later code sees a non-null value until
		// registerUserId and registerAppType fill it in.
		Constants.APP_TOKEN = "";
		Constants.PAY_KEY = "";
		Constants.PAY_TOKEN = "";
		Constants.PAY_MOBILE = "";
		Constants.UA = "";
	}

	/**
	 * 支付渠道
	 */
	public enum PayType {
		/**
		 * 未定义
		 */
		TYPE_UNDEFINE(-1),
		/**
		 * app alipay
		 */
		TYPE_ALIPAY(1),
		/**
		 * app wxpay
		 */
		TYPE_WXPAY(2),
		/**
		 * app union
		 */
		TYPE_UNION(3),
		/**
		 * app huabai
		 */
		TYPE_HUABAI(4),
		/**
		 * app balance
		 */
		TYPE_BALANCE(5);

		private int value;

		public int getValue() {
			return value;
		}

		PayType(int value) {
			this.value = value;
		}

		/**
		 * Unlike the built-in valueOf(String), this maps the numeric channel code; any code
		 * outside 1 to 5, including -1, yields TYPE_UNDEFINE rather than throwing.
		 */
		public static PayType valueOf(int value) {
			switch (value) {
			case 1:
				return TYPE_ALIPAY;

			case 2:
				return TYPE_WXPAY;

			case 3:
				return TYPE_UNION;

			case 4:
				return TYPE_HUABAI;

			case 5:
				return TYPE_BALANCE;

			case -1:
			default:
				return TYPE_UNDEFINE;

			}
		}

		// 仅支付宝到花呗之间的渠道视为支持
		public static boolean isSupport(int value) {
			// The range check uses the enum values, so codes 1 to 4 pass and TYPE_BALANCE (5) and
			// TYPE_UNDEFINE (-1) are reported as unsupported.
			if (value < TYPE_ALIPAY.getValue() || value > TYPE_HUABAI.getValue()) {
				return false;
			}
			return true;
		}

	};

	public enum BJPayType {
		/** 余额支付 **/
		BALANCEPAY("balancepay"),
		/** 微信支付 **/
		WEIXINAPPPAY("weixinapppay"),
		/** 支付宝 **/
		APP_ALIAPPPAY("app aliapppay"),
		/** 网银 **/
		APP_BANKPAY("app bankpay"),
		/**银联**/
		UNIONAPPPAY(" unionapppay");

		/**
		 * This string is the channel name as it is sent; some values contain spaces, so keep them
		 * exactly as written.
		 */
		String	pay_type;																				
		BJPayType(String pay_type) {
			this.pay_type = pay_type;
		}

		public String getPay_type() {
			return pay_type;
		}

	}

	/**
	 * 支付结果状态码
	 */
	public static class PayResultCode {
		/**
		 * 支付成功
		 */
		public static final int CODE_PAY_RESULT_OK = 1003023900;
		/**
		 * 支付失败
		 */
		public static final int CODE_PAY_RESULT_ERROR = -1003023900;
		/**
		 * 支付取消
		 */
		public static final int CODE_PAY_RESULT_CANCEL = 1003023901;
		/**
		 * 超过最大支付次数
		 */
		public static final int CODE_PAY_RESULT_OVER_PAY_ORDER = -1003023902;

		/**
		 * 请款成功
		 */
		public static final int CODE_PAY_APPLY_RESULT_OK = 2003023900;
		/**
		 * 请款失败
		 */
		public static final int CODE_PAY_APPLY_RESULT_ERROR = -2003023900;
		/**
		 * 请款取消
		 */
		public static final int CODE_PAY_APPLY_RESULT_CANCEL = 2003023901;

		/**
		 * 代付成功
		 */
		public static final int CODE_DAIFU_RESULT_OK = 1003023902;

	}

	public enum AppType {
		/** 老师 */
		APP_TEACHER(1),
		/** 学生  */
		APP_STUDENT(2),
		/** 机构 */
		APP_ORG(4),
		/** 研究生 */
		APP_POSTGRADUATE(9),
		/** 教育圈 */
		APP_GARDEN(13),
		/** 高途 */
		APP_GAOTU(19),
		/** 知考通 */
		APP_ZHIKAOTONG(31);

		private int code;

		AppType(int code) {
			this.code = code;
		}
		public int getCode() {
			return code;
		}

		/**
		 * toString returns the numeric code, for example "19" for APP_GAOTU, not the constant
		 * name.
		 */
		@Override
		public String toString() {
			return String.valueOf(code);
		}
	};

	/**
	 * 设置支付环境
	 * @param type 支付环境类型
	 */
	public static void setPayDeploy(EnvironmentType type) {
		environmentType = type;
		// Constants must be refreshed along with the field, or later requests would still use the
		// previous host.
		Constants.refreshApi(environmentType);
	}

	/**
	 * 注册用户信息
	 * @param appToken app token
	 */
	public static boolean registerUserId(long userId,int userRole, String appToken) {
		// An empty or null token is rejected before any state changes, so the user id and role
		// stay as they were.
		if (TextUtils.isEmpty(appToken)) {
			return false;
		}
		BJPay.userId = userId;
		BJPay.userRole = userRole;
		Constants.APP_TOKEN = appToken;
		// The cached token is dropped before the login attempt so the new token takes effect.
		Constants.deleteCacheAppToken();
		ApiUtils.tryLogin(null, null, null, -1, null,null);
		return true;
	}
	/**
	 * 注册用户信息
	 * @param appToken app token
	 * @param userKey 用户key
	 */
	public static boolean registerUserId(String userKey, String appToken) {
		// The same rule applies here: nothing is stored when the token is empty, but userKey is
		// stored as given, even if null.
		if (TextUtils.isEmpty(appToken)) {
			return false;
		}
		Constants.APP_TOKEN = appToken;
		Constants.USER_KEY = userKey;
		Constants.deleteCacheAppToken();
		ApiUtils.tryLogin(null, null, null, -1, null,null);
		return true;
	}

	/**
	 * 注册应用类型
	 * @param type
	 */
	public static boolean registerAppType(AppType type, String payKey) {
		// Passes an empty string rather than null so Constants.UA keeps the non-null default.
		return registerAppType(type, payKey, "");
	}

	/**
	 * 注册应用类型
	 * @param type
	 * @param ua 默认为空
	 */
	public static boolean registerAppType(AppType type, String payKey, String ua) {
		// A null type leaves APP_TYPE, PAY_KEY and UA unchanged.
		if (type == null) {
			return false;
		}
		Constants.APP_TYPE = type.getCode();
		Constants.PAY_KEY = payKey;
		Constants.UA = ua;
		return true;
	}

	/**
	 * 初始化参数，调用sdk之前需要先初始化
	 * @param context
	 * @return 始终返回true
	 */
	public static boolean init(Context context) {
		// If the image cache directory cannot be created, both caches fall back to the app's own
		// cache dir.
		File diskCacheDir = FileUtils.createDirIfNotExists(FileUtils.tryGetGoodDiskCacheDir(context) + "/i_cache");
		ImageLoader.init(context, (diskCacheDir == null) ? context.getCacheDir() : diskCacheDir);
		diskCacheDir = FileUtils.createDirIfNotExists(context.getCacheDir() + "/p_cache");
		// The disk cache uses version 1 with a 2 MB limit: 1024 * 1024 * 2 = 2,097,152 bytes.
		DiskCache.init((diskCacheDir == null) ? context.getCacheDir() : diskCacheDir, 1, 1024 * 1024 * 2);
		// The application context is passed so the SDK does not hold on to the caller's Context
		// after it is finished.
		ApiUtils.init(context.getApplicationContext(), environmentType);
		return true;
	}

	/**
	 * 释放sdk
	 */
	public static void release() {
		ApiUtils.release();
	}

    /**
     * 创建VIP
     * @param activity
     * @param productName 商品名称
     * @param periods 期数
     * @param amount 总金额
     * @param productDesc 商品描述
     * @param requestCode
     */
    public static void createVip(Activity activity, String productName, int periods,
                                 float amount, String productDesc, int requestCode, boolean showPreSign){
        // This uses the userId and userRole stored by registerUserId(long, int, String); they are
        // 0 if only the userKey overload was called.
        activity.startActivityForResult(CreateVIPActivity.createIntent(activity, userId,userRole, productName, periods, amount, productDesc, requestCode, showPreSign), requestCode);
    }

	/**
	 * 使用输入支付渠道的方式支付
	 * @param orderId 订单id
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode) {
		// This overload always sets the GSX flag to true; use the boolean overload to clear it.
		activity.startActivityForResult(PayActivity.createIntent(activity, orderId, true), requestCode);
	}

	/**
	 * 直接调起相应渠道支付，不需要选择直接支付
	 * @param activity 调用的activity
	 * @param orderId 支付的订单id
	 * @param requestCode activity的响应结果
	 * @param payType 支付渠道
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode,
							   PayType payType) {
		activity.startActivityForResult(PayActivity.createIntent(activity, payType, orderId, true), requestCode);
	}

	/**
	 * 直接调起相应渠道支付，不需要选择直接支付
	 * @param activity 调用的activity
	 * @param orderId 订单id
	 * @param requestCode activity的响应结果
	 * @param payType 支付渠道
	 * @param amount 分期金额
	 * @param stage 分期期数
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode,
							   PayType payType, float amount, int stage) {
		activity.startActivityForResult(PayActivity.createIntent(activity, payType, orderId, amount, stage), requestCode);
	}

	/**
	 * 直接调起相应渠道支付，不需要选择直接支付
	 * @param activity 调用的activity
	 * @param orderId 订单id
	 * @param requestCode activity的响应结果
	 * @param payType 支付渠道
	 * @param amount 分期金额
	 * @param stage 分期期数
	 * @param isGSXPay 是否是GSX支付
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode,
			PayType payType, float amount, int stage, boolean isGSXPay) {
		activity.startActivityForResult(PayActivity.createIntent(activity, payType, orderId, amount, stage, isGSXPay), requestCode);
	}

	/**
	 * 使用输入支付渠道的方式支付
	 * @param orderId 订单id
	 * @param isGSXPay 是否是GSX支付
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode, boolean isGSXPay) {
		activity.startActivityForResult(PayActivity.createIntent(activity, orderId, isGSXPay), requestCode);
	}

    /**
     * 收银台接口
     * @param activity
     * @param orderId 订单id
     * @param requestCode
     */
	public static void gotoCashierDesk(Activity activity, String orderId, int requestCode){
        // The channel list is fixed to WeChat and Alipay for the cashier desk.
        activity.startActivityForResult(CashierDeskActivity.createIntent(activity, orderId, "weixinapppay,aliapppay"), requestCode);
    }

	/**
	 * 直接调起相应渠道支付，不需要选择直接支付
	 * @param activity 调用的activity
	 * @param orderId 支付的订单id
	 * @param requestCode activity的响应结果
	 * @param payType 支付渠道
	 * @param isGSXPay 是否是GSX支付
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode,
							   PayType payType, boolean isGSXPay) {
		activity.startActivityForResult(PayActivity.createIntent(activity, payType, orderId, isGSXPay), requestCode);
	}

	/**
	 * 直接调起相应渠道支付，不需要选择直接支付
	 * @param activity 调用的activity
	 * @param orderId 支付的订单id
	 * @param requestCode activity的响应结果
	 * @param payType 支付渠道
	 * @param amount 支付金额
	 * @param isGSXPay 是否是GSX支付
	 */
	public static void gotoPay(Activity activity, long orderId, int requestCode,
			PayType payType, float amount, boolean isGSXPay) {
		activity.startActivityForResult(PayActivity.createIntent(activity, payType, orderId, amount, isGSXPay), requestCode);
	}

	/**
	 * 设置支付密码
	 * @param activity
	 * @param requestCode
	 */
	public static void setPassword(Activity activity, int requestCode) {
		activity.startActivityForResult(SetPayPasswordActivity.createIntent(activity), requestCode);
	}

	/**
	 * 通用http请求接口，请求地址为支付host加上api
	 * @param activity
	 */
	public static <Result extends BaseResultModel> void commonAPI(Activity activity, String api,
																  HashMap<String, String> params,
																  Class<Result> clazz,
																  IHttpResponse<Result> runnable) {
		// The final address is the pay host for the current environment with api appended
		// directly, so api must carry its own leading separator if one is needed.
		PayApi.commonApi(activity, Constants.getPayHost(environmentType)+api, params, clazz, runnable);
	}

	/**
	 * 返回版本号
	 */
	public static String paySdkVersion() {
		return "1.0.0";
	}


}
