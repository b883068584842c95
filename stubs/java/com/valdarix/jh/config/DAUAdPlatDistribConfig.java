// Stand-in for the mediation host (the DAU core that loads the com.valdarix.jh.adapters plug-ins), written
// from the adapters' calls only. One platform entry of an ad zone.
package com.valdarix.jh.config;

public class DAUAdPlatDistribConfig {
    public int platId;
    /** The platform's ids, e.g. "appId,posId" (GDT) or "appId/appKey,unitId" (Mintegral). */
    public String adIdVals;
    /** 0 no close button, 1 inside, 2 outside the ad. */
    public int clsbtnPosition;
    /** "w,h" in dp. */
    public String clsbtnSize;
}
