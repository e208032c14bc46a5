package br.stella.fragment;

import static br.stella.fragment.ListInspirationsFragmentTest.list;
import static br.stella.fragment.ListInspirationsFragmentTest.settle;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class InspirationsFragmentTest extends StellaTestCase {

    @Test
    public void theListTabComesBackFromTheFilterResult() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> main.findViewById(R.id.looks) != null);
        tap(main, R.id.looks);
        tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter_inspiration"))
                .getView().findViewById(R.id.dialog_ok));
        idleUntil(() -> list(main, R.id.tips_list) != null);

        tap(main, R.id.tips);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        assertTrue(AppRunner.visibleTexts(main).contains("Camadas quentinhas para os dias mais frios"));
    }
}
