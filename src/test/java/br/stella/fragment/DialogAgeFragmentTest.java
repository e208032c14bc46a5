/*
 * Tests the age dialog opened from the profile's characteristics. The seek bar's progress is an
 * offset from eighteen, shown as the age text. OK saves the age to the server and marks the
 * characteristic done, and OK with no age chosen keeps the dialog open behind a toast.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.stella.activity.MainActivity;
import br.stella.stella.R;

public class DialogAgeFragmentTest extends ProfileTestCase {

    @Test
    public void theChosenAgeIsSavedAndChecked() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        DialogAgeFragment age = openDialog(main, R.id.characteristics_select_age, "profile_age");
        ((SeekBar) age.getView().findViewById(R.id.age_seek_bar)).setProgress(12);
        assertEquals("30", ((TextView) age.getView().findViewById(R.id.age)).getText().toString());
        ok(age);

        // With the age as the only characteristic set, the profile reports 25% done and shows the
        // age check mark.
        assertEquals("25% concluído", text(main, R.id.profile_characteristics_completed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_characteristics_age).getVisibility());
        // The saved age is read back from the server with the login token, so the dialog must have
        // sent it.
        assertEquals(30, call("GET", "/api/profiles", token, null).get("age").getAsInt());
    }

    @Test
    public void theSavedAgeSetsTheSeekBarFromEighteen() {
        loggedIn(true);
        MainActivity main = openProfile();

        DialogAgeFragment age = openDialog(main, R.id.characteristics_select_age, "profile_age");

        // Here the profile already holds age 30, so the bar opens at 30 - 18 = 12.
        assertEquals(12, ((SeekBar) age.getView().findViewById(R.id.age_seek_bar)).getProgress());
        assertEquals("30", ((TextView) age.getView().findViewById(R.id.age)).getText().toString());
    }

    @Test
    public void noAgeChosenAsksForOne() {
        loggedIn(false);
        MainActivity main = openProfile();

        DialogAgeFragment age = openDialog(main, R.id.characteristics_select_age, "profile_age");
        tap(age.getView().findViewById(R.id.dialog_ok));

        assertEquals(main.getString(R.string.select_your_age), ShadowToast.getTextOfLatestToast());
        // The dialog stays added after the toast, so the user can still pick an age.
        assertEquals(true, age.isAdded());
    }
}
