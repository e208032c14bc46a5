/*
 * Robolectric tests of the detail pager opened from the tips, from the user's own looks and from
 * similar looks. Liking toggles the item in the shared Profile or EvaluationPreferred and on the
 * server, and the share panel hands a downloaded photo to email, Instagram, Twitter or the
 * Facebook SDK. openDetailOfTips walks MainActivity through the inspirations and tips lists to a
 * detail. install registers a package whose activity accepts image sends so a share can resolve to
 * it. sharedIntent unwraps the chooser, page finds the pager child lined up with the current
 * scroll, and settle runs the main looper for a second so loads and animations finish.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.model.SimilarImage;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class DetailActivityTest extends StellaTestCase {

    @Test
    public void likeUnlikeAndShareByEmailTheImageOfTheTips() throws Exception {
        // The token lets the test compare the app's state with the server's profile.
        String token = loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        View page = page(detail);

        ImageButton like = page.findViewById(R.id.like);
        // Liking is asynchronous: the test waits for the shared Profile to hold the image, then
        // checks id 7 there, the liked icon and the server copy.
        tap(like);
        idleUntil(() -> Profile.getInstance().images.size() == 1);
        assertEquals(7, Profile.getInstance().images.get(0).id);
        assertEquals(R.drawable.ic_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(7, call("GET", "/api/profiles", token, null).getAsJsonArray("images")
                .get(0).getAsJsonObject().get("id").getAsInt());
        // A second tap unlikes: the image leaves Profile and the server, and the icon goes back.
        tap(like);
        idleUntil(() -> Profile.getInstance().images.isEmpty());
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(0, call("GET", "/api/profiles", token, null).getAsJsonArray("images").size());

        // Opening the share panel hides the options row of the page.
        openSharePanel(page);
        assertEquals(View.GONE, page.findViewById(R.id.detail_options).getVisibility());
        // A mail app that takes image sends is registered before email is tapped; the stream it is
        // offered must be a non-empty file, so the photo was downloaded first.
        install("com.example.mail", "com.example.mail.Compose");
        tap(page.findViewById(R.id.share_email));
        Intent shared = sharedIntent(detail);
        File photo = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(photo.length() > 0);

        // Back first closes the share panel and brings back the options without leaving; only the
        // close button finishes the screen.
        detail.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_options).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.content_share).getVisibility());
        assertFalse(detail.isFinishing());
        tap(page.findViewById(R.id.tip_close));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void instagramSharesOnlyWhenInstalledAndTwitterIsNot() throws Exception {
        loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        View page = page(detail);
        openSharePanel(page);

        // No Twitter app is registered, so the tap shows the not installed toast and starts
        // nothing.
        tap(page.findViewById(R.id.share_twitter));
        assertEquals(detail.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());

        // Once Instagram's handler is registered, the send is addressed to its package and carries
        // the photo.
        install("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
        tap(page.findViewById(R.id.share_instagram));
        Intent shared = sharedIntent(detail);
        assertEquals("com.instagram.android", shared.getPackage());
        assertTrue(new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void facebookSharesTheDownloadedPhotoThroughTheSdkDialog() {
        loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        View page = page(detail);
        openSharePanel(page);

        tap(page.findViewById(R.id.share_facebook));
        // The Facebook share starts the SDK's own activity rather than a chooser.
        Intent dialog = AppRunner.nextStarted(detail);
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // Without the Facebook app the SDK's dialog answers with an error, which the app tells.
        ShadowActivity facebook = shadowOf(Robolectric.buildActivity(FacebookActivity.class, dialog).setup().get());
        // The SDK activity's result is delivered to the detail as that activity left it.
        shadowOf(detail).receiveResult(dialog, facebook.getResultCode(), facebook.getResultIntent());
        assertEquals(detail.getString(R.string.not_share_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeTheServerRefusesIsToldAndNotKept() {
        String token = loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        // Revoking the token makes the like request fail on the server.
        call("DELETE", "/api/tokens", token, null);

        tap(page(detail).findViewById(R.id.like));
        // Waits for the refusal toast, then checks the like was not kept in Profile.
        idleUntil(() -> detail.getString(R.string.could_not_like_this_look).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Profile.getInstance().images.isEmpty());
    }

    @Test
    public void likingALookOfMineKeepsItInTheFavouriteEvaluations() throws Exception {
        String token = loggedIn(true);
        // postLook returns the new evaluation; its id is the look expected among the favourite
        // evaluations.
        int look = postLook(token, 3, 2, "camiseta,saia").id;
        // The tour flag and a location are saved before the launch is followed, and Profile's
        // evaluations are read only after that.
        StellaApplication.saveDoneTour(app);
        StellaApplication.saveLastLocation(app, -30.03, -51.23);
        AppRunner.follow(AppRunner.launch());
        // My looks, opened as MyImagesActivity opens them.
        DetailActivity detail = (DetailActivity) AppRunner.open(new Intent(app, DetailActivity.class)
                .putParcelableArrayListExtra("evaluations", Profile.getInstance().evaluations));
        settle();

        // A like here goes to EvaluationPreferred and /api/preferred_evaluations, not to Profile's
        // images.
        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> EvaluationPreferred.getInstance().evaluations.size() == 1);
        assertEquals(look, EvaluationPreferred.getInstance().evaluations.get(0).id);
        assertEquals(look, call("GET", "/api/preferred_evaluations", token, null).getAsJsonArray("evaluations")
                .get(0).getAsJsonObject().get("id").getAsInt());
        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> EvaluationPreferred.getInstance().evaluations.isEmpty());
        assertEquals(0, call("GET", "/api/preferred_evaluations", token, null).getAsJsonArray("evaluations").size());
    }

    @Test
    public void likingASimilarLookKeepsItInTheFavouriteImages() throws Exception {
        String token = loggedIn(true);
        // The similar images of the posted look become the similar_images extra of the detail.
        ArrayList<SimilarImage> similar = postLook(token, 3, 2, "camiseta,saia").similarImages;
        // The similar looks of the result, opened as EvaluationActivity opens them.
        DetailActivity detail = (DetailActivity) AppRunner.open(new Intent(app, DetailActivity.class)
                .putParcelableArrayListExtra("similar_images", similar));
        settle();

        // The pager starts at position 0, so the like stores the first similar image in Profile
        // and on the server.
        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> Profile.getInstance().images.size() == 1);
        assertEquals(similar.get(0).id, Profile.getInstance().images.get(0).id);
        assertEquals(similar.get(0).id, call("GET", "/api/profiles", token, null).getAsJsonArray("images")
                .get(0).getAsJsonObject().get("id").getAsInt());
    }

    private DetailActivity openDetailOfTips() {
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        // The list is looked up again on each poll because it may not be in the view tree yet, and
        // its adapter must be set before a row is tapped.
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        // Opens the inspiration at position 0.
        tap(list(main, R.id.inspirations_list).findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        // The grid of inspiration 1: its cover, its text, image 7, back.
        tap(list(main, R.id.tips_list).findViewHolderForAdapterPosition(2).itemView);
        // follow opens the DetailActivity that main just started.
        DetailActivity detail = (DetailActivity) AppRunner.follow(main);
        // Lets the pager lay out its pages and load before the test reads them.
        settle();
        return detail;
    }

    /** An app on the device that takes images sent to it. */
    private void install(String packageName, String activity) throws Exception {
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component,
                new IntentFilter(Intent.ACTION_SEND, "image/*"));
    }

    /** Waits for the chooser that the share opens and returns the intent it offers. */
    private static Intent sharedIntent(Activity activity) {
        // The share may download first, so this polls until something is started, then takes it
        // and checks that it is a chooser.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent holds the stream and, for Instagram, the target package.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The page the pager shows. */
    private static View page(DetailActivity detail) {
        // The pager keeps neighbour pages as children too; the shown one is the child whose left
        // edge equals the scroll offset, e.g. with 300-pixel pages at item 1, scrollX is 300 and
        // the child laid out at left 300 is returned.
        ViewPager pager = detail.findViewById(R.id.detail_tips_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No child lines up, for instance while the pager is still scrolling.
        throw new AssertionError("no page shown");
    }

    /** Opens the share panel and waits for its buttons to slide in. */
    private void openSharePanel(View page) {
        tap(page.findViewById(R.id.tip_share));
        // isShown needs the button and all its parents visible, so this waits until the slide-in
        // has made them so.
        idleUntil(() -> page.findViewById(R.id.share_email).isShown());
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static void settle() {
        // Runs the main-looper tasks due within one second of looper time, letting posted loads
        // and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
