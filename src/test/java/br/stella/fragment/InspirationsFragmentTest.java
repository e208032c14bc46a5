/*
 * Checks the inspirations screen's two tabs. After the looks filter is confirmed with nothing
 * chosen, the tips tab brings the inspirations list back. Going home afterwards leaves no list
 * fragment in the activity's fragment manager.
 */
package br.stella.fragment;

import static br.stella.fragment.ListInspirationsFragmentTest.list;
import static br.stella.fragment.ListInspirationsFragmentTest.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class InspirationsFragmentTest extends StellaTestCase {

    @Test
    public void theListTabComesBackFromTheFilterResultAndGoesWithTheScreen() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> main.findViewById(R.id.looks) != null);
        tap(main, R.id.looks);
        // Confirming the filter with nothing selected still leads to the tips list.
        tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter_inspiration"))
                .getView().findViewById(R.id.dialog_ok));
        idleUntil(() -> list(main, R.id.tips_list) != null);

        tap(main, R.id.tips);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        assertTrue(AppRunner.visibleTexts(main).contains("Camadas quentinhas para os dias mais frios"));

        tap(main, R.id.toolbar_home);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof HomeFragment);
        // Neither list fragment may remain once the home fragment has replaced the screen.
        for (Fragment left : main.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof ListInspirationsFragment || left instanceof ListTipsFragment);
        }
    }
}
