/*
 * Runs at process start, logging once and handing the application to the Umeng analytics
 * initializer.
 */
package game.app.startup;

import android.app.Application;
import android.util.Log;

import com.game.analytics.UmengHelper;

/**
 * 初始化友盟SDK
 */
public class AnalyticsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GAME","Application onCreate");
        UmengHelper.initUmengSDK(this);
    }
}
