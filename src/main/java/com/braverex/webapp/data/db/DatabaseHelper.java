/*
 * Opens one shared SQLite database, version 1, that holds a single notifications table with an
 * integer id, title, message, content URL and status text. getInstance builds the helper on first
 * use and returns that same object to later callers. Any version change, upward or downward, drops
 * the table and creates it again, so stored rows are lost.
 */
package com.braverex.webapp.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, "web_aoo.db", null, 1);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper( context );
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String queryCreateNotifications = "CREATE TABLE notifications (" +
                NotificationsColumns._ID + " INTEGER PRIMARY KEY," +
                "not_title TEXT," +
                "not_message TEXT," +
                "content_url TEXT," +
                "not_status TEXT )";

        database.execSQL(queryCreateNotifications);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Dropping first lets onCreate run its plain CREATE TABLE without hitting an existing
        // table.
        database.execSQL("DROP TABLE IF EXISTS notifications");
        onCreate(database);
    }
}
