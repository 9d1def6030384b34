package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' precondition helper (shrunk name c).
 */
public class c {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
