/*
 * Stand-in for ir.yooneskh.yutil.YNavigation of the yutil helper library: starting screens.
 */
package ir.yooneskh.yutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class YNavigation {

    public static void launchActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /**
     * Starts the activity as the only one of a new task, closing every screen of the current task.
     * Works from any Context, services included.
     */
    public static void launchActivityClearing(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void launchActivityFinishing(Activity current, Class<?> activity) {
        current.startActivity(new Intent(current, activity));
        current.finish();
    }
}
