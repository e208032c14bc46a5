/*
 * Tests the home screen. With a saved location and the tour marked done, the launch ends on the
 * home fragment, which shows the inspiration chosen for the location's weather, the city, the
 * rounded temperature and the condition icon, and runs an image slideshow. Tapping the image opens
 * the inspirations screen for that inspiration, and a failing server ends in an error alert.
 * runAnimationFor steps the slideshow's animation by hand, because the view is never drawn.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.stella.R;
import br.stella.stub.AppRunner;
import br.stella.stub.StubServer;
import br.stella.util.MappingIconTemperatureEnum;

public class HomeFragmentTest extends StellaTestCase {

    @Test
    public void showsTheDailyInspirationForTheWeatherAndLoopsItsImages() {
        // Curitiba in the stand-in's weather table: 14.6 degrees, condition 804 (same icon day and night).
        StellaApplication.saveLastLocation(app, -25.4, -49.3);
        // Marking the tour done lets the launch go straight to the main screen, and follow moves
        // on to the activity the launch starts.
        StellaApplication.saveDoneTour(app);
        Activity main = AppRunner.follow(AppRunner.launch());
        TextView message = main.findViewById(R.id.home_message);
        idleUntil(() -> message.getText().length() > 0);

        assertEquals("Moletom e jaqueta para as tardes frias", message.getText().toString());
        assertEquals("Curitiba", ((TextView) main.findViewById(R.id.home_city)).getText().toString());
        // 14.6 degrees is shown rounded to 15, with the º sign.
        assertEquals("15º", ((TextView) main.findViewById(R.id.home_temperature)).getText().toString());
        ImageView climate = main.findViewById(R.id.home_icon_climate);
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(MappingIconTemperatureEnum.D804.getValor(),
                shadowOf(climate.getDrawable()).getCreatedFromResId());

        // The slideshow zooms on the cover (image 2) for one round of 5 s, then on image 8.
        assertTrue(shownPhoto(main).contains("/photos/images/2.png"));
        // 5200 ms is one 5 s round plus a margin, stepped as 325 frames of 16 ms each.
        runAnimationFor(main.findViewById(R.id.home_image), 5200);
        assertTrue(shownPhoto(main).contains("/photos/images/8.png"));
    }

    @Test
    public void tappingTheImageOpensThatInspirationsTips() {
        loggedIn(true);
        MainActivity main = openMain();
        TextView message = main.findViewById(R.id.home_message);
        idleUntil(() -> message.getText().length() > 0);

        tap(main, R.id.home_image);

        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof InspirationsFragment);
        // The tips list that opens shows the same message text the home screen displayed.
        idleUntil(() -> AppRunner.visibleTexts(main).contains(message.getText().toString()));
    }

    @Test
    public void withNoInspirationFromTheServerTheErrorAlertShows() {
        // The static flag is reset in finally, so a failed wait cannot leave the server down for
        // later tests.
        StubServer.unavailable = true;
        try {
            MainActivity main = openMain();

            idleUntil(() -> main.getSupportFragmentManager()
                    .findFragmentByTag("alert_error_find_inspirations") != null);
        } finally {
            StubServer.unavailable = false;
        }
    }

    /**
     * Steps the view's animation a frame each 16 ms, as a phone's drawing does (Robolectric's
     * window does not draw, so it would never end).
     */
    private static void runAnimationFor(View view, long millis) {
        // Each step advances the looper 16 ms, then asks for the transformation at the new uptime,
        // which moves the animation on. The view must have an animation set, or the call throws.
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
        }
    }

    private static String shownPhoto(Activity main) {
        // The controller's string form includes the image's URI, which the callers search for the
        // photo's path.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.home_image))
                .getController());
    }
}
