package com.belritra.dorimezon.view.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.SpeedUp;
import com.belritra.dorimezon.dialog.ConfirmDeleteLibraryDialog;
import com.belritra.dorimezon.dialog.TaskUpgradeProDialog;
import com.belritra.dorimezon.download.FileDownloadManager.Task;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.music.player.MusicPlayerActivity;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Issue 4: the Library tab of MainActivity.
 */
public class LibraryTest extends LibraryTestBase {
    private int background(int id) {
        return ((ColorDrawable) lib.findViewById(id).getBackground()).getColor();
    }

    private String batchTitle() {
        return ((TextView) lib.findViewById(R.id.batch_select_title).findViewById(R.id.tv_title)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) lib.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsFollowButtonsAndSwipesAndGreyInBatchMode() throws Exception {
        addFile("clip", "mp4");
        start();
        ViewPager pager = lib.findViewById(R.id.view_pager);
        int primary = app.getColor(R.color.colorPrimary);
        click(R.id.library_musicbtn);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, color(R.id.library_musicbtn));
        assertEquals(primary, color(R.id.library_downloadbtn));
        assertEquals(0xFFC94A22, background(R.id.library_musicbtn));
        pager.setCurrentItem(2);
        idle();
        assertEquals(Color.WHITE, color(R.id.library_videobtn));
        assertEquals(primary, color(R.id.library_musicbtn));
        click(R.id.iv_select);
        assertFalse(lib.findViewById(R.id.library_musicbtn).isEnabled());
        assertEquals(app.getColor(R.color.color_9c9c9c), color(R.id.library_musicbtn));
        assertEquals(0xFF757575, background(R.id.library_videobtn));
    }

