/*
 * Callback that hands over a position together with its view.
 */
package com.braverex.webapp.listener;

import android.view.View;

public interface ViewListener {
    void onView(int position, View view);
}
