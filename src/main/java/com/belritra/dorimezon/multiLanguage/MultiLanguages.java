package com.belritra.dorimezon.multiLanguage;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.belritra.dorimezon.share.SharedPreferencesUtils;

import java.util.Locale;

/**
 * The app's own language, stored as a language tag; with none stored the app follows the system.
 */
public class MultiLanguages {
    private static final String KEY_LANGUAGE = "APP_LANGUAGE";
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Wraps a base context so that its resources take the app's language.
     */
    public static Context attach(Context base) {
        if (isSystemLanguage(base)) {
            return base;
        }
        return withLocale(base, getAppLanguage(base));
    }

    public static Locale getAppLanguage(Context context) {
        String tag = SharedPreferencesUtils.getKey(context, KEY_LANGUAGE);
        return tag.isEmpty() ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(tag);
    }

    public static boolean isSystemLanguage(Context context) {
        return SharedPreferencesUtils.getKey(context, KEY_LANGUAGE).isEmpty();
    }

    /**
     * Stores the app's language; null follows the system again.
     */
    public static void setAppLanguage(Context context, Locale locale) {
        SharedPreferencesUtils.setKey(context, KEY_LANGUAGE, locale == null ? "" : locale.toLanguageTag());
        Locale.setDefault(getAppLanguage(application));
    }

    public static String getLanguageString(Context context, Locale locale, int resId) {
        return withLocale(context, locale).getString(resId);
    }

    private static Context withLocale(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
