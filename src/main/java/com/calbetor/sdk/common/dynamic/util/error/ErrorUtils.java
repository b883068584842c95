/*
 * Turns the SDK's numeric error codes into AdError objects with a Chinese message; for example,
 * the load methods in JmAdImpl pass 25088 here when the SDK is not ready. Codes are matched
 * exactly, case by case, and the result is always a new object.
 */
package com.calbetor.sdk.common.dynamic.util.error;

import com.calbetor.sdk.common.ads.AdError;

public class ErrorUtils {
    /**
     * 获取错误信息
     */
    public static AdError getErrorInfo(int errorCode) {
        AdError adError;
        // Some cases cover timeouts (25345, 25350), missing SDKs (25346, 25347), missing init
        // (25352, 25353, 25360, 25088) and bad parameters (25361).
        switch (errorCode) {
            case 24833:
                adError = new AdError(24833, "循环重定向超过5次");
                break;
            case 16384:
                adError = new AdError(16384, "视频播放失败");
                break;
            case 25089:
                adError = new AdError(25089, "ad view 被覆盖");
                break;
            case 25344:
                adError = new AdError(25344, "暂无广告");
                break;
            case 25345:
                adError = new AdError(25345, "广告请求超时");
                break;
            case 25346:
                adError = new AdError(25346, "没有广点通SDK");
                break;
            case 25347:
                adError = new AdError(25347, "没有穿山甲SDK");
                break;
            case 25348:
                adError = new AdError(25347, "广点通SDK不匹配");
                break;
            case 25349:
                adError = new AdError(25347, "穿山甲SDK不匹配");
                break;
            case 25352:
                adError = new AdError(25352, "广点通广告未初始化");
                break;
            case 25353:
                adError = new AdError(25353, "穿山甲广告未初始化");
                break;
            case 25360:
                adError = new AdError(25360, "交互通广告未初始化");
                break;
            case 25361:
                adError = new AdError(25361, "请检查您传入的参数");
                break;
            case 25088:
                adError = new AdError(25088, "初始化未完成");
                break;
            case 25600:
                adError = new AdError(25600, "广告物料错误");
                break;
            case 25601:
                adError = new AdError(25601, "广告View加载错误");
                break;
            case 25602:
                adError = new AdError(25602, "广告渲染错误");
                break;
            case 25603:
                adError = new AdError(25602, "广告视频播放错误");
                break;
            case 25350:
                adError = new AdError(25350, "广告渲染超时");
                break;
            case 25351:
                adError = new AdError(25351, "广告解析失败");
                break;
            default:
                // Any code not listed, including 24576 itself, ends here and gives code 24576 with
                // the message for an unknown error.
                adError = new AdError(24576, "未知错误");
                break;
        }
        return adError;
    }
}
