package com.belritra.dorimezon;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritra.dorimezon.view.base.AbstractLinkActivity;
import com.belritra.dorimezon.view.library.LibraryActivity;
import com.belritra.dorimezon.view.library.LibraryLayoutViewNeo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The home screen: the library and the Me tab, switched by the bottom bar.
 */
public class MainActivity extends AbstractLinkActivity {
    private static MainActivity instance;

    @ViewInject(R.id.library_view)
    private LibraryLayoutViewNeo mLibraryView;

    @ViewInject(R.id.me_view)
    private View mMeView;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout mLlBottom;

    @ViewInject(R.id.tv_tab_library)
    private TextView mTvTabLibrary;

    @ViewInject(R.id.tv_tab_me)
    private TextView mTvTabMe;

    private boolean requestUser;
    private ServiceConnection mLibraryConnection;

    public static MainActivity Instance() {
        return instance;
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        instance = this;
        selectTab(false);
        mLibraryConnection = LibraryActivity.setUp(this, mLibraryView, true);
    }

    @Override
    public void onBackPressed() {
        if (!mLibraryView.backPressed()) {
            super.onBackPressed();
        }
    }

    @Event({R.id.tv_tab_library, R.id.tv_tab_me})
    private void onTab(View view) {
        selectTab(view.getId() == R.id.tv_tab_me);
    }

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

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mLibraryConnection);
        mLibraryView.removeSpeedUpListener();
        mLibraryView.removeDownloadListener();
        if (instance == this) {
            instance = null;
        }
    }
}
