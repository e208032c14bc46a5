/*
 * Drives the login dialog inside a Robolectric MainActivity, covering a successful login, local
 * validation, a server rejection and the hand-off to the Facebook SDK's login screen. Each test
 * opens the dialog through openLogin, which taps the profile entry while logged out, then fills
 * the two fields and taps OK. Outcomes are read from the fragment manager by tag ("dialog_load",
 * "alert_error_login", "navigation_profile") and from the stored authorization token. The register
 * dialog tests reuse openLogin, so its click path and tag are shared with them.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.stella.R;

public class DialogLoginFragmentTest extends StellaTestCase {

    @Test
    public void loginStoresTheTokenLoadsTheProfileAndResumesTheNavigation() {
        // register returns the new account's e-mail, and the login below with "segredo1" succeeds
        // only because that is the account's password.
        String email = register(false);
        MainActivity main = openMain();
        Fragment login = openLogin(main);

        fill(login, email, "segredo1");
        tap(login.getView().findViewById(R.id.dialog_ok));

        // Both conditions are awaited together: the profile fragment placed in R.id.main and the
        // dialog removed, since either one alone could hold before the other.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ProfileFragment
                && !login.isAdded());
        assertEquals("Ana", Profile.getInstance().name);
        // The preferred evaluation is loaded as part of the login flow, and success shows that
        // this second load also finished.
        assertTrue(EvaluationPreferred.getInstance().success);
        String token = StellaApplication.getAuthorizationToken(app);
        // The stored token is checked by using it: the profile the server returns for it must
        // carry the same e-mail.
        assertEquals(email, call("GET", "/api/profiles", token, null).get("email").getAsString());
    }

    @Test
    public void invalidEmailAndEmptyPasswordShowAlertsWithoutAsking() {
        MainActivity main = openMain();
        Fragment login = openLogin(main);

        fill(login, "ana@", "segredo1");
        tap(login.getView().findViewById(R.id.dialog_ok));
        // No idling is needed before reading the alert, because validation happens on the click
        // and sends nothing.
        assertEquals(app.getString(R.string.email_invalid), alert(main));

        dismissAlert(main);
        fill(login, "ana@stella.test", "");
        tap(login.getView().findViewById(R.id.dialog_ok));
        assertEquals(app.getString(R.string.password_invalid), alert(main));
        // No loader fragment exists, so neither invalid input started a request.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_load"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String email = register(false);
        MainActivity main = openMain();
        Fragment login = openLogin(main);

        fill(login, email, "errada");
        tap(login.getView().findViewById(R.id.dialog_ok));

        // The alert only appears once the server's rejection comes back, so the test waits for it.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("alert_error_login") != null);
        assertEquals("E-mail ou senha inválidos", alert(main));
        // The dialog stays open for another try, and no token is saved after a rejected login.
        assertTrue(login.isAdded());
        assertNull(StellaApplication.getAuthorizationToken(app));
    }

    @Test
    public void facebookButtonStartsTheSdkLoginAndItsResultReachesTheCallback() {
        MainActivity main = openMain();
        Fragment login = openLogin(main);

        tap(login.getView().findViewById(R.id.login_button_facebook));

        // The tap starts an activity instead of sending a request, and the shadow records that
        // intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
        // The loader shows while the SDK's screen is in front.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog_load"));

        // The user backs out of Facebook's screen: the result goes through the CallbackManager.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        // The cancelled result removes the loader but leaves the login dialog in place.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_load") == null);
        assertTrue(login.isAdded());
    }

    /** Asks for the profile while logged out: the gate opens the login dialog under its tag. */
    static Fragment openLogin(MainActivity main) {
        main.findViewById(R.id.nav_my_profile).performClick();
        // One second of idling lets the click's fragment transaction and any posted work run
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("navigation_profile");
        // The login dialog itself is added under the navigation's tag, not under a tag of its own.
        assertTrue(login instanceof DialogLoginFragment);
        return login;
    }

    private static void fill(Fragment login, String email, String password) {
        ((EditText) login.getView().findViewById(R.id.login_email)).setText(email);
        ((EditText) login.getView().findViewById(R.id.login_password)).setText(password);
    }

    /**
     * The alert must already be present, because a missing fragment here throws instead of
     * returning null.
     */
    private static String alert(MainActivity main) {
        Fragment alert = main.getSupportFragmentManager().findFragmentByTag("alert_error_login");
        return ((TextView) alert.getView().findViewById(R.id.alert_message)).getText().toString();
    }

    private void dismissAlert(MainActivity main) {
        Fragment alert = main.getSupportFragmentManager().findFragmentByTag("alert_error_login");
        tap(alert.getView().findViewById(R.id.alert_ok));
    }
}