    @Test
    public void batchModeSelectsCountsAndDeletesAsTheBoxSays() throws Exception {
        File alpha = addFile("alpha", "mp3");
        File beta = addFile("beta", "mp3");
        start();
        click(R.id.iv_select);
        assertFalse(lib.batchSelectShow());
        click(R.id.library_musicbtn);
        MusicView music = page(MusicView.class);
        assertEquals("beta", rowText(music, 0, R.id.tv_name));
        assertEquals("2.05 kB", rowText(music, 0, R.id.tv_info));
        click(R.id.iv_select);
        assertTrue(lib.batchSelectShow());
        click(R.id.tv_all);
        assertEquals("2 items", batchTitle());
        click(R.id.tv_all);
        assertEquals("0 item", batchTitle());
        row(music, 1).performClick();
        assertEquals("1 item", batchTitle());
        click(R.id.tv_delete);
        ConfirmDeleteLibraryDialog dialog = (ConfirmDeleteLibraryDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.tv_tip).getParent()).getChildAt(2)).setChecked(true);
        dialog.findViewById(R.id.tv_submit).performClick();
        idle();
        assertFalse(lib.batchSelectShow());
        assertFalse(alpha.exists());
        assertEquals(1, music.getList().size());
        assertEquals("DELETE_LOCAL_FILE", SharedPreferencesUtils.getKey(app, "DELETE_LOCAL_FILE"));
        click(R.id.iv_select);
        click(R.id.tv_all);
        click(R.id.tv_delete);
        dialog = (ConfirmDeleteLibraryDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isRemember());
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.tv_tip).getParent()).getChildAt(2)).setChecked(false);
        dialog.findViewById(R.id.tv_submit).performClick();
        idle();
        assertTrue(beta.exists());
        assertTrue(music.getList().isEmpty());
        addFile("gamma", "mp3");
        lib.onNetReConnect();
        click(R.id.iv_select);
        main.onBackPressed();
        assertFalse(lib.batchSelectShow());
        assertFalse(main.isFinishing());
    }

    @Test
    public void optionsPickFolderQualityAndTasks() {
        start();
        assertEquals("1", text(R.id.tv_download_task_num));
        option(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        option(1);
        DialogFragment quality = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("selectQuality");
        ((ViewGroup) quality.getView().findViewById(R.id.ll_audio)).getChildAt(0).performClick();
        assertEquals(app.getResources().getStringArray(R.array.audio_qualities)[0], SharedPreferencesUtils.getKey(app, "DEFAULT_QUALITY"));
        option(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_multi).performClick();
        TaskUpgradeProDialog upgrade = (TaskUpgradeProDialog) ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.tv_submit).performClick();
        assertEquals(PriceSchemaActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("1", text(R.id.tv_download_task_num));
    }

    private void option(int row) {
        click(R.id.iv_more);
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(row).performClick();
        idle();
    }

    @Test
    public void searchFindsByNameAndPlayerOpens() throws Exception {
        addFile("Morning Song", "mp3");
        addFile("clip", "mp4");
        start();
        click(R.id.iv_search);
        SearchFileActivity search = Robolectric.buildActivity(SearchFileActivity.class, next()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("song");
        ListView results = search.findViewById(R.id.lv_result);
        assertEquals(1, results.getCount());
        assertEquals("Morning Song", results.getItemAtPosition(0));
        click(R.id.iv_player);
        assertEquals(MusicPlayerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void downloadPausesAndResumesWithARangeIntoAVideoRow() throws Exception {
        start();
        manager.add(base + "gate/clip.mp4", "clip", "mp4");
        Task task = manager.getDownloads().get(0);
        waitFor(() -> task.done >= DATA.length / 2);
        DownloadsView downloads = page(DownloadsView.class);
        assertEquals("50%", rowText(downloads, 0, R.id.tv_info));
        assertEquals(View.VISIBLE, shown(R.id.ll_download_set));
        click(R.id.ll_download_pause);
        assertEquals(View.VISIBLE, shown(R.id.ll_download_resume));
        assertEquals(View.GONE, shown(R.id.ll_download_pause));
        assertEquals(app.getString(R.string.paused), rowText(downloads, 0, R.id.tv_info));
        gate.countDown();
        Thread.sleep(300);
        long done = task.done;
        row(downloads, 0).performClick();
        waitFor(() -> manager.getDownloads().isEmpty());
        assertEquals("bytes=" + done + "-", ranges.get(0));
        File file = new File(DataBaseManager.Instance(app).getBackUpLocation(), "clip.mp4");
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        click(R.id.library_videobtn);
        assertEquals("clip", rowText(page(VideoView.class), 0, R.id.tv_name));
        start();
        assertEquals(View.VISIBLE, shown(R.id.ll_download_resume));
    }

    @Test
    public void speedUpRunsAtOnceUntilTheDayIsUsedThenOffersPro() {
        start();
        assertEquals(View.VISIBLE, shown(R.id.rl_speed_up));
        for (int i = 0; i < SpeedUp.TIMES; i++) {
            click(R.id.tv_speed_up_btn);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(app.getString(R.string.accelerating_now), text(R.id.tv_speed_up));
            click(R.id.tv_speed_up_btn);
            ShadowLooper.idleMainLooper(SpeedUp.DURATION, TimeUnit.MILLISECONDS);
        }
        assertEquals(app.getString(R.string.accelerating_end), text(R.id.tv_speed_up));
        assertEquals(View.GONE, shown(R.id.tv_speed_up_btn));
        click(R.id.tv_speed_pro_btn);
        assertEquals(PriceSchemaActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannersShowPicturesThatOpenTheStoreAndUnityStaysHidden() throws Exception {
        addFile("tune", "mp3");
        start();
        lib.updateBanners(Arrays.asList(broadcast("web", "https://play.google.com/store/apps/details?id=com.x.y")));
        idle();
        assertEquals(View.VISIBLE, shown(R.id.rl_banner));
        Banner banner = lib.findViewById(R.id.banner);
        ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.x.y&referrer=utm_source%3Ddoremi%26utm_medium%3Dtext%26utm_content%3Ddownload_complete",
                next().getDataString());
        lib.updateBanners(Arrays.asList(broadcast("unity", "")));
        idle();
        assertEquals(View.GONE, shown(R.id.rl_banner2));
        assertEquals(View.GONE, shown(R.id.iv_close2));
    }

    private static BroadcastEntity broadcast(String clickType, String url) {
        return new Gson().fromJson("{\"picture\":\"\",\"behavior\":{\"clickType\":\"" + clickType + "\",\"url\":\"" + url + "\"}}",
                BroadcastEntity.class);
    }

    @Test
    public void playingAudioUsesThePlayerAndVideoGoesToAViewer() throws Exception {
        File tune = addFile("tune", "mp3");
        addFile("clip", "mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        click(R.id.library_musicbtn);
        row(page(MusicView.class), 0).performClick();
        assertTrue(player.isPlaying());
        assertEquals("tune", player.getTitle());
        assertEquals(MusicPlayerActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.library_videobtn);
        row(page(VideoView.class), 0).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void unreadBadgeAndBackOutsideBatchMode() {
        start();
        lib.showUnReadMsg(7);
        assertEquals("7", text(R.id.tv_unread));
        lib.showUnReadMsg(150);
        assertEquals("99+", text(R.id.tv_unread));
        lib.showUnReadMsg(0);
        assertEquals(View.GONE, shown(R.id.tv_unread));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
