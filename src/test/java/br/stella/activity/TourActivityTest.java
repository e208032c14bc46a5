/*
 * Tests the three-page tour. Next, previous and back move the pager one page at a time, and the
 * page dot for the current page is tinted. Start or close ends the tour in different ways
 * depending on how it was opened. Opened from Welcome, start opens Main and records the tour as
 * done. Opened with the about extra, start and close instead set a result for the caller and
 * record nothing.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class TourActivityTest extends StellaTestCase {

    @Test
    public void nextLeadsThroughTheThreePagesAndStartOpensMain() {
        // The first launch goes through the splash to Welcome, whose tour button leads here; the
        // first page's title showing marks the pager as ready.
        Activity welcome = AppRunner.follow(AppRunner.launch());
        tap(welcome, R.id.welcome_tour);
        Activity tour = AppRunner.follow(welcome);
        idleUntil(() -> AppRunner.visibleTexts(tour).contains(tour.getString(R.string.main_tour_one_title)));

        ViewPager pager = tour.findViewById(R.id.tour_view_pager);
        tap(tour, R.id.tour_page_next);
        assertEquals(1, pager.getCurrentItem());
        // Only the current page's dot may be tinted, so the previous one must lose the tint when
        // the page changes.
        assertTrue(lit(tour, R.id.tour_page_two) && !lit(tour, R.id.tour_page_one));
        tap(tour, R.id.tour_page_next);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppRunner.visibleTexts(tour).contains(tour.getString(R.string.main_tour_three_title)));
        assertTrue(lit(tour, R.id.tour_page_three) && !lit(tour, R.id.tour_page_two));
        // On the last page next is hidden; only start moves on.
        assertEquals(View.GONE, tour.findViewById(R.id.tour_page_next).getVisibility());

        tap(tour, R.id.tour_start);

        assertEquals(MainActivity.class.getName(),
                AppRunner.nextStarted(tour).getComponent().getClassName());
        // Finishing the tour from Welcome records it as done, so later launches skip Welcome.
        assertTrue(StellaApplication.getDoneTour(app));
    }

    @Test
    public void previousAndBackStepOnePageLeftAndBackOnTheFirstPageLeaves() {
        Activity tour = AppRunner.open(new Intent(app, TourActivity.class));
        ViewPager pager = tour.findViewById(R.id.tour_view_pager);
        tap(tour, R.id.tour_page_next);
        tap(tour, R.id.tour_page_next);

        // Previous and back step the same way: from page 2 to 1, then to 0.
        tap(tour, R.id.tour_page_previous);
        assertEquals(1, pager.getCurrentItem());
        tour.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // On page 0 previous is hidden with INVISIBLE, which keeps its place in the layout.
        assertEquals(View.INVISIBLE, tour.findViewById(R.id.tour_page_previous).getVisibility());
        assertTrue(lit(tour, R.id.tour_page_one));
        assertFalse(tour.isFinishing());

        // Back on the first page has no page to return to, so it finishes the tour.
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void fromAboutCloseAnswersNoChangeAndStartAnswersChangeToMain() {
        Activity closed = AppRunner.open(new Intent(app, TourActivity.class).putExtra("about", "about"));
        tap(closed, R.id.tour_closed);
        // Close answers with "no_change" in the tour extra for the caller to read.
        assertEquals("no_change", shadowOf(closed).getResultIntent().getStringExtra("tour"));

        Activity started = AppRunner.open(new Intent(app, TourActivity.class).putExtra("about", "about"));
        ((ViewPager) started.findViewById(R.id.tour_view_pager)).setCurrentItem(2);
        tap(started, R.id.tour_start);
        assertEquals(Activity.RESULT_OK, shadowOf(started).getResultCode());
        assertEquals("change_to_main", shadowOf(started).getResultIntent().getStringExtra("tour"));
        assertTrue(started.isFinishing());
        // From About, start hands "change_to_main" back with RESULT_OK and starts no screen
        // itself. It does not record the tour as done either.
        assertNull(shadowOf(started).getNextStartedActivity());
        assertFalse(StellaApplication.getDoneTour(app));
    }

    /** The page dot shows in the highlight colour. */
    private static boolean lit(Activity tour, int dot) {
        // The check compares filters with PorterDuffColorFilter.equals, so both the colour and the
        // SRC_ATOP mode must match the one set on the dot.
        int green = ContextCompat.getColor(tour, R.color.colorGreenStella);
        return new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) tour.findViewById(dot)).getColorFilter());
    }
}
