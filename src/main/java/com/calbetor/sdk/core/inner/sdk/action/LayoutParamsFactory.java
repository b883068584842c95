package com.calbetor.sdk.core.inner.sdk.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JMApkProvider;
import com.calbetor.sdk.common.ads.JMBrowserActivity;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.download.DownloadListener;
import com.calbetor.sdk.core.inner.base.core.download.DownloadManager;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.ProgressBroadCastReceiver;
import com.calbetor.sdk.core.inner.sdk.util.AdClickReporter;

import java.io.File;

/**
 * Layout params and the click actions: in-app browser, outside links, deeplinks and the APK
 * download, whose progress goes out as ProgressBroadCastReceiver's broadcasts and whose APK goes
 * to the system installer.
 */
public final class LayoutParamsFactory {

    public static FrameLayout.LayoutParams create(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static void openBrowser(Context context, Bundle bundle, AdEntity adEntity) {
        Intent intent = new Intent(context, JMBrowserActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra(JMBrowserActivity.AD, adEntity);
        // Needed because the context may be an Application, and starting an Activity from a
        // context outside an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(getIntent(url));
        } catch (ActivityNotFoundException e) {
            // When no app handles the url, the click only logs.
            LogUtil.e("no app for " + url);
        }
    }

    public static Intent getIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean canResolve(Context context, Intent intent) {
        // True when at least one Activity can take the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void openDeeplink(Context context, String deeplink) {
        // Unlike openUrl this does not catch ActivityNotFoundException; canResolve can check the
        // intent first.
        context.startActivity(getIntent(deeplink));
    }

    /**
     * Downloads the APK of the creative that AdClickReporter.report last recorded under this id.
     */
    public static void startDownload(Context context, String creativeId) {
        AdEntity adEntity = AdClickReporter.getAd(creativeId);
        if (adEntity == null || adEntity.getAd_action() == null) {
            LogUtil.e("no ad for download " + creativeId);
            return;
        }
        File dir = getDownloadDir(context);
        // Without APK info the name is empty.
        String name = adEntity.getApk_info() != null ? adEntity.getApk_info().getName() : "";
        // The listener keeps the application context, so a finished download holds no Activity.
        DownloadManager.getInstance().download(adEntity.getAd_action().getLink(), -1, dir.getAbsolutePath() + "/",
                creativeId + ".apk.tmp", new ProgressSender(context.getApplicationContext()), name, creativeId);
    }

    public static File getDownloadDir(Context context) {
        // Falls back to internal storage when external storage is not available.
        return context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
    }

    /** Turns the download callbacks into the progress broadcasts, and installs the finished APK; extra is the creative id. */
    static final class ProgressSender implements DownloadListener {
        private final Context context;

        ProgressSender(Context context) {
            this.context = context;
        }

        private void send(String action, String id, int progress) {
            Intent intent = new Intent(action);
            // Limited to this app's package, so only its own receivers get the progress.
            intent.setPackage(context.getPackageName());
            intent.putExtra(ProgressBroadCastReceiver.ACTION, action);
            intent.putExtra(ProgressBroadCastReceiver.ID, id);
            intent.putExtra(ProgressBroadCastReceiver.PROGRESS, progress);
            context.sendBroadcast(intent);
        }

        @Override
        public void downloadStart(int id, String fileName, String filePath, String name, String extra) {
            send(ProgressBroadCastReceiver.ACTION_RECEIVER_START, extra, 0);
        }

        @Override
        public void downloadProgress(int id, int bytes, int total, String fileName, String filePath, String name, String extra) {
            // Percent in long, since bytes*100 overflows int past about 21 MB: 30,000,000 of
            // 60,000,000 bytes gives 50. An unknown total (0 or less) sends 0.
            send(ProgressBroadCastReceiver.ACTION_RECEIVER_PROGRESS, extra, total > 0 ? (int) (bytes * 100L / total) : 0);
        }

        @Override
        public void downloadPause(int id, int bytes, int total, String name, String extra) {
            send(ProgressBroadCastReceiver.ACTION_RECEIVER_PAUSE, extra, total > 0 ? (int) (bytes * 100L / total) : 0);
        }

        @Override
        public void downloadSuccess(int id, String fileName, String filePath, String name, String extra) {
            // The file is written under its ".tmp" name; the finished APK drops that suffix.
            File apk = new File(filePath + fileName.substring(0, fileName.length() - 4));
            new File(filePath + fileName).renameTo(apk);
            send(ProgressBroadCastReceiver.ACTION_RECEIVER_COMPLETE, extra, 100);
            // The finished APK goes to the system installer, which reads it through JMApkProvider.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(JMApkProvider.getUri(context, apk), JMApkProvider.APK_TYPE);
            // The read grant lets the installer open the provider's content uri; the new task is
            // needed since the context is the application.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }

        @Override
        public void downloadFailed(int id, String fileName, String filePath, String name, String extra, String message) {
            // A failure goes out as a pause at 0 percent.
            send(ProgressBroadCastReceiver.ACTION_RECEIVER_PAUSE, extra, 0);
        }
    }
}
