/*
 * Each method starts one screen from the given context: toWeb builds an implicit view intent, and
 * every other method names an app activity explicitly. Extras travel under fixed string keys that
 * the receiving screens read.
 */
package com.belritra.dorimezon.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belritra.dorimezon.music.player.MusicPlayerActivity;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.belritra.dorimezon.view.library.SearchFileActivity;
import com.belritra.dorimezon.view.user.AboutActivity;
import com.belritra.dorimezon.view.user.AccountSettingActivity;
import com.belritra.dorimezon.view.user.HelpCenterActivity;
import com.belritra.dorimezon.view.user.LoginActivity;
import com.belritra.dorimezon.view.user.SettingActivity;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    public static void toSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * The four values travel as the extras "url", "from", "coupon" and "type". showUpgradeDialog
     * in BaseLinkActivity passes an empty coupon and type 2, and PriceSchemaActivity copies every
     * extra on to PurchaseActivity.
     */
    public static void toPriceSchema(Context context, String url, String from, String coupon, int type) {
        context.startActivity(new Intent(context, PriceSchemaActivity.class)
                .putExtra("url", url).putExtra("from", from).putExtra("coupon", coupon).putExtra("type", type));
    }

    /**
     * No target class is named, so the system chooses among the apps that handle the parsed URI's
     * scheme.
     */
    public static void toWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showMusicPlayer(Context context) {
        context.startActivity(new Intent(context, MusicPlayerActivity.class));
    }

    public static void toHelpCenter(Context context, String url, String title) {
        context.startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url).putExtra("title", title));
    }

    public static void toAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void toAccountSetting(Context context) {
        context.startActivity(new Intent(context, AccountSettingActivity.class));
    }

    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void toSearchFile(Context context) {
        context.startActivity(new Intent(context, SearchFileActivity.class));
    }
}
