/*
 * Drives the My Look camera flow under Robolectric. A back camera is declared before each test,
 * and the activity opens with camera permission. Taps move it from shooting or picking a photo
 * through the weather, occasion and clothes choices to the evaluation request. The camera's shadow
 * is checked for preview, flash and release, the fragment manager for the loader, help and alert
 * dialogs, and the started intent for what was sent and graded. Fades and the back steps are paced
 * by idling the main looper.
 */
package br.stella.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import br.stella.StellaTestCase;
import br.stella.camera.CameraPreview;
import br.stella.model.Evaluation;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

public class MyLookActivityTest extends StellaTestCase {

    @Before
    public void deviceWithABackCamera() {
        // The activity needs both the camera feature and a camera listed at index 0, facing back,
        // to open a camera for its preview.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void shotLookIsPostedWithItsChoicesAndTheServersGradeOpens() {
        loggedIn(true);
        MainActivity main = openMain();
        tap(main, R.id.nav_my_look);
        // Opening My Look from the menu first asks for a permission; the request only lands after
        // the looper runs, so the test waits before granting it.
        idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        AppRunner.allowPermissions(main);
        MyLookActivity myLook = (MyLookActivity) AppRunner.follow(main);
        CameraPreview preview = preview(myLook);
        // The fake surface holder never creates a surface by itself. Calling surfaceCreated on
        // each registered callback is what starts the preview checked next.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(preview.getCamera()).isPreviewing());

        tap(myLook, R.id.my_look_capture);
        tap(myLook, R.id.filter_weather_hot);
        tap(myLook, R.id.occasion_professional);
        tap(myLook, R.id.clothes_jacket);
        tap(myLook, R.id.clothes_shorts);
        // performClick here, then executePendingTransactions, so the loader dialog can be looked
        // up right after the click, before the evaluation intent is fetched.
        myLook.findViewById(R.id.button_what_about_my_look).performClick();
        myLook.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(myLook.getSupportFragmentManager().findFragmentByTag("dialog_load"));

        Intent result = AppRunner.nextStarted(myLook);
        assertEquals(EvaluationActivity.class.getName(), result.getComponent().getClassName());
        Evaluation evaluation = result.getParcelableExtra("evaluation");
        // The sent choices come back on the evaluation: hot weather as 4, the professional
        // occasion as 3, and the clothes joined in tap order, jacket then shorts.
        assertEquals(4, evaluation.weather);
        assertEquals(3, evaluation.occasionId);
        assertEquals("jaqueta,shorts", evaluation.composition);
        // The jacket is too warm for the heat and the shorts too informal for work: two points off.
        assertEquals(3, evaluation.evaluationResponse.grade);
        // A shot photo is handed over as a file Uri whose file must exist on disk.
        Uri photo = result.getParcelableExtra("uri_my_look");
        assertTrue(new File(photo.getPath()).exists());
        assertTrue(myLook.isFinishing());
    }

