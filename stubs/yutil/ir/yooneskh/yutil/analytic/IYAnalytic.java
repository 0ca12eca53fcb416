/*
 * Stand-in for ir.yooneskh.yutil.analytic.IYAnalytic of the yutil helper library: one analytics
 * service that YAnalytics feeds.
 */
package ir.yooneskh.yutil.analytic;

import android.content.Context;

public interface IYAnalytic {

    void init(Context context, String key);

    /** params are name, value, name, value... */
    void log(String event, Object... params);
}
