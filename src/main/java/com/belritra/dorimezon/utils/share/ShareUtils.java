package com.belritra.dorimezon.utils.share;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    /**
     * Offers text to the apps that take it, in the system's share sheet titled title.
     */
    public static void shareText(Activity activity, String title, String text) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), title));
    }
}
