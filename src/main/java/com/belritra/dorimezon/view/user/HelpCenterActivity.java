/*
 * Shows a web page in the activity_web layout, with its title and address taken from the extras
 * that started the screen.
 */
package com.belritra.dorimezon.view.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows a page of the app's site under a title: extras "url" and "title".
 */
public class HelpCenterActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    protected CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.web_view)
    protected WebView mWebView;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getIntent().getStringExtra("title"));
        // Both values come only from the caller's Intent; this screen has no default address or
        // title of its own.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }
}
