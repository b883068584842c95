/*
 * Decides whether logging is on. For channels containing "google" the answer follows the device's
 * USB-debugging setting. For any other channel, logging is on only when a ProductionApp.txt file
 * in the public Downloads folder lists the app key on a line of its own. Any failure counts as
 * off.
 */
package com.game.common;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Logger {

    public static boolean getLogSwitch(Context context) {
        boolean ret = false;
        String channel = GameHelper.getInstance().getAppChannel(context);
        if (channel != null && channel.contains("google")) {//google渠道，只在开启了USB调试的手机生效
            // A value above 0 means ADB is enabled; an absent setting defaults to 0, which is off.
            ret = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        } else {
            //判断日志开关
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"ProductionApp.txt");
            // A missing file, or an error while reading it such as a denied storage permission,
            // leaves the result false.
            if (file.exists()) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                    String line;
                    String gameId = GameHelper.getInstance().getAppKey(context);
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are trimmed before comparing, so " abc123 " matches the key
                        // "abc123". Reading stops at the first match.
                        if (gameId.equals(line.trim())) {
                            ret = true;
                            break;
                        }
                    }
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

}
