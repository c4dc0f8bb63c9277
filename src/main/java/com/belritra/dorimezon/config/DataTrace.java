/*
 * Sends named events to Umeng's MobclickAgent, with optional attributes; formatDataTrace builds
 * the event key from a format string and uses the application as context.
 */
package com.belritra.dorimezon.config;

import android.content.Context;

import com.belritra.dorimezon.LinkApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Counts the user's actions in Umeng's analytics.
 */
public class DataTrace {
    public static void dataTrace(Context context, String key, Map<String, String> map) {
        // A null map sends the plain event with no attributes.
        if (map == null) {
            MobclickAgent.onEvent(context, key);
        } else {
            MobclickAgent.onEvent(context, key, map);
        }
    }

    public static void formatDataTrace(String format, String arg, Map<String, String> map) {
        dataTrace(LinkApplication.getApplication(), String.format(format, arg), map);
    }

    public static String getAppendDataTrace(String prefix, String key) {
        return prefix + key;
    }
}
