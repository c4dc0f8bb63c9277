package com.belritra.dorimezon.view.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.download.FileDownloadService;
import com.belritra.dorimezon.entity.BannerEntity;
import com.belritra.dorimezon.music.player.PlayerServicePlus;
import com.belritra.dorimezon.presenter.guideconfig.GuideConfigPresenter;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

import java.util.function.Consumer;

/**
 * The library on a screen of its own, with a back arrow.
 */
public class LibraryActivity extends BaseLinkActivity {
    @ViewInject(R.id.library_view)
    private LibraryLayoutViewNeo mLibraryView;

    private ServiceConnection connection;

    /**
     * Sets the library view up in the order its code needs, shows the downloads tab and binds the
     * player service, and with withService the download service, to it; without, the view takes
     * the downloads straight from FileDownloadManager.
     */
    public static ServiceConnection setUp(Activity activity, LibraryLayoutViewNeo view, boolean withService) {
        view.setmActivity(activity);
        view.init(activity);
        view.setActivity(activity);
        view.switchToDownloads();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof PlayerServicePlus.PlayerBinder) {
                    view.setPlayerService(((PlayerServicePlus.PlayerBinder) service).getService());
                } else if (service instanceof FileDownloadService.DownloadBinder) {
                    view.bindDownloadService(((FileDownloadService.DownloadBinder) service).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        activity.bindService(new Intent(activity, PlayerServicePlus.class), connection, Context.BIND_AUTO_CREATE);
        if (withService) {
            activity.bindService(new Intent(activity, FileDownloadService.class), connection, Context.BIND_AUTO_CREATE);
        } else {
            view.getData();
        }
        return connection;
    }

    /**
     * Asks the app's server for the banner data; an answer whose error is "00000" goes to view,
     * which shows its broadcasts, and then to also.
     */
    public static void loadBanners(Activity activity, LibraryLayoutViewNeo view, Consumer<BannerEntity> also) {
        GuideConfigPresenter.request(activity, R.string.banner_url, BannerEntity.class, "banner", response -> {
            BannerEntity banner = (BannerEntity) response.getData();
            if ("00000".equals(response.getCode().getError()) && banner != null && banner.getBroadcasts() != null) {
                view.updateTab(banner);
                view.updateBanners(banner.getBroadcasts());
                also.accept(banner);
            }
        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        connection = setUp(this, mLibraryView, false);
        loadBanners(this, mLibraryView, banner -> {
        });
        mLibraryView.setBack(true);
        mLibraryView.showBack();
    }

    @Override
    public void onBackPressed() {
        if (!mLibraryView.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
        mLibraryView.removeSpeedUpListener();
        mLibraryView.removeDownloadListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_library;
    }
}
