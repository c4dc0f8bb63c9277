/*
 * Reuses the library list for download tasks from FileDownloadManager. The overrides turn each
 * Task into a name and a state or progress line, a tap toggles pause, and deletion goes through
 * the manager. DownloadsAdapter also receives the manager's callbacks: it redraws on each progress
 * update, and when the set of downloads changes it asks the parent view to refresh the other
 * library pages.
 */
package com.belritra.dorimezon.view.library;

import android.app.Activity;
import android.text.format.Formatter;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.download.FileDownloadManager;
import com.belritra.dorimezon.download.FileDownloadManager.Task;
import com.belritra.dorimezon.entity.BaseMultiEntity;
import com.belritra.dorimezon.entity.BroadcastEntity;

/**
 * The downloads that run, wait or are paused, with their progress; a tap pauses or resumes one.
 */
public class DownloadsView extends BaseLibraryView {
    /**
     * Indexed by task.state for every state other than RUNNING, giving the label that is shown
     * instead of progress.
     */
    private static final int[] STATES = {R.string.waiting, 0, R.string.paused, R.string.failed};

    public DownloadsView(Activity activity) {
        // Type 0 is never read here, because notifyAdapter is overridden to list the manager's
        // downloads.
        super(activity, 0);
    }

    private FileDownloadManager manager() {
        return FileDownloadManager.getInstance(activity);
    }

    @Override
    protected ItemAdapter createAdapter() {
        return new DownloadsAdapter();
    }

    @Override
    public void notifyAdapter() {
        list.clear();
        list.addAll(manager().getDownloads());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String name(BaseMultiEntity item) {
        return ((Task) item).name;
    }

    @Override
    protected String info(BaseMultiEntity item) {
        Task task = (Task) item;
        if (task.state != Task.RUNNING) {
            return activity.getString(STATES[task.state]);
        }
        // With a known total, progress is a whole percent by integer division: done 512 of total
        // 2048 gives 51200 / 2048 = 25 and shows "25%". A total of 0 or less shows the bytes done
        // instead.
        return task.total > 0 ? task.done * 100 / task.total + "%" : Formatter.formatFileSize(activity, task.done);
    }

    @Override
    protected void onItemClick(BaseMultiEntity item) {
        manager().pauseOrStart((Task) item);
    }

    /**
     * Takes the selection from the manager's downloads, since notifyClearAll may have emptied the
     * list first.
     */
    @Override
    public void deleteSelectData(boolean isCache) {
        for (BaseMultiEntity task : getSelectList(manager().getDownloads())) {
            manager().remove((Task) task, isCache);
        }
    }

    public DownloadsAdapter getDownloadsAdapter() {
        return (DownloadsAdapter) adapter;
    }

    public void getData(BroadcastEntity broadcastEntity) {
        notifyAdapter();
    }

    public void notifyClearAll() {
        // Only the shown rows go; the manager still holds every task, and the next notifyAdapter
        // brings them back.
        list.clear();
        adapter.notifyDataSetChanged();
    }

    public void onNotifyDataSetChange() {
        notifyAdapter();
    }

    public void updateSpeedUp() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The ad stand-in never has a banner ad for this list.
     */
    public void refreshDownloadBannerAD() {
    }

    public void hideDownloadBannerAD() {
    }

    public class DownloadsAdapter extends ItemAdapter implements FileDownloadManager.DownloadListener,
            FileDownloadManager.DownloadOperateListener {
        @Override
        public void onDownloadUpdate(Task task) {
            // Redrawing rebinds every row, so info recomputes each task's state or percentage.
            notifyDataSetChanged();
        }

        /**
         * A finished download also changes the music or video list.
         */
        @Override
        public void onDownloadsChanged() {
            parentView.refreshAllLibrary();
            parentView.updateDownloadPauseState();
        }
    }
}
