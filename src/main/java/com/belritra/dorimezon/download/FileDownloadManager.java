/*
 * Keeps one ordered list of tasks, and schedule turns WAITING tasks into RUNNING ones, in list
 * order, until the running count reaches the limit. Each running task holds its worker in thread.
 * A worker keeps reading only while that field still points at itself, so pausing or removing a
 * task just clears the field. Workers post progress, finish and failure to the main-thread
 * handler, which tells the listeners. add, remove and finish go through changed, which
 * reschedules.
 */
package com.belritra.dorimezon.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.BaseMultiEntity;
import com.belritra.dorimezon.share.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files over HTTP into the current download folder: one at a time, or up to multi_max
 * when IS_MULTITHREADING is "1". A paused download goes on from where it stopped (a Range
 * request); a finished one becomes a library row. The list and the listeners live on the main
 * thread; each download reads on a thread of its own. It works with the app's context.
 */
public class FileDownloadManager {
    /**
     * One shared instance, created on the first call; the work takes its context from app().
     */
    private static FileDownloadManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tasks in schedule order. A task leaves only on remove or a successful finish; failed tasks
     * stay.
     */
    private final List<Task> downloads = new ArrayList<>();
    private final List<DownloadListener> downloadListeners = new ArrayList<>();
    private final List<DownloadOperateListener> operateListeners = new ArrayList<>();
    private boolean pauseAll;

    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so callers should change it only through this
     * class.
     */
    public List<Task> getDownloads() {
        return downloads;
    }

    public void add(String url, String name, String format) {
        File dir = new File(DataBaseManager.Instance(app()).getBackUpLocation());
        dir.mkdirs();
        // A new task starts WAITING with done 0. For example, name "song" and format "mp3" give
        // song.mp3 in the folder. changed may start it at once.
        downloads.add(new Task(url, name, format, new File(dir, name + "." + format)));
        changed();
    }

    /**
     * Pauses a download that runs or waits; starts again one that is paused or failed.
     */
    public void pauseOrStart(Task task) {
        if (task.state == Task.RUNNING || task.state == Task.WAITING) {
            pause(task);
        } else {
            // A PAUSED or FAILED task keeps done, so its next run asks for the remaining bytes
            // with a Range header.
            task.state = Task.WAITING;
        }
        // Hands out the slot a pause freed, or starts this task if a slot is free.
        schedule();
        update(task);
    }

    public void remove(Task task, boolean deleteFile) {
        // Clearing thread first stops a running worker at its next check and keeps it from posting
        // finish or failure.
        task.thread = null;
        downloads.remove(task);
        if (deleteFile) {
            task.file.delete();
        }
        changed();
    }

    public boolean isPauseAll() {
        return pauseAll;
    }

    /**
     * Only records the choice that isPauseAll reports; pauseOrStartAll carries it out.
     */
    public void pauseAll(boolean pauseAll) {
        this.pauseAll = pauseAll;
    }

    /**
     * Pausing marks every task PAUSED, failed ones included. Starting puts every task that isn't
     * running back to WAITING, and the single schedule call starts as many as the limit allows.
     */
    public void pauseOrStartAll(boolean pause) {
        for (Task task : downloads) {
            if (pause) {
                pause(task);
            } else if (task.state != Task.RUNNING) {
                task.state = Task.WAITING;
            }
            update(task);
        }
        schedule();
    }

    /**
     * Clearing thread is what stops the worker; the state change alone would not.
     */
    private void pause(Task task) {
        task.thread = null;
        task.state = Task.PAUSED;
    }

    private void schedule() {
        // The limit is multi_max when IS_MULTITHREADING is "1", else 1. For example, with a limit
        // of 3 and one task running, the first two WAITING tasks in the list start.
        int max = "1".equals(SharedPreferencesUtils.getKey(app(), "IS_MULTITHREADING"))
                ? Integer.parseInt(app().getString(R.string.multi_max)) : 1;
        int running = 0;
        for (Task task : downloads) {
            if (task.state == Task.RUNNING) {
                running++;
            }
        }
        for (Task task : downloads) {
            if (running < max && task.state == Task.WAITING) {
                task.state = Task.RUNNING;
                // thread is set before start, so the worker's identity check passes from its first
                // read.
                task.thread = new Thread(() -> run(task));
                task.thread.start();
                running++;
            }
        }
    }

