/*
 * Drives the Me tab of the main activity under Robolectric and checks what its header, buttons and
 * rows show or start. Each test calls start() first, which builds MainActivity, clicks the Me tab
 * and keeps the tab's view in `me`. The other helpers then either feed that view user data, guide
 * config answers or banners directly, or let it fetch them from a local HTTP server on port 8765.
 * Clicks are checked through the intents recorded by the main activity's shadow. texts() flattens
 * a view tree into "text|" pieces, so whole screens and dialogs can be matched with contains.
 */
package com.belritra.dorimezon.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritra.dorimezon.AppTest;
import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.entity.BannerEntity;
import com.belritra.dorimezon.entity.GuideEntity;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.music.player.MusicPlayerActivity;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.belritra.stubserver.GuideConfigServer;
import com.google.gson.Gson;
import com.kcode.lib.bean.ResponseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

public class MeLayoutNeoViewTest extends AppTest {
    /**
     * Store listing prefix that sale and app links start with; tests append a package id to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Price page URL that the upgrade button and the default sale put in the "url" extra.
     */
    private static final String PRICE = "http://localhost:8765/price?version=4.1.7";
    private MainActivity main;
    private MeLayoutNeoView_New me;

    /**
     * setup() takes the activity through creation to resumed and visible, so its views can be
     * clicked at once; intent may be null.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Must run before view(), text(), click() or user(), which all read main or me.
     */
    private void start() {
        main = open(MainActivity.class, null);
        // The Me view is looked up only after its tab has been clicked.
        main.findViewById(R.id.tv_tab_me).performClick();
        me = main.findViewById(R.id.me_view);
    }

    /** Sets a user and refreshes the header, as after a sign-in when fromLogin. */
    private void user(boolean pro, String pwdType, boolean notice, boolean fromLogin) {
        // The user is built from JSON so pro, pwd_type and order_notice take the given values; a
        // null pwdType becomes the quoted text "null", not a JSON null.
        LinkApplication.getApplication().setUserInfo(new Gson().fromJson("{\"pro\":" + pro + ",\"username\":\"ann\",\"email\":\"a@x.io\",\"package\":\"Lifetime\",\"pwd_type\":\""
                + pwdType + "\",\"order_notice\":" + notice + "}", UserEntity.class));
        // Makes the view reread the user; fromLogin true is what leads to the sign-in dialogs
        // checked in loginFlowShowsTheSignInStandInDialogs.
        me.initData(fromLogin);
    }

