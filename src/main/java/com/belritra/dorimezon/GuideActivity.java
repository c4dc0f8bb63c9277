/*
 * Shows the guide SplashView and, when its listener reports the last page, marks first use as done
 * and moves on to MainActivity.
 */
package com.belritra.dorimezon;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belritra.dorimezon.custom.slpash.SplashView;
import com.belritra.dorimezon.share.SharedPreferencesUtils;

public class GuideActivity extends AppCompatActivity implements SplashView.SplashListener {


    private SplashView splashView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        splashView = findViewById(R.id.guide_view);
        splashView.setListener(this);

    }

    @Override
    public void onLastSplash() {
        SharedPreferencesUtils.setIsFirstUse(this, false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
