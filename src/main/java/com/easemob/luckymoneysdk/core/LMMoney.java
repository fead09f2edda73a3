/*
 * Holds the SDK's shared state and runs the token login chain. initContext must come first: it
 * stores the application context that getRequestQueue and every presenter built here need, sets up
 * preferences and files, and records the device id. initToken asks EMTokenPresenter for an IM
 * token, and its success calls initLMToken to exchange it for the red packet token;
 * initLMAuthToken gets that token in a single request instead. Either success path writes the
 * token to sToken and preferences, tells the caller's callback, then loads settings. Failures go
 * only to the callback.
 */
package com.easemob.luckymoneysdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.StringBean;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.callback.SettingCallback;
import com.easemob.luckymoneysdk.presenter.impl.EMTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.LMAuthTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.LMTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SettingPresenter;
import com.easemob.luckymoneysdk.utils.AppKeyParser;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneysdk.utils.LogUtil;

public final class LMMoney {
	/**
	 * Set by initContext; null until then, so getRequestQueue throws and presenters built here
	 * receive a null context.
	 */
	private Context appContext;
	private static LMMoney sInstance;
	/**
	 * Built on first use from appContext and reused after that.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Public and static, so other code reads it directly; empty until a token request succeeds and
	 * replaced by each later success.
	 */
	public static String sToken = "";
	/**
	 * Read in initContext; empty before that call.
	 */
	public static String sDeviceId = "";

	//单例模式
	public static synchronized LMMoney getInstance() {
		// The method is synchronized so two first callers cannot create two instances.
		if (sInstance == null) {
			sInstance = new LMMoney();
		}
		return sInstance;
	}

	//获得requestQueue
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Without this check Volley would be handed a null context; this happens when
			// initContext was never called.
			if (appContext == null) {
				throw new NullPointerException("application context is null");
			}
			mRequestQueue = Volley.newRequestQueue(appContext);
		}
		return mRequestQueue;
	}

	/**
	 * 初始化Token
	 */
	public void initToken(String imUserId, String imPwd, String appUserId, final LMCallback callback) {
		// Org and app names come from the app key; the IM token is filled in later, once
		// initEMToken succeeds.
		final TokenData tokenData = new TokenData();
		tokenData.orgName = AppKeyParser.getInstance().getOrgName(appContext);
		tokenData.appName = AppKeyParser.getInstance().getAppName(appContext);
		tokenData.imUserId = imUserId;
		tokenData.imPwd = imPwd;
		tokenData.appUserId = appUserId;
		//初始化EMToken
		initEMToken(tokenData, callback);
	}

	public void initLMAuthToken(final String orgName, final String appName, final String imUserId, final String imPwd, final String appUserId, final LMCallback callback) {
		// Checked before any request so a null callback fails at once instead of inside a reply.
		if (callback == null) {
			throw new IllegalArgumentException("callback is null!");
		}
		final StringBean bean = new StringBean();
		// The bean uses its own field names: orgName is sent as partner, imUserId as
		// regHongbaoUser and imPwd as sign.
		bean.partner = orgName;
		bean.userId = appUserId;
		// Milliseconds since the epoch, taken when this method is called.
		bean.timestamp = String.valueOf(System.currentTimeMillis());
		bean.regHongbaoUser = imUserId;
		bean.sign = imPwd;
		new LMAuthTokenPresenter(appContext, new LMValueCallback<String>() {
			@Override
			public void onSuccess(String obj) {
				sToken = obj;
				LMPreferenceManager.getInstance().setLMToken(sToken);
				// The caller hears of success before settings are requested, so settings may still
				// be loading when the caller goes on.
				callback.onSuccess();
				//初始化设置项目等等
				initSettings();
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		}).initAuthToken(bean);
	}

	/**
	 * 初始化环信用户登录信息
	 **/
	private void initEMToken(final TokenData data, final LMCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("callback is null!");
		}
		// On success the IM token is used for the red packet token, which then tells the callback.
		new EMTokenPresenter(appContext, new LMValueCallback<String>() {
			@Override
			public void onSuccess(String obj) {
				LogUtil.debug("LMMoney", "init EMToken success");
				// Kept on data only; initLMToken builds its own TokenData from the separate
				// arguments.
				data.imToken = obj;
				initLMToken(data.imUserId, data.appUserId, obj, callback);
			}

			@Override
			public void onError(String code, String errorMsg) {
				LogUtil.debug("LMMoney", "init EMToken error :" + errorMsg);
				callback.onError(code, errorMsg);
			}
		}).initEMToken(data);
	}

	/**
	 * 初始化红包Token
	 **/
	public void initLMToken(final String imUserId, final String appUserId, final String imToken, final LMCallback callback) {
		// A fresh TokenData is built because this public method can also be called directly,
		// without initEMToken.
		final TokenData data = new TokenData();
		data.orgName = AppKeyParser.getInstance().getOrgName(appContext);
		data.appName = AppKeyParser.getInstance().getAppName(appContext);
		data.imUserId = imUserId;
		data.appUserId = appUserId;
		data.imToken = imToken;
		if (callback == null) {
			throw new IllegalArgumentException("callback is null!");
		}
		new LMTokenPresenter(appContext, new LMValueCallback<String>() {
			@Override
			public void onSuccess(String obj) {
				LogUtil.debug("LMMoney", "init LMToken success");
				sToken = obj;
				// The token and the ids used to get it are saved together so they can be read back
				// from preferences later.
				LMPreferenceManager.getInstance().setLMToken(sToken);
				LMPreferenceManager.getInstance().setIMUserId(imUserId);
				LMPreferenceManager.getInstance().setAppUserId(appUserId);
				LMPreferenceManager.getInstance().setIMToken(imToken);
				callback.onSuccess();
				//初始化设置项目等等
				initSettings();
			}

			@Override
			public void onError(String code, String errorMsg) {
				LogUtil.debug("LMMoney", "init LMToken error :" + errorMsg);
				callback.onError(code, errorMsg);
			}
		}).initLMToken(data);
	}

	/**
	 * Requests settings and discards them, since the callback body is empty; SettingCallback has
	 * no error method, so failures are not reported here.
	 */
	private void initSettings() {
		new SettingPresenter(appContext, new SettingCallback() {
			@Override
			public void initSetting(String[] result) {
			}
		}).initSetting();
	}

	/**
	 * LogUtil.debugEnabled is a static flag, so the change applies to every LogUtil caller.
	 */
	public void setDebugMode(boolean debugMode) {
		LogUtil.debugEnabled = debugMode;
	}

	/**
	 * Must run before getRequestQueue and any token method; synchronized so two calls do not
	 * interleave their setup.
	 */
	public synchronized void initContext(Context context) {
		appContext = context;
		LMPreferenceManager.init(appContext);
		FileUtil.init(appContext);
		TelephonyManager phoneManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; without it the
		// platform throws a SecurityException.
		sDeviceId = phoneManager.getDeviceId();
		LMPreferenceManager.getInstance().setDeviceId(sDeviceId);
	}
}