    private View view(int id) {
        return me.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Returns null when the click started no activity, which tests use to assert that a click did
     * nothing.
     */
    private Intent click(int id) {
        view(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth first, in child order: each TextView adds its text plus "|", a ViewGroup joins its
     * children, and any other view adds "". Buttons are TextViews, so their labels count too.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String out = "";
        // The instanceof test in the loop condition stops before the cast for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    /**
     * Opens the activity named by the intent, with that intent, and returns the texts of its whole
     * window, so a test can see the screen a click leads to.
     */
    private String screen(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return texts(open(type, intent).getWindow().getDecorView());
    }

    /** Hands the view a guide config answer with code and a shown sale of url. */
    private void guide(String code, String url) {
        // The answer carries only an error code and a "my" section whose top entry is shown with
        // the given url; "00000" is the code the tests expect to be taken up.
        me.onGuideConfigResponse(new ResponseBean(new Gson().fromJson("{\"error\":\"" + code + "\"}", ResponseBean.CodeBean.class),
                new Gson().fromJson("{\"my\":{\"bottom\":{},\"top\":{\"show\":true,\"url\":\"" + url + "\"}}}", GuideEntity.class)));
    }

    /**
     * Joins the texts of every dialog recorded as shown, in the order they were shown.
     */
    private static String dialogs() {
        String out = "";
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            out += texts(d.getWindow().getDecorView());
        }
        return out;
    }

    private void banner(String data) {
        // One broadcast whose behavior has the given data and a fixed url; the click on the
        // activity title then makes the view act on it.
        me.setBannerEntity(new Gson().fromJson("{\"broadcasts\":[{\"behavior\":{\"data\":\"" + data + "\",\"url\":\"http://a.io\"}}]}", BannerEntity.class));
        view(R.id.tv_activity).performClick();
    }

    @Test
    public void headerShowsTheUserAndTheFreeDownloadsLeft() {
        // One free download is spent before the tab opens, so the header counts 4 of 5 left.
        DownloadLimit.getInstance().useDownload();
        start();
        assertEquals("Log in / Sign up", text(R.id.tv_user_name));
        assertEquals("Unlock unlimited downloads", text(R.id.tv_life_tag));
        assertEquals(View.VISIBLE, view(R.id.tv_upgrade).getVisibility());
        Spanned email = (Spanned) ((TextView) view(R.id.tv_user_email)).getText();
        assertEquals("Free downloads left today: 4/5 times", email.toString());
        // Only the count part is coloured: the first colour span must cover exactly "4/5 times".
        ForegroundColorSpan span = email.getSpans(0, email.length(), ForegroundColorSpan.class)[0];
        assertEquals("4/5 times", email.subSequence(email.getSpanStart(span), email.getSpanEnd(span)).toString());

        // A signed-in user who is not pro gets a name in place of the sign-in prompt, but still
        // sees the downloads line and the upgrade button.
        user(false, "", false, false);
        assertEquals("ann", text(R.id.tv_user_name));
        assertEquals("Free downloads left today: 4/5 times", text(R.id.tv_user_email));
        assertEquals(View.VISIBLE, view(R.id.tv_upgrade).getVisibility());

        // A pro user gets the email, the plan label and the package name, and the upgrade button
        // is hidden.
        user(true, "", false, false);
        assertEquals("a@x.io", text(R.id.tv_user_email));
        assertEquals("Your plan", text(R.id.tv_life_tag));
        assertEquals("Lifetime", text(R.id.tv_user_package_time));
        assertEquals(View.GONE, view(R.id.tv_upgrade).getVisibility());
    }

    @Test
    public void upgradeAndSaleButtonsOpenThePricePageOrTheSaleUrl() {
        start();
        // Until a guide config names a sale URL, both the upgrade and the sale buttons open the
        // price page.
        assertEquals(PRICE, click(R.id.tv_upgrade).getStringExtra("url"));
        Intent price = click(R.id.fl_sale);
        assertEquals(PriceSchemaActivity.class.getName(), price.getComponent().getClassName());
        assertEquals(PRICE, price.getStringExtra("url"));

        // A store link is cut back to its package id, so "&x=1" is dropped; a link outside the
        // store is opened unchanged.
        guide("00000", STORE + "com.aimusic.doremi&x=1");
        assertEquals(STORE + "com.aimusic.doremi", click(R.id.fl_sale).getDataString());
        guide("00000", STORE + "a.b");
        assertEquals(STORE + "a.b", click(R.id.fl_sale).getDataString());
        guide("00000", "https://sale.example/x");
        assertEquals("https://sale.example/x", click(R.id.fl_sale).getDataString());
        // Any other code leaves the sale as it was.
        guide("10001", "https://other.example");
        assertEquals("https://sale.example/x", click(R.id.fl_sale).getDataString());
    }

    @Test
    public void rowsOpenSettingsShareHelpAndAbout() throws Exception {
        start();
        assertEquals(SettingActivity.class.getName(), click(R.id.tv_settings).getComponent().getClassName());
        Intent share = click(R.id.rl_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.belritra_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // The share click records "me_copy_click" in the main activity's couponFrom field.
        assertEquals("me_copy_click", ReflectionHelpers.getField(main, "couponFrom"));
        // A second share click right after starts no activity.
        assertNull(click(R.id.rl_share));
        Intent help = click(R.id.tv_helper_center);
        assertEquals("http://localhost:8765/help?version=4.1.7", help.getStringExtra("url"));
        assertEquals("Help center", help.getStringExtra("title"));
        // The about screen shows the app name followed by the version line.
        assertTrue(screen(click(R.id.tv_about)).contains("Dorimezon|Version 4.1.7|"));
    }

    @Test
    public void userLayerOpensLoginOrAccount() throws Exception {
        start();
        // With no one signed in, the user layer leads to the sign-in screen, and afterwards there
        // is still no user.
        assertTrue(screen(click(R.id.layer_user_info)).contains("Signing in can't be done here. No one was signed in."));
        assertNull(LinkApplication.getApplication().getUserInfo());
        user(false, "", false, false);
        // Once a user is set, the same click leads to the account screen with the name and email.
        assertTrue(screen(click(R.id.layer_user_info)).contains("Account|ann|a@x.io|"));
    }

    @Test
    public void titleOpensThePlayerAndTheActivityWebDialog() {
        start();
        // The title's operate button opens the player.
        assertEquals(MusicPlayerActivity.class.getName(), click(R.id.tv_operate).getComponent().getClassName());
        // Neither a broadcast with data "abc" nor one without a behavior leaves a dialog recorded.
        banner("abc");
        me.setBannerEntity(new Gson().fromJson("{\"broadcasts\":[{}]}", BannerEntity.class));
        view(R.id.tv_activity).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginFlowShowsTheSignInStandInDialogs() {
        start();
        // Both password types run against the same main activity; dialogs pile up between rounds,
        // so each check uses contains.
        for (String type : new String[]{"password", "reset"}) {
            // A pro user coming from sign-in leaves buyLogin false and sets requestUser.
            user(true, type, false, true);
            assertEquals(false, ReflectionHelpers.getField(main, "buyLogin"));
            assertEquals(true, ReflectionHelpers.getField(main, "requestUser"));
            assertTrue(dialogs().contains("Get started|Signing in can't be done here. No one was signed in.|"));
            // The password dialog wording follows pwd_type: "Reset the" for "reset", "Set a"
            // otherwise.
            assertTrue(dialogs().contains((type.equals("reset") ? "Reset the" : "Set a") + " password for a@x.io|"));
        }
        // Clears the recorded dialogs so startsWith checks only what the next sign-in shows first.
        ShadowDialog.reset();
        // A user who is not pro and has order_notice set turns buyLogin on.
        user(false, null, true, true);
        assertEquals(true, ReflectionHelpers.getField(main, "buyLogin"));
        assertTrue(dialogs().startsWith("Get started|"));
    }

    @Test
    public void otherAppsAndTheOffersComeFromTheAppServer() throws Exception {
        // Serves the two JSON files on the loopback address; the finally stops it even if the wait
        // fails.
        HttpServer server = GuideConfigServer.start(8765, Paths.get("stubs/server/guide-config.json"), Paths.get("stubs/server/banner.json"));
        try {
            start();
            // Waits, up to the 10000 passed, until the other apps row is visible and a banner has
            // arrived, since both come back from the server later.
            waitFor(() -> view(R.id.ll_other_app).getVisibility() == View.VISIBLE && ReflectionHelpers.getField(me, "bannerEntity") != null, 10000);
        } finally {
            server.stop(0);
        }
        assertEquals("Our other apps", text(R.id.tv_other_app));
        assertEquals(View.VISIBLE, view(R.id.iv_sale).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.rv_other_app);
        // The other apps list is a grid of two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Measuring and laying out at 800 by 400 makes the RecyclerView create its item views;
        // without it getChildAt has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 800, 400);
        assertEquals("Vocal Remover|", texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        // The first app's store link carries a referrer query after its package id.
        assertEquals(STORE + "com.vocalremover.coolo&referrer=utm_source%3Ddoremi%26utm_medium%3Dbutton%26utm_content%3Dme_remover",
                shadowOf(main).getNextStartedActivity().getDataString());
        list.getChildAt(1).performClick();
        assertEquals("https://example.com/app", shadowOf(main).getNextStartedActivity().getDataString());
        // The sale now uses the store link from the guide config file.
        assertEquals(STORE + "com.example.sale", click(R.id.fl_sale).getDataString());

        // The server's banner opens a dialog whose web view loads the offer URL, and its submit
        // button opens the price page.
        view(R.id.tv_activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/offer", shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals(PRICE, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void serverDownChangesNothing() throws Exception {
        start();
        // The condition never holds, so this only gives requests 1500 to fail while no server
        // listens.
        waitFor(() -> false, 1500);
        // With no server, the other apps row stays gone, the activity title opens no dialog and
        // the sale label stays visible.
        assertEquals(View.GONE, view(R.id.ll_other_app).getVisibility());
        view(R.id.tv_activity).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, view(R.id.tv_sale).getVisibility());
    }
}
