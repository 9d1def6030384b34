package android.support.v7.app;

import android.app.Activity;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's compat activity (shrunk name e), over the platform Activity:
 * a(Toolbar) makes the toolbar the action bar, g() gives the action bar or null.
 */
public class e extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a g() {
        return getActionBar() == null ? null : new a(getActionBar());
    }
}
