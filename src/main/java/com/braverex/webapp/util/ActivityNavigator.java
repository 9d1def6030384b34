/*
 * Shared, lazily created helper that starts screens from a given activity. openActivity starts any
 * activity class and can finish the caller. openPage and openSearch both launch FullScreenActivity
 * with title and url extras, then apply the slide animation through overrideTransition.
 */
package com.braverex.webapp.util;

import android.app.Activity;
import android.content.Intent;

import com.ShaafiDataYooltech.R;
import com.braverex.webapp.activity.FullScreenActivity;

public class ActivityNavigator {
    private static ActivityNavigator instance = null;

    public static ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }

        return instance;
    }

    public void overrideTransition(Activity activity) {
        // Called right after startActivity, so these two animations replace the default transition
        // for that launch.
        activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    public void openActivity(Activity activity, Class<?> classActivity, boolean finish) {
        activity.startActivity(new Intent( activity, classActivity ));

        // A finished caller leaves the back stack, so Back from the new screen does not return to
        // it.
        if (finish) {
            activity.finish();
        }
    }

    public void openPage(Activity activity, String title, String url) {
        Intent intent = new Intent( activity, FullScreenActivity.class );
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        activity.startActivity(intent);
        overrideTransition(activity);
    }

    /**
     * Same extras and target as openPage.
     */
    public void openSearch(Activity activity, String title, String url) {
        Intent intent = new Intent( activity, FullScreenActivity.class );
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        activity.startActivity(intent);
        overrideTransition(activity);
    }
}
