/*
 * Robolectric tests that run the app's screens and services against the shadow framework. They
 * cover the first start through the guide, the main screen's bottom bar and tabs, and night mode
 * from stored keys. They also cover the services started depending on the overlay permission, the
 * clipboard link prompt, the purchase flag, restart, application helpers and the file provider.
 * Each test works on the app field inherited from AppTest.
 */
package com.belritra.dorimezon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.belritra.dorimezon.custom.slpash.SplashView;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.service.FloatService;
import com.belritra.dorimezon.service.MessageService;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.view.user.SettingActivity;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class AppStartTest extends AppTest {

    /**
     * Pops the next activity intent that the shadow application recorded; each call consumes one
     * and gives null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A first start goes splash, guide, then main; a later start skips the guide, because the
     * guide cleared the first-use flag.
     */
    @Test
    public void firstStartShowsGuideThenMainAndLaterStartsGoStraightToMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The analytics SDK starts with its companion package, so it shows no failure toast.
        assertNull(ShadowToast.getLatestToast());
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The guide's next button is child 1 of the SplashView, so the test depends on that view's
        // child order.
        Button next = (Button) ((SplashView) activity.findViewById(R.id.guide_view)).getChildAt(1);
        // The first two taps only turn guide pages, so no activity starts; the third starts
        // MainActivity and finishes the guide.
        next.performClick();
        next.performClick();
        assertNull(nextStarted());
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencesUtils.getIsFirstUse(app));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainBottomBarHidesAndShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bottom = main.findViewById(R.id.ll_bottom);
        // hideBottom(true) sets the bar to GONE, giving up its space; false shows it again.
        main.hideBottom(true);
        assertEquals(View.GONE, bottom.getVisibility());
        main.hideBottom(false);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Tapping the Me tab shows me_view and hides library_view.
        main.findViewById(R.id.tv_tab_me).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.library_view).getVisibility());
    }

    @Test
    public void nightModeFollowsTheStoredKeys() {
        // The first start on Android 10+ stored follow-system.
        assertEquals("NIGHT_MODE_FOLLOW_SYSTEM", SharedPreferencesUtils.getKey(app, "NIGHT_MODE_FOLLOW_SYSTEM"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // With follow-system switched off, NIGHT_MODE decides: "NIGHT_MODE" gives dark and
        // "NO_NIGHT_MODE" gives light.
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE_FOLLOW_SYSTEM", "NO_NIGHT_MODE_FOLLOW_SYSTEM");
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE", "NIGHT_MODE");
        app.initSkin();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE", "NO_NIGHT_MODE");
        app.initSkin();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Below Android 10 follow-system is ignored.
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE_FOLLOW_SYSTEM", "NIGHT_MODE_FOLLOW_SYSTEM");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to Android 9 by reflection and restored in finally, so a failure cannot
        // leave later tests on the wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            app.initSkin();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Follow-system is stored again but ignored at Android 9, so the NO_NIGHT_MODE value still
        // gives light.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Class names of the service intents the shadow application recorded as started, in order.
     */
    private List<String> boundServices() {
        return shadowOf(app).getAllStartedServices().stream()
                .map(intent -> intent.getComponent().getClassName()).collect(Collectors.toList());
    }

    @Test
    public void resumingBindsServicesOnlyWithTheOverlayPermission() {
        // Without the overlay permission, MainActivity does not start MessageService.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(boundServices().contains(MessageService.class.getName()));
        // Once the permission is granted, MainActivity starts both FloatService and
        // MessageService. After the list is cleared, SettingActivity starts MessageService alone.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(boundServices().contains(FloatService.class.getName()));
        assertTrue(boundServices().contains(MessageService.class.getName()));
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(List.of(MessageService.class.getName()), boundServices());
    }

    @Test
    public void snifferSendsACopiedLinkToTheMessageServiceAndThenWritesThePendingText() {
        // Created first, so its window manager holds the prompt view checked below.
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        ShadowSettings.setCanDrawOverlays(true);
        // Not a first start and auto-pop switched on, so MainActivity checks the clipboard when it
        // starts.
        SharedPreferencesUtils.setIsFirstUse(app, false);
        SharedPreferencesUtils.setKey(app, "AUTO_POP_PARSE", "AUTO_POP_PARSE");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The leading space is kept: the broadcast and the prompt both carry the link untrimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", " https://media.example.com/song.mp3"));
        // Pending text that is written to the clipboard once the link has been sent.
        app.setCopyedStr("COUPON10");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main-looper tasks due within 400 ms, the delayed clipboard check among them.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MessageService.ACTION_SHOW_MESSAGE, broadcast.getAction());
        assertEquals(" https://media.example.com/song.mp3", broadcast.getStringExtra("EXTRA_URL"));
        // Finds the overlay the service added to its window manager by the tv_link view it holds.
        View prompt = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().filter(view -> view.findViewById(R.id.tv_link) != null).findFirst().get();
        assertEquals(" https://media.example.com/song.mp3", ((TextView) prompt.findViewById(R.id.tv_link)).getText().toString());
        // After sending, the clipboard holds the pending text and the app's pending text is
        // emptied, so the next start reads "COUPON10".
        assertEquals("COUPON10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", app.getCopyedStr());

        // Text that is no web link is not sent.
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void purchaseFlagRefetchesTheUserOnTheFirstOtherScreenOnly() {
        app.setUserInfo(new Gson().fromJson("{\"id\":\"7\",\"username\":\"ann\"}", UserEntity.class));
        app.setPurchase(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity leaves the flag alone. The next other screen, SettingActivity, clears it
        // and drops the stored user so that the user is fetched again.
        assertTrue(app.isPurchase());
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertFalse(app.isPurchase());
        assertNull(app.getUserInfo());
    }

    @Test
    public void restartAppFinishesEveryScreenAndStartsMain() {
        // Two screens are open, so the test can see restartApp finish both.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        app.restartApp();
        assertTrue(main.get().isFinishing());
        assertTrue(settings.get().isFinishing());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes the new MainActivity the only screen in its task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void applicationHelpers() {
        // 320k is the quality while DEFAULT_QUALITY is unset; a stored value replaces it.
        assertEquals("320k", app.getDefaultQuality());
        SharedPreferencesUtils.setKey(app, "DEFAULT_QUALITY", "720p");
        assertEquals("720p", app.getDefaultQuality());
        // makeEntireUrl fills the version into the buy_url string.
        assertEquals("http://localhost:8765/price?version=4.1.7", app.makeEntireUrl(R.string.buy_url));
        app.loadImageCache(app);
        // A second call must still work when the folder already exists; the cache folder is
        // .imgCache under the download folder.
        app.loadImageCache(app);
        assertTrue(new File(LocalFolderUpgrade.Instance().getLocalDir(), ".imgCache").isDirectory());
    }

    @Test
    public void fileProviderOpensAFileOfTheDownloadFolder() throws Exception {
        File file = new File(LocalFolderUpgrade.Instance().getLocalDir(), "song.mp3");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("ID3 data");
        }
        // The authority must match the provider declared for the app. The content uri it returns
        // is read back through the content resolver to check the file's text.
        Uri uri = FileProvider.getUriForFile(app, "com.belritra.dorimezon.fileprovider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("ID3 data", new Scanner(in).nextLine());
        }
    }
}
