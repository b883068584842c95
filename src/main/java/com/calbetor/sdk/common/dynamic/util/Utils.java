/*
 * Static helpers that share one application Context and one main-thread Handler, both stored by
 * init, and build on them. They cover posting work to the main thread, looking up resource ids by
 * name, reading the clipboard, checking whether optional ad SDK classes can be loaded, making
 * request ids, and decoding or compressing HTTP bodies. init must run before anything that uses
 * the Context or Handler, because until then getContext and getUiHandler return null and those
 * calls throw NullPointerException. decodeInputStream and parseInputString work as a pair: the
 * first wraps a raw stream to match its Content-Encoding, and the second reads it into one string
 * and closes it.
 */
package com.calbetor.sdk.common.dynamic.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.common.dynamic.CommonParams;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class Utils {

    /**
     * Resource type names to pass as typeName to getId and getId2, in the defType form that
     * Resources.getIdentifier expects.
     */
    public static final String ID = "id";
    public static final String STRING = "string";
    public static final String COLOR = "color";
    public static final String DRAWABLE = "drawable";
    public static final String MIPMAP = "mipmap";
    public static final String LAYOUT = "layout";
    public static final String ANIM = "anim";
    public static final String ATTR = "attr";
    public static final String STYLE = "style";

    /**
     * Static, so the whole process shares it; set by init and read by getContext, getId, getId2
     * and getClipBoard.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Built only on the first init call and bound to that context's main looper; later init calls
     * keep this handler even if they pass a different context.
     */
    private static Handler mUiHandler;

    /**
     * Synchronized so that two threads calling init at once cannot each create a handler; the log
     * level passed on is 5 when test is true and 0 otherwise.
     */
    public static synchronized void init(Context context, boolean test) {
        mContext = context;
        if (mUiHandler == null) {
            mUiHandler = new Handler(mContext.getMainLooper());
        }
        // 当前是否DEBUG测试
        int level = test ? 5 : 0;
        LogUtil.setDeBugModel(level);
    }

    public static synchronized Handler getUiHandler() {
        return mUiHandler;
    }

    /**
     * 在主线程中运行,不在主线程时投递到主线程执行
     */
    public static void runInMainThread(final Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is only queued, so the caller cannot rely on its effects yet.
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * 是否在UI线程中
     */
    public static boolean isRunInMainThread() {
        // Compares the current thread's id with the id of the thread that owns the main Looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static void post(Runnable runnable) {
        // Throws NullPointerException if init has not run yet, because the handler is still null.
        getUiHandler().post(runnable);
    }


    public static void postDelayed(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }

    public static int getId(String name, String typeName) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package, so callers must treat 0 as not found.
        return getContext().getResources().getIdentifier(name,
                typeName, getContext().getPackageName());
    }

    public static int getId2(String name, String typeName) throws Throwable{
        // Does the same lookup as getId, but its throws Throwable clause forces callers to handle
        // failures.
        return getContext().getResources().getIdentifier(name,
                typeName, getContext().getPackageName());
    }

    public static <T extends View> T getViewById(final View root, int id, Class<T> clazz) {
        // Returns null when no view under root has this id.
        return root.findViewById(id);
    }

    // 随机生成 x位置
    public static float getXPosition(int width) {
        Random random = new Random();
        // Result lies in [0, width); for example width 1080 with nextFloat 0.5 gives 540.0.
        return random.nextFloat() * width;
    }

    // 随机生成y位置
    public static float getYPosition(int height) {
        Random random = new Random();
        return random.nextFloat() * height;
    }

    public static boolean getClipBoard() {
        // Returns true only when the first item of the primary clip has text exactly equal to the
        // fixed string; an empty clip, a null text or a missing service throws inside the try and
        // ends in false.
        try {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = cmb.getPrimaryClip();
            if (primaryClip == null) {
                return false;
            }
            String text = primaryClip.getItemAt(0).getText().toString();
            if (TextUtils.equals("c372e6227d4a89c55d36addf72c7ea3f", text)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean checkGDT() {
        // True only if the class can be loaded, which tells whether that optional SDK is bundled;
        // checkTuiA and checkTT probe other class names the same way.
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("adsdk---", "无GDT广告");
            return false;
        }
    }

    public static boolean checkTuiA() {

        try {
            Class.forName("com.commonly.undertone.ProSDK");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("adsdk---", "无TA广告");
            return false;
        }


    }

    public static boolean checkTT() {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("adsdk---", "无TT广告");
            return false;
        }
    }

    public static String getRequestId() {
        // Hashes the current time, a random UUID and CommonParams.androidId together, so two calls
        // in the same millisecond still give different ids.
        return MD5Util.getMD5(String.valueOf(System.currentTimeMillis())
                + UUID.randomUUID().toString()
                + CommonParams.androidId);
    }

    //解析Inputstream 返回string
    public static String parseInputString(BufferedInputStream inputStream) throws Exception {
        // Lines are joined without separators, so "a\nb" comes back as "ab"; a null stream gives
        // null, and the finally block closes both stream and reader even when reading fails.
        String result = null;
        if (inputStream != null) {
            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream,
                        "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = new String(builder);
            } finally {
                FileUtil.close(inputStream);
                FileUtil.close(reader);
            }
        }
        return result;
    }

    public static BufferedInputStream decodeInputStream(InputStream inputStream, String contentEncoding) throws IOException {
        // A null or empty encoding, or one that is neither gzip nor deflate, gives a plain
        // buffered stream; the match ignores case, so "GZIP" works too.
        if (TextUtils.isEmpty(contentEncoding)) {
            return new BufferedInputStream(inputStream);
        }
        if (contentEncoding.toLowerCase().equals("gzip")) {
            // The GZIPInputStream constructor reads the gzip header at once, so a body that is not
            // gzip throws IOException here.
            return new BufferedInputStream(new GZIPInputStream(inputStream));
        }
        if (contentEncoding.toLowerCase().equals("deflate")) {
            return new BufferedInputStream(new InflaterInputStream(inputStream));
        }
        return new BufferedInputStream(inputStream);
    }

    //GZip压缩
    public static byte[] gZip(byte[] data) {
        // Stays null if compression throws, so callers get null rather than partial data.
        byte[] b = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the gzip trailer, so toByteArray must come after it for the output to
            // be complete.
            gzip.finish();
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            LogUtil.w("GZip压缩失败");
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 获取当前view 可见区域的宽高
     */
    public static int[] getViewShowSize(ViewGroup viewGroup){
        // Holds {visible width, visible height}; it stays {0,0} when viewGroup is null or no part
        // of it is on screen.
        int[] wandh = new int[]{0,0};
        if (null != viewGroup) {
            Rect r = new Rect();
            if (viewGroup.getGlobalVisibleRect(r)) {
                // For a visible rect with left 0, right 720, top 100 and bottom 400, this yields
                // {720, 300}.
                wandh[0] = r.right-r.left;
                wandh[1] = r.bottom-r.top;
            }
        }
       return wandh;
    }


    /**
     * 防止空元素
     */
    public static String checkNull(String str){
        // Both null and "" become "", so callers never get null back.
        return  TextUtils.isEmpty(str)? "":str;
    }

}
