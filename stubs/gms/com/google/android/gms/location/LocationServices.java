/*
 * Stand-in for Google Play services location (stubs/gms), which cannot run under Robolectric.
 * Only the members the app calls; fixes come from Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
