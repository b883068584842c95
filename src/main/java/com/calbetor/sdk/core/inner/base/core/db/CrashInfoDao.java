/*
 * Persists crash records in the SQLite table "crashinfo", keyed by their time string. save inserts
 * a record or overwrites the row with the same time, delete clears the table, and queryAll reads
 * every row back into CrashInfo objects.
 */
package com.calbetor.sdk.core.inner.base.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.data.BaseDao;

import java.util.ArrayList;
import java.util.List;

public final class CrashInfoDao extends BaseDao<CrashInfo> {
    public CrashInfoDao(Context context) {
        super(context);
    }

    /**
     * The select and the insert or update have no try around them, so database errors reach the
     * caller; only closing the cursor is guarded.
     */
    public final void save(CrashInfo info) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Two crashes saved with the same time string share one row, and the later save wins.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from crashinfo where time = ?", new String[]{info.time});
        if (cursor == null || cursor.getCount() <= 0) {
            sqLiteDatabase.execSQL("insert into crashinfo(time,title,stack) values(?,?,?)", new Object[]{info.time, info.title, info.stack});
            LogUtil.d("insert");
        } else {
            sqLiteDatabase.execSQL("update crashinfo set  time=?,title=?,stack=? where time = ? ", new Object[]{info.time, info.title, info.stack, info.time});
            LogUtil.d("update");
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }
    }

    public final void delete() {
        dbHelper.getWritableDatabase().execSQL("delete from crashinfo");
    }

    /**
     * If an Exception occurs, it returns the rows read so far, or an empty list. The cursor and
     * database are closed on every path.
     */
    public final List<CrashInfo> queryAll() {
        List<CrashInfo> crashInfoList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query("crashinfo", new String[]{"_id", "time", "title", "stack"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are looked up by name, and all three fields are read as strings.
                    crashInfoList.add(new CrashInfo(cursor.getString(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("stack"))));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            FileUtil.close(cursor);
            FileUtil.close(database);
            throw th;
        }
        FileUtil.close(cursor);
        FileUtil.close(database);
        return crashInfoList;
    }
}
