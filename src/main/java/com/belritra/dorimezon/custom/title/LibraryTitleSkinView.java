/*
 * A library title bar built on view_title_library. Its callers set the back view's text and
 * colour. The player button is shown by initPlayer or refreshPlayState and hidden by clearPlay.
 */
package com.belritra.dorimezon.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belritra.dorimezon.R;

/**
 * The library's title: its name where the back arrow is, and the buttons search (1), batch
 * select (2), options (3) and music player (4).
 */
public class LibraryTitleSkinView extends CustomTitleSkinView {
    public LibraryTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindRight(R.id.iv_search, 1);
        bindRight(R.id.iv_select, 2);
        bindRight(R.id.iv_more, 3);
        bindRight(R.id.iv_player, 4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_title_library;
    }

    public void setBackTitle(String title) {
        tvBack.setText(title);
    }

    public void setBackTitleColor(int color) {
        tvBack.setTextColor(color);
    }

    public void hideBack(boolean hide) {
        if (hide) {
            // All-zero drawables also clear the base flag, so a tap on the back view no longer
            // closes the screen; hideBack(false) changes nothing.
            setBackIcon(0, 0, 0, 0);
        }
    }

    public void initPlayer() {
        findViewById(R.id.iv_player).setVisibility(VISIBLE);
    }

    public void refreshPlayState() {
        initPlayer();
    }

    public void clearPlay() {
        findViewById(R.id.iv_player).setVisibility(GONE);
    }
}
