/*
 * Shows the app's name and its version in the activity_info layout under an about title. The three
 * views are protected because AccountSettingActivity and LoginActivity extend this class. They
 * keep its layout and fill the same views with their own text in their own initEvent.
 */
package com.belritra.dorimezon.view.user;

import android.os.Bundle;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    protected CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.tv_name)
    protected TextView mTvName;

    @ViewInject(R.id.tv_info)
    protected TextView mTvInfo;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.about));
        mTvName.setText(R.string.app_name);
        // R.string.version is a format string that takes version_str as its argument.
        mTvInfo.setText(getString(R.string.version, getString(R.string.version_str)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_info;
    }
}
