package com.belritra.dorimezon.view.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.dialog.UpgradeProDialog;
import com.belritra.dorimezon.download.FileDownloadManager.Task;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.service.MessageService;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.ClipBoardHelper;
import com.belritra.linkutil.LinkMobileUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Issue 5: a copied link becomes a download.
 */
public class LinkDownloadTest extends LibraryTestBase {
    @Test
    public void copiedMediaLinkArrivesInMusicWithANotification() throws Exception {
        SharedPreferencesUtils.setIsFirstUse(app, false);
        SharedPreferencesUtils.setKey(app, "AUTO_POP_PARSE", "AUTO_POP_PARSE");
        SharedPreferencesUtils.setKey(app, "DOWNLOAD_NOTIFY", "DOWNLOAD_NOTIFY");
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupService(MessageService.class);
        ClipBoardHelper.getInstance(app).setClipData(base + "media/My%20Song.mp3");
        start();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.tv_download) != null) {
                view.findViewById(R.id.tv_download).performClick();
            }
        }
        click(R.id.library_musicbtn);
        waitFor(() -> page(MusicView.class).getList().size() == 1);
        assertEquals("My Song", rowText(page(MusicView.class), 0, R.id.tv_name));
        assertEquals(DATA.length, new File(LinkApplication.getApplication().getExternalFilesDir(null), "My Song.mp3").length());
        assertEquals(4, DownloadLimit.getInstance().getRestDownloadCount());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void pageLinksAreNotParsable() throws Exception {
        start();
        LinkMobileUtil.get().parse(base + "page.html");
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.not_parsable)));
        assertTrue(manager.getDownloads().isEmpty());
    }

    @Test
    public void freeUsersHaveFiveADayAndProUsersNoLimit() throws Exception {
        start();
        for (int i = 0; i < 5; i++) {
            DownloadLimit.getInstance().useDownload();
        }
        LinkMobileUtil.get().parse(base + "gate/a.mp4");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeProDialog);
        assertTrue(manager.getDownloads().isEmpty());
        LinkApplication.getApplication().setUserInfo(new Gson().fromJson("{\"id\":\"7\",\"pro\":true}", UserEntity.class));
        LinkMobileUtil.get().parse(base + "gate/a.mp4");
        waitFor(() -> manager.getDownloads().size() == 1);
    }

    @Test
    public void oneDownloadRunsAtATimeUnlessMultithreading() throws Exception {
        start();
        LinkMobileUtil.get().parse(base + "gate/a.mp4");
        LinkMobileUtil.get().parse(base + "gate/b.mp4");
        waitFor(() -> manager.getDownloads().size() == 2);
        assertEquals(Task.WAITING, manager.getDownloads().get(1).state);
        SharedPreferencesUtils.setKey(app, "IS_MULTITHREADING", "1");
        LinkMobileUtil.get().parse(base + "gate/c.mp4");
        waitFor(() -> manager.getDownloads().size() == 3);
        for (Task task : manager.getDownloads()) {
            assertEquals(Task.RUNNING, task.state);
        }
        gate.countDown();
        waitFor(() -> manager.getDownloads().isEmpty());
    }
}
