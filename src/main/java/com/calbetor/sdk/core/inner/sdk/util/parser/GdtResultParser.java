package com.calbetor.sdk.core.inner.sdk.util.parser;

import com.calbetor.sdk.common.ads.biz.GdtEntity;

import org.json.JSONObject;

/**
 * Reads the GDT click-resolve reply {"ret":0,"data":{"clickid":"...","dstlink":"..."}}; null when
 * the body is null, not JSON or carries no data.
 */
public final class GdtResultParser {

    public GdtResultParser() {
    }

    public static GdtEntity parse(String body) {
        try {
            // ret is not read; any reply with a data object parses, and clickid or dstlink stay
            // null when absent.
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null) {
                return null;
            }
            GdtEntity entity = new GdtEntity();
            entity.setClickid(data.optString("clickid", null));
            entity.setDstlink(data.optString("dstlink", null));
            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
