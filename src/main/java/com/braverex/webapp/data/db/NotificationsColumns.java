/*
 * Inherits BaseColumns' _ID name, which keys the notifications table.
 */
package com.braverex.webapp.data.db;

import android.provider.BaseColumns;

public class NotificationsColumns implements BaseColumns {
    public static final String tableName = null;
}
