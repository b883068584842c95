package com.calbetor.sdk.core.inner.base.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the table DAOs: they share the SDK's one database helper.
 */
public abstract class BaseDao<T> {
    protected SQLiteOpenHelper dbHelper;

    public BaseDao(Context context) {
        // All DAOs built on the same application context share one helper and so one database.
        this.dbHelper = DbHelper.getInstance(context);
    }
}
