/*
 * Thin wrapper for event logging. getInstance asks the MeasurementCore singleton for its
 * FirebaseAnalytics, and logEvent hands each event name and parameter bundle to that core's event
 * sink. The constructor rejects a null core through Preconditions.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.MeasurementCore;

public final class FirebaseAnalytics
{
    private final MeasurementCore measurement;
    
    public FirebaseAnalytics(final MeasurementCore measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
    }
    
    public static FirebaseAnalytics getInstance(final Context context) {
        final MeasurementCore instance = MeasurementCore.getInstance(context);
        return instance.getFirebaseAnalytics();
    }
    
    public void logEvent(final String name, final Bundle params) {
        this.measurement.getEventSink().logEvent(name, params);
    }
    
    public static class UserProperty
    {
    }
    
    public static class Param
    {
    }
    
    public static class Event
    {
    }
}
