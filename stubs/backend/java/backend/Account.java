/*
 * Stand-in for the iTaxi backend's user records (the server behind Api.ENDPOINT_BASE): one
 * passenger or driver account, kept in memory. Fields are public so test code can read them and
 * mark a bank top-up paid (credit balance); nothing in stubs/ credits a top-up.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/** A passenger (signed up through user/register) or a driver (seeded from drivers.json). */
public class Account {

    public String phone, firstName = "", lastName = "";
    /** "Passenger" or "Driver", as user/verify hands it to the app. */
    public String userType;
    /** The last SMS code sent; null once used. */
    public String code;
    public String deviceId, deviceToken;
    /** Wallet in toman. */
    public int balance;
    public String bankAccount = "", bankAccountHolderName = "", profilePhoto;
    public final List<TopUp> topUps = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public int callRequests;

    // driver only
    public String carModel, carColor, carPlateFormat, carPlateType;
    public String[] carPlate;
    public List<String> tripType = new ArrayList<>();
    /** Last fix {lat, lng} and heading in degrees. */
    public double[] location;
    public double bearing;
    public boolean inService;
    public long inServiceSince, servedMillis;
    public double ratingSum;
    public int ratingCount;

    /** The trip this account is in (pending, or state 1 to 3), else null. */
    public Trip trip;

    public boolean isDriver() {
        return "Driver".equals(userType);
    }

    public String name() {
        return firstName + " " + lastName;
    }

    /** A bank top-up started by payment/charge; the bank stand-in never pays it. */
    public static class TopUp {
        public int id, amount;
        public boolean paid;
    }

    /** A credit to a driver's account (taxi/transactions). */
    public static class Transaction {
        public String description;
        public long time;
        public int amount;
        public boolean settled;
    }
}
