// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): the app's one database, an Android SQLite
// file opened through SQLiteOpenHelper. Tables are created by FlowManager from each adapter's
// getCreationQuery().
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {
    private static final String DATABASE_NAME = "AppDatabase.db";
    private static final int DATABASE_VERSION = 1;

    private final SQLiteOpenHelper openHelper;
    private DatabaseWrapper database;

    DatabaseDefinition(Context context) {
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return database;
    }

    synchronized void close() {
        openHelper.close();
        database = null;
    }
}
