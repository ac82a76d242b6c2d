/*
 * Stand-in for Google Play services location (stubs/gms), which cannot run under Robolectric.
 * Only the members the app calls; fixes come from Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
