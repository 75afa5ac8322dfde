/*
 * Debounces clicks app-wide with one static timestamp: a call within 1000 ms of the last accepted
 * click returns true and leaves the timestamp unchanged.
 */
package com.valdano.library.util;

public class RapidClickGuard {

    private static long lastClickTime;

    private static final int CLICK_INTERVAL = 1000;

    /**
     * 快速点击防抖
     */
    public static boolean isRapidClick(){
        boolean isRapidClick;
        long currentTime = System.currentTimeMillis();
        long timeOverhead = currentTime-lastClickTime;
        if (timeOverhead < CLICK_INTERVAL){
            isRapidClick = true;
        }else {
            isRapidClick = false;
            lastClickTime = currentTime;
        }

        return isRapidClick;
    }
}
