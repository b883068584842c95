package com.calbetor.sdk.common.dynamic.updata;

import android.content.Context;

import com.calbetor.sdk.common.dynamic.DexManager;
import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;

import java.io.File;

/**
 * Dex update step of DexManager.initDex: a downloaded temporary dex that DexManager accepts (its MD5
 * matches sp user/dex_md5) replaces the dex in use.
 */
public class DexUpdateProcessor {

    public void process() {
        try {
            // Only a temp file that DexManager accepts as current is moved; otherwise the dex in
            // use stays as it is.
            if (!DexManager.getInstance().isTempFileCurrent()) {
                return;
            }
            File temp = new File(FileUtil.getDexCacheDir());
            File target = new File(Utils.getContext().getDir("dex", Context.MODE_PRIVATE).getAbsolutePath()
                    + DexManager.DEX_FILE_NAME);
            // The old dex has to be gone before the rename. If it cannot be deleted, the step
            // stops and the temp file stays where it is.
            if (target.exists() && !target.delete()) {
                LogUtil.d("旧dex删除失败");
                return;
            }
            if (temp.renameTo(target)) {
                LogUtil.d("dex更新成功");
            } else {
                LogUtil.d("dex更新失败");
            }
        } catch (Throwable e) {
            LogUtil.e(e.toString());
        }
    }
}
