/*
 * Robolectric tests of the main screen's drawer, which opens at the end side. Menu entries swap
 * the fragment in the main container or start My Look, and back closes the drawer, then returns
 * home, then finishes. Entries need a login and complete characteristics, else a login dialog or
 * an alert shows instead. choose opens the drawer, taps an entry and waits for it to close, and
 * settleDrawer calls computeScroll on each poll so the slide moves on under the test looper. shown
 * and dialog read the fragment manager by container id and by tag.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.fragment.AboutFragment;
import br.stella.fragment.DialogAlertFragment;
import br.stella.fragment.DialogLoadFragment;
import br.stella.fragment.DialogLoginFragment;
import br.stella.fragment.HomeFragment;
import br.stella.fragment.InspirationsFragment;
import br.stella.fragment.ProfileFragment;
import br.stella.model.Profile;
import br.stella.stella.R;

public class MainActivityTest extends StellaTestCase {

    @Test
    public void theMenuOpensAtTheEndAndEachEntryNavigatesThenBackStepsHomeAndLeaves() {
        loggedIn(true);
        // Camera permission is granted up front, so choosing My Look is expected to start its
        // activity at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain();
        idleUntil(() -> shown(main) instanceof HomeFragment);

        choose(main, R.id.nav_inspirations);
        idleUntil(() -> shown(main) instanceof InspirationsFragment);
        choose(main, R.id.nav_my_profile);
        idleUntil(() -> shown(main) instanceof ProfileFragment);
        choose(main, R.id.nav_my_look);
        assertEquals(MyLookActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        choose(main, R.id.nav_the_stella);
        assertTrue(shown(main) instanceof AboutFragment);

        openDrawer(main);
        // Back with the drawer open only closes it; the shown fragment stays.
        main.onBackPressed();
        settleDrawer(main, false);
        assertTrue(shown(main) instanceof AboutFragment);
        // Back from another section returns home; back at home finishes the activity.
        main.onBackPressed();
        idleUntil(() -> shown(main) instanceof HomeFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoredTokenLoadsItsProfileUnderTheLoadingDialogThenResumes() {
        loggedIn(false);
        MainActivity main = openMain();

        openDrawer(main);
        // The entry is clicked and pending transactions run at once, so the loading dialog can be
        // seen before the profile load completes.
        main.findViewById(R.id.nav_my_profile).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog(main, "dialog_load") instanceof DialogLoadFragment);
        assertTrue(dialog(main, "dialog_load").isAdded());

        idleUntil(() -> shown(main) instanceof ProfileFragment);
        assertNotEquals(0, Profile.getInstance().id);
        // When the load ends the dialog is either gone or no longer added.
        assertTrue(dialog(main, "dialog_load") == null || !dialog(main, "dialog_load").isAdded());
    }

    @Test
    public void withoutLoginTheLoginDialogOpens() {
        MainActivity main = openMain();

        choose(main, R.id.nav_inspirations);

        // The login dialog is tagged with the entry that opened it, and the main fragment is not
        // switched.
        assertTrue(dialog(main, "navigation_inspirations") instanceof DialogLoginFragment);
        assertFalse(shown(main) instanceof InspirationsFragment);
    }

    @Test
    public void incompleteCharacteristicsAlertLeadsToTheProfileWithTheCharacteristicsShaking() {
        loggedIn(false);
        MainActivity main = openMain();
        choose(main, R.id.nav_inspirations);
        // The alert about incomplete characteristics shows by tag, in place of the inspirations.
        idleUntil(() -> dialog(main, "alert_characteristics_not_completed") != null);
        DialogAlertFragment alert = (DialogAlertFragment) dialog(main, "alert_characteristics_not_completed");
        assertFalse(shown(main) instanceof InspirationsFragment);

        alert.getView().findViewById(R.id.alert_ok).performClick();
        idleUntil(() -> shown(main) instanceof ProfileFragment);

        // The characteristics view moving sideways is the shake the test waits for.
        idleUntil(() -> main.findViewById(R.id.profile_characteristics).getTranslationX() != 0);
    }

    private void choose(MainActivity main, int entry) {
        openDrawer(main);
        tap(main, entry);
        settleDrawer(main, false);
    }

    private void openDrawer(MainActivity main) {
        tap(main, R.id.toolbar_menu);
        settleDrawer(main, true);
    }

    /** Lets the drawer slide until it is open or closed at the end side. */
    private static void settleDrawer(MainActivity main, boolean open) {
        idleUntil(() -> {
            // Each poll advances the drawer's settling slide before checking whether it is open at
            // the end side.
            drawer(main).computeScroll();
            return drawer(main).isDrawerOpen(Gravity.END) == open;
        });
    }

    private static DrawerLayout drawer(MainActivity main) {
        return main.findViewById(R.id.drawer_layout);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in the main container is the section on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    private static Fragment dialog(MainActivity main, String tag) {
        FragmentManager fragments = main.getSupportFragmentManager();
        return fragments.findFragmentByTag(tag);
    }
}
