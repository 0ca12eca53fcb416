// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (maps).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map held in memory: its markers, polylines and camera. A camera move takes effect at once and
 * then, on the main thread as after a real animation, fires the move-started listener (reason
 * REASON_DEVELOPER_ANIMATION) and the camera change listener.
 */
public class GoogleMap {
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    boolean trafficEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        final CameraPosition position = update.position;
        camera = position;
        main.post(() -> {
            if (cameraMoveStartedListener != null) {
                cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /** The plain view draws at once: the map counts as loaded next on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(callback::onMapLoaded);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
