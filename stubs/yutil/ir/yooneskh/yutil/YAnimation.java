/*
 * Stand-in for ir.yooneskh.yutil.YAnimation of the yutil helper library: short view animations.
 */
package ir.yooneskh.yutil;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Each call plays a 300 ms animation on the view and leaves its visibility alone: the callers set
 * VISIBLE before showing and GONE after hiding.
 */
public class YAnimation {

    private static final long DURATION = 300;

    public static void showViewFromTop(View view) {
        slide(view, -1, 0);
    }

    public static void hideViewFromTop(View view) {
        slide(view, 0, -1);
    }

    public static void showViewFromBottom(View view) {
        slide(view, 1, 0);
    }

    public static void hideViewFromBottom(View view) {
        slide(view, 0, 1);
    }

    public static void fadeInView(View view) {
        play(view, new AlphaAnimation(0, 1));
    }

    public static void fadeOutView(View view) {
        play(view, new AlphaAnimation(1, 0));
    }

    /** Moves the view vertically between the given multiples of its own height. */
    private static void slide(View view, float fromY, float toY) {
        play(view, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
    }

    private static void play(View view, Animation animation) {
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
