/*
 * Checks the multi-choice style dialog: taps toggle styles, the chosen styles go to the server as
 * one comma-separated string, and reopening the dialog keeps the earlier choice so that further
 * taps edit it. Confirming with nothing chosen shows a toast instead.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.stella.activity.MainActivity;
import br.stella.stella.R;

public class DialogStyleFragmentTest extends ProfileTestCase {

    @Test
    public void severalStylesAreSavedCommaSeparatedAndPreselectedNextTime() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        DialogStyleFragment style = openDialog(main, R.id.characteristics_select_style, "profile_style");
        tap(style.getView().findViewById(R.id.style_casual));
        tap(style.getView().findViewById(R.id.style_punk));
        tap(style.getView().findViewById(R.id.style_hipster));
        // The second tap on punk deselects it, so only casual and hipster remain.
        tap(style.getView().findViewById(R.id.style_punk));
        ok(style);

        assertEquals("25% concluído", text(main, R.id.profile_characteristics_completed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_characteristics_style).getVisibility());
        assertEquals("casual,hipster", call("GET", "/api/profiles", token, null).get("style").getAsString());

        style = openDialog(main, R.id.characteristics_select_style, "profile_style");
        // Hipster was preselected, so this tap removes it, and adding dark gives "casual,dark".
        tap(style.getView().findViewById(R.id.style_hipster));
        tap(style.getView().findViewById(R.id.style_dark));
        ok(style);
        assertEquals("casual,dark", call("GET", "/api/profiles", token, null).get("style").getAsString());
    }

    @Test
    public void noStyleChosenAsksForOne() {
        loggedIn(false);
        MainActivity main = openProfile();

        DialogStyleFragment style = openDialog(main, R.id.characteristics_select_style, "profile_style");
        tap(style.getView().findViewById(R.id.dialog_ok));

        // The toast comes straight from the click, with no idling, so nothing was sent.
        assertEquals(main.getString(R.string.select_your_style), ShadowToast.getTextOfLatestToast());
    }
}
