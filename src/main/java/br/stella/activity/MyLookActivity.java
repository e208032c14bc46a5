/*
 * Runs a two-step look screen: a camera preview with capture, gallery, flash and framing-help
 * buttons, then a form fragment where weather, occasion and composition are chosen before the
 * photo is sent for evaluation. Image bytes come from either onPictureTaken or a gallery pick read
 * in onActivityResult; both store them in data and swap in MyLookFragment through
 * showOptionsMyLook. On submit, onClickMyLookEvaluation shows a loading dialog and runs
 * SaveImageTask, onResultSaveImageTask posts the saved file with EvaluationsRequest, and success
 * opens EvaluationActivity and finishes. The camera is opened in onResume and released in onPause
 * and whenever a picked image replaces the preview; a non-null uri marks gallery mode.
 */
package br.stella.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import br.stella.application.StellaApplication;
import br.stella.camera.CameraPreview;
import br.stella.fragment.DialogAlertFragment;
import br.stella.fragment.DialogFramingPhotoFragment;
import br.stella.fragment.DialogLoadFragment;
import br.stella.fragment.MyLookFragment;
import br.stella.fragment.PhotoMyLookFragment;
import br.stella.model.Evaluation;
import br.stella.model.EvaluationBase;
import br.stella.model.EvaluationError;
import br.stella.model.Profile;
import br.stella.request.EvaluationsRequest;
import br.stella.stella.R;
import br.stella.task.SaveImageTask;
import br.stella.util.Keys;
import br.stella.util.Tags;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MyLookActivity extends BaseActivity implements View.OnClickListener, Camera.PictureCallback,
        SaveImageTask.OnSaveImageTask, EvaluationsRequest.OnEvaluationPost,
        MyLookFragment.OnClickMyLookEvaluation {

    /**
     * Request code that onActivityResult matches to recognise the result of the gallery pick.
     */
    private final int REQUEST_LOAD_IMAGE = 1;

    private CameraPreview cameraPreview;
    private FrameLayout frameLayoutCamera;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView textViewTitle;
    private ImageButton imageButtonFlash;
    private ImageButton imageButtonInfo;
    /**
     * The fragment now in content_my_look: a PhotoMyLookFragment in camera mode or a
     * MyLookFragment in form mode. Back handling and radio-button forwarding branch on its type.
     */
    private Fragment fragment;
    private SimpleDraweeView simpleDraweeView;

    /**
     * Content URI of a gallery image, null while the camera is in use. When set, onResume does not
     * reopen the camera, and this URI is passed to EvaluationActivity instead of the saved file.
     */
    private Uri uri;
    /**
     * Image bytes waiting to be evaluated, set by the camera callback or by getBytes and handed to
     * SaveImageTask on submit.
     */
    private byte [] data;
    private int weatherId;
    private int occasionId;
    private String composition;
    private File file;
    /**
     * Kept as a field so that either post callback can dismiss the dialog that
     * onClickMyLookEvaluation opened.
     */
    private DialogLoadFragment dialogLoadFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_my_look);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume, unless a library image is shown, and released on
        // every pause, so it is never held while the screen is in the background.
        if (uri == null) {
            initCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onBackPressed() {
        // While the form is shown, back steps through its states instead of leaving the screen.
        if (fragment instanceof MyLookFragment) {
            checkStateFragment();
        } else {
            super.onBackPressed();
        }
    }

    /*
    * BEGIN toolBar
   */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_my_look_toolbar, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean success;

        switch (menuItem.getItemId()) {
            case R.id.action_close:
                finish();
                success = true;
                break;
            // There is no break here, so the case falls through to default: the superclass also
            // gets the home item and its result is returned.
            case android.R.id.home:
                checkStateFragment();
            default:
                success = super.onOptionsItemSelected(menuItem);
                break;
        }

        return success;
    }

    /*
    * END toolBar
    */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_look_capture:
                // Only the third callback, the JPEG one, is set, so onPictureTaken receives the
                // compressed image bytes.
                cameraPreview.getCamera().takePicture(null, null, this);
                break;
            case R.id.my_look_library:
                Intent dialogPickIntent =
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(dialogPickIntent, REQUEST_LOAD_IMAGE);
                break;
            case R.id.toolbar_info:
                DialogFramingPhotoFragment dialogFramingPhotoFragment = new DialogFramingPhotoFragment();
                if (!dialogFramingPhotoFragment.isAdded()) {
                    dialogFramingPhotoFragment
                            .show(getSupportFragmentManager(), Tags.DIALOG_FRAMING_PHOTO);
                }
                break;
            case R.id.toolbar_flash:
                if (cameraPreview != null) {
                    // Any flash mode other than FLASH_MODE_OFF counts as on and is switched off,
                    // so the button toggles between two states.
                    if (TextUtils.equals(cameraPreview.getFlashMode(), Camera.Parameters.FLASH_MODE_OFF)) {
                        imageButtonFlash.setImageResource(R.drawable.ic_flash_on);
                        cameraPreview.flashOn();
                    } else {
                        imageButtonFlash.setImageResource(R.drawable.ic_flash_off);
                        cameraPreview.flashOff();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickMyLookEvaluation(int weatherId, int occasionId, String composition) {
        this.weatherId = weatherId;
        this.occasionId = occasionId;
        this.composition = composition;
        dialogLoadFragment = new DialogLoadFragment();
        if (!dialogLoadFragment.isAdded()) {
            dialogLoadFragment
                    .show(getSupportFragmentManager(), Tags.DIALOG_LOAD);
        }
        new SaveImageTask(this, this).execute(data);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A null image leaves the camera screen unchanged.
        if (data != null) {
            this.data = data;
            showOptionsMyLook();
        }
    }

    @Override
    public void onResultSaveImageTask(File file) {
        this.file = file;
        EvaluationsRequest evaluationsRequest = new EvaluationsRequest(this, this);
        evaluationsRequest.postImageEvaluations(StellaApplication.getAuthorizationToken(this), file,
                weatherId, occasionId, composition);
    }

    @Override
    public void onResultEvaluationPost(Evaluation evaluation) {
        Profile profile = Profile.getInstance();
        // The shared profile gets a copy of the new result as an EvaluationBase only when both it
        // and the evaluation exist. The next screen is opened even when the evaluation is null.
        if (profile != null && evaluation != null) {
            profile.evaluations.add(new EvaluationBase(evaluation.id, evaluation.profileId,
                    evaluation.photo, evaluation.occasionId, evaluation.weather, evaluation.composition,
                    evaluation.response, evaluation.favorited));
        }
        Intent intent = new Intent(this, EvaluationActivity.class);
        intent.putExtra(Keys.EVALUATION, evaluation);
        // The gallery URI wins; a camera photo can only be reached through the file SaveImageTask
        // wrote.
        if (uri != null) {
            intent.putExtra(Keys.URI_MY_LOOK, uri);
        } else {
            intent.putExtra(Keys.URI_MY_LOOK, Uri.fromFile(file));
        }
        startActivity(intent);
        if (dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
        // Finishing takes this screen off the back stack, so leaving EvaluationActivity does not
        // return here.
        finish();

    }

    @Override
    public void onResultEvaluationErrorPost(EvaluationError error) {
        // Shows the server's message when an error object arrives, otherwise a generic retry text.
        // The form stays open, so the user can submit again.
        if (error != null) {
            showNoticeDialog(Tags.ALERT_ERROR_EVALUATION_LOOK, getString(R.string.ops), error.message);
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_EVALUATION_LOOK, getString(R.string.ops),
                    getString(R.string.error_occurred_please_try_again_later));
        }

        if (dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or one with no data, leaves the camera running.
        if (requestCode == REQUEST_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            uri = data.getData();

            // The bytes are read right away, so submit works the same way for camera and gallery
            // images.
            this.data = getBytes(uri);

            if (simpleDraweeView == null) {
                simpleDraweeView = (SimpleDraweeView) findViewById(R.id.my_look_to_evaluation);
            }

            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setImageURI(uri);
            showOptionsMyLook();
            // The picked image is now shown instead of the preview. Because uri is set, onResume
            // will not reopen the camera.
            releaseCamera();
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks. Returns null if the URI cannot be
     * opened or a read fails; try-with-resources closes the stream on every path.
     */
    public byte[] getBytes(Uri uri) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            assert inputStream != null;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            return byteBuffer.toByteArray();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards a radio-button click to the form fragment. The cast holds only while MyLookFragment
     * is the current fragment.
     */
    public void onRadioButtonOccasionsClick(View view) {
        ((MyLookFragment) fragment).onRadioButtonOccasionsClick(view);
    }

    /**
     * The toolbar's own title is blanked so that only textViewTitle shows. The screen always
     * starts in camera mode.
     */
    private void initialize() {
        bindView();
        imageButtonFlash.setOnClickListener(this);
        imageButtonInfo.setOnClickListener(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        showOptionsCamera();
    }

    /**
     * Switches the bars between the two modes. The color fills the app bar and, from Lollipop, the
     * status bar; the visibility applies to the info and flash buttons. The up arrow is enabled
     * exactly when those buttons are not VISIBLE; for example, showOptionsMyLook passes GONE,
     * which hides the buttons and shows the arrow.
     */
    private void setBackgroundStatusBarAndChangeStateToolBar(int color, int visibility) {
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
        imageButtonInfo.setVisibility(visibility);
        imageButtonFlash.setVisibility(visibility);
        // The flash's word, under it in the layout, goes with it.
        ((View) imageButtonFlash.getParent()).setVisibility(visibility);
        getSupportActionBar().setDisplayHomeAsUpEnabled(visibility != View.VISIBLE);
    }

    private void bindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        frameLayoutCamera = (FrameLayout) findViewById(R.id.camera);
        imageButtonFlash = (ImageButton) findViewById(R.id.toolbar_flash);
        imageButtonInfo = (ImageButton) findViewById(R.id.toolbar_info);
    }

    /**
     * Does nothing if there is no camera hardware or no camera could be opened. Otherwise it
     * reuses the same CameraPreview across resumes by handing it the new Camera, and hides the
     * flash controls when flash is not supported.
     */
    private void initCamera() {
        if (CameraPreview.checkCameraHardware(this)) {
            Camera camera = CameraPreview.getCameraInstance(this);
            if (camera != null) {
                if (cameraPreview == null) {
                    cameraPreview = new CameraPreview(this, camera);
                } else {
                    cameraPreview.setCamera(camera);
                }

                if (!cameraPreview.suportFlashMode()) {
                    imageButtonFlash.setVisibility(View.GONE);
                    ((View) imageButtonFlash.getParent()).setVisibility(View.GONE);
                }

                // Paired with removeAllViews in releaseCamera, which runs in onPause and before
                // each reopen in checkStateFragment, so the frame holds one preview at a time.
                frameLayoutCamera.addView(cameraPreview);
            }
        }
    }

    private void showOptionsCamera() {
        setBackgroundStatusBarAndChangeStateToolBar(R.color.blue_transparent, View.VISIBLE);
        textViewTitle.setVisibility(View.INVISIBLE);

        // Replacing the fragment swaps the bottom controls. The listener is set right after, so
        // the capture and library buttons reach onClick.
        fragment = PhotoMyLookFragment.newInstance(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_my_look, fragment).commit();

        ((PhotoMyLookFragment) fragment).setOnClickListener(this);
    }

    private void showOptionsMyLook() {
        setBackgroundStatusBarAndChangeStateToolBar(R.color.red_transparent, View.GONE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        textViewTitle.setVisibility(View.VISIBLE);

        // The form fragment reports submit through onClickMyLookEvaluation, which relies on data
        // already holding the image bytes.
        fragment = MyLookFragment.newInstance(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_my_look, fragment).commit();

        ((MyLookFragment) fragment).setOnClickListenerEvaluation(this);
        ((MyLookFragment) fragment).setOnClickMyLookEvaluation(this);
    }

    /**
     * Stops and frees the hardware camera but keeps the CameraPreview object for reuse. Clearing
     * its camera makes a repeat call do nothing.
     */
    private void releaseCamera() {
        if (cameraPreview != null && cameraPreview.getCamera() != null) {
            frameLayoutCamera.removeAllViews();
            cameraPreview.getCamera().stopPreview();
            cameraPreview.getCamera().release();
            cameraPreview.setCamera(null);
        }
    }

    /**
     * From form state 1, going back returns to camera mode; from any later state, the fragment
     * steps back one option.
     */
    private void checkStateFragment() {
        if (fragment instanceof MyLookFragment) {
            // state 1: first step of the look options, going back returns to the camera
            if (((MyLookFragment) fragment).getCurrentState() == 1) {
                if (uri != null) {
                    if (simpleDraweeView != null) {
                        simpleDraweeView.setVisibility(View.GONE);
                    }
                    // Evicts the picked image, keyed by its URI string, from Fresco's memory cache
                    // and both disk caches, so a later load of the same URI is not served from
                    // cache.
                    Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(uri.toString()));
                    Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(uri.toString()));
                    uri = null;
                }
                // Release comes before init because after a capture the camera is still held, and
                // initCamera hands a newly opened camera to the existing preview.
                releaseCamera();
                initCamera();
                showOptionsCamera();
            } else {
                ((MyLookFragment) fragment).backOptions();
            }
        }
    }

    /**
     * Opens an alert dialog with the given title and message under the given fragment tag.
     */
    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, message);
        if (!dialogAlertFragment.isAdded()) {
            dialogAlertFragment.show(getSupportFragmentManager(), tag);
        }
    }
}
