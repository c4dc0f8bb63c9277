package com.belritra.dorimezon.view.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belritra.dorimezon.multiLanguage.MultiLanguages;

public class KyoBaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    /**
     * Lays the screen out under a transparent status bar; the caller then pads its title bar by
     * the bar's height. Returns whether it did.
     */
    public boolean showImmersion() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (isDarkIconEnabled() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        return true;
    }

    protected boolean isDarkIconEnabled() {
        return true;
    }
}
