package com.belritra.dorimezon.view.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.dialog.UpgradeProDialog;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.service.MessageService;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.event.EventBase;
import com.kcode.lib.presenter.base.KyoBasePresenter;
import com.kcode.lib.utils.permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * A screen of the app: its content comes from getLayoutResId, its @ViewInject fields and @Event
 * methods are joined by xUtils, and then initEvent runs.
 */
public abstract class BaseLinkActivity extends KyoBaseActivity {
    protected ServiceConnection mMessageConnection;
    private final Handler baseHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        x.view().inject(this);
        if (hasRegistor()) {
            EventBus.getDefault().register(this);
        }
        onInitPresenters();
        if (needTitle()) {
            initTitle();
        }
        initEvent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasRegistor()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutResId();

    protected void initEvent(Bundle savedInstanceState) {
    }

    protected boolean needTitle() {
        return false;
    }

    protected boolean isHome() {
        return false;
    }

    protected KyoBasePresenter[] getPresenters() {
        return new KyoBasePresenter[0];
    }

    protected void onInitPresenters() {
    }

    protected boolean hasRegistor() {
        return false;
    }

    protected void initTitle() {
    }

    public void onPermissionGranted(int requestCode) {
    }

    public void onPermissionNotGranted() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBase event) {
    }

    public Handler getBaseHandler() {
        return baseHandler;
    }

    /**
     * Binds the message service once; it shows the links that the clipboard sniffer sends.
     */
    public void bindMessageService() {
        if (mMessageConnection == null) {
            mMessageConnection = new EmptyConnection();
            bindService(new Intent(this, MessageService.class), mMessageConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * True with the overlay permission; without it, the system page that grants it is opened with
     * request code 10.
     */
    public boolean hasWindowPermission() {
        if (PermissionUtils.hasOverLays(this)) {
            return true;
        }
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 10);
        return false;
    }

    /**
     * Sign-in stand-in: the account server can't be had here, so the guid finds no user.
     */
    public void getUserInfoByGuid() {
        LinkApplication.getApplication().setUserInfo(null);
    }

    public void showRemoveAdDiaolg(String from) {
        showUpgradeDialog(from + "remove_ad");
    }

    /**
     * Starts a rewarded ad for a speed-up, if one can be had; the ad stand-in never has one.
     */
    public boolean loadDownloadSpeedAds() {
        return false;
    }

    public void showSpeedUpDialog() {
        showUpgradeDialog("speedup_limit");
    }

    public void showUpgradeDialog(String from) {
        UpgradeProDialog dialog = new UpgradeProDialog(this);
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                IntentHelper.toPriceSchema(BaseLinkActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), from, "", 2);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.showUpgradeProDialog();
    }

    public static class EmptyConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
