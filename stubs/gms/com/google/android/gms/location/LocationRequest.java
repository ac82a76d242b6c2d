/*
 * Stand-in for Google Play services location (stubs/gms), which cannot run under Robolectric.
 * Only the members the app calls; fixes come from Android's own LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {

    private final long minUpdateIntervalMillis;

    private LocationRequest(long minUpdateIntervalMillis) {
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    /** Every priority is served by the enabled providers, GPS and network. */
    public static final class Builder {
        private long minUpdateIntervalMillis;

        public Builder(int priority, long intervalMillis) {
            this.minUpdateIntervalMillis = intervalMillis;
        }

        /** The stand-in delivers every fix as it comes, so it never waits for a more accurate one. */
        public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        /** Fixes are not batched here, so no delay applies. */
        public Builder setMaxUpdateDelayMillis(long millis) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(minUpdateIntervalMillis);
        }
    }
}
