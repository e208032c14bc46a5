/*
 * Lets the user take a photo or pick one from the gallery, crop it, upload it as the profile
 * avatar and return the cropped file's URI to the caller. onClick starts the camera (after
 * permissions) or the gallery picker, and onActivityResult loads the returned image into the
 * CropImageView. The select button shows a loading dialog and calls cropImage, which crops, saves
 * to a cache file and uploads it through ProfileRequest. The upload result arrives in
 * onResultProfileAvatarPut, which updates the shared Profile instance and finishes with the
 * result. uriCroppedAvatar is set in the save callback before the upload starts, so returnIntent
 * can read it once the server answers.
 */
package br.stella.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.stella.application.StellaApplication;
import br.stella.fragment.DialogAlertFragment;
import br.stella.fragment.DialogLoadFragment;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.request.EndPoint;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.Tags;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Random;

public class AvatarActivity extends BaseActivity implements View.OnClickListener, ProfileRequest.OnProfileAvatarPut {

    private CropImageView cropImageView;
    private TextView textViewSelectPhoto;
    private Profile profile;
    private DialogLoadFragment dialogLoadFragment;
    /**
     * Request code for the camera; onActivityResult handles it exactly like the gallery code.
     */
    static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * Shares the value 1 with REQUEST_LOAD_IMAGE without clashing, because permission results and
     * activity results arrive through different callbacks.
     */
    private final int MY_PERMISSION_CAMERA = 1;
    private final int REQUEST_LOAD_IMAGE = 1;
    /**
     * Set when the cropped image is saved, and read by returnIntent only after the upload
     * succeeds.
     */
    private Uri uriCroppedAvatar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_take_a_picture:
                // The camera path needs both camera and storage-read permission. If either is
                // missing, both are requested and onRequestPermissionsResult opens the camera once
                // both are granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSION_CAMERA);
                } else {
                    // No output URI is given, so the camera app returns only a small bitmap in the
                    // "data" extra, which onActivityResult handles.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
                break;
            case R.id.avatar_library:
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, REQUEST_LOAD_IMAGE);
                break;
            case R.id.avatar_cancel:
                finish();
                break;
            case R.id.avatar_select:
                // The loading dialog is dismissed only on the error paths; on success the activity
                // finishes.
                showLoad();
                cropImage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and null data are ignored silently.
        if ((requestCode == REQUEST_LOAD_IMAGE || requestCode == REQUEST_TAKE_PHOTO) && resultCode == RESULT_OK && data != null) {
            Uri uri = null;
            // A gallery pick returns a content URI in getData. The camera returns a Bitmap extra
            // instead, which is written to a file so the crop view can load it from a file URI.
            if (data.getData() != null){
                uri = data.getData();
            } else if (data.getExtras().get("data") != null){
                File file = StellaApplication.saveImage(this, (Bitmap) data.getExtras().get("data"));
                uri = Uri.fromFile(file);
            }

            if (uri != null) {
                cropImageView.startLoad(
                        uri,
                        new LoadCallback() {
                            @Override
                            public void onSuccess() {
                                // The "select photo" hint is hidden only after a successful load;
                                // a failed load leaves the view unchanged.
                                textViewSelectPhoto.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        }
                );
            } else {
                // Reached when the result carried neither a URI nor a bitmap extra.
                showNoticeDialog(Tags.ALERT_ERROR_AVATAR, getString(R.string.ops), getString(R.string.error_load_image));
            }
        }
    }

    @Override
    public void onResultProfileAvatarPut(ProfilePost profilePost) {
        // A null ProfilePost means the upload failed. On success, the shared Profile's photo is
        // replaced before the activity returns.
        if (profilePost != null) {
            profile.photo = profilePost.photo;
            returnIntent();
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_AVATAR, getString(R.string.ops), getString(R.string.error_saving_image));
            hideLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CAMERA: {
                // Two permissions were requested, so exactly two grants are required. A denial, or
                // an empty array from an interrupted request, does nothing.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }
    }

    /**
     * Hands the cropped file's URI back under Keys.AVATAR_CROPPED_URI with RESULT_OK and closes
     * the screen.
     */
    private void returnIntent() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(Keys.AVATAR_CROPPED_URI, uriCroppedAvatar);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void cropImage() {

        // startCrop crops the image and saves it to a fresh cache URI. CropCallback.onSuccess also
        // writes the bitmap through saveImage, and that result is discarded.
        // SaveCallback.onSuccess then receives the saved URI and starts the upload, whose answer
        // comes back to onResultProfileAvatarPut because this activity is the listener.
        cropImageView.startCrop(
                createSaveUri(),
                new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        StellaApplication.saveImage(AvatarActivity.this, cropped);
                    }

                    @Override
                    public void onError() {
                        showNoticeDialog(Tags.ALERT_ERROR_AVATAR, getString(R.string.ops), getString(R.string.error_cropping_image));
                        hideLoad();
                    }
                },
                new SaveCallback() {
                    @Override
                    public void onSuccess(Uri uriThumbAvatar) {
                        uriCroppedAvatar = uriThumbAvatar;
                        ProfileRequest profileRequest = new ProfileRequest(AvatarActivity.this, AvatarActivity.this);
                        // new File(uri.getPath()) works here because createSaveUri always builds a
                        // file URI.
                        profileRequest.putAvatarProfile(StellaApplication.getAuthorizationToken(AvatarActivity.this), new File(uriThumbAvatar.getPath()));
                    }

                    @Override
                    public void onError() {
                        showNoticeDialog(Tags.ALERT_ERROR_AVATAR, getString(R.string.ops), getString(R.string.error_saving_image));
                        hideLoad();
                    }
                }
        );
    }

    public Uri createSaveUri() {
        // Names the file "stella" plus a random number from 0 to 999 in the cache dir; for
        // example, a draw of 42 gives cacheDir/stella42. A repeated draw reuses the same file.
        return Uri.fromFile(new File(getCacheDir(), "stella" + new Random().nextInt(1000)));
    }

    /**
     * Views are bound first because the Picasso load below targets cropImageView. When the profile
     * already has a photo, the hint is hidden and the current avatar is shown from BASE_AVATAR_URL
     * plus the stored relative URL.
     */
    private void initialize() {
        bindView();

        profile = Profile.getInstance();
        if (!TextUtils.isEmpty(profile.photo.url)) {
            textViewSelectPhoto.setVisibility(View.GONE);
            Picasso.with(this).load(EndPoint.BASE_AVATAR_URL + profile.photo.url).into(cropImageView);
        }
    }

    private void bindView() {
        Button buttonTakeAPicture = (Button) findViewById(R.id.avatar_take_a_picture);
        buttonTakeAPicture.setOnClickListener(this);

        Button buttonGallery = (Button) findViewById(R.id.avatar_library);
        buttonGallery.setOnClickListener(this);

        Button buttonCancel = (Button) findViewById(R.id.avatar_cancel);
        buttonCancel.setOnClickListener(this);

        Button buttonSelect = (Button) findViewById(R.id.avatar_select);
        buttonSelect.setOnClickListener(this);

        cropImageView = (CropImageView) findViewById(R.id.avatar_simple_drawee_view);
        textViewSelectPhoto = (TextView) findViewById(R.id.avatar_select_photo);
    }

    /**
     * The tag names the dialog fragment inside the support fragment manager.
     */
    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, message);
        if (!dialogAlertFragment.isAdded()) dialogAlertFragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * One loading dialog is reused, and the isAdded check keeps a second tap on select from
     * showing it twice.
     */
    private void showLoad() {
        if (dialogLoadFragment == null) {
            dialogLoadFragment = new DialogLoadFragment();
        }

        if (!dialogLoadFragment.isAdded()) dialogLoadFragment.show(getSupportFragmentManager(), Tags.DIALOG_LOAD);
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void hideLoad() {
        if (dialogLoadFragment != null && dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
    }
}
