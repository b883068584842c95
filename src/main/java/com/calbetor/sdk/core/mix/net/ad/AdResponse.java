package com.calbetor.sdk.core.mix.net.ad;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's answer for one slot: code, action, the JM creative (ad_info) and the platforms
 * in the server's order (name to placement id).
 */
public class AdResponse {

    /** Creatives kept across requests; AdSlotLoader replaces (action 0) or adds to them (action 1). */
    public static final Map<String, JSONObject> data = new HashMap<>();

    public int code;
    public String slotId;
    public int action;
    public JSONObject dataJson;
    /**
     * The map must keep insertion order, since it holds the platforms in the server's order.
     */
    public Map<String, String> platforms;
}
