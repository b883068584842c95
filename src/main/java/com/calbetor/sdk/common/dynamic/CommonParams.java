package com.calbetor.sdk.common.dynamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.mix.report.ReportPayloads;
import com.calbetor.sdk.core.mix.report.GeoLocator;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class CommonParams {

    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
    public static boolean landScape;
    public static String net;
    public static String apn;
    public static String mac;
    public static String ip;
    public static String deviceId; // 手机设备号
    public static String imsi;// 获取SIM卡的IMSI码
    public static String appId;
    public static String androidId;// Android ID
    public static String packageName;
    public static String versionName;
    public static int versionCode;
    public static Context mContext;
    public static String appVersion;
    public static String deviceBrand;
    public static String deviceModel;
    public static String deviceOsVersion;
    public static String operatorName;// 设备上的SIM运营商名称
    public static String operator = ""; // 运营商编号
    public static String language;// 获取语言
    public static String serial;// 获取SERIAL
    public static String uid;

    /***设备IMEI*/
    public static String imei = "";
    /***设备OAID*/
    public static String oaid = "";
    /***供应商OAID*/
    public static String vaid = "";
    /***开发者匿名OAID*/
    public static String aaid = "";
    /***是否支持oaid*/
    public static boolean isSupport = true;

    /***WIFI SSID*/
    public static String ssid = "";
    /***联网类型*/
    public static String network = "";

    @SuppressLint({"MissingPermission", "NewApi", "HardwareIds"})
    public static void init(Context context) {
        PackageManager pkMng = context.getPackageManager();

        packageName = context.getPackageName();
        mContext = context;
        try {
            PackageInfo pkInfo = pkMng.getPackageInfo(packageName, 0);
            versionName = pkInfo.versionName;
            versionCode = pkInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }

        TelephonyManager telephonyManger = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = telephonyManger.getSimOperatorName();


        TelephonyManager tman = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回唯一的用户ID；就是这张卡的编号
        try {
            imsi = tman.getSubscriberId();//获取SIM卡的IMSI码
            if (!TextUtils.isEmpty(imsi) && imsi.length() > 5) {
                operator = imsi.substring(0, 5);
            } else {
                operator = tman.getSimOperator();
                if (operator == null) {
                    operator = "";
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

        // mac
        try {
            StringBuffer buf = new StringBuffer();
            NetworkInterface netWork = NetworkInterface.getByName("eth1");

            if (netWork == null)
                netWork = NetworkInterface.getByName("wlan0");

            if (netWork == null) {
                mac = "02:00:00:00:00:02";
            } else {
                byte[] addr = netWork.getHardwareAddress();

                for (byte b : addr)
                    buf.append(String.format("%02X:", b));

                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);

                mac = buf.toString();
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            mac = "02:00:00:00:00:02";
        }
        //ip
        try {
            ip = getIPAddress(context);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            ip = "127.0.0.1";
        }

        appVersion = getAppVer(context);
        try {
            deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            LogUtil.e(e.toString());
            deviceId = "";
        }

        try {
            imei = getIMEI(context);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            }

            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }

        try {
            landScape = ScreenUtil.isLandScape(context);
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        // network apn
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                net = activeNetInfo.getTypeName();
                apn = activeNetInfo.getExtraInfo();
            } else {
                net = "";
                apn = "";
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
        //手机厂商
        deviceBrand = Build.BRAND;
        //序列号
        serial = Build.SERIAL;
        //语言
        language = Locale.getDefault().getLanguage();//获取语言

        // 系统版本
        deviceOsVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        ssid = getSSID();
        network = NetworkUtils.getNetType() + "";

        //获取OaId

        oaid = SpUtil.getString("setting", "oaid");
        vaid = SpUtil.getString("setting", "vaid");
        aaid = SpUtil.getString("setting", "aaid");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!AdManager.isSetOaid && TextUtils.isEmpty(oaid)) {
                try {
                    LogUtil.e("executor oaid 1.0.13");
                    int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                        @Override
                        public final void OnSupport(boolean isSupport, IdSupplier _supplier) {
                            if (_supplier == null) {
                                return;
                            }
                            try {
                                if (!_supplier.isSupported()) {
                                    CommonParams.isSupport = false;
                                    return;
                                } else {
                                    oaid = _supplier.getOAID();
                                    vaid = _supplier.getVAID();
                                    aaid = _supplier.getAAID();

                                    SpUtil.setString("setting", "oaid", oaid);
                                    SpUtil.setString("setting", "vaid", vaid);
                                    SpUtil.setString("setting", "aaid", aaid);
                                    LogUtil.e(
                                            "oaid:" + oaid
                                                    + "\nvaid:" + vaid
                                                    + "\naaid:" + aaid
                                                    + "\n"
                                    );
                                    /**刷新oaid数据*/
                                    ReportPayloads.refreshOaid();
                                }

                            } catch (Throwable e) {
                                LogUtil.e(e.toString());
                            }
                        }
                    });
                    LogUtil.e("oaid sdk 1.0.13--msg:" + getMSAStr(code));
                } catch (Throwable e) {
                    LogUtil.e("oaid sdk 1.0.13--error:" + e.toString());
                }

                try {
                    LogUtil.e("executor oaid 1.0.22");
                    int code = com.calbetor.sdk.common.dynamic.util.MdidSdkHelper.InitSdk(context, true, new com.bun.miitmdid.interfaces.IIdentifierListener() {
                        @Override
                        public final void OnSupport(boolean isSupport, com.bun.miitmdid.interfaces.IdSupplier _supplier) {
                            if (_supplier == null) {
                                return;
                            }
                            try {
                                if (!_supplier.isSupported()) {
                                    CommonParams.isSupport = false;
                                    return;
                                } else {
                                    oaid = _supplier.getOAID();
                                    vaid = _supplier.getVAID();
                                    aaid = _supplier.getAAID();

                                    SpUtil.setString("setting", "oaid", oaid);
                                    SpUtil.setString("setting", "vaid", vaid);
                                    SpUtil.setString("setting", "aaid", aaid);

                                    LogUtil.e(
                                            "oaid:" + oaid
                                                    + "\nvaid:" + vaid
                                                    + "\naaid:" + aaid
                                                    + "\n"
                                    );
                                    /**刷新oaid数据*/
                                    ReportPayloads.refreshOaid();
                                }

                            } catch (Throwable e) {
                                LogUtil.e(e.toString());
                            }
                        }
                    });
                    LogUtil.e("oaid sdk 1.0.22--msg:" + getMSAStr(code));
                } catch (Throwable e) {
                    LogUtil.e("oaid sdk 1.0.22--error:" + e.toString());
                }
            }

        }
        initUserAgent();
        GeoLocator.requestLocation(context);
    }

    public static String getIMEI(Context context) {
        String imei;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Utils.getContext()
                    .checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = tm.getClass().getMethod("getImei", int.class);
            imei = (String) method.invoke(tm, 0);
            if (!TextUtils.isEmpty(imei)) {
                LogUtil.d("---getImei: " + imei);
                return imei;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return tm.getDeviceId();
        }


        return tm.getDeviceId() == null ? "" : tm.getDeviceId();
    }

    public static void initUserAgent() {
        String uaKey = "UA_KEY_web";
        String user_agent = null;

        try {
            if (TextUtils.isEmpty(user_agent)) {
                user_agent = System.getProperty("http.agent");
            }

            SpUtil.setString("setting", uaKey, user_agent);
        } catch (Throwable e) {
            LogUtil.w("UserAgent 获取失败");
            e.printStackTrace();
        }
    }

    // get ssid
    public static String getSSID() {
        String sSid = "nul";

        try {
            WifiManager wifiManager = (WifiManager) Utils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            sSid = info.getSSID();
        } catch (Exception e) {
        }

        return sSid;
    }


    public static String getMSAStr(int ret) {
        String msg = null;
        if (ret == 1008612) {
            msg = "不支持的设备";
        } else if (ret == 1008613) {
            msg = "加载配置文件出错";
        } else if (ret == 1008611) {
            msg = "不支持的设备厂商";
        } else if (ret == 1008614) {
            msg = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
        } else if (ret == com.calbetor.sdk.common.dynamic.util.MdidSdkHelper.ERROR_REFLECT) {
            msg = "反射调用出错";
        } else {
            LogUtil.e("OAID获取异常:" + ret);
        }

        return msg;
    }

    /**
     * 获取IP地址
     */
    public static String getIPAddress(Context context) {
        String IP = "192.168.1.1";
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用移动网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                IP = inetAddress.getHostAddress();
                                return IP;
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                try {
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 当前无网络连接
            return IP;
        }
        return IP;
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取App版本号
     */
    public static String getAppVer(Context context) {
        String version = "nul";
        try {
            version = context.getPackageManager().getPackageInfo(Utils.getContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            LogUtil.w("AppVersionInfo 获取失败");
            e.printStackTrace();
        }

        return version;
    }

}
