// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services (maps).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line on one map (its points, colour and width), in its map's polyline list until remove().
 */
public final class Polyline {
    private final List<Polyline> map;
    final PolylineOptions options;

    /** Made by GoogleMap.addPolyline, which passes its polyline list. */
    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
