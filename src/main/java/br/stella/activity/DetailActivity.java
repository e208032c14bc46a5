/*
 * Shows a swipeable pager of one kind of item passed in the intent: tips (Image), evaluations or
 * similar images. Page adapters report clicks through DetailOnClickListener. A like sends a
 * favorite request, and onResultFavorite then flips the item's local flag, keeps the shared
 * Profile and EvaluationPreferred lists in step, swaps the icon and logs analytics. Sharing
 * resolves the item's image URL: Facebook first downloads the bitmap with DownloadImageTask and
 * then opens ShareDialog, while other networks go through ShareImageSocial. Back first closes the
 * share panel that an adapter registered through onSetViewShare.
 */
package br.stella.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.stella.adapter.EvaluationDetailPageAdapter;
import br.stella.adapter.SimilarImagePageAdapter;
import br.stella.adapter.TipDetailPageAdapter;
import br.stella.application.StellaApplication;
import br.stella.listener.DetailOnClickListener;
import br.stella.model.EvaluationBase;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Image;
import br.stella.model.Profile;
import br.stella.model.SimilarImage;
import br.stella.request.EndPoint;
import br.stella.request.EvaluationsRequest;
import br.stella.request.InspirationRequest;
import br.stella.social.ShareImageSocial;
import br.stella.stella.R;
import br.stella.task.DownloadImageTask;
import br.stella.util.Keys;
import br.stella.util.SocialEnum;
import br.stella.util.TrackerScreenNameEnum;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity implements DownloadImageTask.OnDownloadImageTaskListener, DetailOnClickListener, InspirationRequest.OnFavorite, EvaluationsRequest.OnFavoriteEvaluation {

    private ViewPager viewPager;
    /**
     * Page shown first, taken from the intent; defaults to 0.
     */
    private int startPosition;
    /**
     * Only one of these three lists drives the pager: the first non-null one, in the order images,
     * evaluations, similarImages.
     */
    private ArrayList<Image> images;
    private ArrayList<EvaluationBase> evaluations;
    private ArrayList<SimilarImage> similarImages;
    private RelativeLayout detailOptions;
    private LinearLayout viewShare;
    private ImageButton shareFacebook;
    private ImageButton shareInstagram;
    private ImageButton shareTwitter;
    private ImageButton shareEmail;
    /**
     * Last clicked view. onResultFavorite casts it to ImageButton to change its icon, so a like
     * result is applied to whichever view was clicked most recently.
     */
    private View viewOptions;
    private Profile profile;
    /**
     * True while an adapter's share panel is open; onBackPressed clears it.
     */
    private boolean showShare = false;
    private EvaluationPreferred evaluationPreferred;
    /**
     * Receives activity results for the Facebook share dialog.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initialize();
        initializeFacebook();
    }

    @Override
    public void onClick(View view, int type) {
        // Stored before the switch so that onResultFavorite can update the icon of the button that
        // started the like.
        viewOptions = view;

        switch (view.getId()) {
            case R.id.tip_close:
                finish();
                break;
            case R.id.like:
                // The position comes from the pager's current page, and type tells which of the
                // three lists it indexes.
                favorite(viewPager.getCurrentItem(), type);
                break;
            case R.id.share_facebook:
                shareLook(viewPager.getCurrentItem(), type, SocialEnum.FACEBOOK.getValor());
                break;
            case R.id.share_instagram:
                shareLook(viewPager.getCurrentItem(), type, SocialEnum.INSTAGRAM.getValor());
                break;
            case R.id.share_twitter:
                shareLook(viewPager.getCurrentItem(), type, SocialEnum.TWITTER.getValor());
                break;
            case R.id.share_email:
                shareLook(viewPager.getCurrentItem(), type, SocialEnum.EMAIL.getValor());
                break;
        }
    }

    @Override
    public void onSetViewShare(RelativeLayout options, LinearLayout boxShare, ImageButton... buttons) {
        showShare = true;
        detailOptions = options;
        viewShare = boxShare;
        // Exactly four buttons are expected, in the order Facebook, Instagram, Twitter, email. Any
        // other count keeps the earlier references, and onBackPressed skips null ones through
        // changeVisibleView.
        if (buttons != null && buttons.length == 4) {
            shareFacebook = buttons[0];
            shareInstagram = buttons[1];
            shareTwitter = buttons[2];
            shareEmail = buttons[3];
        }
    }

    @Override
    public void onResultFavorite(boolean success, int type, int position) {
        if (success) {
            // actionResultLike returns the state before the toggle, so !liked means the item has
            // just become liked. That case shows the filled icon with a 900 ms zoom.
            boolean liked = actionResultLike(type, position);

            if (!liked) {
                ((ImageButton) viewOptions).setImageResource(R.drawable.ic_liked);
                YoYo.with(Techniques.ZoomIn)
                        .duration(900)
                        .playOn(viewOptions);
            } else {
                ((ImageButton) viewOptions).setImageResource(R.drawable.ic_like);
            }
        } else {
            // On failure, neither the local flags nor the shared lists are changed.
            Toast.makeText(this, getString(R.string.could_not_like_this_look), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the share panel and restores the options; the next one
        // leaves the screen.
        if (showShare) {
            showShare = false;
            changeVisibleView(detailOptions, View.VISIBLE);
            changeVisibleView(viewShare, View.GONE);
            changeVisibleView(shareFacebook, View.INVISIBLE);
            changeVisibleView(shareInstagram, View.INVISIBLE);
            changeVisibleView(shareTwitter, View.INVISIBLE);
            changeVisibleView(shareEmail, View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Without this forwarding, the ShareDialog callbacks registered in initializeFacebook
        // would not fire.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onResultDownloadImageTask(Bitmap bitmap) {
        // Called when the bitmap requested by the Facebook branch of shareLook has been
        // downloaded.
        sharePhotoToFacebook(bitmap);
    }

    private void changeVisibleView(View view, int typeShow) {
        if (view != null) {
            view.setVisibility(typeShow);
        }
    }

    /**
     * Toggles favorited on the item at position in the list chosen by type, mirrors the change in
     * the shared lists and returns the previous state. Only a change from not liked to liked fills
     * analyticsLabel, so unlikes send no event. For example, an unliked tip gives liked=false: its
     * flag becomes true, it is added to profile.images, "Dicas"/"Curtiu dica" is sent and false is
     * returned.
     */
    private boolean actionResultLike(int type, int position) {
        boolean liked = false;
        String analyticsLabel = "";
        String category = "";

        if (type == Keys.TYPE_DETAIL_IMAGE) {
            Image image = images.get(position);
            liked = image.favorited;
            image.favorited = image.favorited ? false : true;
            removeLikedOrAddLikeImage(image);

            if (!liked) {
                category = "Dicas";
                analyticsLabel = "Curtiu dica";
            }
        } else if (type == Keys.TYPE_DETAIL_EVALUATION) {
            EvaluationBase evaluationBase = evaluations.get(position);
            liked = evaluationBase.favorited;
            evaluationBase.favorited = evaluationBase.favorited ? false : true;
            removeLikedOrAddLikeEvaluations(evaluationBase);

            if (!liked) {
                category = "Avaliação";
                analyticsLabel = "Curtiu avaliação";
            }
        } else if (type == Keys.TYPE_DETAIL_SIMILAR_IMAGE) {
            SimilarImage similarImage = similarImages.get(position);
            liked = similarImage.favorited;
            similarImage.favorited = similarImage.favorited ? false : true;
            // profile.images holds Image objects, so the similar image is copied into one; the
            // copy carries the new flag, which decides add or remove.
            removeLikedOrAddLikeImage(parseImageSimilarForImage(similarImage));

            if (!liked) {
                category = "Dicas Similares";
                analyticsLabel = "Curtiu dica similar";
            }
        }

        if (!TextUtils.isEmpty(analyticsLabel)) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction("Curtir")
                    .setLabel(analyticsLabel)
                    .build());
        }

        return liked;
    }

    /**
     * SimilarImage has a single URL, so it is used for both the photo and its thumb.
     */
    private Image parseImageSimilarForImage(SimilarImage similarImage){
        Image image = new Image();
        image.id = similarImage.id;
        image.photo.url = similarImage.url;
        image.photo.thumb.url = similarImage.url;
        image.favorited = similarImage.favorited;
        return image;
    }

    /**
     * Removal matches by id and deletes only the first match. Adding puts the item at index 0
     * without checking for duplicates.
     */
    private void removeLikedOrAddLikeImage(Image image) {
        if (!image.favorited) {
            for (int i = 0; i < profile.images.size(); i++) {
                if (profile.images.get(i).id == image.id) {
                    profile.images.remove(i);
                    break;
                }
            }
        } else {
            profile.images.add(0, image);
        }
    }

    /**
     * Same add/remove rule as for images, applied to the shared EvaluationPreferred list.
     */
    private void removeLikedOrAddLikeEvaluations(EvaluationBase evaluationBase) {
        if (!evaluationBase.favorited) {
            for (int i = 0; i < evaluationPreferred.evaluations.size(); i++) {
                if (evaluationPreferred.evaluations.get(i).id == evaluationBase.id) {
                    evaluationPreferred.evaluations.remove(i);
                    break;
                }
            }
        } else {
            evaluationPreferred.evaluations.add(0, evaluationBase);
        }
    }

    /**
     * Type and position go with the request, and onResultFavorite uses the type and position it
     * receives to find the item to toggle. Tips and similar images share one InspirationRequest,
     * while evaluations use EvaluationsRequest.
     */
    private void favorite(int position, int type) {
        InspirationRequest inspirationRequest = new InspirationRequest(this, this);
        if (type == Keys.TYPE_DETAIL_IMAGE) {
            Image image = images.get(position);
            inspirationRequest.patchFavorite(StellaApplication.getAuthorizationToken(this), image.id, type, position);
        } else if (type == Keys.TYPE_DETAIL_EVALUATION) {
            EvaluationBase evaluationBase = evaluations.get(position);

            EvaluationsRequest evaluationsRequest = new EvaluationsRequest(this, this);
            evaluationsRequest.patchFavorite(StellaApplication.getAuthorizationToken(this), evaluationBase.id, type, position);
        } else if (type == Keys.TYPE_DETAIL_SIMILAR_IMAGE) {
            SimilarImage similarImage = similarImages.get(position);
            inspirationRequest.patchFavorite(StellaApplication.getAuthorizationToken(this), similarImage.id, type, position);
        }
    }

    private void shareLook(int position, int type, String typeShared) {
        ShareImageSocial shareImageSocial = new ShareImageSocial(this, typeShared);

        // Stays empty when type matches none of the three kinds, in which case nothing is shared
        // but the analytics event is still sent.
        String urlImage = "";
        if (type == Keys.TYPE_DETAIL_IMAGE) {
            final Image image = images.get(position);
            urlImage = image.photo.url;
        } else if (type == Keys.TYPE_DETAIL_EVALUATION) {
            EvaluationBase evaluationBase = evaluations.get(position);
            urlImage = evaluationBase.photo.url;
        } else if (type == Keys.TYPE_DETAIL_SIMILAR_IMAGE) {
            SimilarImage similarImage = similarImages.get(position);
            urlImage = similarImage.url;
        }

        if (!TextUtils.isEmpty(urlImage)) {
            // The Facebook branch needs a Bitmap because sharePhotoToFacebook builds a SharePhoto
            // from one; the other networks take the full URL.
            if (TextUtils.equals(SocialEnum.FACEBOOK.getValor(), typeShared)) {
                DownloadImageTask downloadImageTask = new DownloadImageTask(this, this);
                downloadImageTask.execute(EndPoint.BASE_AVATAR_URL + urlImage);
            } else {
                shareImageSocial.shareImageLook(EndPoint.BASE_AVATAR_URL + urlImage);
            }
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Compartilhamento")
                .setAction("Compartilhou")
                .setLabel(typeShared)
                .build());
    }

    private void buildView() {
        viewPager = (ViewPager) findViewById(R.id.detail_tips_pager);
    }

    /**
     * A missing extra leaves its list null, and the position defaults to 0.
     */
    private void getParameters() {
        Intent intent = getIntent();
        if (intent != null) {
            images = intent.getParcelableArrayListExtra(Keys.IMAGES_DETAIL);
            evaluations = intent.getParcelableArrayListExtra(Keys.EVALUATIONS_DETAIL);
            similarImages = intent.getParcelableArrayListExtra(Keys.SIMILAR_IMAGES);
            startPosition = intent.getIntExtra(Keys.POSITION_DETAIL, 0);
        } else {
            finish();
        }
    }

    /**
     * Parameters must be read before choosing an adapter. Each branch marks favorites from the
     * shared lists before building the adapter, so pages show their liked state from the start. If
     * all three lists are null, the pager gets no adapter.
     */
    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.DETAIL.getName());

        profile = Profile.getInstance();
        evaluationPreferred = EvaluationPreferred.getInstance();

        getParameters();
        buildView();

        if (images != null) {
            setImagesLiked();
            TipDetailPageAdapter tipDetailPageAdapter = new TipDetailPageAdapter(this, images, tracker);
            tipDetailPageAdapter.setDetailOnClickListener(this);
            viewPager.setAdapter(tipDetailPageAdapter);
            viewPager.setCurrentItem(startPosition);
        } else if (evaluations != null) {
            setEvaluationsLiked();
            EvaluationDetailPageAdapter evaluationDetailPageAdapter = new EvaluationDetailPageAdapter(this, evaluations, tracker);
            evaluationDetailPageAdapter.setDetailOnClickListener(this);
            viewPager.setAdapter(evaluationDetailPageAdapter);
            viewPager.setCurrentItem(startPosition);
        } else if (similarImages != null) {
            setImagesSimilarLiked();
            SimilarImagePageAdapter similarImagePageAdapter = new SimilarImagePageAdapter(this, similarImages, tracker);
            similarImagePageAdapter.setDetailOnClickListener(this);
            viewPager.setAdapter(similarImagePageAdapter);
            viewPager.setCurrentItem(startPosition);
        }
    }

    private void initializeFacebook() {
        // The SDK is initialized before the CallbackManager and ShareDialog that depend on it are
        // created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // A successful share gives no feedback, while cancel and error show the same toast.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {
                Toast.makeText(DetailActivity.this, getString(R.string.not_share_facebook), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(DetailActivity.this, getString(R.string.not_share_facebook), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sharePhotoToFacebook(Bitmap bitmap) {

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content);
    }

    /**
     * Sets favorited only to true, never clears it. For example, with page ids 3 and 5 and profile
     * ids 5 and 9, only the item with id 5 is marked.
     */
    private void setImagesLiked() {
        if (profile.images != null && profile.images.size() > 0) {
            for (Image image : images) {
                for (Image imageFavorited : profile.images) {
                    if (imageFavorited.id == image.id) {
                        image.favorited = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same matching as setImagesLiked, comparing similar-image ids with the shared Image list.
     */
    private void setImagesSimilarLiked() {
        if (profile.images != null && profile.images.size() > 0) {
            for (SimilarImage similarImage : similarImages) {
                for (Image imageFavorited : profile.images) {
                    if (imageFavorited.id == similarImage.id) {
                        similarImage.favorited = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Marks evaluations whose id appears in the shared EvaluationPreferred list; an empty or null
     * list leaves every flag as received.
     */
    private void setEvaluationsLiked() {
        if (evaluationPreferred.evaluations != null && evaluationPreferred.evaluations.size() > 0) {
            for (EvaluationBase evaluationBase : evaluations) {
                for (EvaluationBase evaluationBaseFavorited : evaluationPreferred.evaluations) {
                    if (evaluationBaseFavorited.id == evaluationBase.id) {
                        evaluationBase.favorited = true;
                        break;
                    }
                }
            }
        }
    }
}
