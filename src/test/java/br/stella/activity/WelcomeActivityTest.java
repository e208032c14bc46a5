/*
 * Checks Welcome's two buttons after a first launch through the splash. Start records the tour as
 * done, passes the weather for the saved location to Main and finishes Welcome. The tour button
 * opens the tour without recording anything.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.model.Weather;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class WelcomeActivityTest extends StellaTestCase {

    @Test
    public void startMarksTheTourDoneAndOpensMainWithTheWeather() {
        // The weather served for these coordinates names São Paulo, the city checked on the intent
        // to Main.
        StellaApplication.saveLastLocation(app, -23.55, -46.63);
        Activity welcome = AppRunner.follow(AppRunner.launch());

        tap(welcome, R.id.welcome_start);

        Intent next = AppRunner.nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("São Paulo", ((Weather) next.getParcelableExtra("weather")).city);
        assertTrue(StellaApplication.getDoneTour(app));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theTourButtonOpensTheTourWithoutMarkingItDone() {
        Activity welcome = AppRunner.follow(AppRunner.launch());

        tap(welcome, R.id.welcome_tour);

        assertEquals(TourActivity.class.getName(),
                AppRunner.nextStarted(welcome).getComponent().getClassName());
        // Opening the tour alone records nothing; only the tour's own start does.
        assertFalse(StellaApplication.getDoneTour(app));
    }
}
