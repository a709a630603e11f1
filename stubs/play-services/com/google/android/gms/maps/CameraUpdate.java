/*
 * Stand-in for Google Play services (Maps SDK): the real one does its work inside the Google Play
 * services app on a device, which is not here. Only the members the app calls; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera is to go; the zoom is not kept, as nothing is drawn. */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
