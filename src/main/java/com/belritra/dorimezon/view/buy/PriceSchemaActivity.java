package com.belritra.dorimezon.view.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The price page of the app's site (extra "url"); its button goes on to the purchase.
 */
public class PriceSchemaActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    private CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.web_view)
    private WebView mWebView;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.upgrade_to_pro));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Event(R.id.tv_purchase)
    private void purchase(View view) {
        startActivity(new Intent(this, PurchaseActivity.class).putExtras(getIntent()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_price;
    }
}
