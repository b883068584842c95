// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only.
package com.valdarix.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /** Seconds the splash stays at most (the skip badge counts them down). */
    public double showMaxTime;
    /** 1 shows the skip badge. */
    public int skipBtn;
}
