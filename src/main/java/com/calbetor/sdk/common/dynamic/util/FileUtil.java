package com.calbetor.sdk.common.dynamic.util;

import com.calbetor.sdk.common.dynamic.DexManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers: quiet close, file checks, the temporary dex path and a file's MD5.
 */
public class FileUtil {

    /**
     * Closes each non-null argument in turn. A failing close is logged and does not stop the
     * others.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /**
     * @return path of the downloaded, not yet accepted dex file
     */
    public static String getDexCacheDir() {
        // The temp dex lives in the app cache dir, which the system may clear.
        return Utils.getContext().getCacheDir().getAbsolutePath() + DexManager.TEMP_DEX_FILE_NAME;
    }

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        // A missing file reports size 0, the same as an empty one.
        return file.exists() ? file.length() : 0L;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is absent and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * @return the hex MD5 of the file, "" when it cannot be read
     */
    public static String getFileMD5String(File file) {
        // Reads in 8 KB chunks, so a large file is never held in memory. Any failure, including a
        // missing file, returns "".
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return MD5Util.toHex(md.digest());
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        } finally {
            close(in);
        }
    }
}
