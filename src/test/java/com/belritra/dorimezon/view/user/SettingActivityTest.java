/*
 * Drives SettingActivity under Robolectric and checks each row against the keys in
 * SharedPreferencesUtils, the backup location in DataBaseManager and the intents and dialogs it
 * starts. Every test opens a fresh activity through open(), which runs the main looper until idle
 * so work posted during creation has finished before labels are read. Dialog buttons are pressed
 * through click(), which idles again. Started activities are read from the application's shadow
 * one at a time, oldest first. Some tests open a second activity after changing stored keys to see
 * that the labels are read again.
 */
package com.belritra.dorimezon.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.belritra.dorimezon.AppTest;
import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.SplashActivity;
import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.google.gson.Gson;
import com.kcode.lib.event.EventBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

public class SettingActivityTest extends AppTest {
    /**
     * Idles after setup so work posted while the activity was created has run before a test reads
     * its labels.
     */
    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task that is due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Removes and returns the oldest unread started intent recorded for the application, or null
     * when there is none.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void labelsFollowTheStoredSettings() throws Exception {
        SettingActivity activity = open();
        // Defaults: the path label prefixes the backup location, quality MP3 320k, one task, an
        // empty folder size and night mode following the system.
        assertEquals("Path:" + DataBaseManager.Instance(app).getBackUpLocation(), text(activity, R.id.tv_path));
        assertEquals("MP3 ,320k", text(activity, R.id.tv_quality));
        assertEquals("1", text(activity, R.id.tv_max_download_task));
        assertEquals("", text(activity, R.id.tv_folder_size));
        assertEquals("Follow system", text(activity, R.id.tv_night_mode));
        // The keys are read when the activity is created, so the second open shows "720p" as MP4,
        // multithreading "1" as 10 tasks, and the two night keys as Dark.
        SharedPreferencesUtils.setKey(app, "DEFAULT_QUALITY", "720p");
        SharedPreferencesUtils.setKey(app, "IS_MULTITHREADING", "1");
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE_FOLLOW_SYSTEM", "NO_NIGHT_MODE_FOLLOW_SYSTEM");
        SharedPreferencesUtils.setKey(app, "NIGHT_MODE", "NIGHT_MODE");
        activity = open();
        assertEquals("MP4 ,720p", text(activity, R.id.tv_quality));
        assertEquals("10", text(activity, R.id.tv_max_download_task));
        assertEquals("Dark", text(activity, R.id.tv_night_mode));
    }

