/*
 * Stand-in for Google Play services location (stubs/gms), which cannot run under Robolectric.
 * Only the members the app calls; fixes come from Android's own LocationManager.
 */
package com.google.android.gms.location;

public final class Priority {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
