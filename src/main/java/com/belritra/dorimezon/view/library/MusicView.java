package com.belritra.dorimezon.view.library;

import android.app.Activity;

import com.belritra.dorimezon.entity.LibraryFileItem;
import com.kcode.lib.log.L;

import java.io.IOException;

/**
 * The library's audio files.
 */
public class MusicView extends BaseLibraryView {
    public MusicView(Activity activity) {
        super(activity, 1);
    }

    /**
     * Plays the file in the player service, once that is bound.
     */
    public void playSingle(LibraryFileItem item, boolean isFromPlaylist) {
        if (playerService != null) {
            try {
                playerService.play(item.path, item.name);
            } catch (IOException e) {
                L.e("MusicView", e.getMessage());
            }
        }
    }

    /**
     * A song's playlist sheet: there are no playlists in this build.
     */
    public void showBottomDialog(Object data, boolean isFromPlaylist) {
    }

    public void onLastPlayMusicDelete() {
    }
}
