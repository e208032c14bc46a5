package br.stella.fragment;

import static br.stella.fragment.ListInspirationsFragmentTest.list;
import static br.stella.fragment.ListInspirationsFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.koushikdutta.ion.Ion;

import org.junit.Test;

import java.util.List;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class DialogInspirationFilterFragmentTest extends StellaTestCase {

    @Test
    public void filterShowsTheChosenLooksRemovingOneRequeriesAndScrollingPages() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> main.findViewById(R.id.looks) != null);
        tap(main, R.id.looks);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter_inspiration")).getView();
        tap(dialog.findViewById(R.id.filter_weather_mild));
        tap(dialog.findViewById(R.id.occasion_casual));
        tap(dialog.findViewById(R.id.dialog_ok));
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        // Mild and casual: image 3 alone, between the header and the back item.
        assertEquals(3, list(main, R.id.tips_list).getAdapter().getItemCount());
        List<String> texts = AppRunner.visibleTexts(main);
        assertTrue(texts.contains("ameno") && texts.contains("casual"));

        // The next page, asked for as the whole grid shows, comes back empty before the user acts.
        idleUntil(() -> Ion.getDefault(main).getPendingRequestCount(main) == 0);
        tap(main, R.id.button_filter_remove_weather);
        idleUntil(() -> list(main, R.id.tips_list).getAdapter().getItemCount() == 6);
        settle();
        texts = AppRunner.visibleTexts(main);
        assertTrue(texts.contains("casual"));
        assertFalse(texts.contains("ameno"));

        // Scrolling to the end of casual's first page (4 images) fetches its second (2 images).
        for (int i = 0; i < 20 && Ion.getDefault(main).getPendingRequestCount(main) == 0; i++) {
            list(main, R.id.tips_list).scrollBy(0, 60);
            settle();
        }
        idleUntil(() -> list(main, R.id.tips_list).getAdapter().getItemCount() == 8);
        // Asked for once: a second request would cancel the first, whose error shows the alert.
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alert_list_tips"));
    }
}
