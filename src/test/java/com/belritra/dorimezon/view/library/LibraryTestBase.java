package com.belritra.dorimezon.view.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.download.FileDownloadManager;
import com.belritra.dorimezon.download.FileDownloadService;
import com.belritra.dorimezon.music.player.PlayerServicePlus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * MainActivity with the download and player services bound, and a media server on this machine.
 * The database singleton is dropped before each test, so that each test has its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {
    static final byte[] DATA = new byte[300000];
    protected final List<String> ranges = new ArrayList<>();
    protected final CountDownLatch gate = new CountDownLatch(1);
    protected Application app;
    protected PlayerServicePlus player;
    protected FileDownloadManager manager;
    protected MainActivity main;
    protected LibraryLayoutViewNeo lib;
    protected String base;
    private HttpServer server;

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) i;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field database = DataBaseManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        player = Robolectric.setupService(PlayerServicePlus.class);
        bind(PlayerServicePlus.class, player.onBind(null));
        bind(FileDownloadService.class, Robolectric.setupService(FileDownloadService.class).onBind(null));
        manager = FileDownloadManager.getInstance(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void bind(Class<?> service, IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    @After
    public void tearDown() {
        gate.countDown();
        for (FileDownloadManager.Task task : new ArrayList<>(manager.getDownloads())) {
            manager.remove(task, true);
        }
        manager.pauseAll(false);
        server.stop(0);
    }

    /**
     * DATA as audio (.mp3), video (.mp4) or a page; a Range is honoured, and a whole file under
     * /gate/ stops at its half until the gate opens.
     */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (range != null) {
            ranges.add(range);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".mp4") ? "video/mp4" : "text/html");
        exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            if (path.startsWith("/gate/") && from == 0) {
                out.write(DATA, 0, from = DATA.length / 2);
                out.flush();
                gate.await(20, TimeUnit.SECONDS);
            }
            out.write(DATA, from, DATA.length - from);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    protected void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        lib = main.findViewById(R.id.library_view);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected void click(int id) {
        lib.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) lib.findViewById(id)).getText().toString();
    }

    protected int shown(int id) {
        return lib.findViewById(id).getVisibility();
    }

    protected Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected <T extends BaseLibraryView> T page(Class<T> type) {
        ViewGroup pager = lib.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError(type);
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * A file of the download folder as a library row.
     */
    protected File addFile(String name, String format) throws IOException {
        File file = new File(DataBaseManager.Instance(app).getBackUpLocation(), name + "." + format);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DATA, 0, 2048);
        }
        DataBaseManager.Instance(app).addToLibrary(name, 2048, base + name, format, file.getName());
        return file;
    }
}
