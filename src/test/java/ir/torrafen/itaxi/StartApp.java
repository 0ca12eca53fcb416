package ir.torrafen.itaxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.torrafen.itaxi.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): plays the phone. It launches SplashActivity as the launcher does,
 * against the backend stand-in that AppTest starts, follows every activity the app starts and
 * prints each screen's name and the texts it shows. With -Dphone=NUMBER the account signs in
 * first, as on a phone with a saved session.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) signIn(phone);
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        long quietUntil = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) continue;
            if (next.getComponent() == null) {
                System.out.println("-> outside the app: " + next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen);
            quietUntil = System.currentTimeMillis() + 15000;
        }
        System.out.println("== stays on " + screen.getClass().getSimpleName());
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
