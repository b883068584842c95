/*
 * Lazily creates a single MintegtalManager whose constructor initialises the Mintegral SDK from an
 * app id and key. It records success in a static flag that isInit reports. Because the instance is
 * built once, only the first caller's context, id and key are used; later calls get the same
 * instance whatever they pass.
 */
package com.valdarix.jh.adapters;

import android.content.Context;

import com.valdarix.jh.utils.DAULogger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegtalManager {
    private static MintegtalManager instance;
    public static final String TAG = MintegtalManager.class.getSimpleName();
    private static  boolean init = false;
//单例模式
    public  static  MintegtalManager getInstance(Context context,String appId, String key) {
        if (instance == null && !init) {
            instance = new MintegtalManager(context,appId, key);
        }
        return instance;
    }
    private MintegtalManager(Context context,String appId, String key) {
        mintegtalManagerSDKInit(context,appId, key);
    }



    private void mintegtalManagerSDKInit(Context context,String appId, String key) {
        // Any exception during configuration or init is logged and leaves init false instead of
        // propagating to the adapters.
        try {
            if (!init) {
                log("appid:" + appId);
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> map = sdk.getMTGConfigurationMap(appId, key);
                sdk.init(map, context);
                init = true;
                log( "SDK初始化成功");
            }
        } catch (Exception e) {
            log( "SDK初始化失败："+e.getMessage());
            init = false;
        }
    }
    public boolean isInit(){
        return  init;
    }
    private void log(String msg) {
        DAULogger.LogDByDebug( TAG+msg);
    }

}
