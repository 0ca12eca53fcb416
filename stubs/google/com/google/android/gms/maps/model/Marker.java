// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services (maps).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on one map: it keeps its position, rotation, icon and visibility, and is in its map's
 * marker list until remove().
 */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private float rotation;
    private BitmapDescriptor icon;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker, which passes its marker list. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
