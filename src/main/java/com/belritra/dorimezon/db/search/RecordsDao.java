/*
 * Writes key/value records tagged with this DAO's name into a records table in records.db. Each
 * call opens the database, creates the table if it is missing and closes the database again. A
 * write first deletes any row with the same name and key, then inserts the new row.
 */
package com.belritra.dorimezon.db.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records of one kind (name), kept in records.db; a record replaces the one of the same key.
 */
public class RecordsDao {
    private final Context context;
    private final String name;

    private RecordsDao(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public static RecordsDao getInstance(Context context, String name) {
        // Returns a new object on each call; it holds only the application context and the name.
        return new RecordsDao(context, name);
    }

    public void addOrRecords(String key, String value, String extra1, String extra2, String type) {
        try (SQLiteDatabase db = context.openOrCreateDatabase("records.db", Context.MODE_PRIVATE, null)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS records (name TEXT, key TEXT, value TEXT, extra1 TEXT, extra2 TEXT, type TEXT)");
            db.execSQL("DELETE FROM records WHERE name = ? AND key = ?", new Object[]{name, key});
            db.execSQL("INSERT INTO records VALUES (?, ?, ?, ?, ?, ?)", new Object[]{name, key, value, extra1, extra2, type});
        }
    }
}
