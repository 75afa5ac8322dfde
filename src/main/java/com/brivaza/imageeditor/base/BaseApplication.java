package com.brivaza.imageeditor.base;

import android.content.pm.PackageManager;

import com.valdano.library.base.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: the package data that HttpUtils sends with every request, and an app-wide
 * map that hands objects (the sticker bitmap) from one page to the next.
 */
public class BaseApplication extends AppInitializer {

    public static BaseApplication instance;
    public static String packageName;
    public static int versionCode;
    public static String channel = "official";

    private static final Map<String, Object> values = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getPackageName();
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    public static Object get(String key) {
        return values.get(key);
    }
}
