/*
 * Forwards to DoubleClickUtils.isFastClick, with its 500 ms gap and its shared last-tap time.
 */
package com.kcode.lib.utils;

public class ButtonUtil {
    public static boolean isFastDoubleClick() {
        return DoubleClickUtils.isFastClick();
    }
}
