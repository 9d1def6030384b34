/*
 * Shows one notification from the title, message and url extras of its launching intent. When url
 * is absent or empty, the Open button is hidden; otherwise Open passes the title and url to
 * ActivityNavigator.openPage. Up in the toolbar finishes the screen.
 */
package com.braverex.webapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.util.ActivityNavigator;

/**
 * One notification: its title and message, and Open for its URL when it has one.
 */
public class NotificationDetailsActivity extends AppCompatActivity
{
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_notification_details);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolBar));
        // The toolbar keeps the fixed notifications label; the notification's own title goes into
        // tvTitle.
        this.getSupportActionBar().setTitle(this.getString(R.string.notifications));
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String title = this.getIntent().getStringExtra("title");
        final String url = this.getIntent().getStringExtra("url");
        ((TextView)this.findViewById(R.id.tvTitle)).setText(title);
        ((TextView)this.findViewById(R.id.tvMessage)).setText(this.getIntent().getStringExtra("message"));
        final View open = this.findViewById(R.id.btnOpen);
        // Returning here leaves the hidden button without any listener.
        if (url == null || url.isEmpty()) {
            open.setVisibility(View.GONE);
            return;
        }
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // title and url are captured from the intent at creation, so a tap always opens
                // what the screen was started with.
                ActivityNavigator.getInstance().openPage(NotificationDetailsActivity.this, title, url);
            }
        });
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Home is the Up arrow enabled above; it just finishes rather than navigating to a parent.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
