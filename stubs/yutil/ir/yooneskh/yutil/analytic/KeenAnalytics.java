/*
 * Stand-in for ir.yooneskh.yutil.analytic.KeenAnalytics of the yutil helper library, which reports to
 * Keen.io (not available here): it writes each event to the Android log instead.
 */
package ir.yooneskh.yutil.analytic;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class KeenAnalytics implements IYAnalytic {

    private static final String TAG = "KeenAnalytics";

    @Override
    public void init(Context context, String key) {
        Log.d(TAG, "init");
    }

    @Override
    public void log(String event, Object... params) {
        Log.d(TAG, event + " " + Arrays.toString(params));
    }
}
