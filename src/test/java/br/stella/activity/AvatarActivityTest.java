/*
 * Robolectric tests that drive the avatar screen with pictures fed in as activity results, then
 * check what the select button does with them. The checks look at the server's profile, the shared
 * Profile, the result intent and the error alert. pickFromTheGallery writes a real PNG to the
 * cache and hands its file URI to answer. answer taps a source button, takes the request the
 * screen started for a result, replies RESULT_OK with the given data, waits for the picker panel
 * to hide, and keeps that request in lastAsked for the camera test. alert reads the message of the
 * dialog tagged alert_error_avatar.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import br.stella.fragment.ProfileTestCase;
import br.stella.model.Profile;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class AvatarActivityTest extends ProfileTestCase {

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        // The token returned here lets the test read the server's copy of the profile at the end.
        String token = loggedIn(true);
        MainActivity main = openProfile();
        tap(main, R.id.change_avatar);
        // The intent main started is kept so the avatar screen's result can later be delivered
        // back to main under the same request.
        Intent started = AppRunner.nextStarted(main);
        AvatarActivity avatar = (AvatarActivity) AppRunner.open(started);

        pickFromTheGallery(avatar);
        tap(avatar, R.id.avatar_select);
        // Finishing marks the end of the upload, so the result code and intent are read from the
        // shadow only after this wait.
        idleUntil(avatar::isFinishing);
        // The finished screen's result is handed to main by hand, then the main looper is drained
        // so the profile view can react to it.
        shadowOf(main).receiveResult(started, shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The avatar URL the server now holds must equal the one in the shared Profile, so the
        // upload reached the server and was copied locally.
        String url = call("GET", "/api/profiles", token, null).getAsJsonObject("avatar").get("url").getAsString();
        assertEquals(url, Profile.getInstance().photo.url);
        // The cropped file returned in the result must be non-empty, and the avatar view's
        // controller must mention its URI, showing main shows the local crop.
        Uri cropped = shadowOf(avatar).getResultIntent().getParcelableExtra("avatar_cropped_uri");
        assertTrue(new File(cropped.getPath()).length() > 0);
        assertTrue(String.valueOf(((SimpleDraweeView) main.findViewById(R.id.profile_avatar)).getController())
                .contains(cropped.toString()));
    }

    @Test
    public void aCameraPictureIsSavedAndLoadedIntoTheCropView() {
        loggedIn(true);
        AvatarActivity avatar = (AvatarActivity) AppRunner.open(new Intent(app, AvatarActivity.class));
        // Storage alone is allowed already: the camera is still asked for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Tapping the camera button asks for a permission before anything else; the request is
        // granted before the capture itself is answered.
        tap(avatar, R.id.avatar_take_a_picture);
        assertNotNull(shadowOf(avatar).getLastRequestedPermission());
        AppRunner.allowPermissions(avatar);
        // A 120x90 bitmap under the data extra is the capture's reply; button 0 makes answer skip
        // the tap because the capture was already started.
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888));
        answer(avatar, 0, camera);

        // lastAsked, set by answer, shows that the request answered was an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastAsked.getAction());
    }

    @Test
    public void aFailedUploadShowsTheAlert() throws Exception {
        String token = loggedIn(true);
        AvatarActivity avatar = (AvatarActivity) AppRunner.open(new Intent(app, AvatarActivity.class));
        pickFromTheGallery(avatar);
        // Deleting the token on the server after the picture is loaded makes the upload that
        // follows fail.
        call("DELETE", "/api/tokens", token, null);

        tap(avatar, R.id.avatar_select);

        // Polls for the alert fragment instead of waiting a fixed time; the screen must stay open
        // so the user can try again.
        idleUntil(() -> avatar.getSupportFragmentManager().findFragmentByTag("alert_error_avatar") != null);
        assertEquals(avatar.getString(R.string.error_saving_image), alert(avatar));
        assertTrue(!avatar.isFinishing());
    }

    @Test
    public void nothingToCropShowsTheAlertAndAPictureThenGoesThrough() throws Exception {
        loggedIn(true);
        AvatarActivity avatar = (AvatarActivity) AppRunner.open(new Intent(app, AvatarActivity.class));

        // Selecting before any picture is loaded must alert at once, with no loading dialog left
        // behind.
        tap(avatar, R.id.avatar_select);

        assertEquals(avatar.getString(R.string.error_cropping_image), alert(avatar));
        assertNull(avatar.getSupportFragmentManager().findFragmentByTag("dialog_load"));
        // After a picture is loaded the same button goes through, so the earlier error leaves the
        // screen usable.
        pickFromTheGallery(avatar);
        tap(avatar, R.id.avatar_select);
        idleUntil(avatar::isFinishing);
    }

    /**
     * The request last answered by answer, read by the camera test.
     */
    private Intent lastAsked;

    private void pickFromTheGallery(AvatarActivity avatar) throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        // ImageIO writes a real 300x200 PNG so the crop has pixels to decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        answer(avatar, R.id.avatar_library, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Taps the button (0: none) and answers the picture request it makes with the data. */
    private void answer(AvatarActivity avatar, int button, Intent data) {
        if (button != 0) {
            tap(avatar, button);
        }
        // Takes the newest request started for a result; if none was started this is null and the
        // next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(avatar).getNextStartedActivityForResult();
        lastAsked = asked.intent;
        shadowOf(avatar).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // The picker panel turning GONE marks that the picture was loaded into the crop view.
        idleUntil(() -> avatar.findViewById(R.id.avatar_select_photo).getVisibility() == View.GONE);
    }

    private static String alert(AvatarActivity avatar) {
        // Casts the fragment tagged alert_error_avatar; callers must wait for it to be shown, or a
        // null is dereferenced.
        DialogFragment alert = (DialogFragment) avatar.getSupportFragmentManager().findFragmentByTag("alert_error_avatar");
        return ((TextView) alert.getView().findViewById(R.id.alert_message)).getText().toString();
    }
}
