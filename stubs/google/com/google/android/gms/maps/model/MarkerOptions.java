// Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services (maps).
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