    @Test
    public void flashButtonTogglesTheCamerasFlashOffAndOn() {
        MyLookActivity myLook = openMyLook();
        View flash = myLook.findViewById(R.id.toolbar_flash);
        Camera camera = preview(myLook).getCamera();
        // Robolectric's camera has flash (auto, on, off) and starts in auto.
        assertEquals(View.VISIBLE, flash.getVisibility());

        // From auto, the first tap sets off and the second sets on.
        tap(flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        tap(flash);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
    }

    @Test
    public void gridButtonHidesAndShowsTheFramingGrid() {
        MyLookActivity myLook = openMyLook();
        Button grid = myLook.findViewById(R.id.my_look_grid);

        // The grid is made INVISIBLE, not GONE, and the button's label switches to the off text; a
        // second tap shows it again.
        tap(grid);
        assertEquals(View.INVISIBLE, myLook.findViewById(R.id.camera_grid).getVisibility());
        assertEquals(myLook.getString(R.string.gri_off), grid.getText().toString());
        tap(grid);
        assertEquals(View.VISIBLE, myLook.findViewById(R.id.camera_grid).getVisibility());
    }

    @Test
    public void framingHelpPagesThroughTwoImagesAndCloses() {
        MyLookActivity myLook = openMyLook();

        tap(myLook, R.id.toolbar_info);
        DialogFragment help = (DialogFragment) myLook.getSupportFragmentManager()
                .findFragmentByTag("dialog_framing_photo");
        // The help dialog's pager holds exactly two pages, and moving to the second must stick.
        ViewPager pager = help.getView().findViewById(R.id.framing_photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        tap(help.getView().findViewById(R.id.dialog_close));
        // Close must remove the dialog fragment, not just hide it, so the tag lookup returns null.
        assertNull(myLook.getSupportFragmentManager().findFragmentByTag("dialog_framing_photo"));
    }

    @Test
    public void backStepsThroughTheChoicesAndThenReopensTheCamera() {
        MyLookActivity myLook = openMyLook();
        // Capture, weather and occasion leave the clothes choices on screen, the step that back
        // unwinds first.
        tap(myLook, R.id.my_look_capture);
        tap(myLook, R.id.filter_weather_cold);
        tap(myLook, R.id.occasion_casual);

        // Each back hides the current step and shows the one before. Each back waits for fades,
        // because visibility is only final once they end.
        back(myLook);
        assertEquals(View.VISIBLE, myLook.findViewById(R.id.my_look_options_occasion).getVisibility());
        assertEquals(View.GONE, myLook.findViewById(R.id.my_look_options_clothes).getVisibility());
        back(myLook);
        assertEquals(View.VISIBLE, myLook.findViewById(R.id.my_look_options_weather).getVisibility());
        assertEquals(View.GONE, myLook.findViewById(R.id.my_look_options_occasion).getVisibility());
        back(myLook);
        // A third back returns to the camera instead of leaving: the capture button is there, a
        // camera is open again, and the activity keeps running.
        assertNotNull(myLook.findViewById(R.id.my_look_capture));
        assertNotNull(preview(myLook).getCamera());
        assertFalse(myLook.isFinishing());
    }

    @Test
    public void pickedImageReleasesTheCameraAndIsTheResultsPhoto() {
        MyLookActivity myLook = openMyLook();
        Camera shotCamera = preview(myLook).getCamera();
        // The library button starts an ACTION_PICK for a result and does not open a new screen.
        tap(myLook, R.id.my_look_library);
        Intent pick = shadowOf(myLook).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri is given a three-byte stream so the activity can read it through the
        // content resolver once the result arrives.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(myLook).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // One second of looper time lets the pick be handled before the choices view and the
        // camera release are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, myLook.findViewById(R.id.my_look_to_evaluation).getVisibility());
        assertTrue(shadowOf(shotCamera).isReleased());

        tap(myLook, R.id.filter_weather_mild);
        tap(myLook, R.id.occasion_school);
        tap(myLook, R.id.clothes_dress);
        tap(myLook, R.id.button_what_about_my_look);
        // A picked image is passed on under its own content Uri and is not copied to a file.
        assertEquals(picked, AppRunner.nextStarted(myLook).getParcelableExtra("uri_my_look"));
    }

    @Test
    public void lookWithoutClothesShowsTheServersAlert() {
        MyLookActivity myLook = openMyLook();
        tap(myLook, R.id.my_look_capture);
        tap(myLook, R.id.filter_weather_mild);
        // Weather and occasion are chosen but no clothes, so the server rejects the look and its
        // message is shown in an alert.
        tap(myLook, R.id.occasion_church);

        tap(myLook, R.id.button_what_about_my_look);
        idleUntil(() -> myLook.getSupportFragmentManager().findFragmentByTag("alert_error_evaluation_look") != null);

        DialogFragment alert = (DialogFragment) myLook.getSupportFragmentManager()
                .findFragmentByTag("alert_error_evaluation_look");
        assertEquals("Escolha as peças de roupa do look.",
                ((TextView) alert.getView().findViewById(R.id.alert_message)).getText().toString());
        // After the failure no loader is left up, and the activity stays open for a retry.
        assertNull(myLook.getSupportFragmentManager().findFragmentByTag("dialog_load"));
        assertFalse(myLook.isFinishing());
    }

    /** My Look as the menu opens it for a logged-in user with the camera allowed. */
    private MyLookActivity openMyLook() {
        loggedIn(true);
        // The camera permission is granted up front, so opening the activity asks for nothing and
        // a camera is open right away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return (MyLookActivity) AppRunner.open(new Intent(app, MyLookActivity.class));
    }

    private static CameraPreview preview(MyLookActivity myLook) {
        // The CameraPreview is expected as the only, first child of the camera frame.
        return (CameraPreview) ((FrameLayout) myLook.findViewById(R.id.camera)).getChildAt(0);
    }

    /** Back once the step's fades have ended, as a user sees them; each idle runs a frame of them. */
    private static void back(MyLookActivity myLook) {
        settle();
        myLook.onBackPressed();
        settle();
    }

    private static void settle() {
        // Thirty idles of 100 ms run three seconds of main-looper time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
