// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services (maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    /**
     * Centres on the bounds at the zoom where their larger side in degrees fills one 256-pixel
     * world tile (at most 21); the padding is not used since the stand-in map draws nothing.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span > 0 ? (float) Math.min(21, Math.log(360 / span) / Math.log(2)) : 21;
        return new CameraUpdate(new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).build());
    }
}
