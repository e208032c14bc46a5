/*
 * Covers the profile's skin-tone dialog: a chosen tone is saved to the server and checked on the
 * profile, and reopening the dialog preselects the saved tone, so confirming it again closes
 * without a request.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;

import br.stella.activity.MainActivity;
import br.stella.stella.R;

public class DialogSkinToneFragmentTest extends ProfileTestCase {

    @Test
    public void theChosenToneIsSavedAndChecked() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        DialogSkinToneFragment tone = openDialog(main, R.id.characteristics_select_skin_tone, "profile_skin_tone");
        tap(tone.getView().findViewById(R.id.button_dark_skinned));
        ok(tone);

        assertEquals("25% concluído", text(main, R.id.profile_characteristics_completed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_characteristics_skin_tone).getVisibility());
        // The server keeps the tone under skin_color, as the dialog's Portuguese label.
        assertEquals("morena", call("GET", "/api/profiles", token, null).get("skin_color").getAsString());
    }

    @Test
    public void theSavedToneAgainClosesWithoutSaving() {
        loggedIn(false);
        MainActivity main = openProfile();
        DialogSkinToneFragment tone = openDialog(main, R.id.characteristics_select_skin_tone, "profile_skin_tone");
        tap(tone.getView().findViewById(R.id.button_black_skinned));
        ok(tone);

        // Opening the dialog again builds a new dialog, which must show the stored tone already
        // checked.
        tone = openDialog(main, R.id.characteristics_select_skin_tone, "profile_skin_tone");
        assertEquals(View.VISIBLE, tone.getView().findViewById(R.id.check_black_skinned).getVisibility());
        // Closed at once: a request would keep it open until the server answers.
        tone.getView().findViewById(R.id.dialog_ok).performClick();

        // isShowing is read with no looper idling after the click, so the dismissal must happen
        // within the click itself.
        assertFalse(tone.getDialog().isShowing());
    }
}
