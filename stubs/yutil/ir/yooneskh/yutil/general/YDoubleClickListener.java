/*
 * Stand-in for ir.yooneskh.yutil.general.YDoubleClickListener of the yutil helper library.
 */
package ir.yooneskh.yutil.general;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells single from double taps: a second tap within the double-tap timeout (300 ms) calls
 * onDoubleClick only; a lone tap calls onSingleClick once that timeout has passed.
 */
public abstract class YDoubleClickListener implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingle;

    @Override
    public void onClick(final View v) {
        if (pendingSingle != null) {
            handler.removeCallbacks(pendingSingle);
            pendingSingle = null;
            onDoubleClick(v);
        } else {
            pendingSingle = new Runnable() {
                @Override
                public void run() {
                    pendingSingle = null;
                    onSingleClick(v);
                }
            };
            handler.postDelayed(pendingSingle, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
