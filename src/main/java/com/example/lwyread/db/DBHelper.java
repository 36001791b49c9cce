/*
 * Opens lwyread.db at schema version 1 and creates the tables history and dlinfo the first time.
 * Each Dao wraps one table name and reaches the database through this helper's
 * getWritableDatabase.
 */
package com.example.lwyread.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local database: the search history and the download records. */
public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_DLINFO = "dlinfo";

    public DBHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the number would run onUpgrade and leave
        // both tables unchanged.
        super(context, "lwyread.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY, word TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DLINFO + " (id INTEGER PRIMARY KEY, cid TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call returns a new Dao; it holds nothing but the table name.
     */
    public Dao getHistoryDao() {
        return new Dao(TABLE_HISTORY);
    }

    public Dao getDLInfoDao() {
        return new Dao(TABLE_DLINFO);
    }

    /** Access to one table. */
    public class Dao {
        private final String table;

        Dao(String table) {
            this.table = table;
        }

        public void deleteAll() {
            // A null where clause deletes every row, and the table itself stays.
            getWritableDatabase().delete(table, null, null);
        }
    }
}
