/*
 * Checks the app database in a real SQLite file inside the Robolectric sandbox. The tests cover a
 * fresh install, an upgrade from an old two-table schema, and DataBaseManager reading and removing
 * library rows. Each test gets a new application, and AppTest clears the manager singleton, so
 * every test builds a new manager. Rows are written directly through a DatabaseHelper on
 * dorimezon.db and read back through the manager, so both sides must use that same database file.
 */
package com.belritra.dorimezon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.utils.db.DataBaseUtils;

import org.junit.Test;

import java.io.File;

/**
 * Every assertion here runs against files under the sandboxed app's database and backup folders,
 * so nothing carries over between tests.
 */
public class DatabaseTest extends AppTest {
    /**
     * These are the tables expected both after a fresh create and after an upgrade. The loops pass
     * each name as the assertion message, so a failure names the missing table.
     */
    private static final String[] TABLES = {"library", "playlist", "location", "config", "remark", "remark_playlist", "play_history", "browser"};
    /**
     * The old library table built below has none of these columns: it has only fileId, showname,
     * fliesize, sourceUrl, format, medialocation, state and relativepath. The upgrade must add
     * every one of them.
     */
    private static final String[] LIBRARY_COLUMNS = {"locationId", "createDate", "modifyDate", "mediaSource", "coverUrl", "duration",
            "videoUrl", "remoteMusicId", "quality", "videoQuality", "timeStamp", "checkedType", "checkedQuality", "bit", "live", "meta"};

    @Test
    public void freshInstallCreatesEveryTableTheRemarksAndTheLocation() {
        // The manager is built before the helper opens the file, and the asserts below read what
        // that leaves in dorimezon.db.
        DataBaseManager manager = DataBaseManager.Instance(app);
        SQLiteDatabase db = new DatabaseHelper(app, "dorimezon.db", null, 11).getReadableDatabase();
        for (String table : TABLES) {
            assertTrue(table, DataBaseUtils.isTableExists(db, table));
        }
        // A fresh database is expected to hold exactly two remark rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "remark"));
        // The manager's backup location must equal the local folder that LocalFolderUpgrade
        // reports.
        assertEquals(LocalFolderUpgrade.Instance().getLocalDir(), manager.getBackUpLocation());
        // stringForQuery returns the first column of the first row as a String, so the current
        // location id is compared as "1", looked up by the CurLocationId param.
        assertEquals("1", DatabaseUtils.stringForQuery(db, "SELECT value FROM config WHERE param = ?", new String[]{"CurLocationId"}));
    }

    @Test
    public void anOldDatabaseIsUpgradedToEveryColumn() {
        // Builds a database by hand in the app's database folder, in the shape of an old install,
        // so the helper later meets a lower version than it asks for.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE library (fileId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,showname TEXT,fliesize INTEGER,"
                + "sourceUrl TEXT,format TEXT,medialocation INTEGER,state INTEGER,relativepath TEXT)");
        old.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fileId INTEGER NOT NULL,type INTEGER NOT NULL)");
        // One old row with no locationId column yet; after the upgrade its locationId is expected
        // to be 1.
        old.execSQL("INSERT INTO library(showname, format, medialocation) VALUES ('old song', 'mp3', 0)");
        // Stores 2 as the file's schema version, below the 11 the helper is opened with, so this
        // test exercises upgrading rather than creating.
        old.setVersion(2);
        // The handle is closed so the helper opens the file afresh and reads the stored version.
        old.close();

        SQLiteDatabase db = new DatabaseHelper(app, "old.db", null, 11).getWritableDatabase();
        for (String table : TABLES) {
            assertTrue(table, DataBaseUtils.isTableExists(db, table));
        }
        for (String column : LIBRARY_COLUMNS) {
            assertTrue(column, DataBaseUtils.isColumnExists(db, "library", column));
        }
        assertTrue(DataBaseUtils.isColumnExists(db, "playlist", "date"));
        // longForQuery reads locationId from the first row; the single old row must have been
        // given 1.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT locationId FROM library", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "remark"));
        // Shows that isColumnExists can answer false, so the positive checks above prove
        // something.
        assertFalse(DataBaseUtils.isColumnExists(db, "library", "nothing"));
    }

    @Test
    public void managerReadsAndRemovesRealRows() throws Exception {
        DataBaseManager manager = DataBaseManager.Instance(app);
        SQLiteDatabase db = new DatabaseHelper(app, "dorimezon.db", null, 11).getWritableDatabase();
        // The song file is created inside the manager's backup folder, so removing its row
        // together with its file can be checked on disk.
        File song = new File(manager.getBackUpLocation(), "song.mp3");
        song.getParentFile().mkdirs();
        assertTrue(song.createNewFile());
        // Rows get only showname, format and relativepath. The manager is expected to sort them by
        // format and to build each path from the backup folder and relativepath.
        int songId = insert(db, "song", "mp3", "song.mp3");
        int videoId = insert(db, "clip", "mp4", "clip.mp4");

        // With true, only the song is listed under type 1 because its file exists. clip.mp4 is
        // never created, so type 2 is empty with true and returns the clip with false; type 4
        // returns both rows.
        assertEquals(1, manager.getAllLibraryItems(1, true).size());
        assertEquals(song.getPath(), manager.getAllLibraryItems(1, true).get(0).path);
        assertEquals(0, manager.getAllLibraryItems(2, true).size());
        assertEquals("clip", manager.getAllLibraryItems(2, false).get(0).name);
        assertEquals(2, manager.getAllLibraryItems(4, false).size());

        // The video row is removed with false, which touches no file. The song is removed with
        // true, and its file must then be gone.
        manager.removeFromLibrary(videoId, false);
        manager.removeFromLibrary(songId, true);
        assertFalse(song.exists());
        assertTrue(manager.getAllLibraryItems(4, false).isEmpty());
    }

    /**
     * Inserts a library row directly through SQLite and returns its row id. SQLiteDatabase.insert
     * returns -1 on failure, and the cast keeps that -1.
     */
    private static int insert(SQLiteDatabase db, String name, String format, String file) {
        ContentValues values = new ContentValues();
        values.put("showname", name);
        values.put("format", format);
        values.put("relativepath", file);
        return (int) db.insert("library", null, values);
    }
}
