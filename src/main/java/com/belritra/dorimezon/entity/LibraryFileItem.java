package com.belritra.dorimezon.entity;

import com.belritra.upgrade.LocalFolderUpgrade;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A downloaded file of the library.
 */
public class LibraryFileItem extends BaseMultiEntity {
    private static final List<String> AUDIO_FORMATS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "opus");
    public int id;
    public String name;
    public long size;
    public String format;
    public String path;

    /**
     * The folder of a local save type under the download folder; 16 is the playlist cache.
     */
    public static String getLocalSaveTypeDir(int type) {
        String dir = LocalFolderUpgrade.Instance().getLocalDir();
        return type == 16 ? dir + File.separator + ".playlistCache" : dir;
    }

    /**
     * 1 for audio, 2 for video, by the file's format.
     */
    public int getDownloadedFileType() {
        return format != null && AUDIO_FORMATS.contains(format.toLowerCase(Locale.US)) ? 1 : 2;
    }
}
