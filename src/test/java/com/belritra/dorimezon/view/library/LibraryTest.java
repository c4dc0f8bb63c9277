/*
 * Runs MainActivity's library view end to end in Robolectric: tabs, batch delete, options, search,
 * downloads, speed-up, banners, playback, copied links and download limits. setUp starts
 * PlayerServicePlus and FileDownloadService and registers their binders, so the app's bindService
 * calls reach those instances. It also serves DATA from an HttpServer on a free loopback port,
 * recorded in base. Downloads run on background threads while the main looper advances only when
 * idle or waitFor runs it, so tests poll task fields and views instead of asserting at once.
 * tearDown opens gate, removes every task and stops the server, so no request stays blocked into
 * the next test.
 */
package com.belritra.dorimezon.view.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belritra.dorimezon.AppTest;
import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.business.SpeedUp;
import com.belritra.dorimezon.dialog.ConfirmDeleteLibraryDialog;
import com.belritra.dorimezon.dialog.UpgradeProDialog;
import com.belritra.dorimezon.download.FileDownloadManager;
import com.belritra.dorimezon.download.FileDownloadManager.Task;
import com.belritra.dorimezon.download.FileDownloadService;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.music.player.MusicPlayerActivity;
import com.belritra.dorimezon.music.player.PlayerServicePlus;
import com.belritra.dorimezon.service.MessageService;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.ClipBoardHelper;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.stubserver.GuideConfigServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Downloading a copied link and playing the file, through MainActivity, with the download and
 * player services bound and a media server on this machine.
 */
public class LibraryTest extends AppTest {
    /**
     * 300000 zero bytes; every served file is this array, so a finished download can be compared
     * to it byte for byte. A gated response pauses at its half, 300000 / 2 = 150000 bytes.
     */
    static final byte[] DATA = new byte[300000];
    /**
     * Holds the Range headers the server received, in arrival order; the pause test reads the
     * first one.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Holds gated responses at their half. It is counted down in a test or in tearDown, and a
     * second countDown does nothing.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private FileDownloadManager manager;
    private PlayerServicePlus player;
    private MainActivity main;
    private LibraryLayoutViewNeo lib;
    private String base;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // AppTest has cleared the instance, so this builds a new manager for this test's
        // application.
        manager = FileDownloadManager.getInstance(app);
        player = Robolectric.setupService(PlayerServicePlus.class);
        // onBind(null) returns the service's binder, which bind then registers for that component.
        bind(PlayerServicePlus.class, player.onBind(null));
        bind(FileDownloadService.class, Robolectric.setupService(FileDownloadService.class).onBind(null));
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool lets a gated response block its own thread while other requests, such as a
        // resume's Range request, are still answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void bind(Class<?> service, IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        // Robolectric answers a bindService for this component with the given binder, which
        // connects the app to the service instance already set up.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    @After
    public void tearDown() {
        // Opens the gate so any held server thread finishes before stop(0) closes the server.
        gate.countDown();
        // Iterates over a copy, because remove changes the list being walked.
        for (Task task : new ArrayList<>(manager.getDownloads())) {
            manager.remove(task, true);
        }
        manager.pauseAll(false);
        // Delay 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * DATA as audio (.mp3), video (.mp4) or a page; a Range is honoured, and a whole file under
     * /gate/ stops at its half until the gate opens.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Every non-digit is stripped, so a resume header such as "bytes=150000-" gives an offset
        // of 150000.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) {
            ranges.add(range);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".mp4") ? "video/mp4" : "text/html");
        // The announced length is what remains after the offset. For example, a range from 150000
        // is answered with 206 and a length of 150000.
        exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // The first 150000 bytes are flushed so the client records real progress. The handler
            // then waits up to 20 seconds for the gate, and from is moved to the half so the write
            // below sends only the rest.
            if (path.startsWith("/gate/") && from == 0) {
                out.write(DATA, 0, from = DATA.length / 2);
                out.flush();
                gate.await(20, TimeUnit.SECONDS);
            }
            out.write(DATA, from, DATA.length - from);
        } catch (InterruptedException e) {
            // HttpHandler.handle may throw only IOException, so the interrupt is wrapped.
            throw new IOException(e);
        }
    }

    private void start() {
        // Each call builds a new MainActivity; a second call in one test shows what a fresh screen
        // reads back from saved state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        lib = main.findViewById(R.id.library_view);
    }

    /**
     * idle runs only tasks already due on the main looper; delayed work needs idleMainLooper with
     * a time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to ten seconds, then asserts, so a timeout fails the test instead of passing
     * silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 10000);
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        lib.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) lib.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return lib.findViewById(id).getVisibility();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent with a component yields the activity's class name; one without a component,
        // such as a link to view, yields its data string.
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /**
     * Pages are found by type among the pager's child views rather than by position.
     */
    private <T extends BaseLibraryView> T page(Class<T> type) {
        ViewGroup pager = lib.findViewById(R.id.view_pager);
        for (int i = 0; ; i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
    }

    private static View row(RecyclerView list, int position) {
        // Twenty milliseconds of looper time lets the RecyclerView lay out changed data;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * A file of the download folder as a library row.
     */
    private File addFile(String name, String format) throws IOException {
        // The file sits in the manager's backup folder, so its row counts as present. It holds the
        // first 2048 bytes of DATA, and the row records that size with base as its source.
        File file = new File(DataBaseManager.Instance(app).getBackUpLocation(), name + "." + format);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DATA, 0, 2048);
        }
        DataBaseManager.Instance(app).addToLibrary(name, 2048, base, format, file.getName());
        return file;
    }

