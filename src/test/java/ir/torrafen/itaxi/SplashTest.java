/*
 * Launches SplashActivity against the backend and checks where startup leads. A fresh install or
 * an unknown saved token leads to the intro login screen, and a saved session is renewed before
 * the map opens. A failed version check is retried, and newer versions bring up the optional or
 * the compulsory update dialog. Tests that edit backend.settings versions restore the old values
 * in finally, so later tests see the usual settings.
 */
package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.activity.SplashActivity;
import ir.yooneskh.yutil.database.YDatabase;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckIsTriedAgain() {
        JsonObject versions = backend.settings.getAsJsonObject("versions");
        String latest = versions.get("latest").getAsString();
        versions.addProperty("latest", "not a version"); // the backend answers 400
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        try {
            // The failed check shows this toast before the retry.
            await(() -> "مشکل در ارتباط. در حال تلاش دوباره ...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            versions.addProperty("latest", latest);
        }
        // Advancing the main looper clock 2 s lets the delayed retry run; with the version
        // restored it passes and leads to the intro screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(IntroActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    @Test
    public void savedSessionRenewsAndOpensMap() throws Exception {
        register("09399000001", "Sara", "Karimi");
        final String saved = signIn("09399000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Renewal replaces the stored _token, and the saved value is the default while it
                // is absent.
                return !YDatabase.get("_token", saved).equals(saved);
            }
        });
        // Nothing is started at renewal time; the map opens only after the main looper clock moves
        // on 2850 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2850));
        assertEquals(MapsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownSavedTokenOpensLoginOnce() {
        // A token the backend does not know.
        YDatabase.put("_token", "stale-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // a retry would ask user/session again 2 s later and reopen the login screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One second of real time lets background network callbacks post to the main looper, which
        // is drained on each pass.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means the intro screen was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDialogs() {
        JsonObject versions = backend.settings.getAsJsonObject("versions");
        String latest = versions.get("latest").getAsString(), minimum = versions.get("minimum").getAsString();
        try {
            // optional: "no" goes on to login
            versions.addProperty("latest", "1.7.0");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            awaitDialog(null).getActionButton(DialogAction.NEGATIVE).performClick();
            assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

            // compulsory: "yes" opens the download page and closes the app
            versions.addProperty("minimum", "1.7.0");
            // Remembered so awaitDialog waits for the compulsory dialog and not this one.
            Dialog optional = ShadowDialog.getLatestDialog();
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            MaterialDialog dialog = awaitDialog(optional);
            assertEquals("به روز رسانی اجباری", dialog.getTitleView().getText().toString());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent browser = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The download address comes from the same versions settings.
            assertEquals(versions.get("url").getAsString(), browser.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            versions.addProperty("latest", latest);
            versions.addProperty("minimum", minimum);
        }
    }

    /** Waits for a dialog other than the one given. */
    private static MaterialDialog awaitDialog(final Dialog previous) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares references, so only a newly shown dialog ends the wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous;
            }
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
