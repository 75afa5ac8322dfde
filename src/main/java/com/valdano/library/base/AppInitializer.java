package com.valdano.library.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the library's static helpers (PreferenceHelper, BitmapUtils,
 * ImageLoader, DisplayUtils). It is set in onCreate, before any activity runs.
 */
public abstract class AppInitializer extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