    private void run(Task task) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            // Resumes from where it stopped; with 1000 bytes done, the header is "bytes=1000-".
            if (task.done > 0) {
                connection.setRequestProperty("Range", "bytes=" + task.done + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // Any 2xx other than 206 means the server ignored the Range and sends the whole file.
            // Progress then restarts at 0, and the file is overwritten rather than appended.
            if (code != 206) {
                task.done = 0;
            }
            long length = connection.getContentLengthLong();
            // On a 206 response the length covers only the remainder; for example, 1000 done plus
            // 4000 sent gives a total of 5000.
            task.total = length < 0 ? -1 : task.done + length;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.file, task.done > 0)) {
                byte[] buffer = new byte[8192];
                long shown = -1;
                // Checked before each read, so once pause or remove clears thread, the loop ends
                // after at most the current buffer.
                for (int n; task.thread == Thread.currentThread() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    task.done += n;
                    // Listeners hear each new percent, or each read while the size is unknown.
                    long progress = task.total > 0 ? task.done * 100 / task.total : task.done;
                    if (progress != shown) {
                        shown = progress;
                        // Posting only on a change caps the updates at 101 (0 to 100 percent) when
                        // the size is known.
                        handler.post(() -> update(task));
                    }
                }
            }
            // A worker that was paused or removed ends quietly, leaving its partial file for a
            // resume.
            if (task.thread == Thread.currentThread()) {
                handler.post(() -> finish(task));
            }
        } catch (IOException e) {
            // Only the current worker marks its task FAILED; an error that follows a pause is
            // dropped.
            if (task.thread == Thread.currentThread()) {
                handler.post(() -> {
                    task.state = Task.FAILED;
                    schedule();
                    update(task);
                });
            }
        }
    }

    private void finish(Task task) {
        // Returns at once if the task was removed after the post, so no library row is added.
        if (!downloads.remove(task)) {
            return;
        }
        // The size comes from the file itself, so it is right even when total stayed -1.
        DataBaseManager.Instance(app()).addToLibrary(task.name, task.file.length(), task.url, task.format, task.file.getName());
        if (SharedPreferencesUtils.getKey(app(), "DOWNLOAD_NOTIFY").equals("DOWNLOAD_NOTIFY")) {
            NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("download", app().getString(R.string.downloads),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The notification id is the hash of the file name, so a later download with the same
            // file name replaces the earlier notice.
            manager.notify(task.file.getName().hashCode(), new NotificationCompat.Builder(app(), "download")
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(app().getString(R.string.download_done))
                    .setContentText(task.name).build());
        }
        changed();
    }

    private void update(Task task) {
        // Iterates over a copy, so a listener may add or remove listeners during the call.
        for (DownloadListener listener : new ArrayList<>(downloadListeners)) {
            listener.onDownloadUpdate(task);
        }
    }

    private void changed() {
        // Reschedules first, so listeners already see any task that has just started.
        schedule();
        for (DownloadOperateListener listener : new ArrayList<>(operateListeners)) {
            listener.onDownloadsChanged();
        }
    }

    private static Context app() {
        return LinkApplication.getApplication();
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void addDownloadOperateListener(DownloadOperateListener listener) {
        if (!operateListeners.contains(listener)) {
            operateListeners.add(listener);
        }
    }

    public void removeDownloadOperateListener(DownloadOperateListener listener) {
        operateListeners.remove(listener);
    }

    /**
     * Hears the progress and state of a download.
     */
    public interface DownloadListener {
        void onDownloadUpdate(Task task);
    }

    /**
     * Hears downloads being added, removed or finished.
     */
    public interface DownloadOperateListener {
        void onDownloadsChanged();
    }

    /**
     * One download: done of total bytes (total -1 while unknown) into file.
     */
    public static class Task extends BaseMultiEntity {
        public static final int WAITING = 0, RUNNING = 1, PAUSED = 2, FAILED = 3;
        public final String url;
        public final String name;
        public final String format;
        public final File file;
        /**
         * volatile because the worker writes these fields while the main thread reads them.
         */
        public volatile long done;
        public volatile long total = -1;
        public volatile int state;
        /**
         * The current worker, or null once the task is paused or removed.
         */
        volatile Thread thread;

        Task(String url, String name, String format, File file) {
            this.url = url;
            this.name = name;
            this.format = format;
            this.file = file;
        }
    }
}
