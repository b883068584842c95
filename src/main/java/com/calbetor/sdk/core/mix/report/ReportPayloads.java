package com.calbetor.sdk.core.mix.report;

import com.calbetor.sdk.common.dynamic.CommonParams;
import com.calbetor.sdk.common.dynamic.SDKConfig;
import com.calbetor.sdk.core.inner.base.core.db.AdLoginInfo;
import com.calbetor.sdk.core.inner.base.core.db.CrashInfo;
import com.calbetor.sdk.core.mix.net.report.AdRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Plain-text JSON bodies of the ad-server calls (encrypted by the requests before sending). Each
 * body carries the app id and the device block; a failure gives "".
 */
public final class ReportPayloads {

    /**
     * Built once by getDevice and shared by every body; after that, only refreshOaid changes it.
     */
    private static JSONObject device;

    /**
     * The device ids change once the oaid arrives; the next body takes the new ones.
     */
    public static synchronized void refreshOaid() {
        // Before the first body there is nothing to patch, and getDevice reads the current ids
        // when it builds the block.
        if (device != null) {
            try {
                device.put("oaid", CommonParams.oaid);
                device.put("vaid", CommonParams.vaid);
                device.put("aaid", CommonParams.aaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same lock as refreshOaid, so the block is built only once.
     */
    private static synchronized JSONObject getDevice() throws JSONException {
        if (device == null) {
            JSONObject d = new JSONObject();
            d.put("os", "android");
            d.put("os_version", CommonParams.deviceOsVersion);
            d.put("brand", CommonParams.deviceBrand);
            d.put("model", CommonParams.deviceModel);
            d.put("imei", CommonParams.imei);
            d.put("android_id", CommonParams.androidId);
            d.put("oaid", CommonParams.oaid);
            d.put("vaid", CommonParams.vaid);
            d.put("aaid", CommonParams.aaid);
            d.put("mac", CommonParams.mac);
            d.put("ip", CommonParams.ip);
            d.put("screen_width", CommonParams.screenWidth);
            d.put("screen_height", CommonParams.screenHeight);
            d.put("dpi", CommonParams.densityDpi);
            d.put("net", CommonParams.net);
            d.put("operator", CommonParams.operator);
            d.put("language", CommonParams.language);
            d.put("ssid", CommonParams.ssid);
            // Location is copied here once. Later GeoLocator updates are not picked up.
            d.put("lat", GeoLocator.latitude);
            d.put("lng", GeoLocator.longitude);
            device = d;
        }
        return device;
    }

    /**
     * Common fields of every body except buildViewReport. time is the current epoch millis, taken
     * fresh for each body.
     */
    private static JSONObject base() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", CommonParams.appId);
        json.put("package_name", CommonParams.packageName);
        json.put("app_version", CommonParams.versionName);
        json.put("sdk_version", SDKConfig.SDK_VERSION_NAME);
        json.put("time", System.currentTimeMillis());
        json.put("device", getDevice());
        return json;
    }

    public static String buildAdRequest(String slotId, String extraData) {
        try {
            JSONObject json = base();
            json.put("slot_id", slotId);
            json.put("extra_data", extraData);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Failure gives an empty string instead of an exception, so callers must check for it.
            return "";
        }
    }

    public static String buildConfigPayload() {
        try {
            return base().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildPowerStatus(int changing, int power, int isLocked) {
        try {
            JSONObject json = base();
            // The changing argument is sent under the key charging.
            json.put("charging", changing);
            json.put("power", power);
            json.put("locked", isLocked);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the other bodies, this one has no app id, time or device block.
     */
    public static String buildViewReport(AdRecord record) {
        try {
            JSONObject json = new JSONObject();
            json.put("request_id", record.requestId);
            json.put("slot_id", record.slot_id);
            json.put("request_time", record.requestTime);
            json.put("response_time", record.responseTime);
            json.put("load_time", record.loadTime);
            json.put("display_time", record.displayTime);
            json.put("click_time", record.clickTime);
            json.put("close_time", record.closeTime);
            json.put("status", record.status);
            JSONArray entries = new JSONArray();
            for (AdRecord.Entry entry : record.records) {
                JSONObject item = new JSONObject();
                item.put("start_time", entry.startTime);
                item.put("end_time", entry.endTime);
                item.put("status", entry.status);
                item.put("extra", entry.extra);
                entries.put(item);
            }
            json.put("records", entries);
            // The six floats are widened to double, in the order down x, down y, up x, up y, move
            // x, move y.
            json.put("touch", new JSONArray(new double[]{record.touchDownX, record.touchDownY,
                    record.touchUpX, record.touchUpY, record.touchMoveX, record.touchMoveY}));
            // Order is width, height, x, y.
            json.put("view", new JSONArray(new int[]{record.viewWidth, record.viewHeight, record.viewX, record.viewY}));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * logs must not be null, because only JSONException is caught. An empty list sends an empty
     * logs array.
     */
    public static String buildMediaReport(List<AdLoginInfo> logs) {
        try {
            JSONObject json = base();
            JSONArray array = new JSONArray();
            for (AdLoginInfo info : logs) {
                JSONObject item = new JSONObject();
                item.put("request_id", info.requestId);
                item.put("type", info.type);
                item.put("time", info.requestTime);
                item.put("data", info.data);
                item.put("url", info.url);
                array.put(item);
            }
            json.put("logs", array);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildCrashReport(List<CrashInfo> crashes) {
        try {
            JSONObject json = base();
            JSONArray array = new JSONArray();
            for (CrashInfo info : crashes) {
                JSONObject item = new JSONObject();
                // time goes out as the stored string, not as a number.
                item.put("time", info.time);
                item.put("title", info.title);
                item.put("stack", info.stack);
                array.put(item);
            }
            json.put("crashes", array);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildEventPayload(String slotId, int eventCode, String platform) {
        try {
            JSONObject json = base();
            json.put("slot_id", slotId);
            json.put("event", eventCode);
            json.put("platform", platform);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildUserEvent(String slotId, String userId, String customData, String cbIp) {
        try {
            JSONObject json = base();
            json.put("slot_id", slotId);
            json.put("user_id", userId);
            json.put("custom_data", customData);
            json.put("cb_ip", cbIp);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
