/*
 * Stand-in for the iTaxi backend's trip records (the server behind Api.ENDPOINT_BASE): one
 * requested trip and the TRIP and OFFER objects the app reads about it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A trip from request to its end. Stops are the destinations, plus the source on a round trip. */
public class Trip {

    public static final int PENDING = 0, DONE = 4, CANCELLED = -1;

    public int number;
    public Account passenger, driver;
    public double[] source;
    public String sourceText, tripType, promoCode;
    public final List<double[]> stops = new ArrayList<>();
    public final List<String> stopTexts = new ArrayList<>();
    public boolean roundTrip, paid;
    public int waitingTime;
    /** fare: what the driver earns; price: what the passenger pays (after the promo code). */
    public int fare, price;
    public double km;
    /** PENDING, 1 driver on the way, 2 on board, 3 at the last stop, DONE or CANCELLED. */
    public int state, substate;
    public String payType;
    public long requested, started, ended;
    public final Set<Account> offered = new LinkedHashSet<>(), rejected = new LinkedHashSet<>();
    public Float driverRating, passengerRating;
    public String driverRatingDesc, passengerRatingDesc;

    public String id() {
        return String.valueOf(number);
    }

    String distanceText() {
        return String.format("%.1f کیلومتر", km);
    }

    /** At 30 km/h through the city. */
    String durationText() {
        return Math.max(1, Math.round(km * 2)) + " دقیقه";
    }

    private void addStops(JsonObject o) {
        JsonArray points = new JsonArray(), texts = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            points.add(Geo.ll(stops.get(i)));
            texts.add(stopTexts.get(i));
        }
        o.add("source", Geo.ll(source));
        o.addProperty("sourceText", sourceText);
        o.add("destinations", points);
        o.add("destinationsText", texts);
        o.addProperty("roundTrip", roundTrip);
        o.addProperty("duration", durationText());
        o.addProperty("distance", distanceText());
    }

    /** OFFER: what a driver is shown before accepting. */
    JsonObject offer() {
        JsonObject o = new JsonObject();
        o.addProperty("tripId", id());
        o.addProperty("price", fare);
        o.addProperty("waitingTime", waitingTime);
        addStops(o);
        return o;
    }

    /** TRIP as the given party sees it (names and number of the other party). */
    JsonObject view(Account viewer) {
        boolean forDriver = viewer == driver;
        Account other = forDriver ? passenger : driver;
        JsonObject o = new JsonObject();
        o.addProperty("tripId", id());
        o.addProperty("firstName", other.firstName);
        o.addProperty("lastName", other.lastName);
        JsonArray legs = new JsonArray();
        double[] from = source;
        for (double[] stop : stops) {
            legs.add(Geo.encode(Arrays.asList(from, stop)));
            from = stop;
        }
        o.add("pointsSplitted", legs);
        JsonObject sourceInfo = new JsonObject();
        sourceInfo.addProperty("points", Geo.encode(Arrays.asList(driver.location, source)));
        o.add("sourceInfo", sourceInfo);
        o.addProperty("carColor", driver.carColor);
        o.addProperty("carModel", driver.carModel);
        o.addProperty("carPlateFormat", driver.carPlateFormat);
        o.addProperty("carPlateType", driver.carPlateType);
        JsonArray plate = new JsonArray();
        for (String s : driver.carPlate) {
            plate.add(s);
        }
        o.add("carPlate", plate);
        o.addProperty("tripType", tripType);
        addStops(o);
        o.add("destination", Geo.ll(stops.get(stops.size() - 1)));
        o.addProperty("destinationText", stopTexts.get(stops.size() - 1));
        o.addProperty("price", forDriver ? fare : price);
        o.addProperty("passengerPrice", paid ? 0 : price);
        o.addProperty("isTripPaidSoon", paid);
        o.addProperty("driverNumber", driver.phone);
        o.addProperty("passengerNumber", passenger.phone);
        if (other.profilePhoto != null) {
            o.addProperty("profilePhoto", other.profilePhoto);
        }
        return o;
    }

    /** A row of passenger/trip/history or taxi/trip/history. */
    JsonObject history(boolean forDriver) {
        JsonObject o = new JsonObject();
        o.addProperty("tripNumber", number);
        o.addProperty("sourceText", sourceText);
        o.addProperty("destinationText", stopTexts.get(stops.size() - 1));
        JsonObject jalali = new JsonObject();
        jalali.addProperty("startDate", Geo.jalaliDate(started));
        jalali.addProperty("startTime", Geo.clock(started));
        jalali.addProperty("endTime", Geo.clock(ended));
        o.add("jalali", jalali);
        o.addProperty("payType", payType);
        o.addProperty("price", forDriver ? fare : price);
        if (!forDriver) {
            o.addProperty("driverName", driver.name());
            o.addProperty("driverCar", driver.carModel + " " + driver.carColor);
            JsonArray plate = new JsonArray();
            for (String s : driver.carPlate) {
                plate.add(s);
            }
            o.add("driverPlate", plate);
        }
        return o;
    }
}
