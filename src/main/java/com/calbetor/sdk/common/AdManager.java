/*
 * Initializes the SDK once per process. The context must be non-null and the appId non-empty. init
 * stores the application context and appId, then runs a fixed sequence: third-party detection,
 * Utils and CommonParams setup, the optional OAID library, the database, the stored SDK version,
 * config loading, dex loading, a battery receiver and the crash handler. The public static flags
 * are shared state that these steps fill. When the host passes isSetOaid true, it supplies the
 * value through setOaid, which saves it to the "setting" preferences and refreshes the report
 * payloads.
 */
package com.calbetor.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.calbetor.sdk.common.dynamic.CommonParams;
import com.calbetor.sdk.common.dynamic.DexManager;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.mix.net.battery.BatteryReceiver;
import com.calbetor.sdk.core.mix.net.crash.CrashHandler;
import com.calbetor.sdk.core.mix.net.config.ConfigLoader;
import com.calbetor.sdk.core.mix.report.ReportPayloads;

public class AdManager {
	public static final String TAG="calbetor_tag";
	private Context mContext;
	private static AdManager mInstance;

	/**
	 * check3rd fills these three flags during init; they stay false until init gets past its input
	 * checks.
	 */
	public static boolean hasGDT=false;
	public static boolean hastuia=false;
	public static boolean hasTT=false;
	public static String tuia_appkey="";
	public static String tuia_appSecret="";

	/**
	 * Set true only as the last step of init. If any earlier step throws, the exception leaves
	 * init and this stays false, so a later call runs the whole sequence again.
	 */
	public static boolean isInit = false;
	public static boolean isSetOaid = false;

	public static boolean hasInitTuia;

	private AdManager(){
	}

	/**
	 * The second null check inside the class lock stops a thread that waited on the lock from
	 * building a second instance.
	 */
	public static AdManager getInstance() {
		if (mInstance == null) {
			synchronized (AdManager.class) {
				if (mInstance == null) {
					mInstance = new AdManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 游戏初始化joomob sdk
	 * @param context
	 * @param appId
	 * @return
	 */
	public boolean init(Context context, String appId) {
		// Same as the four-argument init with isDebug and isSetOaid both false.
		return init(context, appId, false, false);
	}

	/**
	 * 游戏初始化joomob sdk
	 * @param context
	 * @param appId
	 * @param isDebug
	 * @return
	 */
	public boolean init(Context context, String appId, boolean isDebug) {
		// Same as the four-argument init with isSetOaid false.
		return init(context, appId, isDebug, false);
	}

	/**
	 * 游戏初始化joomob sdk
	 * @param context 上下文
	 * @param appId 后台申请的appId
	 * @param isDebug 是否显示调试信息
	 * @param isSetOaid 是否由外界提供oaid，此参数设为true，oaid需要外界提供
	 * @return isSuccess
	 */
	public boolean init(Context context, String appId, boolean isDebug, boolean isSetOaid) {

		// A repeated call returns false without redoing setup, so false means either already
		// initialized or rejected input.
		if(isInit){
			return false;
		}

		// Null context, null appId or empty appId are rejected before any state changes.
		if(context==null|| TextUtils.isEmpty(appId)){
			return false;
		}

		//保存参数
		mContext = context.getApplicationContext();
		// The application context is kept rather than the argument, so the singleton holds no
		// Activity.
		CommonParams.appId = appId;

		//检测第三方SDK
		check3rd();

		//设置参数（place 1）
		Utils.init(mContext, isDebug);

		//初始化oaid
		this.isSetOaid = isSetOaid;
		// With an external OAID the library entry is skipped, and the host must call setOaid
		// itself.
		if(!isSetOaid) {
			initOaid();
		}

		//设置参数（place 2）
		CommonParams.init(mContext);

		DownloadDatabase.init();

		//初始化sp
		initSp();

		//初始化配置
		initConfig();

		//初始化dex
		initDex();

		//初始化receiver
		initReceiver();

		//设置默认捕获线程异常handler
		CrashHandler.getInstance().defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The old default handler is read and stored before it is replaced. Reversing the two
		// steps would store CrashHandler as its own previous handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance);

		isInit = true;
		LogUtil.i("Application calbetor  init finish!");
		return true;
	}

	/**
	 * 设置oaid
	 * @param oaid
	 */
	public static void setOaid(Context context,String oaid){
		// A null or empty oaid is ignored: nothing is saved and the payloads are not refreshed.
		if(!TextUtils.isEmpty(oaid)) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("oaid", oaid).apply();
			//保存参数
			CommonParams.oaid = oaid;
			//刷新oaid
			ReportPayloads.refreshOaid();
		}
	}

	/**
	 * 初始化开放匿名设配ID
	 */
	private void  initOaid(){
		try{
			// Runs only above API 28. Any Throwable, including a missing library class, is
			// swallowed so init goes on.
			if(Build.VERSION.SDK_INT >Build.VERSION_CODES.P) {//高于android 9
				JLibrary.InitEntry(mContext);
			}
		}catch(Throwable t){

		}
	}

	/**
	 * 初始化sp
	 */
	private void initSp() {
		// A stored version replaces SDKConfig.SDK_VERSION_NAME only when it is non-empty.
		String ver = SpUtil.getString("user", "sdk_version");
		if(!TextUtils.isEmpty(ver))
			SDKConfig.SDK_VERSION_NAME = ver;
	}

	/**
	 * 初始化dex
	 */
	private void initDex() {
		DexManager.getInstance().initDex();
	}

	/**
	 * 检测第三方SDK
	 */
	private void check3rd() {
		// 检测广点通
		hasGDT = Utils.checkGDT();
		//检测穿山甲
		hasTT = Utils.checkTT();
		//检测推啊
		hastuia = Utils.checkTuiA();
	}

	/**
	 * 初始化receiver
	 */
	private void initReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			BatteryReceiver batteryReceiver = new BatteryReceiver();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// If registration fails, the error is printed and init still completes.
			mContext.registerReceiver(batteryReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化配置信息
	 */
	private void initConfig() {
		ConfigLoader appInfoRequest = new ConfigLoader();
		appInfoRequest.process();
	}

}
