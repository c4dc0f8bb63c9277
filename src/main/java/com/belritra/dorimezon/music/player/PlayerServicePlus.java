/*
 * Wraps one MediaPlayer for the life of the service. play resets the player, loads the path and
 * starts it. The title it keeps also marks that a track is loaded. Clients get the service itself
 * through PlayerBinder.
 */
package com.belritra.dorimezon.music.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the library's audio files with a MediaPlayer.
 */
public class PlayerServicePlus extends Service {
    private final IBinder binder = new PlayerBinder();
    private final MediaPlayer player = new MediaPlayer();
    private String title;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play(String path, String title) throws IOException {
        player.reset();
        player.setDataSource(path);
        // prepare blocks the calling thread until the source is ready. On failure the IOException
        // reaches the caller, and title keeps its old value.
        player.prepare();
        player.start();
        this.title = title;
    }

    public void pauseOrResume() {
        if (player.isPlaying()) {
            player.pause();
        } else if (title != null) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, so the service can't play after this.
        player.release();
    }

    public class PlayerBinder extends Binder {
        public PlayerServicePlus getService() {
            return PlayerServicePlus.this;
        }
    }
}
