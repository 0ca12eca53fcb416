/*
 * Stand-in helper for the iTaxi backend (the server behind Api.ENDPOINT_BASE): the geometry and
 * date arithmetic its answers are computed with.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Points are double[]{lat, lng}. Distances in metres (haversine), bearings in degrees, routes in
 * Google's encoded polyline format, dates in the Jalali calendar at Tehran time.
 */
final class Geo {

    static final TimeZone TEHRAN = TimeZone.getTimeZone("Asia/Tehran");

    private Geo() {
    }

    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Initial bearing from a to b, 0..360 degrees clockwise from north. */
    static double bearing(double[] a, double[] b) {
        double la = Math.toRadians(a[0]), lb = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(lb);
        double x = Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Encodes the points (a straight leg is two points) the way PolyUtil.decode reads them. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    static JsonObject ll(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("long", p[1]);
        return o;
    }

    static double[] ll(JsonObject o) {
        return new double[]{o.get("lat").getAsDouble(), o.get("long").getAsDouble()};
    }

    /** "1403/05/12" for the Tehran date of the given time. */
    static String jalaliDate(long millis) {
        Calendar c = Calendar.getInstance(TEHRAN);
        c.setTimeInMillis(millis);
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthStart[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }

    /** "14:05" at Tehran time. */
    static String clock(long millis) {
        Calendar c = Calendar.getInstance(TEHRAN);
        c.setTimeInMillis(millis);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
