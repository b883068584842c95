package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.lang.reflect.Method;

/**
 * Starts the MSA device-id SDK of version 1.0.22 or later, whose MdidSdkHelper takes the
 * com.bun.miitmdid.interfaces listener. It is reached by reflection so that the SDK's older
 * MdidSdkHelper signature can stand on the same classpath.
 */
public class MdidSdkHelper {

    /** MSA code for a failed reflective call. */
    public static final int ERROR_REFLECT = 1008615;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        try {
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Looks up only this exact three-argument signature. An SDK without it throws here and
            // the call returns ERROR_REFLECT.
            Method init = helper.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            Object ret = init.invoke(null, context, isLog, listener);
            // A result that is not an Integer, or is null, is reported as 0.
            return ret instanceof Integer ? (Integer) ret : 0;
        } catch (Throwable e) {
            LogUtil.e("MdidSdkHelper: " + e.toString());
            return ERROR_REFLECT;
        }
    }
}
