/*
 * Binds a list of NotificationItem to RecyclerView rows and reports row taps. The adapter holds
 * the caller's list by reference, so the caller must notify it after changing the list. Each view
 * holder captures the click listener that was set when the holder was created. setClickListener
 * must therefore run before rows are built for taps to be delivered.
 */
package com.braverex.webapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.listener.ViewListener;
import com.braverex.webapp.model.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>
{
    private ArrayList<NotificationItem> notifications;
    private Context context;
    private ViewListener clickListener;
    
    public NotificationAdapter(final Context context, final ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }
    
    @Override
    public int getItemCount() {
        return this.notifications.size();
    }
    
    @Override
    public void onBindViewHolder(final NotificationViewHolder notificationViewHolder, final int position) {
        final String title = this.notifications.get(position).getTitle();
        final String message = this.notifications.get(position).getMessage();
        if (title != null) {
            // Highlighted entries are shown in bold
            if (this.notifications.get(position).isHighlighted()) {
                notificationViewHolder.titleView.setTypeface(null, Typeface.BOLD);
            }
            else {
                notificationViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
            }
            notificationViewHolder.titleView.setText(title);
            notificationViewHolder.subtitleView.setText(message);
        }
        else {
            notificationViewHolder.titleView.setText(null);
            notificationViewHolder.subtitleView.setText(null);
        }
    }
    
    @Override
    public NotificationViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The current clickListener is handed to each new holder. Holders created before
        // setClickListener keep a null listener and ignore taps.
        return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, viewGroup, false), viewType, this.clickListener);
    }
    
    public void setClickListener(final ViewListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ViewListener clickListener;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView imageView;
        
        public NotificationViewHolder(final View view, final int viewType, final ViewListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            view.setOnClickListener(this);
            this.titleView = (TextView)view.findViewById(R.id.tvTitle);
            this.subtitleView = (TextView)view.findViewById(R.id.tvSubTitle);
            this.imageView = (ImageView)view.findViewById(R.id.imgView);
        }
        
        /**
         * Passes the row's current adapter position. RecyclerView reports NO_POSITION (-1) while
         * the row's position is not yet known.
         */
        @Override
        public void onClick(final View view) {
            if (this.clickListener != null) {
                this.clickListener.onView(this.getAdapterPosition(), view);
            }
        }
    }
}
