package com.belritra.dorimezon.view.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.view.user.HelpCenterActivity;

import org.xutils.view.annotation.Event;

/**
 * The price page of the app's site (extra "url"); its button goes on to the purchase.
 */
public class PriceSchemaActivity extends HelpCenterActivity {
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitleView.setTitle(getString(R.string.upgrade_to_pro));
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
