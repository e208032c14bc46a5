package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class ListInspirationsFragmentTest extends StellaTestCase {

    @Test
    public void listPagesWhileScrollingSearchesAndOpensTips() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main) != null && list(main).getAdapter() != null);
        assertEquals(4, list(main).getAdapter().getItemCount());

        // The user scrolls down; near the end of the first page the next one is fetched.
        View loading = main.findViewById(R.id.inspirations_load_container);
        for (int i = 0; i < 20 && loading.getVisibility() != View.VISIBLE; i++) {
            list(main).scrollBy(0, 40);
            settle();
        }
        idleUntil(() -> list(main).getAdapter().getItemCount() == 6);

        EditText search = main.findViewById(R.id.search_text_inspirations);
        search.setText("nada disso");
        idleUntil(() -> main.findViewById(R.id.inspirations_message_empty).isShown());
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.insp_not_found)));

        search.setText("vestido");
        idleUntil(() -> list(main).getAdapter() != null);
        settle();
        assertEquals(1, list(main).getAdapter().getItemCount());
        tap(list(main).getChildAt(0));
        idleUntil(() -> main.findViewById(R.id.tips_list) != null
                && ((RecyclerView) main.findViewById(R.id.tips_list)).getAdapter() != null);
        settle();
        System.out.println(AppRunner.visibleTexts(main));
    }

    private static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.inspirations_list);
    }
}
