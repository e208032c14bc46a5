/*
 * Checks where the splash leads on launch. On a first run it fetches weather for a saved location
 * and opens Welcome; for a logged-in user whose tour is done it loads the profile and opens Main.
 * It also checks that stopping the splash mid-load and resuming it still reaches Welcome, and that
 * a refused permission finishes it.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.koushikdutta.ion.Ion;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.model.Profile;
import br.stella.model.Weather;
import br.stella.stub.AppRunner;

public class SplashActivityTest extends StellaTestCase {

    @Test
    public void firstRunFetchesTheWeatherForTheSavedLocationAndOpensWelcome() {
        // A saved location lets the splash fetch weather without a location fix; the weather
        // served for these coordinates names Porto Alegre.
        StellaApplication.saveLastLocation(app, -30.03, -51.23);

        Intent next = AppRunner.nextStarted(AppRunner.launch());

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Weather weather = next.getParcelableExtra("weather");
        assertEquals("Porto Alegre", weather.city);
    }

    @Test
    public void loggedInLoadsTheProfileBeforeOpeningMain() {
        loggedIn(false);
        // Login and the done tour are both set before launch, and the Profile singleton must
        // already hold the user's name once Main is started.
        StellaApplication.saveDoneTour(app);

        Intent next = AppRunner.nextStarted(AppRunner.launch());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana", Profile.getInstance().name);
    }

    @Test
    public void leavingTheSplashAndComingBackStillOpensWelcome() {
        StellaApplication.saveLastLocation(app, -30.03, -51.23);
        // Granting both permissions first lets setup start its work without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        splash.pause().stop();
        // The wait ends when Ion has no requests left for this activity. That shows the load
        // finished while the splash was stopped, and the next line checks that nothing was started
        // meanwhile.
        idleUntil(() -> Ion.getDefault(app).getPendingRequestCount(splash.get()) == 0);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Only after the restart, start and resume sequence may Welcome be started.
        splash.restart().start().resume();

        assertEquals(WelcomeActivity.class.getName(), AppRunner.nextStarted(splash.get()).getComponent().getClassName());
    }

    @Test
    public void refusingThePermissionsClosesTheApp() {
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; one denial among the two
        // answers is enough to finish the splash.
        splash.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{0, -1});

        assertTrue(splash.isFinishing());
    }
}
