/*
 * Creates and opens the on-device SQLite database user.db through Android's SQLiteOpenHelper, with
 * one table whose name and columns come from UserPersistenceContract.UserEntry. SQLiteOpenHelper
 * calls onCreate when the database file does not yet exist. It compares the stored version with
 * DATABASE_VERSION to choose between onUpgrade and onDowngrade.
 */
package com.lormenix.realclass_classic.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose stored version is
     * lower.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "user.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Expands to CREATE TABLE user (_id TEXT PRIMARY KEY,entryid TEXT,email TEXT NOT NULL
     * UNIQUE,loginkey TEXT ). A second row with an email already present breaks the UNIQUE
     * constraint, and a row with a null email is rejected.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + UserPersistenceContract.UserEntry.TABLE_NAME + " (" +
                    UserPersistenceContract.UserEntry._ID + " TEXT PRIMARY KEY" + COMMA_SEP +
                    UserPersistenceContract.UserEntry.COLUMN_NAME_ENTRY_ID + TEXT_TYPE + COMMA_SEP +
                    UserPersistenceContract.UserEntry.COLUMN_NAME_EMAIL + TEXT_TYPE + " NOT NULL UNIQUE" + COMMA_SEP +
                    UserPersistenceContract.UserEntry.COLUMN_NAME_LOGINKEY + TEXT_TYPE + " )";

    public UserDbHelper(Context context) {
        // The null argument means no CursorFactory, so queries use SQLite's default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws when the stored version is
     * higher than DATABASE_VERSION; with this override that case does not throw.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
