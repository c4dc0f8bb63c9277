package com.belritra.dorimezon.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayUtils {
    /**
     * Opens the app's store page; referrer is appended as given ("&referrer=..." or "").
     */
    public static void openAppInGooglePlay(Activity activity, String packageName, String referrer) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer)));
    }
}
