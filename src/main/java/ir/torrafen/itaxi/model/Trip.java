/*
 * Mutable holder for the details of one trip, filled field by field through setters and read back
 * through matching getters. It covers the route (source, destination, extra destination points and
 * their texts), pricing, the assigned car and driver, and trip flags. Getters hand out the stored
 * arrays and objects themselves, so a caller that edits a returned array changes this trip.
 * toString prints most fields for logging, expanding arrays element by element.
 */
package ir.torrafen.itaxi.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public class Trip {

    /**
     * Pickup and main destination coordinates; both stay null until their setters run.
     */
    LatLng source, destination;
    int price;
    /**
     * Duration and distance are kept as the text given to their setters, with no unit parsing.
     */
    String duration, distance, sourceAddress, destinationAddress;
    String tripId;

    /**
     * Starts at -1, which getSubstate returns until setSubstate is called.
     */
    int substate = -1;

    String carColor;
    String carModel;
    String phone;
    String[] carPlate;
    /**
     * Starts at -1 rather than 0, so an unset passenger price can be told apart from a zero one;
     * price itself defaults to 0.
     */
    int passengerPrice = -1;
    String firstName;
    String lastName;
    /**
     * PlateFormat and PlateType begin with capitals, but their setters and getters use the usual
     * camel-case names.
     */
    String PlateFormat;
    String pathToSource;
    String PlateType;
    /**
     * Extra destinations: points and their texts are stored as separate arrays, with no check that
     * their lengths match.
     */
    LatLng[] destinationPoints;
    String[] destinationTexts;
    String[] pointsSplitted;
    String tripType;

    boolean isRoundTrip;
    /**
     * False until setTripPaidSoon(true) is called; isRoundTrip also defaults to false as a plain
     * boolean field.
     */
    boolean isTripPaidSoon = false;

    public String getPathToSource() {
        return pathToSource;
    }

    public void setPathToSource(String pathToSource) {
        this.pathToSource = pathToSource;
    }

    public String getPlateFormat() {
        return PlateFormat;
    }

    public void setPlateFormat(String plateFormat) {
        PlateFormat = plateFormat;
    }

    public String getPlateType() {
        return PlateType;
    }

    public void setPlateType(String plateType) {
        PlateType = plateType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCarColor(String carColor) {

        this.carColor = carColor;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * Stores the array reference, so later changes to the caller's array show through getCarPlate.
     */
    public void setCarPlate(String[] carPlate) {
        this.carPlate = carPlate;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setSource(LatLng source) {
        this.source = source;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getCarPlate() {
        return carPlate;
    }

    public String getTripId() {
        return tripId;
    }

    public LatLng getSource() {
        return source;
    }

    public LatLng getDestination() {
        return destination;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public int getPassengerPrice() {
        return passengerPrice;
    }

    public void setPassengerPrice(int passengerPrice) {
        this.passengerPrice = passengerPrice;
    }

    public LatLng[] getDestinationPoints() {
        return destinationPoints;
    }

    public void setDestinationPoints(LatLng[] destinationPoints) {
        this.destinationPoints = destinationPoints;
    }

    public String[] getDestinationTexts() {
        return destinationTexts;
    }

    public void setDestinationTexts(String[] destinationTexts) {
        this.destinationTexts = destinationTexts;
    }

    public int getSubstate() {
        return substate;
    }

    public void setSubstate(int substate) {
        this.substate = substate;
    }


    public void setPointsSplitted(String[] pointsSplitted) {
        this.pointsSplitted = pointsSplitted;
    }

    public String[] getPointsSplitted() {
        return pointsSplitted;
    }

    public boolean isRoundTrip() {
        return isRoundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        isRoundTrip = roundTrip;
    }

    public boolean isTripPaidSoon() {
        return isTripPaidSoon;
    }

    public void setTripPaidSoon(boolean tripPaidSoon) {
        isTripPaidSoon = tripPaidSoon;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    /**
     * Leaves out tripType, PlateFormat, PlateType and pathToSource; Arrays.toString prints a null
     * array as "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "Trip{" +
                "carColor='" + carColor + '\'' +
                ", carModel='" + carModel + '\'' +
                ", substate=" + substate +
                ", phone='" + phone + '\'' +
                ", carPlate=" + Arrays.toString(carPlate) +
                ", tripId='" + tripId + '\'' +
                ", source=" + source +
                ", destination=" + destination +
                ", sourceAddress='" + sourceAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", price=" + price +
                ", passengerPrice=" + passengerPrice +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", destinationPoints=" + Arrays.toString(destinationPoints) +
                ", destinationTexts=" + Arrays.toString(destinationTexts) +
                ", pointsSplitted=" + Arrays.toString(pointsSplitted) +
                ", isRoundTrip=" + isRoundTrip +
                ", isTripPaidSoon=" + isTripPaidSoon +
                '}';
    }
}