    private int color(int id) {
        return ((TextView) lib.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsFollowButtonsAndSwipesAndGreyInBatchMode() throws Exception {
        addFile("clip", "mp4");
        start();
        ViewPager pager = lib.findViewById(R.id.view_pager);
        click(R.id.library_musicbtn);
        // The music button selects page 1: its text turns white and the download button shows
        // colorPrimary.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, color(R.id.library_musicbtn));
        assertEquals(app.getColor(R.color.colorPrimary), color(R.id.library_downloadbtn));
        // setCurrentItem moves the pager as a swipe would, and the video button must follow it and
        // show as selected.
        pager.setCurrentItem(2);
        idle();
        assertEquals(Color.WHITE, color(R.id.library_videobtn));
        assertEquals(0xFFC94A22, ((ColorDrawable) lib.findViewById(R.id.library_videobtn).getBackground()).getColor());
        // Batch mode disables the tab buttons and greys both their text and the selected tab's
        // background.
        click(R.id.iv_select);
        assertFalse(lib.findViewById(R.id.library_musicbtn).isEnabled());
        assertEquals(app.getColor(R.color.color_9c9c9c), color(R.id.library_musicbtn));
        assertEquals(0xFF757575, ((ColorDrawable) lib.findViewById(R.id.library_videobtn).getBackground()).getColor());
    }

    @Test
    public void libraryActivityShowsTheLibraryWithABackArrow() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        idle();
        TextView back = activity.findViewById(R.id.tv_back);
        assertEquals(app.getString(R.string.title_library), back.getText().toString());
        // Index 0 of getCompoundDrawables is the start-side drawable, which is expected to be the
        // back arrow.
        assertNotNull(back.getCompoundDrawables()[0]);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    private String batchTitle() {
        return ((TextView) lib.findViewById(R.id.batch_select_title).findViewById(R.id.tv_title)).getText().toString();
    }

    private void deleteWithBox(boolean box) {
        click(R.id.tv_delete);
        ConfirmDeleteLibraryDialog dialog = (ConfirmDeleteLibraryDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.tv_tip).getParent()).getChildAt(2)).setChecked(box);
        dialog.findViewById(R.id.tv_submit).performClick();
        idle();
    }

