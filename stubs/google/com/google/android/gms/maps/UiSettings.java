// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services (maps).
package com.google.android.gms.maps;

/**
 * The map's gesture switch; nothing reads it since the stand-in map takes no gestures.
 */
public final class UiSettings {
    boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
