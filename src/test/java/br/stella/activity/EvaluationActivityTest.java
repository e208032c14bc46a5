/*
 * Robolectric tests of the look result screen, opened with an evaluation posted to the server. The
 * screen is checked for the grade as five star icons, the title and text, a grid of similar looks
 * that opens the detail, a like that toggles the evaluation, and shares of the photo by email and
 * through the Facebook SDK. openResult logs in, posts a look with weather, occasion and clothes
 * codes, keeps the token and evaluation in fields, and opens the screen with the evaluation and a
 * photo URI. serverFavourites, likeIcon and text read state back for the asserts, so openResult
 * must run first in each test that uses the fields.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import br.stella.StellaTestCase;
import br.stella.model.Evaluation;
import br.stella.model.EvaluationPreferred;
import br.stella.model.SimilarImage;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

import com.facebook.FacebookActivity;
import com.google.gson.JsonArray;

public class EvaluationActivityTest extends StellaTestCase {

    private String token;
    private Evaluation evaluation;

    @Test
    public void resultShowsTheGradeAsStarsTheTextAndTheSimilarLooksThatOpenTheDetail() throws IOException {
        // A top is too informal for a night party: one point off; two catalogue looks are mild and for the night.
        EvaluationActivity result = openResult(3, 8, "top,saia");

        // Star views in order; with this grade the first four hold the full star and the fifth the
        // empty one.
        int[] stars = {R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = result.findViewById(stars[i]);
            assertEquals(i < 4 ? R.drawable.ic_star : R.drawable.mylook_star_empty,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Muito bom!", text(result, R.id.evaluation_title));
        assertEquals("Atenção: top é informal demais para a ocasião festa noite.", text(result, R.id.evaluation_text));
        assertEquals("2 looks semelhantes", text(result, R.id.quantity_similar));

        RecyclerView similar = result.findViewById(R.id.inspirations_similar);
        // The list and grid toggles switch the similar looks between one and two columns.
        tap(result, R.id.similar_list);
        assertEquals(1, ((GridLayoutManager) similar.getLayoutManager()).getSpanCount());
        tap(result, R.id.similar_grid);
        assertEquals(2, ((GridLayoutManager) similar.getLayoutManager()).getSpanCount());

        // Tapping the second child opens the detail at position 1 with the whole similar list,
        // here ids 12 then 6.
        tap(similar.getChildAt(1));
        Intent detail = AppRunner.nextStarted(result);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position_detail", -1));
        List<SimilarImage> images = detail.getParcelableArrayListExtra("similar_images");
        assertEquals(12, images.get(0).id);
        assertEquals(6, images.get(1).id);
    }

    @Test
    public void likeTogglesTheEvaluationOnTheServerAndInTheFavourites() throws IOException {
        EvaluationActivity result = openResult(1, 2, "jaqueta,calca");

        tap(result, R.id.like);
        // The like is asynchronous: waits until the shared favourites hold the evaluation, then
        // checks the server copy and the icon.
        idleUntil(() -> !EvaluationPreferred.getInstance().evaluations.isEmpty());
        assertEquals(evaluation.id, EvaluationPreferred.getInstance().evaluations.get(0).id);
        assertEquals(evaluation.id, serverFavourites().get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(R.drawable.ic_liked, likeIcon(result));

        // A second tap removes it from both and restores the empty icon.
        tap(result, R.id.like);
        idleUntil(() -> EvaluationPreferred.getInstance().evaluations.isEmpty());
        assertEquals(0, serverFavourites().size());
        assertEquals(R.drawable.ic_like, likeIcon(result));
    }

    @Test
    public void shareMenuSendsThePhotoByEmailAndBackClosesItBeforeLeaving() throws IOException {
        // A resolve info for image sends is added before the screen opens, so the share has a mail
        // app to offer.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, mail);
        EvaluationActivity result = openResult(5, 6, "regata,shorts");
        View menu = result.findViewById(R.id.content_share);

        tap(result, R.id.share);
        View email = result.findViewById(R.id.share_email);
        // The share buttons slide in; once email is visible the whole menu is shown.
        idleUntil(() -> email.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(email);
        // A one-element array lets the polling lambda keep the chooser it finds.
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(result).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri photo = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(photo.getPath()).length() > 0);

        // The first back only closes the share menu; the second leaves the screen.
        result.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(result.isFinishing());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void facebookSharesTheLinkOfTheLookPhotoThroughTheSdkAndTellsWhenNotShared() throws IOException {
        // Android grants the manifest's internet permission when the app is installed.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        EvaluationActivity result = openResult(4, 7, "vestido");
        tap(result, R.id.share);

        tap(result, R.id.share_facebook);
        Intent facebook = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The SDK request carries the look's link in the params of METHOD_ARGS, expected to be the
        // server base followed by the photo's path.
        Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(server + evaluation.photo.url, feed.getBundle("params").getString("link"));
        // The user closes the SDK's feed dialog without sharing, which the app tells.
        FacebookActivity feedDialog = Robolectric.buildActivity(FacebookActivity.class, facebook).setup().get();
        ((DialogFragment) feedDialog.getSupportFragmentManager().getFragments().get(0)).getDialog().cancel();
        // The result the cancel left on the SDK activity is delivered to the screen, which shows
        // the not shared toast.
        ShadowActivity dialog = shadowOf(feedDialog);
        shadowOf(result).receiveResult(facebook, dialog.getResultCode(), dialog.getResultIntent());
        assertEquals(result.getString(R.string.not_share_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void withoutAnEvaluationTheScreenOpensWithThePhotoFillingTheScreenBelowTheStatusBar() {
        // Opened without extras, so there is no evaluation and every star checked here stays
        // empty.
        EvaluationActivity result = (EvaluationActivity) AppRunner.open(new Intent(app, EvaluationActivity.class));

        ImageView star = result.findViewById(R.id.star_one);
        assertEquals(R.drawable.mylook_star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        DisplayMetrics screen = new DisplayMetrics();
        result.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The status bar's 24dp are 72 pixels at this density.
        assertEquals(screen.heightPixels - 72, result.findViewById(R.id.my_look_evaluation).getLayoutParams().height);
    }

    /** Posts a look as My Look does and opens the result as My Look opens it. */
    private EvaluationActivity openResult(int weather, int occasion, String clothes) throws IOException {
        // Token and evaluation are kept for serverFavourites and for the id and link checks.
        token = loggedIn(true);
        evaluation = postLook(token, weather, occasion, clothes);
        // The temp file is empty, yet the email test expects a non-empty photo, so what is shared
        // comes from elsewhere than this file.
        File photo = File.createTempFile("look", ".jpg");
        return (EvaluationActivity) AppRunner.open(new Intent(app, EvaluationActivity.class)
                .putExtra("evaluation", evaluation).putExtra("uri_my_look", Uri.fromFile(photo)));
    }

    private JsonArray serverFavourites() {
        // Reads the server's favourite evaluations with the token openResult stored.
        return call("GET", "/api/preferred_evaluations", token, null).getAsJsonArray("evaluations");
    }

    private static int likeIcon(EvaluationActivity activity) {
        // The resource id the like icon's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    private static String text(EvaluationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
