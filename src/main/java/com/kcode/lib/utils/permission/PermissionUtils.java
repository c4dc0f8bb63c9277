/*
 * True when the app may draw overlays; before Android 6.0 this needs no runtime grant, so it
 * counts as held.
 */
package com.kcode.lib.utils.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {
    public static boolean hasOverLays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
