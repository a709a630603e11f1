/*
 * Stand-in for Google Play services (Maps SDK): the real one does its work inside the Google Play
 * services app on a device, which is not here. Only the members the app calls; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what is added to it (markers, polygons, camera target) so that what a screen drew can be
 * read back through getMarkers, getPolygons and getCameraTarget.
 */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private LatLng cameraTarget;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** The my-location layer is drawn by the renderer, which is not here. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
