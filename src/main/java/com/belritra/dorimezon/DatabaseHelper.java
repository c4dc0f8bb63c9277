/*
 * Defines and evolves the app's SQLite schema: a library of media files, locations, config
 * key-value pairs, remark lists with their file links, play history, playlist and browser entries.
 * SQLiteOpenHelper calls onCreate for a new database, which builds every table from the full
 * CREATE statements, seeds two default remark rows and records the local folder as the current
 * location. onUpgrade picks a chain of initVersion steps by the target version. Each step checks
 * for a table or column before creating or altering it, so running a step against a database that
 * already has that change leaves it as it is. Every path ends in initLocationTable, which needs
 * the location and config tables to exist already.
 */
package com.belritra.dorimezon;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.log.L;
import com.kcode.lib.utils.db.DataBaseUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Already holds every column the ALTER_LIBRARY steps add, so a fresh database needs none of
     * them; a new column belongs both here and in a guarded alter step. locationId defaults to 1,
     * the id that the first row inserted into the new AUTOINCREMENT location table receives.
     */
    private static final String CREATE_LIBRARY = "CREATE TABLE library (fileId  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,showname  TEXT,fliesize  INTEGER,sourceUrl  TEXT,format  TEXT,medialocation  INTEGER,state  INTEGER,bit  INTEGER,live INTEGER,locationId INTEGER default 1 not null,createDate  TEXT,modifyDate  TEXT,mediaSource  TEXT,coverUrl TEXT,videoUrl TEXT,duration  TEXT,quality  TEXT default 'low',videoQuality  TEXT default '',remoteMusicId  TEXT,timeStamp INTEGER default 0,checkedType TEXT,checkedQuality TEXT,meta TEXT,relativepath  TEXT)";
    private static final String ALTER_LIBRARY_1 = "alter table library add locationId INTEGER default 1 not null";
    private static final String ALTER_LIBRARY_2 = "alter table library add createDate TEXT";
    private static final String ALTER_LIBRARY_3 = "alter table library add modifyDate TEXT";
    private static final String ALTER_LIBRARY_4 = "alter table library add mediaSource TEXT";
    private static final String ALTER_LIBRARY_5 = "alter table library add coverUrl TEXT";
    private static final String ALTER_LIBRARY_6 = "alter table library add duration TEXT";
    private static final String ALTER_LIBRARY_7 = "alter table library add videoUrl TEXT";
    private static final String ALTER_LIBRARY_8 = "alter table library add remoteMusicId TEXT";
    private static final String ALTER_LIBRARY_9 = "alter table library add quality TEXT";
    private static final String ALTER_LIBRARY_10 = "alter table library add videoQuality TEXT default ''";
    private static final String ALTER_LIBRARY_11 = "alter table library add timeStamp INTEGER default 0";
    private static final String ALTER_LIBRARY_12 = "alter table library add checkedType text";
    private static final String ALTER_LIBRARY_13 = "alter table library add checkedQuality text";
    private static final String ALTER_LIBRARY_14 = "alter table library add bit INTEGER";
    private static final String ALTER_LIBRARY_15 = "alter table library add live INTEGER";
    private static final String ALTER_LIBRARY_16 = "alter table library add meta TEXT";

    private static final String CREATE_LOCALTION = "CREATE TABLE location ( id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, path  TEXT NOT NULL)";
    private static final String CREATE_CONFIG = "CREATE TABLE config ( id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, param  TEXT NOT NULL, value  TEXT NOT NULL)";
    private static final String CREATE_REMARK = "CREATE TABLE remark (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title TEXT,remoteRemarkId TEXT,tag TEXT,userId TEXT,count INTEGER,type INTEGER NOT NULL,coverUrl TEXT)";
    private static final String CREATE_REMARK_LIST = "CREATE TABLE remark_playlist (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fileId INTEGER NOT NULL,remoteId TEXT,remoteRemarkId TEXT,remarkId INTEGER)";
    private static final String ALTER_REMARK_LIST_USER_ID = "alter table remark_playlist add mUserId TEXT";
    private static final String CREATE_PLAY_HISTORY = "CREATE TABLE play_history (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fileId INTEGER NOT NULL)";
    private static final String INSERT_DEFAULT_REMARK1 = "INSERT INTO remark(title,tag,count,type,coverUrl) values('My Favorites','My Favorites',0,1,'')";
    private static final String INSERT_DEFAULT_REMARK2 = "INSERT INTO remark(title,tag,count,type,coverUrl) values('Recently Played','Recently Played',0,1,'')";
    /**
     * The timestamp is concatenated into the SQL once, when the class initializes, so every row
     * inserted without a date gets that one fixed value, not the time of its own insert;
     * ALTER_PLAYLIST_DATE below works the same way.
     */
    private static final String CREATE_PLAYLIST = "CREATE TABLE playlist (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,fileId  INTEGER NOT NULL,date  INTEGER default " + System.currentTimeMillis() + ",type  INTEGER NOT NULL)";
    private static final String ALTER_PLAYLIST_DATE = "alter table playlist add date INTEGER default " + System.currentTimeMillis();
    private static final String CREATE_BROWSER = "CREATE TABLE browser (id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title  TEXT,sourceUrl  TEXT,coverUrl  TEXT,type  INTEGER,state  INTEGER default 1,date INTEGER)";

    /**
     * Set only in onCreate, so it is true only when this helper instance created the database
     * file; opening an existing or upgraded database leaves it false.
     */
    private boolean mIsDatabaseInited = false;

    public DatabaseHelper(@androidx.annotation.Nullable Context context, @androidx.annotation.Nullable String name, @androidx.annotation.Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come before the inserts because the default remark rows need remark, and
        // initLocationTable writes to location and config.
        db.execSQL(CREATE_LIBRARY);
        db.execSQL(CREATE_PLAYLIST);
        db.execSQL(CREATE_LOCALTION);
        db.execSQL(CREATE_CONFIG);
        db.execSQL(CREATE_REMARK);
        db.execSQL(CREATE_REMARK_LIST);
        db.execSQL(CREATE_PLAY_HISTORY);
        db.execSQL(INSERT_DEFAULT_REMARK1);
        db.execSQL(INSERT_DEFAULT_REMARK2);
        db.execSQL(CREATE_BROWSER);

        initLocationTable(db);
        mIsDatabaseInited = true;

        L.e(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e("onUpgrade", "new version -->"+newVersion+"\told version"+oldVersion);
        // Switches on the target version, not the starting one. Cases 3 to 6 run a single step
        // each. From 7 up, each case runs the whole chain and relies on the existence checks:
        // going from 5 to 11, the first three steps find their tables and columns and skip them,
        // and the later steps add remoteMusicId through meta. A version with no case, such as 2 or
        // 12, changes nothing.
        switch (newVersion){
            case 3:
                initVersionOlder350(db);
                initLocationTable(db);
                break;
            case 4:
                initVersion361(db);
                initLocationTable(db);
                break;
            case 5:
                initVersion371(db);
                initLocationTable(db);
                break;
            case 6:
                initVersion380(db);
                initLocationTable(db);
                break;
            case 7:
                initVersionOlder350(db);
                initVersion361(db);
                initVersion371(db);
                initVersion380(db);
                initVersion381(db);
                initLocationTable(db);
                break;
            case 8:
                initVersionOlder350(db);
                initVersion361(db);
                initVersion371(db);
                initVersion380(db);
                initVersion381(db);
                initVersion400(db);
                initLocationTable(db);
                break;
            case 9:
            // Versions 9 and 10 share one chain, so 10 adds nothing beyond 9.
            case 10:
                initVersionOlder350(db);
                initVersion361(db);
                initVersion371(db);
                initVersion380(db);
                initVersion381(db);
                initVersion400(db);
                initVersion414(db);
                initLocationTable(db);
                break;
            case 11:
                initVersionOlder350(db);
                initVersion361(db);
                initVersion371(db);
                initVersion380(db);
                initVersion381(db);
                initVersion400(db);
                initVersion414(db);
                initVersion417(db);
                initLocationTable(db);
                break;
            default:
                break;
        }

    }

    /**
     * Adds location and config support; locationId is added with default 1, so every existing
     * library row is given location id 1.
     */
    private void initVersionOlder350(SQLiteDatabase db) {
        if(!DataBaseUtils.isTableExists(db, "location"))
        db.execSQL(CREATE_LOCALTION);
        if(!DataBaseUtils.isTableExists(db, "config"))
        db.execSQL(CREATE_CONFIG);
        if(!DataBaseUtils.isColumnExists(db, "library", "locationId"))
        db.execSQL(ALTER_LIBRARY_1);
    }

    private void initVersion361(SQLiteDatabase db) {
        if(!DataBaseUtils.isColumnExists(db, "library", "createDate"))
        db.execSQL(ALTER_LIBRARY_2);
        if(!DataBaseUtils.isColumnExists(db, "library", "modifyDate"))
        db.execSQL(ALTER_LIBRARY_3);
        if(!DataBaseUtils.isColumnExists(db, "library", "mediaSource"))
        db.execSQL(ALTER_LIBRARY_4);

    }

    /**
     * The two default remarks are inserted only together with the remark table, so rerunning this
     * step does not duplicate them.
     */
    private void initVersion371(SQLiteDatabase db) {
        if(!DataBaseUtils.isTableExists(db, "remark")){
            db.execSQL(CREATE_REMARK);
            db.execSQL(INSERT_DEFAULT_REMARK1);
            db.execSQL(INSERT_DEFAULT_REMARK2);
        }
        if(!DataBaseUtils.isTableExists(db, "play_history"))
        db.execSQL(CREATE_PLAY_HISTORY);
        if(!DataBaseUtils.isTableExists(db, "remark_playlist"))
        db.execSQL(CREATE_REMARK_LIST);
        if(!DataBaseUtils.isColumnExists(db, "library", "coverUrl"))
        db.execSQL(ALTER_LIBRARY_5);
        if(!DataBaseUtils.isColumnExists(db, "library", "duration"))
        db.execSQL(ALTER_LIBRARY_6);
        if(!DataBaseUtils.isColumnExists(db, "library", "videoUrl"))
        db.execSQL(ALTER_LIBRARY_7);
    }

    private void initVersion380(SQLiteDatabase db) {
        if(!DataBaseUtils.isColumnExists(db, "library", "remoteMusicId"))
        db.execSQL(ALTER_LIBRARY_8);
        if(!DataBaseUtils.isColumnExists(db, "library", "quality"))
        db.execSQL(ALTER_LIBRARY_9);
    }

    private void initVersion381(SQLiteDatabase db) {
        // Quality is blanked for all rows with medialocation 0 only when videoQuality is added.
        if(!DataBaseUtils.isColumnExists(db, "library", "videoQuality")){
            db.execSQL(ALTER_LIBRARY_10);
            db.execSQL("update library set quality = '' where medialocation = 0 ");
        }
    }

    private void initVersion400(SQLiteDatabase db) {
        if(!DataBaseUtils.isColumnExists(db, "library", "timeStamp"))
            db.execSQL(ALTER_LIBRARY_11);
        if(!DataBaseUtils.isColumnExists(db, "library", "checkedType"))
            db.execSQL(ALTER_LIBRARY_12);
        if(!DataBaseUtils.isColumnExists(db, "library", "checkedQuality"))
            db.execSQL(ALTER_LIBRARY_13);
        // The added column takes the class-load timestamp as its default, so all existing playlist
        // rows read that same date.
        if(!DataBaseUtils.isColumnExists(db, "playlist", "date"))
            db.execSQL(ALTER_PLAYLIST_DATE);
        if(!DataBaseUtils.isTableExists(db, "browser"))
        db.execSQL(CREATE_BROWSER);

    }

    /**
     * Later steps follow the same guarded pattern; a new step has to be appended to every
     * onUpgrade case from its version upward.
     */
    private void initVersion414(SQLiteDatabase db) {
        if(!DataBaseUtils.isColumnExists(db, "library", "bit"))
            db.execSQL(ALTER_LIBRARY_14);
        if(!DataBaseUtils.isColumnExists(db, "library", "live"))
            db.execSQL(ALTER_LIBRARY_15);
    }

    private void initVersion417(SQLiteDatabase db) {
        if(!DataBaseUtils.isColumnExists(db, "library", "meta"))
            db.execSQL(ALTER_LIBRARY_16);
    }

    /**
     * Overriding replaces SQLiteOpenHelper's default, which throws on a downgrade; here the
     * database opens with its newer schema unchanged, and only a log line is written.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.e("onDowngrade", "new version -->"+newVersion+"\told version"+oldVersion);

    }

    public boolean IsDatabaseInited()
    {
        return mIsDatabaseInited;
    }


    // Stores the local folder as a location and records its id as the current location.
    public void initLocationTable(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // The path comes from the LocalFolderUpgrade singleton's local directory.
        values.put("path", LocalFolderUpgrade.Instance().getLocalDir());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long locationId = db.insert("location", null, values);
        // Each call inserts another location row and another CurLocationId config row instead of
        // updating the old ones. For example, a fresh database stores location id 1 with config
        // value '1', and a later upgrade adds id 2 with value '2'. The id is cast to int and
        // stored as text, so a failed insert would store '-1'.
        db.execSQL(String.format("insert into config(param, value) values('CurLocationId', '%d')", (int)locationId));
    }
}
