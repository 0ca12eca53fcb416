/*
 * Stand-in for ir.yooneskh.yutil.YToaster of the yutil helper library: toasts.
 */
package ir.yooneskh.yutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class YToaster {

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A long toast in the middle of the screen. */
    public static void longToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
