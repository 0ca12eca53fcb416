/*
 * Stand-in for ir.yooneskh.yutil.YConcurrent of the yutil helper library: delayed and repeated
 * work.
 */
package ir.yooneskh.yutil;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class YConcurrent {

    /**
     * Runs the task on the main thread after delay ms. The returned Handler is new and holds only
     * this task, so removeCallbacksAndMessages(null) on it cancels just this task.
     */
    public static Handler runDelayed(Runnable task, long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(task, delay);
        return handler;
    }

    /**
     * Runs the task every interval ms, the first time after one interval, on the Timer's own
     * (daemon) thread until the Timer is cancelled.
     */
    public static Timer runInterval(final Runnable task, long interval) {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, interval, interval);
        return timer;
    }
}
