package com.google.android.gms.b;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Google Play services' analytics core (shrunk name dd), a service that can't be had
 * here: one shared instance whose event sink writes each event to the log.
 */
public class dd {
    private static dd instance;
    private final com.google.firebase.a.a analytics = new com.google.firebase.a.a(this);
    private final EventSink sink = new EventSink();

    public static synchronized dd a(Context context) {
        if (instance == null) {
            instance = new dd();
        }
        return instance;
    }

    public com.google.firebase.a.a n() {
        return analytics;
    }

    public EventSink m() {
        return sink;
    }

    public static class EventSink {
        public void a(String event, Bundle params) {
            Log.i("Analytics", event + " " + params);
        }
    }
}
