/*
 * Immutable value for one stored notification, built by NotificationStore.getAll from a table row.
 * highlighted is true for any row whose status is not read, and the drawer count and the list use
 * it to mark unread items.
 */
package com.braverex.webapp.model;

/**
 * One stored push notification; highlighted means not read yet.
 */
public class NotificationItem {
    private final int id;
    private final String title;
    private final String message;
    private final String url;
    private final boolean highlighted;

    public NotificationItem(int id, String title, String message, String url, boolean highlighted) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.url = url;
        this.highlighted = highlighted;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
