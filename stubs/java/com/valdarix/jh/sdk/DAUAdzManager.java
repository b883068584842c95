// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. Holds the ad-zone configs by zone id.
package com.valdarix.jh.sdk;

import com.valdarix.jh.config.DAUAdzBaseConfig;

import java.util.Map;

public class DAUAdzManager {
    private static DAUAdzManager instance;
    public Map<String, DAUAdzBaseConfig> adzConfigs;

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }
}
