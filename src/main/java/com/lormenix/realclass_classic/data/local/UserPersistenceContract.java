/*
 * Defines the table and column names for the user table, so UserDbHelper's CREATE TABLE statement
 * and any queries use the same strings.
 */
package com.lormenix.realclass_classic.data.local;

import android.provider.BaseColumns;

public final class UserPersistenceContract {

    /**
     * The private constructor prevents instantiation; the class only carries constants.
     */
    private UserPersistenceContract() {}

    /**
     * Implementing BaseColumns adds _ID ("_id") and _COUNT; UserDbHelper uses _ID as the primary
     * key column.
     */
    public static abstract class UserEntry implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String COLUMN_NAME_ENTRY_ID = "entryid";
        public static final String COLUMN_NAME_EMAIL = "email";
        public static final String COLUMN_NAME_LOGINKEY = "loginkey";
    }
}
