// Stand-in for the Mintegral ad SDK, written from the project's calls only.
// Start-up of the SDK; it keeps what it was told.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";
    /** How many times init was called, and the ids of the last call. */
    public int initCount;
    public String appId;
    public String appKey;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        if (context == null || config.get(APP_ID) == null || config.get(APP_KEY) == null) {
            throw new IllegalArgumentException("appId, appKey and context are needed");
        }
        initCount++;
        appId = config.get(APP_ID);
        appKey = config.get(APP_KEY);
    }
}
