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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.facebook.FacebookActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import br.stella.StellaTestCase;
import br.stella.application.StellaApplication;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class DetailActivityTest extends StellaTestCase {

    @Test
    public void likeUnlikeAndShareByEmailTheImageOfTheTips() throws Exception {
        String token = loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        View page = page(detail);

        ImageButton like = page.findViewById(R.id.like);
        tap(like);
        idleUntil(() -> Profile.getInstance().images.size() == 1);
        assertEquals(7, Profile.getInstance().images.get(0).id);
        assertEquals(R.drawable.ic_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(7, call("GET", "/api/profiles", token, null).getAsJsonArray("images")
                .get(0).getAsJsonObject().get("id").getAsInt());
        tap(like);
        idleUntil(() -> Profile.getInstance().images.isEmpty());
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(0, call("GET", "/api/profiles", token, null).getAsJsonArray("images").size());

        tap(page.findViewById(R.id.tip_share));
        showFrames(detail);
        assertEquals(View.GONE, page.findViewById(R.id.detail_options).getVisibility());
        assertTrue(page.findViewById(R.id.share_email).isShown());
        install("com.example.mail", "com.example.mail.Compose");
        tap(page.findViewById(R.id.share_email));
        Intent shared = sharedIntent(detail);
        File photo = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(photo.length() > 0);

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
        tap(page.findViewById(R.id.tip_share));
        showFrames(detail);

        tap(page.findViewById(R.id.share_twitter));
        assertEquals(detail.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());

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
        tap(page.findViewById(R.id.tip_share));
        showFrames(detail);

        tap(page.findViewById(R.id.share_facebook));
        Intent dialog = AppRunner.nextStarted(detail);
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // Without the Facebook app the SDK's dialog answers with an error, which the app tells.
        ShadowActivity facebook = shadowOf(Robolectric.buildActivity(FacebookActivity.class, dialog).setup().get());
        shadowOf(detail).receiveResult(dialog, facebook.getResultCode(), facebook.getResultIntent());
        assertEquals(detail.getString(R.string.not_share_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeTheServerRefusesIsToldAndNotKept() {
        String token = loggedIn(true);
        DetailActivity detail = openDetailOfTips();
        call("DELETE", "/api/tokens", token, null);

        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> detail.getString(R.string.could_not_like_this_look).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Profile.getInstance().images.isEmpty());
    }

    @Test
    public void likingALookOfMineKeepsItInTheFavouriteEvaluations() throws Exception {
        String token = loggedIn(true);
        int look = postLook(token);
        StellaApplication.saveDoneTour(app);
        StellaApplication.saveLastLocation(app, -30.03, -51.23);
        AppRunner.follow(AppRunner.launch());
        // My looks, opened as MyImagesActivity opens them.
        DetailActivity detail = (DetailActivity) AppRunner.open(new Intent(app, DetailActivity.class)
                .putParcelableArrayListExtra("evaluations", Profile.getInstance().evaluations));
        settle();

        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> EvaluationPreferred.getInstance().evaluations.size() == 1);
        assertEquals(look, EvaluationPreferred.getInstance().evaluations.get(0).id);
        assertEquals(look, call("GET", "/api/preferred_evaluations", token, null).getAsJsonArray("evaluations")
                .get(0).getAsJsonObject().get("id").getAsInt());
        tap(page(detail).findViewById(R.id.like));
        idleUntil(() -> EvaluationPreferred.getInstance().evaluations.isEmpty());
        assertEquals(0, call("GET", "/api/preferred_evaluations", token, null).getAsJsonArray("evaluations").size());
    }

    /** Posts a look of the user's to the server, as My Look does, and returns its id. */
    private int postLook(String token) throws Exception {
        String boundary = "look";
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"weather", "3"}, {"occasion_id", "2"}, {"composition", "camiseta,saia"}};
        for (String[] field : fields) {
            body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + field[1] + "\r\n");
        }
        body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"look.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nfoto\r\n--" + boundary + "--\r\n");
        HttpRequest request = HttpRequest.newBuilder(URI.create(server + "/api/evaluations"))
                .header("X-AUTH-TOKEN", token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("evaluation").get("id").getAsInt();
    }

    private DetailActivity openDetailOfTips() {
        MainActivity main = openMain();
        tap(main, R.id.nav_inspirations);
        idleUntil(() -> list(main, R.id.inspirations_list) != null && list(main, R.id.inspirations_list).getAdapter() != null);
        settle();
        tap(list(main, R.id.inspirations_list).findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> list(main, R.id.tips_list) != null && list(main, R.id.tips_list).getAdapter() != null);
        settle();
        // The grid of inspiration 1: its cover, its text, image 7, back.
        tap(list(main, R.id.tips_list).findViewHolderForAdapterPosition(2).itemView);
        DetailActivity detail = (DetailActivity) AppRunner.follow(main);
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
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The page the pager shows. */
    private static View page(DetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.detail_tips_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Shows two seconds of frames as a phone's display does, so that view animations run to
     * their end and their listeners are called: Robolectric draws no frames.
     */
    private static void showFrames(Activity activity) {
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            //animate(activity.getWindow().getDecorView());
        }
    }

    private static void animate(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                animate(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
