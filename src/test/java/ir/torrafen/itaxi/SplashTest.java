package ir.torrafen.itaxi;

import static org.junit.Assert.assertEquals;

import ir.torrafen.itaxi.activity.IntroActivity;
import ir.torrafen.itaxi.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }
}
