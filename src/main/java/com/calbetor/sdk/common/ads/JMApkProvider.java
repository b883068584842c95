package com.calbetor.sdk.common.ads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.calbetor.sdk.core.inner.sdk.action.LayoutParamsFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Opens the APKs that LayoutParamsFactory.startDownload saved, read-only, for the system installer
 * that LayoutParamsFactory hands them to (authority: the app's package + ".jmapk").
 */
public class JMApkProvider extends ContentProvider {

    public static final String APK_TYPE = "application/vnd.android.package-archive";

    public static Uri getUri(Context context, File apk) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".jmapk").appendPath(apk.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the URI's last path segment is used as the file name, resolved inside the download
        // directory.
        File apk = new File(LayoutParamsFactory.getDownloadDir(getContext()), uri.getLastPathSegment());
        // Always read-only, whatever mode the caller asks for. A missing file throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because the download directory is looked up on every open.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query, insert, delete and update are not supported: they return null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
