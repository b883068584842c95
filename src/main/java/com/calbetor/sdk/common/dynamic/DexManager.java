package com.calbetor.sdk.common.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetor.sdk.common.dynamic.updata.DexUpdateProcessor;
import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.SpUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.proxy.JMAD;
import com.calbetor.sdk.core.JmAdImpl;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * <p>Description: 动态广告加载类</p>
 */
public class DexManager {
    private static DexManager sInstance;

    public static final String DEX_FILE_NAME = File.separator + "ssp_dex";
    public static final String TEMP_DEX_FILE_NAME = File.separator + "temp_ssp_dex";

    //当前dex是否有用
    private boolean isDexCurrent = false;

    private DexClassLoader cl;

    private DexManager() {
    }

    /***单例模式，获取dex重新加载的方法实例*/
    public static DexManager getInstance() {
        if (sInstance == null) {
            synchronized (DexManager.class) {
                if (sInstance == null) {
                    sInstance = new DexManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 将字符串形式的版本号转换为整形
     *
     * @param str 以"."分隔的版本号
     * @return 转换后的值, 空字符串时为-1
     */
    private static int formatString2Int4Version(String str) {
        int v = -1;
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split("\\.");
            if (arr.length == 1) {
                v = toInt(arr[0]) * 1000000;
            } else {
                if (arr.length == 3) {
                    v = toInt(arr[0]) * 1000000
                            + toInt(arr[1]) * 10000
                            + toInt(arr[2]) * 100;
                } else {
                    if (arr.length == 4) {
                        v = toInt(arr[0]) * 1000000
                                + toInt(arr[1]) * 10000
                                + toInt(arr[2]) * 100
                                + toInt(arr[3]);
                    } else {
                        v = toInt(arr[0]) * 1000000
                                + toInt(arr[1]) * 10000;
                    }
                }
            }
        }
        return v;
    }

    private static int toInt(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (Exception e) {
            if (s.substring(0, 1).matches("[0-9]+.*")) {
                if (s.substring(1, 2).matches("[0-9]+.*")) {
                    result = Integer.parseInt(s.substring(0, 2));
                } else {
                    result = Integer.parseInt(s.substring(0, 1));
                }
            }
        }
        return result;
    }

    /**
     * 加载dex
     **/
    public void initDex() {
        //先进行dex的更新
        DexUpdateProcessor dexUpdateProcessor = new DexUpdateProcessor();
        dexUpdateProcessor.process();
        loadDexLoader();
    }

    public void loadDexLoader() {
        try {
            if (SpUtil.getInt("user", "update_switch") == 0) {
                LogUtil.d("后台告知不使用当前dex");
                return;
            }
            if (!isNewDex()) {
                LogUtil.d("基础版本大于dex版本,任务中断");
                return;
            }

            // 判断文件是否合法
            if (!isDexCurrent()) {
                LogUtil.d("dex文件异常,任务中断");
                return;
            }


            String oDexFolder = Utils.getContext().getDir("dex", Context.MODE_PRIVATE)
                    .getAbsolutePath();

            // 实例化一个DexClassLoader对象，加载私有目录中名为DEX_FILE_NAME的dex文件
            cl = new DexClassLoader(oDexFolder + DEX_FILE_NAME, oDexFolder, null, Utils.getContext().getClassLoader());

            SDKConfig.SDK_VERSION_NAME = SpUtil.getString("user", "sdk_version", SDKConfig.SDK_VERSION_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断基础包中的版本是不是老版本
     *
     * @return false不用加载老版本
     */
    private boolean isNewDex() {
        /*基础包的固化版本*/
        long baseVerCode;

        String baseVersion = SDKConfig.SDK_VERSION_NAME;
        baseVerCode = formatString2Int4Version(baseVersion);
        /*广告dex包的的版本没有写入sp中时使用,当前基础包的版本*/
        long dexVerCode;

        String dexVersion = SDKConfig.SDK_VERSION_NAME;
        SharedPreferences sp = SpUtil.getSp("user");
        String dexVersionSp = sp.getString("sdk_version", dexVersion);
        dexVerCode = formatString2Int4Version(dexVersionSp);
        return dexVerCode >= baseVerCode;
    }

    /**
     * 判断文件是否合法
     *
     * @return true合法
     */
    public boolean isDexCurrent() {
        if (!isDexCurrent) {
            File file = new File(Utils.getContext().getDir("dex", Context.MODE_PRIVATE).getAbsolutePath() + DEX_FILE_NAME);
            isDexCurrent = checkFile(file);
        }
        return isDexCurrent;
    }

    /**
     * 判断临时文件是否合法
     *
     * @return true合法
     */
    public boolean isTempFileCurrent() {
        File file = new File(FileUtil.getDexCacheDir());
        return checkFile(file);
    }

    public boolean checkFile(File file) {
        if (file == null) {
            LogUtil.e("file == null");
            return false;
        }

        if (!file.exists()) {
            LogUtil.d(" 待检测的文件不存在 待检测文件路径  :  " + file.getAbsolutePath());
            return false;
        }

        SharedPreferences sp = SpUtil.getSp("user");
        String dexMd5 = sp.getString("dex_md5", "");
        String md5 = FileUtil.getFileMD5String(file);
        if (!md5.equalsIgnoreCase(dexMd5)) {
            if (file.delete()) {
                LogUtil.d("dex文件MD5不匹配,删除成功");
            } else {
                LogUtil.d("dex文件MD5不匹配,删除失败");
            }
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public JMAD getAdControl(Context ctx) {
        JMAD ad = null;
        // 开关
        if (SpUtil.getInt("user", "update_switch") == 1) {
            LogUtil.d("dexManager 开关打开");
            try {
                if (cl != null) {
                    Class<?> c = cl.loadClass(JmAdImpl.class.getName().replace(".core", ".dex.core"));
                    Constructor<?> constructor = c.getConstructor(Context.class);

                    ad = (JMAD) constructor.newInstance(ctx);
                    LogUtil.d("LoadDex Success");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ad == null) {
                ad = new JmAdImpl(ctx);
            }
        } else {
            ad = new JmAdImpl(ctx);
        }

        return ad;
    }
}
