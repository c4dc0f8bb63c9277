/*
 * Static getters and setters over one private preferences file, "dorimezon", each call opening it
 * afresh through the given context. Setters use apply, so writes reach disk asynchronously while
 * later reads in the same process already see them.
 */
package com.belritra.dorimezon.share;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("dorimezon", Context.MODE_PRIVATE);
    }

    /**
     * The stored text, or "" when the key was never set.
     */
    public static String getKey(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setKey(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getIsFirstUse(Context context) {
        // Defaults to true, so a fresh install counts as first use until setIsFirstUse(false) is
        // stored; the night-mode flag below works the same way.
        return preferences(context).getBoolean("IS_FIRST_USE", true);
    }

    public static void setIsFirstUse(Context context, boolean isFirstUse) {
        preferences(context).edit().putBoolean("IS_FIRST_USE", isFirstUse).apply();
    }

    public static boolean getIsIsFirstNightMode(Context context) {
        return preferences(context).getBoolean("IS_FIRST_NIGHT_MODE", true);
    }

    public static void setIsFirstNightMode(Context context, boolean isFirstNightMode) {
        preferences(context).edit().putBoolean("IS_FIRST_NIGHT_MODE", isFirstNightMode).apply();
    }

    public static void setIsFirstDialog(Context context, boolean isFirstDialog) {
        preferences(context).edit().putBoolean("IS_FIRST_DIALOG", isFirstDialog).apply();
    }
}
