/*
 * Tests the About screen that Main shows from its menu. The tour it starts answers with a result
 * that the test feeds back to Main by hand, choosing whether Main goes home or stays. Each policy
 * row opens its own screen with its title and text, and up leaves it. Social buttons start view
 * intents for their sites, and the Instagram one targets that app once it can be resolved.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.activity.PrivacyPolicyActivity;
import br.stella.activity.SponsorshipPolicyActivity;
import br.stella.activity.TermsOfUseActivity;
import br.stella.activity.TourActivity;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class AboutFragmentTest extends StellaTestCase {

    @Test
    public void theTourStartedFromAboutAnsweringChangeToMainGoesHome() {
        MainActivity main = openAbout();

        tap(main, R.id.about_tour_virtual);
        Intent tourIntent = AppRunner.nextStarted(main);
        assertEquals(TourActivity.class.getName(), tourIntent.getComponent().getClassName());
        Activity tour = AppRunner.open(tourIntent);
        ((ViewPager) tour.findViewById(R.id.tour_view_pager)).setCurrentItem(2);
        tap(tour, R.id.tour_start);
        // The tour's result code and intent are delivered to Main as the answer to the intent it
        // started, which is how Main learns to go home.
        shadowOf(main).receiveResult(tourIntent, shadowOf(tour).getResultCode(), shadowOf(tour).getResultIntent());

        idleUntil(() -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void closingTheTourChangesNothingAndTheHomeButtonGoesHome() {
        MainActivity main = openAbout();
        tap(main, R.id.about_tour_virtual);
        Intent tourIntent = AppRunner.nextStarted(main);
        Activity tour = AppRunner.open(tourIntent);
        tap(tour, R.id.tour_closed);
        shadowOf(main).receiveResult(tourIntent, shadowOf(tour).getResultCode(), shadowOf(tour).getResultIntent());
        // One idle lets Main handle the "no_change" answer, after which About must still be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof AboutFragment);

        tap(main, R.id.toolbar_home);

        idleUntil(() -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void eachPolicyRowOpensItsScreenWithItsTextAndUpGoesBack() {
        MainActivity main = openAbout();
        // Each row holds the row's view id, then the title and the text string ids the opened
        // screen must show; screens lists the matching activity at the same index.
        int[][] rows = {
                {R.id.about_terms_of_use, R.string.main_terms_of_use, R.string.main_terms_of_use_text},
                {R.id.about_sponsorship_policy, R.string.main_sponsorship_policy, R.string.main_sponsorship_policy_text},
                {R.id.about_policy_privacy, R.string.main_privacy_policy, R.string.main_privacy_policy_text}};
        Class<?>[] screens = {TermsOfUseActivity.class, SponsorshipPolicyActivity.class, PrivacyPolicyActivity.class};

        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i][0]);
            Intent intent = AppRunner.nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity policy = AppRunner.open(intent);
            assertEquals(policy.getString(rows[i][1]),
                    ((Toolbar) policy.findViewById(R.id.policy_toolbar)).getTitle().toString());
            assertEquals(policy.getString(rows[i][2]),
                    ((TextView) policy.findViewById(R.id.policy_text)).getText().toString());

            // Up is the toolbar's home item and must finish the policy screen.
            shadowOf(policy).clickMenuItem(android.R.id.home);
            assertTrue(policy.isFinishing());
        }
    }

    @Test
    public void socialLinksOpenTheBrowserAndInstagramItsAppWhenInstalled() {
        MainActivity main = openAbout();
        // Buttons and hosts are parallel arrays: the tap at index i must start a view intent for
        // hosts[i].
        int[] buttons = {R.id.about_pinterest, R.id.about_linkedin, R.id.about_twitter, R.id.about_facebook,
                R.id.about_instagram};
        String[] hosts = {"br.pinterest.com", "www.linkedin.com", "twitter.com", "www.facebook.com",
                "www.instagram.com"};
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            Intent browse = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(hosts[i], browse.getData().getHost());
            // While no Instagram app resolves, every link, Instagram included, goes out with no
            // package, so any browser may take it.
            assertNull(browse.getPackage());
        }

        installInstagram();
        tap(main, R.id.about_instagram);

        // This local intent hides the test's app field for the rest of the method.
        Intent app = shadowOf(main).getNextStartedActivity();
        // Once the app resolves, the Instagram link is sent to its package, still for the same
        // host.
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals("www.instagram.com", app.getData().getHost());
    }

    private void installInstagram() {
        // The resolve info is registered for a view intent aimed at the Instagram package, so the
        // package manager reports an activity for it and the next tap sees the app as installed.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_app/"))
                .setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.isDefault = true;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
    }

    private MainActivity openAbout() {
        MainActivity main = openMain();
        // About is reached through the menu's entry, and the check makes every test start from it.
        tap(main, R.id.toolbar_menu);
        tap(main, R.id.nav_the_stella);
        assertTrue(shown(main) instanceof AboutFragment);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in the main container is the screen Main is showing.
        return main.getSupportFragmentManager().findFragmentById(R.id.main);
    }
}
