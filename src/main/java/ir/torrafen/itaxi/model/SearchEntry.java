package ir.torrafen.itaxi.model;

/**
 * One place found by the map's place search: its name and position.
 */
public class SearchEntry {

    private String title;
    private double latitude;
    private double longitude;

    public SearchEntry(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
