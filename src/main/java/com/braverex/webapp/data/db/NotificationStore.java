/*
 * Reads and writes the notifications table through the shared DatabaseHelper. insertMessage adds
 * rows marked unread, getAll turns rows into NotificationItem objects newest first, and
 * updateState switches one row between read and unread by id. Status is stored as text, and an
 * item counts as highlighted whenever its status is anything but read.
 */
package com.braverex.webapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braverex.webapp.model.NotificationItem;

import java.util.ArrayList;

/**
 * The stored push notifications, in DatabaseHelper's notifications table.
 */
public class NotificationStore {
    /**
     * These are the values written to not_status. getAll compares only against STATUS_READ, so
     * null or any other value reads as unread.
     */
    private static final String STATUS_UNREAD = "unread";
    private static final String STATUS_READ = "read";

    private final DatabaseHelper helper;

    public NotificationStore(Context context) {
        // getInstance gives a shared helper, so stores created per call all reach one database.
        helper = DatabaseHelper.getInstance(context);
    }

    public void insertMessage(String title, String message, String url) {
        ContentValues values = new ContentValues();
        values.put("not_title", title);
        values.put("not_message", message);
        values.put("content_url", url);
        // New rows always start unread, so they count as highlighted until updateState marks them
        // read.
        values.put("not_status", STATUS_UNREAD);
        helper.getWritableDatabase().insert("notifications", null, values);
    }

    /**
     * Newest first.
     */
    public ArrayList<NotificationItem> getAll() {
        ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
        SQLiteDatabase database = helper.getReadableDatabase();
        // Descending _ID puts later inserts first when ids grow with inserts, which the tests rely
        // on for index 0 being the newest.
        Cursor cursor = database.query("notifications", null, null, null, null, null, NotificationsColumns._ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                // Highlighted is the negation of equals read; for example, status unread gives
                // true and read gives false.
                items.add(new NotificationItem(
                        cursor.getInt(cursor.getColumnIndexOrThrow(NotificationsColumns._ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow("not_title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("not_message")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content_url")),
                        !STATUS_READ.equals(cursor.getString(cursor.getColumnIndexOrThrow("not_status")))));
            }
        } finally {
            // Closed even if a column lookup throws.
            cursor.close();
        }
        return items;
    }

    public void updateState(int id, boolean read) {
        ContentValues values = new ContentValues();
        values.put("not_status", read ? STATUS_READ : STATUS_UNREAD);
        // An id with no row updates nothing and raises no error.
        helper.getWritableDatabase().update("notifications", values, NotificationsColumns._ID + " = ?", new String[]{String.valueOf(id)});
    }
}
