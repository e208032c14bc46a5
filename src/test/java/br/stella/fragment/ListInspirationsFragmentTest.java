/*
 * Drives the inspirations list. The first page holds four of six items, scrolling loads the rest,
 * the search field replaces the list with its matches or an empty message, and tapping an item
 * opens its tips. The other tests cover opening with a search through
 * InspirationsFragment.newInstance, the alert on a failed load, and a long scroll while a search
 * is pending. settle and list are static helpers shared with the filter, inspirations and tips
 * tests.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;
import br.stella.stub.StubServer;

public class ListInspirationsFragmentTest extends StellaTestCase {

    @Test
    public void theListPagesWhileScrollingSearchesAndOpensTheTips() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        // The first page holds 4 items.
        assertEquals(4, list(main, R.id.inspirations_list).getAdapter().getItemCount());

        // Scrolling down the first page (4 of 6) fetches the next one on the way.
        View loading = main.findViewById(R.id.inspirations_load_container);
        // The list scrolls 40 px at a time, at most 20 times, and stops once the loading container
        // shows, which means the page request has started.
        for (int i = 0; i < 20 && loading.getVisibility() != View.VISIBLE; i++) {
            list(main, R.id.inspirations_list).scrollBy(0, 40);
            settle();
        }
        idleUntil(() -> list(main, R.id.inspirations_list).getAdapter().getItemCount() == 6);

        EditText search = main.findViewById(R.id.search_text_inspirations);
        // The spaces around the words do not stop the single match from being found.
        search.setText(" sol forte ");
        idleUntil(() -> list(main, R.id.inspirations_list).getAdapter() != null
                && list(main, R.id.inspirations_list).getAdapter().getItemCount() == 1);

        search.setText("nada disso");
        // With no match, the list gives way to the empty message.
        idleUntil(() -> main.findViewById(R.id.inspirations_message_empty).isShown());
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.insp_not_found)));

        search.setText("vestido");
        idleUntil(() -> list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        assertEquals(1, list(main, R.id.inspirations_list).getAdapter().getItemCount());
        // The single result's row is tapped, which opens its tips.
        tap(list(main, R.id.inspirations_list).findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        assertTrue(AppRunner.visibleTexts(main).contains("Vestido leve para o calor"));
    }

    @Test
    public void theFirstLoadTakesTheGivenSearchAndTellsWhenTheServerFails() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        // Opened with a search, through the factory that takes one.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, InspirationsFragment.newInstance(main, "sol forte")).commitNow();
        idleUntil(() -> list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        assertEquals("sol forte", ((EditText) main.findViewById(R.id.search_text_inspirations)).getText().toString());
        assertEquals(1, list(main, R.id.inspirations_list).getAdapter().getItemCount());
        // A successful first load shows no alert.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alert_list_inspirations"));

        StubServer.unavailable = true;
        try {
            // Navigating again reloads the list while the server is down, which must raise the
            // alert.
            tap(main, R.id.nav_inspirations);
            idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("alert_list_inspirations") != null);
        } finally {
            StubServer.unavailable = false;
        }
    }

    @Test
    public void aFlingPastTheEndAsksForTheNextPageOnceButNotWhileASearchIsOnItsWay() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        RecyclerView list = list(main, R.id.inspirations_list);
        // The first adapter is kept so that the wait can tell when the search results replace it.
        RecyclerView.Adapter<?> first = list.getAdapter();

        // Scrolling while a search is on its way asks for no page of the list it replaces.
        ((EditText) main.findViewById(R.id.search_text_inspirations)).setText("para");
        // One 5000 px scroll reaches the end of the current list at once.
        list.scrollBy(0, 5000);
        idleUntil(() -> list.getAdapter() != first);
        settle();
        // The 4 items are the search's own results, with no page of the old list added to them.
        assertEquals(4, list.getAdapter().getItemCount());

        // A fling skips the row three from the end, and still asks for the next page.
        list.scrollBy(0, 5000);
        // The next page brings the count from 4 to 6.
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        settle();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    static void settle() {
        // Runs whatever the main looper has due within the next 500 ms, such as posted layouts and
        // delivered responses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static RecyclerView list(MainActivity main, int id) {
        // This returns null while the view is absent, which is why the callers' wait conditions
        // check for null first.
        return (RecyclerView) main.findViewById(id);
    }
}