    @Test
    public void pathRowPicksANewDownloadFolder() throws Exception {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_path));
        // Picking list position 1 makes the app's files directory both the label and the stored
        // backup location.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        String folder = app.getFilesDir().getAbsolutePath();
        assertEquals("Path:" + folder, text(activity, R.id.tv_path));
        assertEquals(folder, DataBaseManager.Instance(app).getBackUpLocation());
    }

    @Test
    public void qualityRowStoresTheChoiceAndEvent40002AppliesItAgain() throws Exception {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_quality));
        // The quality sheet is added to the fragment manager only after the looper runs, so it can
        // be found by tag only then.
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("selectQuality");
        ((LinearLayout) sheet.getView().findViewById(R.id.ll_audio)).getChildAt(0).performClick();
        // The first audio entry stores "128k" and the label reads MP3 ,128k.
        idle();
        assertEquals("128k", SharedPreferencesUtils.getKey(app, "DEFAULT_QUALITY"));
        assertEquals("MP3 ,128k", text(activity, R.id.tv_quality));
        // Event 40002 makes the activity write its own choice back, so the 1080p written here is
        // replaced by 128k.
        SharedPreferencesUtils.setKey(app, "DEFAULT_QUALITY", "1080p");
        EventBus.getDefault().post(new EventBase(40002));
        assertEquals("128k", SharedPreferencesUtils.getKey(app, "DEFAULT_QUALITY"));
    }

    @Test
    public void vocalRemoveSwitchOpensTheStoreOrTurnsBackOff() throws Exception {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_quality));
        idle();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("selectQuality")).getView();
        CompoundButton vocal = sheet.findViewById(R.id.sb_vocal_remove);
        // Turning vocal remove on shows a dialog: cancel turns the switch back off, and submit
        // opens the store page of the vocal remover app.
        vocal.setChecked(true);
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertFalse(vocal.isChecked());
        vocal.setChecked(true);
        click(ShadowDialog.getLatestDialog(), R.id.tv_submit);
        assertEquals("https://play.google.com/store/apps/details?id=com.vocalremover.coolo", nextStarted().getDataString());
    }

    @Test
    public void taskRowIsForProUsersAndOffersTheUpgradeToOthers() throws Exception {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_max_download_task));
        // With no pro user, picking several tasks stores nothing, keeps the label at 1 and shows
        // an upgrade dialog whose submit opens the price page.
        click(ShadowDialog.getLatestDialog(), R.id.tv_task_multi);
        assertEquals("", SharedPreferencesUtils.getKey(app, "IS_MULTITHREADING"));
        assertEquals("1", text(activity, R.id.tv_max_download_task));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        click(upgrade, R.id.tv_submit);
        Intent price = nextStarted();
        assertEquals(PriceSchemaActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("http://localhost:8765/price?version=4.1.7", price.getStringExtra("url"));

        // For a pro user the same choice stores "1" and the label reads 10.
        app.setUserInfo(new Gson().fromJson("{\"id\":\"7\",\"pro\":true}", UserEntity.class));
        tap(activity.findViewById(R.id.rl_max_download_task));
        click(ShadowDialog.getLatestDialog(), R.id.tv_task_multi);
        assertEquals("1", SharedPreferencesUtils.getKey(app, "IS_MULTITHREADING"));
        assertEquals("10", text(activity, R.id.tv_max_download_task));
    }

    @Test
    public void clearRowEmptiesThePlaylistCacheOrSaysThereIsNone() throws Exception {
        SettingActivity activity = open();
        // With nothing cached, the clear row only shows a toast.
        tap(activity.findViewById(R.id.rl_clear));
        assertEquals("No cache to clear", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Writes "[1,2,3]", seven bytes, into the directory for save type 16, so the size label
        // should read "7 B" once computed.
        File cache = new File(LibraryFileItem.getLocalSaveTypeDir(16));
        cache.mkdirs();
        try (FileWriter writer = new FileWriter(new File(cache, "list.json"))) {
            writer.write("[1,2,3]");
        }
        SettingActivity withCache = open();
        // The size label fills in after the activity opens, so this waits up to 5000 for it.
        waitFor(() -> text(withCache, R.id.tv_folder_size).equals("7 B"), 5000);
        activity = withCache;
        tap(activity.findViewById(R.id.rl_clear));
        // Confirming deletes the files in the directory; the size label clears only after the
        // looper is moved a second on.
        click(ShadowDialog.getLatestDialog(), R.id.tv_submit);
        assertEquals(0, cache.list().length);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> text(withCache, R.id.tv_folder_size).isEmpty(), 5000);
        assertEquals("", text(activity, R.id.tv_folder_size));
    }

    @Test
    public void switchesStoreTheirKeysAndTheSnifferAsksForTheOverlayPermission() throws Exception {
        SettingActivity activity = open();
        CompoundButton sniffer = activity.findViewById(R.id.sb_sniffer);
        // Checking the sniffer without the overlay permission unchecks it again and starts the
        // permission screen with request code 10.
        sniffer.setChecked(true);
        assertFalse(sniffer.isChecked());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent permission = request.intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals(10, request.requestCode);

        // Once overlays are allowed, delivering that result turns the switch on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        assertTrue(sniffer.isChecked());
        // Turning it off stores NOT_AUTO_POP_PARSE, while the download switch stores
        // DOWNLOAD_NOTIFY when turned on.
        sniffer.setChecked(false);
        assertEquals("NOT_AUTO_POP_PARSE", SharedPreferencesUtils.getKey(app, "AUTO_POP_PARSE"));
        ((CompoundButton) activity.findViewById(R.id.sb_download)).setChecked(true);
        assertEquals("DOWNLOAD_NOTIFY", SharedPreferencesUtils.getKey(app, "DOWNLOAD_NOTIFY"));
    }

    @Test
    public void nightModeRowStoresTheChoiceAndRestartsThroughSplash() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.rl_night_mode).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("modeNightFragmentDialog");
        // Choosing dark stores NIGHT_MODE and restarts through the splash screen with the task
        // cleared; building the splash from that intent sets night mode to yes.
        sheet.getView().findViewById(R.id.ll_mode_night).performClick();
        assertEquals("NIGHT_MODE", SharedPreferencesUtils.getKey(app, "NIGHT_MODE"));
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageRowAppliesTheChosenLanguage() throws Exception {
        SettingActivity activity = open();
        tap(activity.findViewById(R.id.rl_language));
        // Opens the language screen from the intent the row started, then picks list position 2.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, nextStarted()).setup().get();
        ((ListView) language.findViewById(R.id.lv_language)).performItemClick(null, 2, 2);
        // Picking a language finishes that screen, starts the main activity and sets the app
        // language to "ja", which a fresh settings screen shows by its own name.
        assertTrue(language.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ja", MultiLanguages.getAppLanguage(app).getLanguage());
        assertEquals("日本語", text(open(), R.id.tv_language));
    }
}
