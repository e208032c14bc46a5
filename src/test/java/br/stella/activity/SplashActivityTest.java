package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.model.Profile;
import br.stella.model.Weather;
import br.stella.stub.AppRunner;

public class SplashActivityTest extends StellaTestCase {

    @Test
    public void firstRunFetchesTheWeatherForTheSavedLocationAndOpensWelcome() {
        StellaApplication.saveLastLocation(app, -30.03, -51.23);

        Intent next = AppRunner.nextStarted(AppRunner.launch());

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Weather weather = next.getParcelableExtra("weather");
        assertEquals("Porto Alegre", weather.city);
    }

    @Test
    public void loggedInLoadsTheProfileBeforeOpeningMain() {
        loggedIn(false);
        StellaApplication.saveDoneTour(app);

        Intent next = AppRunner.nextStarted(AppRunner.launch());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana", Profile.getInstance().name);
    }

    @Test
    public void refusingThePermissionsClosesTheApp() {
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{0, -1});

        assertTrue(splash.isFinishing());
    }
}
