package com.belritra.dorimezon.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.linkutil.LinkMobileUtil;

/**
 * The bound service of the downloads: it passes listeners to FileDownloadManager and starts the
 * downloads that LinkMobileUtil parses, within the free daily limit.
 */
public class FileDownloadService extends Service implements LinkMobileUtil.ParseListener {
    private final IBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addDownloadListener(FileDownloadManager.DownloadListener listener) {
        FileDownloadManager.getInstance(this).addDownloadListener(listener);
    }

    public void addDownloadOperateListener(FileDownloadManager.DownloadOperateListener listener) {
        FileDownloadManager.getInstance(this).addDownloadOperateListener(listener);
    }

    /**
     * Each download uses one of the day's free ones; with none left it is refused and the upgrade
     * is offered.
     */
    @Override
    public void onParseSuccess(String url, String name, String format) {
        if (DownloadLimit.getInstance().useDownload()) {
            FileDownloadManager.getInstance(this).add(url, name, format);
        } else if (MainActivity.Instance() != null) {
            MainActivity.Instance().showUpgradeDialog("download_limit");
        }
    }

    @Override
    public void onParseFailed(String url) {
        Toast.makeText(this, R.string.not_parsable, Toast.LENGTH_SHORT).show();
    }

    public class DownloadBinder extends Binder {
        public FileDownloadService getService() {
            return FileDownloadService.this;
        }
    }
}
