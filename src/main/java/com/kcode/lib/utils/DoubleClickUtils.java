package com.kcode.lib.utils;

import android.os.SystemClock;

/**
 * Tells a tap that follows the last one too soon; such a tap is to be dropped.
 */
public class DoubleClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastClick_1000() {
        return isFastClick(1000);
    }

    static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
