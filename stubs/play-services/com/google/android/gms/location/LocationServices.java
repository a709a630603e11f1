/*
 * Stand-in for Google Play services (fused location): the real one does its work inside the Google Play
 * services app on a device, which is not here. Only the members the app calls; nothing is drawn.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
