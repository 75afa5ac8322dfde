/*
 * Records when each filter was last used and reads back the ten most recent. Both methods go
 * through database(), which reuses ImageDao's shared connection and makes sure the filters table
 * exists, so no call order is needed.
 */
package com.brivaza.imageeditor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivaza.imageeditor.modules.filter.FilterItemGenerator;
import com.brivaza.imageeditor.modules.filter.FilterTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently used filters, in ImageDao's database.
 */
public class FilterDao {
    private static final int TOP_COUNT = 10;

    private SQLiteDatabase database() {
        SQLiteDatabase db = ImageDao.database();
        // Runs on every access; IF NOT EXISTS makes repeats harmless, and the table is made in any
        // database, not only one DbHelper.onCreate has just built.
        db.execSQL("CREATE TABLE IF NOT EXISTS filters (name TEXT PRIMARY KEY, time INTEGER NOT NULL)");
        return db;
    }

    /**
     * The last used filters, most recent first.
     */
    public List<FilterTable> getTopFilters() {
        List<FilterTable> filters = new ArrayList<>();
        try (Cursor cursor = database().query("filters", new String[]{"name"}, null, null, null, null,
                "time DESC", String.valueOf(TOP_COUNT))) {
            while (cursor.moveToNext()) {
                filters.add(new FilterTable(cursor.getString(0)));
            }
        }
        return filters;
    }

    public void saveFilterUsage(FilterItemGenerator.FilterEnum filter) {
        ContentValues values = new ContentValues();
        values.put("name", filter.getFilterName());
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE on the name key overwrites the old time, so a filter used twice is
        // listed once, at its newest position.
        database().insertWithOnConflict("filters", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
