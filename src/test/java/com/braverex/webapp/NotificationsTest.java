/*
 * Covers the notification path end to end. Pushes delivered as intents to
 * MyFirebaseMessagingService are stored and posted, or dropped when the notifications setting is
 * off. NotificationActivity lists stored items newest first, with unread ones in bold, and opens
 * details on tap. NotificationDetailsActivity shows one item and opens its URL full screen, and
 * MainActivity's drawer shows the unread count. Each test starts from AppTestBase's fresh database
 * and reset statics.
 */
package com.braverex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.activity.FullScreenActivity;
import com.braverex.webapp.activity.MainActivity;
import com.braverex.webapp.activity.NotificationActivity;
import com.braverex.webapp.activity.NotificationDetailsActivity;
import com.braverex.webapp.data.db.NotificationStore;
import com.braverex.webapp.model.NotificationItem;
import com.braverex.webapp.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class NotificationsTest extends AppTestBase {
    /**
     * A new store on each call still reaches the same database, since NotificationStore uses
     * DatabaseHelper's shared instance.
     */
    private static NotificationStore store() {
        return new NotificationStore(RuntimeEnvironment.getApplication());
    }

    private static void deliver(String title, String message, String url) {
        // The service gets a plain intent with title, message and url extras instead of a real
        // push message.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("title", title).putExtra("message", message).putExtra("url", url);
        // startCommand runs onStartCommand once, with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void pushIsStoredAndPostedLeadingToMainActivity() {
        deliver("Sale", "Half price today", "https://example.com/sale");
        List<NotificationItem> stored = store().getAll();
        assertEquals(1, stored.size());
        assertEquals("Half price today", stored.get(0).getMessage());
        assertEquals("https://example.com/sale", stored.get(0).getUrl());
        // A fresh push is stored unread.
        assertTrue(stored.get(0).isHighlighted());
        // Storing a push also sets MainActivity.retryPending, which AppTestBase had cleared.
        assertTrue(MainActivity.retryPending);

        // The service posts under notification id 10 on channel "0".
        Notification posted = shadowOf(notificationManager()).getNotification(10);
        assertEquals("0", posted.getChannelId());
        assertEquals("Sale", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithoutTitleGetsANamedChannel() {
        // Even without a title extra, channel "0" is created with the name Notifications.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class).putExtra("message", "Half price today");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertEquals("Notifications", notificationManager().getNotificationChannel("0").getName());
    }

    @Test
    public void pushIsDroppedWhenNotificationsAreNotAllowed() {
        // With the setting off, nothing is stored or posted and the flag stays cleared.
        setPreference("notifications", false);
        deliver("Sale", "Half price today", null);
        assertTrue(store().getAll().isEmpty());
        assertEquals(0, shadowOf(notificationManager()).size());
        assertFalse(MainActivity.retryPending);
    }

    @Test
    public void listShowsUnreadInBoldAndTapOpensDetails() {
        store().insertMessage("Old", "Read already", null);
        store().insertMessage("New", "Not read yet", "https://example.com/new");
        // getAll is newest first, so index 1 is the older "Old" row, which is marked read here,
        // while "New" stays unread.
        store().updateState(store().getAll().get(1).getId(), true);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        TextView newest = list.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("New", newest.getText().toString());
        // Only the unread row's title is bold; the read row may have no typeface set at all.
        assertEquals(Typeface.BOLD, newest.getTypeface().getStyle());
        Typeface read = ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getTypeface();
        assertTrue(read == null || !read.isBold());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        list.getChildAt(0).performClick();
        // The tap marks the item read in the store and also starts the details screen.
        assertFalse(store().getAll().get(0).isHighlighted());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("New", details.getStringExtra("title"));
        assertEquals("Not read yet", details.getStringExtra("message"));
        assertEquals("https://example.com/new", details.getStringExtra("url"));
    }

    @Test
    public void emptyListShowsEmptyViewAndHomeCloses() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        // clickMenuItem with home reaches onOptionsItemSelected, which finishes.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowMessageAndOpenItsUrlFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
                .putExtra("title", "Sale").putExtra("message", "Half price today").putExtra("url", "https://example.com/sale");
        NotificationDetailsActivity activity = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        assertEquals("Sale", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Half price today", ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        activity.findViewById(R.id.btnOpen).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/sale", page.getStringExtra("url"));

        // Removing url and rebuilding the activity covers the branch that hides Open.
        intent.removeExtra("url");
        activity = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnOpen).getVisibility());
    }

    @Test
    public void drawerShowsUnreadCountAndOpensNotifications() {
        store().insertMessage("One", "First", null);
        store().insertMessage("Two", "Second", null);
        // Index 0 is the newest row, "Two"; marking it read leaves "One" unread, so the drawer
        // shows (1).
        store().updateState(store().getAll().get(0).getId(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.Toolbar toolbar = activity.findViewById(R.id.toolBar);
        assertNotNull(toolbar.getNavigationIcon());
        // The toolbar's navigation button is an ImageButton child, and clicking it opens the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer).getVisibility());
        TextView entry = activity.findViewById(R.id.drawer_notifications);
        // The count is written by initNotifications during launch.
        assertTrue(entry.getText().toString().endsWith("(1)"));
        entry.performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
