package ir.torrafen.itaxi.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One destination of a trip: its position and the address text shown for it.
 */
public class DestinationPoint {

    private LatLng latLng;
    private String address;

    public DestinationPoint(LatLng latLng, String address) {
        this.latLng = latLng;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }

}
