/*
 * Tests the profile's favourites and My Looks screens against the stub server. HTTP calls with the
 * login token favourite images or post looks. The test then taps the profile's see-all button and
 * follows to the screen it starts. Each test checks what the shared list or its empty message
 * shows. A row tap is traced to the intent it starts and, for images, to the pager page the detail
 * opens on.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import br.stella.fragment.ProfileTestCase;
import br.stella.model.EvaluationBase;
import br.stella.model.Image;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class MyImagesActivityTest extends ProfileTestCase {

    @Test
    public void favouritesSwitchBetweenLooksAndInspirationsAndATapOpensTheDetail() {
        // Each id from 1 to 5 is favourited as an image, and for ids 1 to 3 a look is also posted
        // and its evaluation favourited. The server ends with five favourite images and three
        // favourite looks.
        String token = loggedIn(true);
        for (int i = 1; i <= 5; i++) {
            call("PATCH", "/api/images/" + i, token, null);
            if (i <= 3) {
                call("PATCH", "/api/evaluations/" + postLook(token, 3, 2, "calca,camiseta").id, token, null);
            }
        }
        MainActivity main = openProfile();
        tap(main, R.id.see_all_favorites);
        Activity favourites = AppRunner.follow(main);
        RecyclerView list = favourites.findViewById(R.id.profile_list_favorites);

        // Both tabs use this one RecyclerView, so the count is read again through getAdapter()
        // after the tab tap: 3 for the looks, then 5 for the images.
        assertEquals(3, list.getAdapter().getItemCount());
        tap(favourites, R.id.profile_button_inspirations);
        assertEquals(5, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null until the list has laid out that row,
        // hence the wait before tapping it.
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        tap(list.findViewHolderForAdapterPosition(1).itemView);

        Intent detail = AppRunner.nextStarted(favourites);
        // The detail receives the whole image list, not just the tapped one. Id 4 at index 1 fits
        // a server order such as 5, 4, 3, 2, 1.
        assertEquals(4, detail.<Image>getParcelableArrayListExtra("images").get(1).id);
        Activity pager = AppRunner.open(detail);
        // The pager must open on the tapped index, 1, not on the first image.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.detail_tips_pager)).getCurrentItem());
    }

    @Test
    public void myLooksOpenTheTappedLook() {
        String token = loggedIn(true);
        int first = postLook(token, 3, 2, "calca,camiseta").id;
        postLook(token, 3, 2, "calca,camiseta");
        MainActivity main = openProfile();
        tap(main, R.id.see_all_my_looks);
        Activity looks = AppRunner.follow(main);
        RecyclerView list = looks.findViewById(R.id.profile_list_favorites);

        // My Looks is shown by the same screen and list view: only the title changes, and the
        // favourites option switch is hidden.
        assertEquals(looks.getString(R.string.my_looks), text(looks, R.id.toolbar_title));
        assertEquals(View.GONE, looks.findViewById(R.id.options_favorite).getVisibility());
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Row 0 must hand over the look posted first, read from index 0 of the evaluations list in
        // the started intent.
        EvaluationBase look = AppRunner.nextStarted(looks).<EvaluationBase>getParcelableArrayListExtra("evaluations").get(0);
        assertEquals(first, look.id);
    }

    @Test
    public void withoutFavouritesEachTabShowsItsEmptyMessage() {
        loggedIn(true);
        MainActivity main = openProfile();
        tap(main, R.id.see_all_favorites);
        Activity favourites = AppRunner.follow(main);

        // With nothing favourited, the list is hidden and one message view shows the empty text of
        // whichever tab is selected.
        assertEquals(favourites.getString(R.string.has_no_favorite_inspirations), text(favourites, R.id.profile_message_no_favorite));
        tap(favourites, R.id.profile_button_looks);
        assertEquals(favourites.getString(R.string.has_no_favorite_looks), text(favourites, R.id.profile_message_no_favorite));
        assertEquals(View.GONE, favourites.findViewById(R.id.profile_list_favorites).getVisibility());
    }

    @Test
    public void withoutLooksMyLooksSaysSo() {
        loggedIn(true);
        MainActivity main = openProfile();
        tap(main, R.id.see_all_my_looks);
        Activity looks = AppRunner.follow(main);

        // Without any posted look, the same message view carries the My Looks empty text.
        assertEquals(looks.getString(R.string.has_no_looks_evaluated), text(looks, R.id.profile_message_no_favorite));
    }
}
