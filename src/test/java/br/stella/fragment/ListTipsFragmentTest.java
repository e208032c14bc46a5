/*
 * Checks the tips grid of an inspiration: its items and text, an image that opens the detail
 * activity at that image, and the back item at the grid's end. The back item returns to whichever
 * screen opened the tips, the inspirations list or home. Both tests use tapBack, which relies on
 * the back item being the adapter's last position.
 */
package br.stella.fragment;

import static br.stella.fragment.ListInspirationsFragmentTest.list;
import static br.stella.fragment.ListInspirationsFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.stella.StellaTestCase;
import br.stella.activity.DetailActivity;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.model.Image;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class ListTipsFragmentTest extends StellaTestCase {

    @Test
    public void tipsShowImagesAndTextAnImageOpensTheDetailAndBackReturnsToTheList() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        tap(list(main, R.id.inspirations_list).findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        // Inspiration 1: its main photo, its text, image 7, the back item.
        RecyclerView tips = list(main, R.id.tips_list);
        assertEquals(4, tips.getAdapter().getItemCount());
        List<String> texts = AppRunner.visibleTexts(main);
        assertTrue(texts.contains("Camadas quentinhas para os dias mais frios"));

        // Position 2 is image 7, which follows the main photo and the text.
        tap(tips.findViewHolderForAdapterPosition(2).itemView);
        Intent detail = AppRunner.nextStarted(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity gets the whole image list plus an index, and the image at that index
        // must be image 7.
        ArrayList<Image> images = detail.getParcelableArrayListExtra("images");
        assertEquals(7, images.get(detail.getIntExtra("position_detail", -1)).id);

        // Opened from the list, back returns to the inspirations list.
        tapBack(tips);
        idleUntil(() -> list(main, R.id.inspirations_list) != null);
    }

    @Test
    public void tipsOpenedFromHomeGoBackHome() {
        loggedIn(true);
        StellaApplication.saveDoneTour(app);
        // This location leads the home screen to the inspiration whose text the wait looks for.
        StellaApplication.saveLastLocation(app, -30.03, -51.23);
        MainActivity main = (MainActivity) AppRunner.follow(AppRunner.launch());
        idleUntil(() -> AppRunner.visibleTexts(main).contains("Camadas quentinhas para os dias mais frios"));
        tap(main, R.id.home_image);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();

        tapBack(list(main, R.id.tips_list));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof HomeFragment);
    }

    /** Scrolls to the end of the grid and taps its back item. */
    private void tapBack(RecyclerView tips) {
        // The grid binds only the rows it lays out, so the last position is scrolled into view and
        // settled before its holder is looked up, since the lookup returns null otherwise.
        int last = tips.getAdapter().getItemCount() - 1;
        tips.scrollToPosition(last);
        settle();
        tap(tips.findViewHolderForAdapterPosition(last).itemView);
    }
}
