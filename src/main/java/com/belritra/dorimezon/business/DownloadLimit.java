package com.belritra.dorimezon.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.belritra.dorimezon.LinkApplication;

/**
 * The free plan's limit: five downloads a day. Pro users have no limit.
 */
public class DownloadLimit {
    public static final int EVERY_DAY_LIMIT = 5;
    private static DownloadLimit instance;

    public static synchronized DownloadLimit getInstance() {
        if (instance == null) {
            instance = new DownloadLimit();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return LinkApplication.getApplication().getSharedPreferences("download_limit", Context.MODE_PRIVATE);
    }

    static String today() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    /**
     * Starts today's count, unless it is already running; what was used today stays used.
     */
    public void setEveryDayDownloadLimit() {
        if (!today().equals(preferences().getString("DAY", ""))) {
            preferences().edit().putString("DAY", today()).putInt("USED", 0).apply();
        }
    }

    public int getRestDownloadCount() {
        setEveryDayDownloadLimit();
        return Math.max(0, EVERY_DAY_LIMIT - preferences().getInt("USED", 0));
    }

    /**
     * Takes one of today's downloads; false when none is left. Pro users always may.
     */
    public boolean useDownload() {
        if (LinkApplication.getApplication().isPro()) {
            return true;
        }
        int rest = getRestDownloadCount();
        if (rest == 0) {
            return false;
        }
        preferences().edit().putInt("USED", EVERY_DAY_LIMIT - rest + 1).apply();
        return true;
    }
}
