// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * The camera position a move goes to, worked out by CameraUpdateFactory.
 */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
