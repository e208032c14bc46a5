package br.stella.stub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.stella.application.StellaApplication;

/**
 * The start command (see README): starts the stand-ins, opens the launcher under Robolectric with
 * the manifest's application, allows the permissions it asks for, lets the app run and prints the
 * screen it reaches. The device's last known location is -Dstella.location (latitude,longitude).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String location = System.getProperty("stella.location", "-23.55,-46.63");
        String[] coordinates = location.split(",");
        StellaApplication.saveLastLocation(RuntimeEnvironment.getApplication(),
                Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
        System.out.println("Stand-in server: " + AppRunner.startServer());
        Activity splash = AppRunner.launch();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        Activity next = AppRunner.follow(splash);
        AppRunner.idleUntil(() -> true);
        System.out.println("Screen: " + next.getClass().getSimpleName());
        for (String text : AppRunner.visibleTexts(next)) {
            System.out.println("  " + text);
        }
    }
}
