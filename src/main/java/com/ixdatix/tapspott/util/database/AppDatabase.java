/*
 * Declares the Room database and its dataBaseAction accessor; the three overrides here return null
 * or do nothing, and AppDatabase_Impl replaces each of them with working code.
 */
package com.ixdatix.tapspott.util.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    @Override
    public void clearAllTables() {
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return null;
    }

    public abstract OnDataBaseAction dataBaseAction();
}
