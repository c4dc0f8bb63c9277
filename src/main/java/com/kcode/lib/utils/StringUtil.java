package com.kcode.lib.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

public class StringUtil {
    /**
     * True for a web link: http or https with a host, as Patterns.WEB_URL reads it.
     */
    public static boolean openUrl(String url) {
        return url.regionMatches(true, 0, "http", 0, 4) && Patterns.WEB_URL.matcher(url).matches();
    }

    public static SpannableString getColorSpannable(int color, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
