/*
 * Asks SQLite whether a table or a column exists, for checks on the schema.
 */
package com.kcode.lib.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseUtils {
    public static boolean isTableExists(SQLiteDatabase db, String table) {
        // sqlite_master lists the database's tables; any returned row means the name exists.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    public static boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        // Limit "0" fetches no rows, but the cursor still carries the table's column names; a
        // missing table makes the query throw.
        try (Cursor cursor = db.query(table, null, null, null, null, null, null, "0")) {
            return cursor.getColumnIndex(column) != -1;
        }
    }
}
