/*
 * Plain record of one finished trip, read directly through its public fields by
 * TripHistoryAdapter. The constructor takes tripNumber first. The plate array is stored by
 * reference, and the adapter reads its first four entries.
 */
package ir.torrafen.itaxi.model;

public class TripHistory {

    public String source, destination;
    public int price;
    public String driverName, startTime, endTime;
    public String car;
    public String[] plate;
    public String date;
    public int tripNumber;
    public String payType;

    public TripHistory(int tripNumber, String source, String destination, int price, String driverName,
                       String car, String[] plate, String date, String startTime, String endTime, String payType) {
        this.source = source;
        this.destination = destination;
        this.price = price;
        this.driverName = driverName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.car = car;
        this.plate = plate;
        this.date = date;
        this.tripNumber = tripNumber;
        this.payType = payType;

    }

}
