/*
 * Checks that picking a body type in its profile dialog marks the choice, completes one profile
 * characteristic and saves the type to the server, using the openDialog, tap and ok helpers of
 * ProfileTestCase.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import br.stella.activity.MainActivity;
import br.stella.stella.R;

public class DialogPhysicalTypeFragmentTest extends ProfileTestCase {

    @Test
    public void theChosenTypeIsSavedAndChecked() {
        String token = loggedIn(false);
        MainActivity main = openProfile();

        DialogPhysicalTypeFragment type = openDialog(main, R.id.characteristics_select_physical_type,
                "profile_physical_type");
        tap(type.getView().findViewById(R.id.button_woman_hourglass));
        assertEquals(View.VISIBLE, type.getView().findViewById(R.id.check_woman_hourglass).getVisibility());
        ok(type);

        // A new profile reads 0%, and one saved characteristic moves it to 25%.
        assertEquals("25% concluído", text(main, R.id.profile_characteristics_completed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_characteristics_physical_type).getVisibility());
        assertEquals("Ampulheta", call("GET", "/api/profiles", token, null).get("corpse_type").getAsString());
    }
}
