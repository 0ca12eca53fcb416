/*
 * Stand-in for ir.yooneskh.yutil.YAnalytics of the yutil helper library: hands each event to the
 * analytics the app lists.
 */
package ir.yooneskh.yutil;

import android.content.Context;

import ir.yooneskh.yutil.analytic.IYAnalytic;

public class YAnalytics {

    /** Set by the app (SplashActivity.configure) before init. */
    public static IYAnalytic[] analytics = new IYAnalytic[0];

    public static void init(Context context, String key) {
        for (IYAnalytic analytic : analytics) {
            analytic.init(context, key);
        }
    }

    /**
     * Logs an event with optional parameters, given as name, value, name, value...
     */
    public static void log(String event, Object... params) {
        for (IYAnalytic analytic : analytics) {
            analytic.log(event, params);
        }
    }
}
