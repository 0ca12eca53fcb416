/*
 * Holds process-wide session state in public static fields that other classes read and write
 * directly. Only the balance goes through YDatabase instead of a field. The user type is a plain
 * string that the setters and the is-checks compare against.
 */
package ir.torrafen.itaxi.util;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import ir.yooneskh.yutil.database.YDatabase;

import java.util.ArrayList;

public class Config {

    public static final boolean isRtl = true;

    public static LatLng currentLocation;
    public static String token = "";
    public static String fname, lname;
    public static String phoneNumber = "";
    /**
     * Stays empty until setPassenger or setDriver runs, so isPassenger and isDriver both return
     * false at first; the comparisons are exact and case-sensitive.
     */
    public static String userType = "";
    public static String firebaseToken = null;
    public static String city = null;
    public static String callCenter = "07100000000";


    public static Bitmap profilePhoto = null;

    public static ArrayList<String> tripTypes = new ArrayList<>();
    public static String driverTripType = "";

    public static boolean isLargePhone = false;

    public static boolean isPassenger(){
        return userType.equals("Passenger");
    }

    public static boolean isDriver(){
        return userType.equals("Driver");
    }

    public static void setBalance(int balance){
        YDatabase.put("_balance", balance);
    }

    /**
     * Returns 0 when no balance has been stored yet.
     */
    public static int getBalance(){
        return YDatabase.get("_balance", 0);
    }

    public static void setPassenger(){
        userType = "Passenger";
    }

    public static void setDriver(){
        userType = "Driver";
    }
}
