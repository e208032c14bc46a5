/*
 * Logout is asked through the profile's logout action, which must raise a
 * DialogAlertLogoutFragment. A yes must delete the token on the server before the app clears it
 * and goes home. When the server refuses, the token stays and an alert appears. Each test confirms
 * the server side by calling the profile endpoint with the old token.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.stella.R;

/** Logout from the profile: the confirmation dialog and what each answer does. */
public class DialogAlertLogoutFragmentTest extends StellaTestCase {

    @Test
    public void yesDeletesTheTokenOnTheServerClearsItAndReturnsHome() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        Fragment dialog = askToLogOut(main);
        tap(dialog.getView().findViewById(R.id.alert_yes));

        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof HomeFragment);
        assertFalse(dialog.isAdded());
        assertTrue(StellaApplication.getAuthorizationToken(app).isEmpty());
        // After logout, the old token is refused by the server, so the deletion reached it.
        assertEquals("Token inválido ou ausente", call("GET", "/api/profiles", token, null).get("error").getAsString());
    }

    @Test
    public void noJustClosesTheDialog() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        Fragment dialog = askToLogOut(main);
        tap(dialog.getView().findViewById(R.id.alert_no));

        assertFalse(dialog.isAdded());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ProfileFragment);
        assertEquals(token, StellaApplication.getAuthorizationToken(app));
        // The token still opens the profile on the server, proof that no deletion was sent.
        assertTrue(call("GET", "/api/profiles", token, null).has("email"));
    }

    @Test
    public void aRefusedLogoutShowsAnAlertAndKeepsTheProfile() {
        String token = loggedIn(false);
        MainActivity main = openProfile();
        // The token is deleted on the server beforehand, so the app's own logout request fails.
        call("DELETE", "/api/tokens", token, null);

        tap(askToLogOut(main).getView().findViewById(R.id.alert_yes));

        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("alert_error_profile") != null);
        Fragment alert = main.getSupportFragmentManager().findFragmentByTag("alert_error_profile");
        assertEquals(app.getString(R.string.error_logout),
                ((TextView) alert.getView().findViewById(R.id.alert_message)).getText().toString());
        // On failure the app keeps its stored token and the profile screen stays.
        assertEquals(token, StellaApplication.getAuthorizationToken(app));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ProfileFragment);
    }

    private MainActivity openProfile() {
        MainActivity main = openMain();
        tap(main, R.id.nav_my_profile);
        // The profile fragment only replaces the main content after the looper runs, hence the
        // wait.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ProfileFragment);
        return main;
    }

    private Fragment askToLogOut(MainActivity main) {
        tap(main, R.id.profile_action_logout);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("alert_logout");
        // The check fails fast if the logout action raises any other dialog under this tag.
        assertTrue(dialog instanceof DialogAlertLogoutFragment);
        return dialog;
    }
}
