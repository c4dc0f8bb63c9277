package com.belritra.dorimezon.view.library;

import android.app.Activity;
import android.content.Intent;

import com.belritra.dorimezon.LinkFileProvider;
import com.belritra.dorimezon.entity.LibraryFileItem;

import java.io.File;

/**
 * The library's video files.
 */
public class VideoView extends BaseLibraryView {
    public VideoView(Activity activity) {
        super(activity, 2);
    }

    /**
     * Hands the file to an outside viewer through the app's file provider.
     */
    public void playVideo(LibraryFileItem item, boolean fromLibrary) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(LinkFileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(item.path)), "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
