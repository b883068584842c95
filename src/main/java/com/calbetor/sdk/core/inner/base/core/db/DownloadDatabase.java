package com.calbetor.sdk.core.inner.base.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.base.core.data.DbHelper;
import com.calbetor.sdk.core.inner.base.core.data.DownloadProgress;
import com.calbetor.sdk.core.inner.base.core.data.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's database front: failed report rows and crash rows through their DAOs, and the
 * progress and state of multi-thread downloads. Calls are synchronized, as download threads
 * write at the same time.
 */
public final class DownloadDatabase {
    private static DownloadDatabase instance;
    private final Context context;
    private final DbHelper dbHelper;
    private final AdLoginInfoDao adLoginInfoDao;
    private final CrashInfoDao crashInfoDao;

    private DownloadDatabase(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
        adLoginInfoDao = new AdLoginInfoDao(context);
        crashInfoDao = new CrashInfoDao(context);
    }

    /**
     * Opens the database of the SDK's context (Utils.getContext()); again after that context
     * changed.
     */
    public static synchronized void init() {
        // Compared by identity with Utils.getContext(). A new SDK context gets a new front with
        // its own DAOs.
        if (instance == null || instance.context != Utils.getContext()) {
            instance = new DownloadDatabase(Utils.getContext());
        }
    }

    public static synchronized DownloadDatabase getInstance() {
        // Re-checks the context on every call, so a reference kept from an earlier call may still
        // belong to the old context.
        init();
        return instance;
    }

    public synchronized void insert(AdLoginInfo info) {
        adLoginInfoDao.save(info);
    }

    public synchronized List<AdLoginInfo> getAdLogs() {
        return adLoginInfoDao.queryAll();
    }

    public synchronized void clearAdLogs() {
        adLoginInfoDao.deleteAll();
    }

    public synchronized void insert(CrashInfo info) {
        crashInfoDao.save(info);
    }

    public synchronized List<CrashInfo> getCrashInfos() {
        return crashInfoDao.queryAll();
    }

    public synchronized DownloadState getState(int id, String url) {
        // Looks up by id only; url is copied into the result unchanged. Returns null when no row
        // exists.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select state from downloadstate where id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? new DownloadState(id, cursor.getInt(0), url) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveState(DownloadState state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", state.id);
        values.put("state", state.state);
        values.put("url", state.url);
        // Updates first and inserts only when no row matched, so each id keeps one row. The table
        // has no unique constraint, so this relies on the method lock.
        if (db.update("downloadstate", values, "id = ?", new String[]{String.valueOf(state.id)}) == 0) {
            db.insert("downloadstate", null, values);
        }
    }

    public synchronized List<DownloadProgress> getProgressList(String url) {
        List<DownloadProgress> list = new ArrayList<>();
        // Returns the rows of all threads for this url in table order, or an empty list when none
        // are stored.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select threadid, tag, rangestart, rangeend, progress, finished from downloadprogress where url = ?", new String[]{url});
        try {
            while (cursor.moveToNext()) {
                DownloadProgress progress = new DownloadProgress(cursor.getInt(0), cursor.getString(1), url, cursor.getLong(2), cursor.getLong(3));
                progress.progress = cursor.getLong(4);
                progress.finished = cursor.getLong(5);
                list.add(progress);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void insertProgress(DownloadProgress progress) {
        // A plain insert with no check. Inserting the same url and thread twice leaves two rows,
        // and getProgressList returns both.
        dbHelper.getWritableDatabase().insert("downloadprogress", null, progressValues(progress));
    }

    /**
     * Saves a thread's progress, keyed by url and thread id.
     */
    public static void updateProgress(DownloadProgress progress) {
        DownloadDatabase database = getInstance();
        // Locks on the same instance as the synchronized methods, so this serializes with them.
        synchronized (database) {
            SQLiteDatabase db = database.dbHelper.getWritableDatabase();
            ContentValues values = progressValues(progress);
            // Keyed by url and thread id; the first save of a thread inserts its row.
            if (db.update("downloadprogress", values, "url = ? and threadid = ?", new String[]{progress.url, String.valueOf(progress.id)}) == 0) {
                db.insert("downloadprogress", null, values);
            }
        }
    }

    /**
     * Drops the progress and state rows of a finished download.
     */
    public synchronized void delete(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Two separate deletes with no enclosing transaction: progress first, then state.
        db.delete("downloadprogress", "url = ?", new String[]{url});
        db.delete("downloadstate", "url = ?", new String[]{url});
    }

    /**
     * These keys have to match the column names in DbHelper's create statement.
     */
    private static ContentValues progressValues(DownloadProgress progress) {
        ContentValues values = new ContentValues();
        values.put("threadid", progress.id);
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("rangestart", progress.rangeStart);
        values.put("rangeend", progress.rangeEnd);
        values.put("progress", progress.progress);
        values.put("finished", progress.finished);
        return values;
    }
}