    @Test
    public void batchModeSelectsCountsAndDeletesAsTheBoxSays() throws Exception {
        File alpha = addFile("alpha", "mp3");
        File beta = addFile("beta", "mp3");
        start();
        click(R.id.iv_select);
        // Before any tab is chosen, batch mode is expected not to open.
        assertFalse(lib.batchSelectShow());
        click(R.id.library_musicbtn);
        MusicView music = page(MusicView.class);
        // beta is listed above alpha. Its 2048 bytes read as 2.05 kB because 2048 / 1000 = 2.048,
        // rounded to two places.
        assertEquals("beta", rowText(music, 0, R.id.tv_name));
        assertEquals("2.05 kB", rowText(music, 0, R.id.tv_info));
        click(R.id.iv_select);
        click(R.id.tv_all);
        assertEquals("2 items", batchTitle());
        // A second tap on the all control clears the selection, which reads as "0 item".
        click(R.id.tv_all);
        assertEquals("0 item", batchTitle());
        // Row 1 is alpha, so deleting with the box checked must remove alpha.mp3 from disk.
        row(music, 1).performClick();
        assertEquals("1 item", batchTitle());
        deleteWithBox(true);
        assertFalse(lib.batchSelectShow());
        assertFalse(alpha.exists());
        // A delete with the box checked is remembered under the DELETE_LOCAL_FILE key.
        assertEquals("DELETE_LOCAL_FILE", SharedPreferencesUtils.getKey(app, "DELETE_LOCAL_FILE"));
        click(R.id.iv_select);
        click(R.id.tv_all);
        // With the box cleared, beta's row goes but its file stays on disk.
        deleteWithBox(false);
        assertTrue(beta.exists());
        assertTrue(music.getList().isEmpty());
        addFile("gamma", "mp3");
        lib.onNetReConnect();
        click(R.id.iv_select);
        // Back while in batch mode must leave batch mode and keep MainActivity open.
        main.onBackPressed();
        assertFalse(lib.batchSelectShow());
        assertFalse(main.isFinishing());
    }

    private void option(int row) {
        click(R.id.iv_more);
        // The options dialog holds its entries as children of the first child of its content view,
        // and row picks an entry by index.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(row).performClick();
        idle();
    }

