package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Stand-in for Google Play services' analytics core, a service that can't be had here: one shared
 * instance whose event sink writes each event to the log.
 */
public class MeasurementCore {
    private static MeasurementCore instance;
    private final FirebaseAnalytics analytics = new FirebaseAnalytics(this);
    private final EventSink sink = new EventSink();

    public static synchronized MeasurementCore getInstance(Context context) {
        if (instance == null) {
            instance = new MeasurementCore();
        }
        return instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return analytics;
    }

    public EventSink getEventSink() {
        return sink;
    }

    public static class EventSink {
        public void logEvent(String event, Bundle params) {
            Log.i("Analytics", event + " " + params);
        }
    }
}
