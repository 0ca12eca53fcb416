/*
 * Describes one incoming trip request with its route, price, waiting time and round-trip flag. All
 * values come through the constructor and are only read afterwards. The exception is
 * isTripPaidSoon, which the constructor leaves false and only setTripPaidSoon changes.
 */
package ir.torrafen.itaxi.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public class TripRequest {

    String tripId;
    String sourceText;
    String[] destinationTexts;
    int price;
    LatLng source;
    LatLng[] destinations;
    /**
     * Stored exactly as given; nothing here attaches a unit to it.
     */
    int waitingTime;
    boolean roundTrip;
    String duration, distance;
    boolean isTripPaidSoon = false;

    /**
     * Argument order differs from field order: price comes before sourceText, and the address
     * texts come before the coordinates. Both arrays are kept as passed, not copied.
     */
    public TripRequest(String tripId, int price, String sourceText, String[] destinationTexts, LatLng source,
                       LatLng[] destinations, int waitingTime, boolean roundTrip, String duration, String distance) {
        this.tripId = tripId;
        this.price = price;
        this.sourceText = sourceText;
        this.destinationTexts = destinationTexts;
        this.source = source;
        this.destinations = destinations;
        this.waitingTime = waitingTime;
        this.roundTrip = roundTrip;
        this.duration = duration;
        this.distance = distance;
    }

    public String getTripId() {
        return tripId;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String[] getDestinationTexts() {
        return destinationTexts;
    }

    public int getPrice() {
        return price;
    }

    public LatLng getSource() {
        return source;
    }

    public LatLng[] getDestinations() {
        return destinations;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isTripPaidSoon() {
        return isTripPaidSoon;
    }

    public void setTripPaidSoon(boolean tripPaidSoon) {
        isTripPaidSoon = tripPaidSoon;
    }

    /**
     * Prints every field and expands both arrays; a null array prints as "null".
     */
    @Override
    public String toString() {
        return "TripRequest{" +
                "tripId='" + tripId + '\'' +
                ", price=" + price +
                ", sourceText='" + sourceText + '\'' +
                ", destinationTexts=" + Arrays.toString(destinationTexts) +
                ", source=" + source +
                ", destinations=" + Arrays.toString(destinations) +
                ", waitingTime=" + waitingTime +
                ", roundTrip=" + roundTrip +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", isTripPaidSoon=" + isTripPaidSoon +
                '}';
    }
}
