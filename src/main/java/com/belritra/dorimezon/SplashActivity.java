package com.belritra.dorimezon;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belritra.dorimezon.share.SharedPreferencesUtils;

/**
 * The launcher: the guide on first use, else the main screen. The stored night mode is applied
 * first, so a restart through here takes a newly chosen mode.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinkApplication.getApplication().initSkin();
        super.onCreate(savedInstanceState);
        boolean firstUse = SharedPreferencesUtils.getIsFirstUse(this);
        startActivity(new Intent(this, firstUse ? GuideActivity.class : MainActivity.class));
        finish();
    }
}
