package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: RecyclerView lays its rows out in a
 * vertical list.
 */
public class LinearLayoutManager {
    /**
     * Does nothing; rows stack vertically because RecyclerView itself is a vertical LinearLayout.
     */
    public LinearLayoutManager(Context context) {
    }
}
