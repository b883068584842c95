/*
 * Stores ad login records in the SQLite table "adloginfo" through the helper inherited from
 * BaseDao, keeping one row per request id. save inserts a record or overwrites the row with the
 * same request id, deleteAll empties the table, and queryAll reads every row back into AdLoginInfo
 * objects. save and queryAll log failures instead of throwing them; deleteAll lets them reach the
 * caller.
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

public final class AdLoginInfoDao extends BaseDao<AdLoginInfo> {
    public AdLoginInfoDao(Context context) {
        super(context);
    }

    /**
     * Upsert keyed on requestId: the select decides between insert and update, so saving the same
     * requestId twice replaces the stored fields instead of adding a second row.
     */
    public final void save(AdLoginInfo info) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery("select * from adloginfo where requestid = ?", new String[]{info.requestId});
            // A null or empty cursor means no row exists yet for this request id.
            if (cursor == null || cursor.getCount() <= 0) {
                sqLiteDatabase.execSQL("insert into adloginfo(requestid,requesttime,data,type,url) values(?,?,?,?,?)", new Object[]{info.requestId, info.requestTime, info.data, info.type, info.url});
            } else {
                sqLiteDatabase.execSQL("update adloginfo set  requestid=?,requesttime=?,data=?,type=?,url=? where requestid = ? ", new Object[]{info.requestId, info.requestTime, info.data, info.type, info.url, info.requestId});
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.d(e.toString());
            // The cursor is closed here as well, because an exception before the normal close
            // would otherwise leave it open.
            FileUtil.close(cursor);
        }
    }

    public final void deleteAll() {
        dbHelper.getWritableDatabase().execSQL("delete from adloginfo");
    }

    /**
     * Uses no ordering clause and builds one AdLoginInfo per row. If an Exception occurs, it
     * returns the rows read so far, or an empty list. The cursor and database are closed on every
     * path.
     */
    public final List<AdLoginInfo> queryAll() {
        List<AdLoginInfo> adLoginInfoList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query("adloginfo", new String[]{"_id", "requestid", "requesttime", "data", "type", "url"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are looked up by name; type is read as an int and the other fields
                    // as strings.
                    adLoginInfoList.add(new AdLoginInfo(cursor.getString(cursor.getColumnIndex("requestid")), cursor.getString(cursor.getColumnIndex("requesttime")), cursor.getString(cursor.getColumnIndex("data")), cursor.getInt(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("url"))));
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
        return adLoginInfoList;
    }
}
