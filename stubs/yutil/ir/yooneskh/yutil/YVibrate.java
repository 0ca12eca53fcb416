/*
 * Stand-in for ir.yooneskh.yutil.YVibrate of the yutil helper library.
 */
package ir.yooneskh.yutil;

import android.content.Context;
import android.os.Vibrator;

public class YVibrate {

    /**
     * Vibrates with the pattern (off, on, off... in ms), repeating it until the returned
     * Vibrator's cancel().
     */
    public static Vibrator patternInfinite(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, 0);
        return vibrator;
    }
}
