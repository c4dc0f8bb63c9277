package com.belritra.dorimezon.view.buy;

import android.os.Bundle;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * Billing stand-in: no store can be reached here, so it takes no payment and says so; nothing is
 * ever paid and no user becomes Pro through it.
 */
public class PurchaseActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    private CustomTitleSkinWhiteView mTitleView;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.upgrade_to_pro));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_purchase;
    }
}
