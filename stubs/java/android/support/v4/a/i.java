package android.support.v4.a;

/**
 * Stand-in for the support library's Fragment (shrunk name i): the platform Fragment.
 */
public class i extends android.app.Fragment {
}
