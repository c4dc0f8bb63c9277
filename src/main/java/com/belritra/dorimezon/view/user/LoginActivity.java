package com.belritra.dorimezon.view.user;

import android.os.Bundle;

import com.belritra.dorimezon.R;

/**
 * Sign-in stand-in: the account server can't be had here, so it signs nobody in and says so.
 */
public class LoginActivity extends AboutActivity {
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.log_in_sign_up));
        mTvName.setText(R.string.app_name);
        mTvInfo.setText(R.string.sign_in_unavailable);
    }
}
