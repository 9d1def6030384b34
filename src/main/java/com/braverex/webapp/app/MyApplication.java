/*
 * At process start, subscribes this install to the webapppush Firebase Cloud Messaging topic and
 * logs the current instance token.
 */
package com.braverex.webapp.app;

import android.app.Application;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Any failure here is only printed, so app startup goes on without the topic subscription.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("webapppush");
            Log.d("==", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
