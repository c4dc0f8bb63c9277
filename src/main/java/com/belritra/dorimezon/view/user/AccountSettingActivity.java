/*
 * Reuses AboutActivity's layout and views to show the current user: the title reads account, with
 * the username and email below.
 */
package com.belritra.dorimezon.view.user;

import android.os.Bundle;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.user.UserEntity;

/**
 * The signed-in user's account: name and email.
 */
public class AccountSettingActivity extends AboutActivity {
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Needs a signed-in user: if getUserInfo returns null, the next lines throw.
        UserEntity user = LinkApplication.getApplication().getUserInfo();
        mTitleView.setTitle(getString(R.string.account));
        mTvName.setText(user.getUsername());
        mTvInfo.setText(user.getEmail());
    }
}
