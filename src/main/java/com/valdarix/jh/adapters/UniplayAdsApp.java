/*
 * Singleton that, at application start, searches the DAU ad-zone configs for the first
 * distribution entry belonging to a Uniplay banner, video-interstitial or native-interstitial
 * adapter. It initialises the Uniplay AdManager with that entry's app id and passes the device
 * identifier from UserApp.getIMEI to AdManager.setOaid. isRead is cleared at the start of initApp
 * and set only when init reaches the AdManager calls; isReadSdk exposes it.
 */
package com.valdarix.jh.adapters;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.valdarix.common.UserApp;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.config.DAUAdzBaseConfig;
import com.valdarix.jh.sdk.DAUAdzManager;
import com.valdarix.jh.utils.DAULogger;
import com.calbetor.sdk.common.AdManager;

import java.util.List;
import java.util.Map;

public class UniplayAdsApp extends DAUAdsApp {

    private static UniplayAdsApp instance;
    private  static String TAG = "UniplayAdApp";
    private Application  application;
    /**
     * Static, so it reflects the last initApp or init call for the whole process.
     */
    private static Boolean isRead = false ;
    public static UniplayAdsApp getInstance()
    {
        if (instance == null) {
            synchronized (TTAdApp.class) {
                if (instance == null) {
                    instance = new UniplayAdsApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initApp(Application application) {
        this.application = application;
        isRead = false ;
        // If no ad-zone configs are loaded yet, nothing is initialised.
        Map<String, DAUAdzBaseConfig>  maps = DAUAdzManager.getInstance().adzConfigs;
        if (maps != null) {
            DAULogger.LogDByDebug(TAG + " initApp adzConfig" +maps);
            boolean isFound = false;
            for (Map.Entry<String, DAUAdzBaseConfig> entry : maps.entrySet()) {
                DAUAdzBaseConfig value = entry.getValue();
                if (value != null) {
                    List<DAUAdPlatDistribConfig> adPlatDistribConfigs = value.adPlatDistribConfigs;
                    if (adPlatDistribConfigs != null && adPlatDistribConfigs.size()>=1){
                        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                            DAUAdPlatDistribConfig config = adPlatDistribConfigs.get(i);
                            DAULogger.LogDByDebug(TAG + " initApp config.platId : " + config.platId);
                            // Only the first matching entry is used. The inner break leaves this
                            // list and the isFound check below leaves the map loop, so later
                            // Uniplay entries are ignored.
                            if (config.platId == UniplayBannerAdapter.ADPLAT_ID
                                    || config.platId == UniplayVideoIntersAdapter.ADPLAT_ID
                                    || config.platId == UniplayNativeIntersitialAdapter.ADPLAT_ID
                            ) {
                                String[] adIds = config.adIdVals.split(",");
                                // The app id is the text before the first comma of adIdVals.
                                String appid = adIds[0];

                                String imei = UserApp.getIMEI();
                                String oaid = "";
                                // oaid is still empty here, so only the IMEI decides the branch; a
                                // non-empty IMEI goes to the else branch and is passed on as the
                                // identifier.
                                if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(oaid)) {
                                    isRead = false;
                                    // The no-argument Handler binds to the calling thread's
                                    // Looper, so initApp must run on a thread that has one, such
                                    // as the main thread.
                                    DAULogger.LogDByDebug(TAG +"initApp: 第一次初始化获取OAID和IMEI失败，5秒后尝试第二次");
                                    //尝试获取OAID
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //等待一段时间再尝试再次获取
                                            init(appid,"");
                                        }
                                    }, 5000);

                                } else {
                                    if (!imei.equals("")) {
                                        oaid = imei;
                                    }
                                    init(appid,oaid);
                                }
                                isFound = true;
                                break;
                            }
                        }
                        if (isFound) {
                            break;
                        }
                    }

                }

            }
        }
    }


    private void init(String appid,String oaid){
        // init proceeds only with a non-empty identifier; with an empty one it logs and returns,
        // leaving isRead false and AdManager untouched.
        if(oaid.equals("")){
            DAULogger.LogDByDebug(TAG +"initApp: 第二次初始化 oaid");
            oaid = "";
            if(TextUtils.isEmpty(oaid)){
                DAULogger.LogDByDebug(TAG +"initApp: 第二次初始化失败");
                return;
            }
        }
        isRead = true;
        DAULogger.LogDByDebug(TAG + " initApp oaid/imei : " +oaid);
        DAULogger.LogDByDebug(TAG + " initApp appid : " +appid);
        // AdManager is initialised before setOaid receives the identifier.
        AdManager.getInstance().init(application, appid, false, true);
        AdManager.setOaid(application,oaid);
    }

    public  Boolean isReadSdk(){
        return isRead;
    }
}
