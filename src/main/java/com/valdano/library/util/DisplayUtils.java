/*
 * Converts dp and sp to pixels and reads the screen size from display metrics, with overloads that
 * take a context or fall back to AppInitializer.appContext.
 */
package com.valdano.library.util;

import android.content.Context;

import com.valdano.library.base.AppInitializer;

public class DisplayUtils {

    public static int dp2px(Context context, int dpValue) {
        // 1、拿到手机屏幕像素密度
        float density = context.getResources().getDisplayMetrics().density;

        // 2、px = dp * （像素密度/160）
        return (int) (dpValue * density + 0.5f);
    }

    public static int sp2px(Context context, int sp){
        // 1、拿到手机屏幕像素密度
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (sp * scale + 0.5f);
    }

    public static int dp2px(int dpValue) {
        // 1、拿到手机屏幕像素密度
        float density = AppInitializer.appContext.getResources().getDisplayMetrics().density;

        // 2、px = dp * （像素密度/160）
        return (int) (dpValue * density + 0.5f);
    }

    public static int sp2px(int sp){
        // 1、拿到手机屏幕像素密度
        final float scale = AppInitializer.appContext.getResources().getDisplayMetrics().scaledDensity;

        return (int) (sp * scale + 0.5f);
    }

    public static int getScreenWidth(){
        return AppInitializer.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return AppInitializer.appContext.getResources().getDisplayMetrics().heightPixels;
    }
}
