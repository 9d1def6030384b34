/*
 * Lists stored notifications and opens one in detail when tapped. onCreate creates the empty list,
 * builds the adapter around that same list object, fills it from NotificationStore, and then wires
 * the tap handler. A tap records the entry's state through updateState and starts
 * NotificationDetailsActivity with the entry's title, message and URL. The toolbar's up button
 * finishes the activity.
 */
package com.braverex.webapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.adapter.NotificationAdapter;
import com.braverex.webapp.data.db.NotificationStore;
import com.braverex.webapp.listener.ViewListener;
import com.braverex.webapp.model.NotificationItem;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity
{
    private Context appContext;
    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private ArrayList<NotificationItem> notifications;
    private TextView emptyView;
    private NotificationStore store;
    
    /**
     * Must run before setupViews, because the adapter keeps this exact list reference and later
     * additions reach it through that reference.
     */
    private void initList() {
        this.notifications = new ArrayList<NotificationItem>();
    }
    
    private void setupViews() {
        this.setContentView(R.layout.activity_notification);
        this.setSupportActionBar(this.toolbar = (Toolbar)this.findViewById(R.id.toolBar));
        this.getSupportActionBar().setTitle(this.getString(R.string.notifications));
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        this.emptyView = (TextView)this.findViewById(R.id.emptyView);
        this.adapter = new NotificationAdapter(this.activity, this.notifications);
        final LinearLayoutManager layout = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(layout);
        this.recyclerView.setAdapter(this.adapter);
    }
    
    /**
     * addAll appends to the list the adapter already holds. An empty result shows emptyView and
     * returns without notifying. Otherwise notifyDataSetChanged makes the rows appear.
     */
    private void loadNotifications() {
        this.store = new NotificationStore(this.appContext);
        this.notifications.addAll(this.store.getAll());
        if (this.notifications == null || this.notifications.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }
    
    private void setupClicks() {
        this.adapter.setClickListener(new ViewListener() {
            @Override
            public void onView(final int position, final View view) {
                NotificationActivity.this.store.updateState(NotificationActivity.this.notifications.get(position).getId(), true);
                final Intent intent = new Intent(NotificationActivity.this.appContext, NotificationDetailsActivity.class);
                intent.putExtra("title", NotificationActivity.this.notifications.get(position).getTitle());
                intent.putExtra("message", NotificationActivity.this.notifications.get(position).getMessage());
                intent.putExtra("url", NotificationActivity.this.notifications.get(position).getUrl());
                NotificationActivity.this.startActivity(intent);
            }
        });
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        this.appContext = this.activity.getApplicationContext();
        this.initList();
        this.setupViews();
        this.loadNotifications();
        this.setupClicks();
    }
    
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        boolean handled = false;
        // The up arrow (android.R.id.home) finishes the screen. Every other item goes to the
        // superclass. The order of the cases does not affect matching.
        switch (itemId) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                break;
            }
            case android.R.id.home: {
                this.finish();
                handled = true;
                break;
            }
        }
        return handled;
    }
}
