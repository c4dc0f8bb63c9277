/*
 * Binds to PlayerServicePlus in initEvent. Once connected, it shows the current title and a Play
 * or Pause label. The play button toggles playback through the service and redraws. Until the
 * connection arrives, playerService is null and taps do nothing. The binding is released in
 * onDestroy.
 */
package com.belritra.dorimezon.music.player;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.view.base.BaseLinkActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The music player screen: the song that PlayerServicePlus plays, and play/pause.
 */
public class MusicPlayerActivity extends BaseLinkActivity {
    @ViewInject(R.id.title_view)
    private CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.tv_song)
    private TextView mTvSong;

    @ViewInject(R.id.tv_play)
    private TextView mTvPlay;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private PlayerServicePlus playerService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerServicePlus.PlayerBinder) service).getService();
            // The first draw happens here, because refresh reads from the service.
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        mTitleView.setTitle(getString(R.string.now_playing));
        bindService(new Intent(this, PlayerServicePlus.class), connection, BIND_AUTO_CREATE);
    }

    @Event(R.id.tv_play)
    private void playOrPause(View view) {
        if (playerService != null) {
            playerService.pauseOrResume();
            // Redraws right after the toggle, because the service sends no callback when playback
            // changes.
            refresh();
        }
    }

    /**
     * Needs a connected service. A null title, meaning nothing has been played yet, shows
     * nothing_playing.
     */
    private void refresh() {
        String title = playerService.getTitle();
        mTvSong.setText(title == null ? getString(R.string.nothing_playing) : title);
        mTvPlay.setText(playerService.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in initEvent, so the activity leaves no binding behind.
        unbindService(connection);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_music_player;
    }
}