    @Test
    public void optionsPickFolderQualityAndTasks() {
        start();
        // Option 0 is expected to show an AlertDialog, option 1 the fragment tagged selectQuality,
        // and option 2 the task-count dialog.
        option(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        option(1);
        DialogFragment quality = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("selectQuality");
        ((ViewGroup) quality.getView().findViewById(R.id.ll_audio)).getChildAt(0).performClick();
        assertEquals(app.getResources().getStringArray(R.array.audio_qualities)[0], SharedPreferencesUtils.getKey(app, "DEFAULT_QUALITY"));
        option(2);
        // Choosing several tasks and submitting sends this user to PriceSchemaActivity, and the
        // task count stays at 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_multi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals(PriceSchemaActivity.class.getName(), next());
        assertEquals("1", text(R.id.tv_download_task_num));
    }

    @Test
    public void searchFindsByNamePlayerOpensAndBadgeCounts() throws Exception {
        addFile("Morning Song", "mp3");
        addFile("clip", "mp4");
        start();
        click(R.id.iv_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchFileActivity search = Robolectric.buildActivity(SearchFileActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("song");
        ListView results = search.findViewById(R.id.lv_result);
        assertEquals(1, results.getCount());
        assertEquals("Morning Song", results.getItemAtPosition(0));
        click(R.id.iv_player);
        assertEquals(MusicPlayerActivity.class.getName(), next());
        // Counts above 99 show as "99+", and a count of zero hides the badge.
        lib.showUnReadMsg(150);
        assertEquals("99+", text(R.id.tv_unread));
        lib.showUnReadMsg(0);
        assertEquals(View.GONE, shown(R.id.tv_unread));
    }

    @Test
    public void downloadPausesAndResumesWithARangeIntoAVideoRow() throws Exception {
        start();
        // The gate path makes the server stop at half, so the task is caught at 50%.
        manager.add(base + "gate/clip.mp4", "clip", "mp4");
        Task task = manager.getDownloads().get(0);
        waitFor(() -> task.done >= DATA.length / 2);
        DownloadsView downloads = page(DownloadsView.class);
        assertEquals("50%", rowText(downloads, 0, R.id.tv_info));
        // Pausing swaps the pause control for the resume control, and the row reads as paused.
        click(R.id.ll_download_pause);
        assertEquals(View.VISIBLE, shown(R.id.ll_download_resume));
        assertEquals(View.GONE, shown(R.id.ll_download_pause));
        assertEquals(app.getString(R.string.paused), rowText(downloads, 0, R.id.tv_info));
        // Opening the gate lets the held response send more, so done moves past the half; that
        // value is kept to check the resume request.
        gate.countDown();
        waitFor(() -> task.done > DATA.length / 2);
        long done = task.done;
        // Tapping the paused row resumes it. The first Range the server sees must start exactly at
        // done, and the joined file must equal DATA.
        row(downloads, 0).performClick();
        waitFor(() -> manager.getDownloads().isEmpty());
        assertEquals("bytes=" + done + "-", ranges.get(0));
        File file = new File(DataBaseManager.Instance(app).getBackUpLocation(), "clip.mp4");
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        click(R.id.library_videobtn);
        assertEquals("clip", rowText(page(VideoView.class), 0, R.id.tv_name));
        // A new MainActivity must still show the resume control.
        start();
        assertEquals(View.VISIBLE, shown(R.id.ll_download_resume));
    }

    @Test
    public void speedUpRunsAtOnceUntilTheDayIsUsedThenOffersPro() {
        start();
        assertEquals(View.VISIBLE, shown(R.id.rl_speed_up));
        // Each round taps to start, checks the accelerating text one second later, taps again and
        // then runs a whole DURATION. After TIMES rounds the day's speed-ups are used up.
        for (int i = 0; i < SpeedUp.TIMES; i++) {
            click(R.id.tv_speed_up_btn);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(app.getString(R.string.accelerating_now), text(R.id.tv_speed_up));
            click(R.id.tv_speed_up_btn);
            ShadowLooper.idleMainLooper(SpeedUp.DURATION, TimeUnit.MILLISECONDS);
        }
        assertEquals(app.getString(R.string.accelerating_end), text(R.id.tv_speed_up));
        assertEquals(View.GONE, shown(R.id.tv_speed_up_btn));
        // Once used up, the start button is gone and the pro button leads to PriceSchemaActivity.
        click(R.id.tv_speed_pro_btn);
        assertEquals(PriceSchemaActivity.class.getName(), next());
    }

    private static List<BroadcastEntity> broadcast(String clickType, String url) {
        // The values are placed into the JSON unescaped, so they must not contain a quote. The
        // picture is left empty.
        return Collections.singletonList(new Gson().fromJson("{\"picture\":\"\",\"behavior\":{\"clickType\":\""
                + clickType + "\",\"url\":\"" + url + "\"}}", BroadcastEntity.class));
    }

    @Test
    public void bannersFromTheServerOpenTheStoreOrTheWebAndUnityStaysHidden() throws Exception {
        addFile("tune", "mp3");
        File json = File.createTempFile("banner", ".json");
        // The banner reply holds one web broadcast pointing at a store page.
        Files.write(json.toPath(), ("{\"code\":{\"error\":\"00000\"},\"data\":{\"broadcasts\":[{\"picture\":\"\",\"behavior\":"
                + "{\"clickType\":\"web\",\"url\":\"https://play.google.com/store/apps/details?id=com.x.y\"}}]}}").getBytes());
        // GuideConfigServer serves the guide config stub and this banner file on port 8765. It is
        // stopped once the banner appears, and the finally block stops it even if the wait fails.
        HttpServer appServer = GuideConfigServer.start(8765, Paths.get("stubs/server/guide-config.json"), json.toPath());
        try {
            start();
            waitFor(() -> shown(R.id.rl_banner) == View.VISIBLE);
        } finally {
            appServer.stop(0);
        }
        Banner banner = lib.findViewById(R.id.banner);
        ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        // The store link is expected to open with a referrer parameter appended.
        assertTrue(next().startsWith("https://play.google.com/store/apps/details?id=com.x.y&referrer=utm_source"));
        lib.updateBanners(broadcast("web", "https://example.com/offer"));
        idle();
        ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        assertEquals("https://example.com/offer", next());
        // A unity broadcast must keep rl_banner2 hidden.
        lib.updateBanners(broadcast("unity", ""));
        idle();
        assertEquals(View.GONE, shown(R.id.rl_banner2));
        // A broadcast without a behavior still keeps the banner visible.
        lib.updateBanners(Collections.singletonList(new Gson().fromJson("{\"picture\":\"\"}", BroadcastEntity.class)));
        idle();
        assertEquals(View.VISIBLE, shown(R.id.rl_banner));
    }

    @Test
    public void playingAudioUsesThePlayerAndVideoGoesToAViewer() throws Exception {
        File tune = addFile("tune", "mp3");
        addFile("clip", "mp4");
        // Robolectric's MediaPlayer needs media info registered for a data source. Here the file
        // is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        click(R.id.library_musicbtn);
        row(page(MusicView.class), 0).performClick();
        assertTrue(player.isPlaying());
        assertEquals("tune", player.getTitle());
        // Playing audio also opens MusicPlayerActivity.
        assertEquals(MusicPlayerActivity.class.getName(), next());
        click(R.id.library_videobtn);
        row(page(VideoView.class), 0).performClick();
        // Video is handed out as a FileProvider content URI under the app's authority.
        assertTrue(next().startsWith("content://com.belritra.dorimezon.fileprovider/"));
    }

    @Test
    public void copiedMediaLinkArrivesInMusicWithANotification() throws Exception {
        // These preferences and the overlay permission let the copied link raise the download
        // popup.
        SharedPreferencesUtils.setIsFirstUse(app, false);
        SharedPreferencesUtils.setKey(app, "AUTO_POP_PARSE", "AUTO_POP_PARSE");
        SharedPreferencesUtils.setKey(app, "DOWNLOAD_NOTIFY", "DOWNLOAD_NOTIFY");
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupService(MessageService.class);
        // The link is URL-encoded, and the file is expected to be saved as "My Song".
        ClipBoardHelper.getInstance(app).setClipData(base + "media/My%20Song.mp3");
        start();
        // Half a second of looper time lets the popup appear. It is then found among the window
        // manager's views by its tv_download button.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(main.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.tv_download) != null) {
                view.findViewById(R.id.tv_download).performClick();
            }
        }
        click(R.id.library_musicbtn);
        waitFor(() -> page(MusicView.class).getList().size() == 1);
        assertEquals("My Song", rowText(page(MusicView.class), 0, R.id.tv_name));
        assertEquals(DATA.length, new File(DataBaseManager.Instance(app).getBackUpLocation(), "My Song.mp3").length());
        // The free limit is five a day, so one download leaves 5 − 1 = 4.
        assertEquals(4, DownloadLimit.getInstance().getRestDownloadCount());
        // The finished download must raise exactly one notification.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void pagesAreRefusedFreeUsersHaveFiveADayAndProUsersNoLimit() throws Exception {
        start();
        // An HTML page is refused with the not_parsable toast.
        LinkMobileUtil.get().parse(base + "page.html");
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.not_parsable)));
        // After five downloads are used, the next media link must show UpgradeProDialog and add no
        // task.
        for (int i = 0; i < 5; i++) {
            DownloadLimit.getInstance().useDownload();
        }
        LinkMobileUtil.get().parse(base + "gate/a.mp4");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeProDialog);
        assertTrue(manager.getDownloads().isEmpty());
        // A pro user gets the download even though the day's count is used up.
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
        // Both gated downloads are still running their first half, so the second task must be
        // waiting.
        assertEquals(Task.WAITING, manager.getDownloads().get(1).state);
        // With IS_MULTITHREADING set to "1", the new task starts at once, and every task,
        // including the one that was waiting, must be running.
        SharedPreferencesUtils.setKey(app, "IS_MULTITHREADING", "1");
        LinkMobileUtil.get().parse(base + "gate/c.mp4");
        waitFor(() -> manager.getDownloads().size() == 3);
        for (Task task : manager.getDownloads()) {
            assertEquals(Task.RUNNING, task.state);
        }
        // Opening the gate lets all three downloads finish and leave the list.
        gate.countDown();
        waitFor(() -> manager.getDownloads().isEmpty());
    }
}
