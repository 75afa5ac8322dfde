/*
 * Static wrappers that read and write single values in one SharedPreferences file, the one named
 * by prefsName, looked up from AppInitializer.appContext on each call. Nothing is cached, so
 * appContext must be set before any call. Reads return the given default when a key is absent.
 * Writes use commit, which saves to disk before returning, and its success flag is dropped.
 */
package com.valdano.library.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valdano.library.base.AppInitializer;

public class PreferenceHelper {

    /**
     * Public and mutable: changing it points all later reads and writes at another file.
     */
    public static String prefsName="common";//存储的文件的名称

    public static String getString(String key, String defaultValue){
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return shared.getString(key, defaultValue);
    }
    public static void putString(String key, String value){
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor edit=shared.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * As with every getter here, a key stored under another type makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return shared.getBoolean(key, defValue);
    }
    public static float getFloat(String key, float defValue) {
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return shared.getFloat(key, defValue);
    }
    public static void putBoolean(String key, boolean value){
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor edit=shared.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return shared.getInt(key, defValue);
    }

    public static void putFloat(String key, float value) {
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor edit=shared.edit();
        edit.putFloat(key, value);
        edit.commit();
    }
    public static void putInt(String key, int value) {
        SharedPreferences shared = AppInitializer.appContext.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor edit=shared.edit();
        edit.putInt(key, value);
        edit.commit();
    }
}
