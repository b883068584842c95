package com.calbetor.sdk.core.inner.base.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's one SQLite database: failed report rows, crash rows and download progress and state.
 */
public final class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jm_sdk.db";
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version leaves the existing tables
        // unchanged.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * One helper per application context; a new context (a new SDK init) gets a new helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        // Keys on the application context, so the static instance does not hold an Activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity; a different one replaces the helper.
        if (instance == null || instance.context != appContext) {
            instance = new DbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. DownloadDatabase and the
        // DAOs query these column names, so a rename has to change both sides.
        db.execSQL("create table adloginfo(_id integer primary key autoincrement, requestid text, requesttime text, data text, type integer, url text)");
        db.execSQL("create table crashinfo(_id integer primary key autoincrement, time text, title text, stack text)");
        db.execSQL("create table downloadprogress(_id integer primary key autoincrement, threadid integer, tag text, url text, rangestart integer, rangeend integer, progress integer, finished integer)");
        db.execSQL("create table downloadstate(_id integer primary key autoincrement, id integer, state integer, url text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
