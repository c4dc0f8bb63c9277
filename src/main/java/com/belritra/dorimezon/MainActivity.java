/*
 * Puts the library view and the Me view on one screen and swaps their visibility from the two
 * bottom tabs, starting on the library. initEvent wires both views: the library gets a service
 * connection from LibraryActivity.setUp, which onDestroy later unbinds, and the banners loaded for
 * the library also go to the Me view. A static reference to the running activity lets other code
 * reach it through Instance until it is destroyed. Other screens use the setters and the show
 * methods to hand over state or open dialogs.
 */
package com.belritra.dorimezon;

import android.app.Dialog;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belritra.dorimezon.config.DataTrace;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.view.base.AbstractLinkActivity;
import com.belritra.dorimezon.view.library.LibraryActivity;
import com.belritra.dorimezon.view.library.LibraryLayoutViewNeo;
import com.belritra.dorimezon.view.user.MeLayoutNeoView_New;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The home screen: the library and the Me tab, switched by the bottom bar.
 */
public class MainActivity extends AbstractLinkActivity {
    /**
     * Set in initEvent and cleared in onDestroy only while it still points to this activity, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    private static MainActivity instance;

    @ViewInject(R.id.library_view)
    private LibraryLayoutViewNeo mLibraryView;

    @ViewInject(R.id.me_view)
    private MeLayoutNeoView_New mMeView;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout mLlBottom;

    @ViewInject(R.id.tv_tab_library)
    private TextView mTvTabLibrary;

    @ViewInject(R.id.tv_tab_me)
    private TextView mTvTabMe;

    private boolean requestUser;
    private ServiceConnection mLibraryConnection;

    private boolean buyLogin;
    private UserEntity userEntity;
    private String coupon;
    private String couponType;
    private String couponFrom;

    public static MainActivity Instance() {
        return instance;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        instance = this;
        // Starts on the library tab, because false hides the Me view.
        selectTab(false);
        // The returned connection is kept because onDestroy passes it to unbindService.
        mLibraryConnection = LibraryActivity.setUp(this, mLibraryView, true);
        mMeView.setActivity(this);
        mMeView.loadGuideConfig();
        // The same banner result reaches the Me view through setBannerEntity.
        LibraryActivity.loadBanners(this, mLibraryView, mMeView::setBannerEntity);
    }

    @Override
    public void onBackPressed() {
        // The library view gets the first chance to consume back, and the activity closes only
        // when it returns false.
        if (!mLibraryView.backPressed()) {
            super.onBackPressed();
        }
    }

    @Event({R.id.tv_tab_library, R.id.tv_tab_me})
    private void onTab(View view) {
        // Any view other than the Me tab, here the library tab, selects the library.
        selectTab(view.getId() == R.id.tv_tab_me);
    }

    /**
     * Exactly one of the two views is visible and only its tab is marked selected; for example, me
     * = true hides the library and selects the Me tab.
     */
    private void selectTab(boolean me) {
        mLibraryView.setVisibility(me ? View.GONE : View.VISIBLE);
        mMeView.setVisibility(me ? View.VISIBLE : View.GONE);
        mTvTabLibrary.setSelected(!me);
        mTvTabMe.setSelected(me);
    }

    public void hideBottom(boolean hide) {
        mLlBottom.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setRequestUser(boolean requestUser) {
        this.requestUser = requestUser;
    }

    /**
     * Keeps the coupon that the coupon dialog offers next, and where it came from.
     */
    public void setCouponDialogCoupon(String coupon, String couponType, String from) {
        this.coupon = coupon;
        this.couponType = couponType;
        couponFrom = from;
    }

    public void setBuyLogin(boolean buyLogin) {
        this.buyLogin = buyLogin;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public void showGetStartDialog() {
        showSignInStandIn(getString(R.string.get_started));
    }

    public void showSetPasswordDiaolg(UserEntity user) {
        showSignInStandIn(getString(R.string.set_password, user.getEmail()));
    }

    public void showReSetPasswordDiaolg(UserEntity user) {
        showSignInStandIn(getString(R.string.reset_password, user.getEmail()));
    }

    /**
     * Sign-in stand-in: the account server can't be had here, so the dialog only says so.
     */
    private void showSignInStandIn(String title) {
        // All three sign-in dialogs share this builder: a title, a fixed message and a close
        // button whose null listener only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(R.string.sign_in_unavailable)
                .setPositiveButton(R.string.close, null).show();
    }

    /**
     * Shows url in a dialog; with upgrade, its upgrade button opens the price page.
     */
    public void loadWebDialog(String url, boolean upgrade, String upgradeKey, String clickKey) {
        // The click that opens the dialog is counted under clickKey, and the upgrade click is
        // counted separately under upgradeKey.
        DataTrace.dataTrace(this, clickKey, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_web);
        ((WebView) dialog.findViewById(R.id.web_view)).loadUrl(url);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        View upgradeView = dialog.findViewById(R.id.tv_submit);
        // Without upgrade the button is gone, so its click listener never fires.
        upgradeView.setVisibility(upgrade ? View.VISIBLE : View.GONE);
        upgradeView.setOnClickListener(v -> {
            dialog.dismiss();
            DataTrace.dataTrace(this, upgradeKey, null);
            // upgradeKey is also passed to the price page along with the full buy URL.
            IntentHelper.toPriceSchema(this, LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), upgradeKey, "", 1);
        });
        dialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // This unbind pairs with the bind made through LibraryActivity.setUp, and the library
        // view's listeners are removed so they do not outlive the activity.
        super.onDestroy();
        unbindService(mLibraryConnection);
        mLibraryView.removeSpeedUpListener();
        mLibraryView.removeDownloadListener();
        if (instance == this) {
            instance = null;
        }
    }
}
