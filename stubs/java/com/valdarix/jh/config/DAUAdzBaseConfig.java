// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. An ad zone and its platforms.
package com.valdarix.jh.config;

import java.util.ArrayList;
import java.util.List;

public class DAUAdzBaseConfig {
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
}
