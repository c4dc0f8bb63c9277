package com.belritra.dorimezon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.upgrade.LocalFolderUpgrade;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's database: the library of downloaded files and the download locations.
 */
public class DataBaseManager implements LocalFolderUpgrade.UpdateLocationListener {
    private static DataBaseManager instance;
    private final SQLiteDatabase db;

    private DataBaseManager(Context context) {
        db = new DatabaseHelper(context.getApplicationContext(), "dorimezon.db", null, 11).getWritableDatabase();
        LocalFolderUpgrade.Instance().setListener(this);
    }

    public static synchronized DataBaseManager Instance(Context context) {
        if (instance == null) {
            instance = new DataBaseManager(context);
        }
        return instance;
    }

    /**
     * The path of the current location: the newest CurLocationId of config, looked up in location.
     */
    public String getBackUpLocation() {
        try (Cursor cursor = db.rawQuery("SELECT location.path FROM config JOIN location ON location.id = config.value"
                + " WHERE config.param = ? ORDER BY config.id DESC LIMIT 1", new String[]{"CurLocationId"})) {
            return cursor.moveToFirst() ? cursor.getString(0) : LocalFolderUpgrade.Instance().getLocalDir();
        }
    }

    /**
     * A new download folder becomes a location row and the current location.
     */
    @Override
    public void onResetLocation(String location, boolean isSetFinish) {
        ContentValues values = new ContentValues();
        values.put("path", location);
        ContentValues config = new ContentValues();
        config.put("param", "CurLocationId");
        config.put("value", String.valueOf(db.insert("location", null, values)));
        db.insert("config", null, config);
    }

    /**
     * A downloaded file becomes a library row of the current location; relativePath is its path
     * under that location.
     */
    public void addToLibrary(String name, long size, String sourceUrl, String format, String relativePath) {
        db.execSQL("INSERT INTO library (showname, fliesize, sourceUrl, format, relativepath, locationId)"
                + " VALUES (?, ?, ?, ?, ?, (SELECT value FROM config WHERE param = ? ORDER BY id DESC LIMIT 1))",
                new Object[]{name, size, sourceUrl, format, relativePath, "CurLocationId"});
    }

    /**
     * Removes a library row with its playlist entries; with deleteFile its file goes too.
     */
    public void removeFromLibrary(int id, boolean deleteFile) {
        String[] args = {String.valueOf(id)};
        if (deleteFile) {
            for (LibraryItem item : query("library.fileId = ?", args)) {
                new File(item.path).delete();
            }
        }
        db.delete("library", "fileId = ?", args);
        db.delete("playlist", "fileId = ?", args);
        db.delete("remark_playlist", "fileId = ?", args);
        db.delete("play_history", "fileId = ?", args);
    }

    /**
     * The library's rows of a type: 1 audio, 2 video, any other every row; with onlyExisting,
     * only those whose file is still there.
     */
    public ArrayList<LibraryItem> getAllLibraryItems(int type, boolean onlyExisting) {
        ArrayList<LibraryItem> items = new ArrayList<>();
        for (LibraryItem item : query(null, null)) {
            if ((type != 1 && type != 2 || item.getDownloadedFileType() == type)
                    && (!onlyExisting || new File(item.path).exists())) {
                items.add(item);
            }
        }
        return items;
    }

    private ArrayList<LibraryItem> query(String where, String[] args) {
        ArrayList<LibraryItem> items = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT fileId, showname, fliesize, format, relativepath, location.path"
                + " FROM library LEFT JOIN location ON location.id = library.locationId"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY fileId DESC", args)) {
            while (cursor.moveToNext()) {
                LibraryItem item = new LibraryItem();
                item.id = cursor.getInt(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.format = cursor.getString(3);
                item.path = cursor.getString(5) + File.separator + cursor.getString(4);
                items.add(item);
            }
        }
        return items;
    }

    public static class LibraryItem extends LibraryFileItem {
    }
}
