/*
 * Stores saved images' paths, kinds and times in SQLite and reads them back newest first with
 * formatted dates. One lazily created DbHelper, also used by FilterDao through database(), owns
 * the connection, and each method fetches the writable database on demand.
 */
package com.brivaza.imageeditor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivaza.imageeditor.bean.ImageTable;
import com.valdano.library.base.AppInitializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The history of saved images, in the app's SQLite database.
 */
public class ImageDao {

    static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1; onCreate builds the images table only when the file is first
            // created, and onUpgrade does nothing.
            super(context, "image_editor.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL,"
                    + " type INTEGER NOT NULL, time INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static DbHelper helper;

    /**
     * Synchronized so two threads can't each create a helper; after the first open,
     * getWritableDatabase hands back the helper's open connection.
     */
    public static synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new DbHelper(AppInitializer.appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * @param type 0 edit, 1 puzzle, 2 QR code
     * @return whether the row was stored
     */
    public boolean saveImage(String path, int type) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        // insert returns the new row id, or -1 when the insert fails.
        return database().insert("images", null, values) != -1;
    }

    /**
     * Every saved image, newest first.
     */
    public List<ImageTable> getAllImages() {
        List<ImageTable> images = new ArrayList<>();
        // Stored times are epoch milliseconds; this turns them into minute-precision text in the
        // device's time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try (Cursor cursor = database().query("images", new String[]{"id", "path", "type", "time"},
                null, null, null, null, "time DESC, id DESC")) {
            while (cursor.moveToNext()) {
                images.add(new ImageTable(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                        format.format(new Date(cursor.getLong(3)))));
            }
        }
        return images;
    }

    public void deleteImage(long id) {
        // Deleting an id that isn't stored removes nothing and raises no error.
        database().delete("images", "id = ?", new String[]{String.valueOf(id)});
    }
}
