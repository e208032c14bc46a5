/*
 * Shows the result of a look evaluation that arrives in the intent extras: the user's photo sized
 * to almost the full screen, a star row filled from the grade, the response title and text, and a
 * grid or list of similar images that open DetailActivity. onCreate runs initialize, which reads
 * the extras into evaluation and uri before binding and filling the views, and then
 * initializeFacebook sets up the share dialog. Every button goes through one onClick switch. Like
 * sends a favorite request whose result, in onResultFavorite, flips evaluation.favorited and keeps
 * the shared EvaluationPreferred list in step. Share opens an animated panel that back closes
 * before leaving, and analytics events go to the inherited tracker.
 */
package br.stella.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.stella.adapter.SimilarAdapter;
import br.stella.application.StellaApplication;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.Evaluation;
import br.stella.model.EvaluationBase;
import br.stella.model.EvaluationPreferred;
import br.stella.request.EndPoint;
import br.stella.request.EvaluationsRequest;
import br.stella.social.ShareImageSocial;
import br.stella.stella.R;
import br.stella.util.AnimationShare;
import br.stella.util.Keys;
import br.stella.util.SocialEnum;
import br.stella.util.SpacesItemDecoration;
import br.stella.util.TrackerScreenNameEnum;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

/**
 * Implements three callbacks: taps on similar images from SimilarAdapter, clicks on the buttons
 * bound in bindView, and the outcome of the favorite request.
 */
public class EvaluationActivity extends BaseActivity implements
        RecycleViewOnClickListener,
        View.OnClickListener,
        EvaluationsRequest.OnFavoriteEvaluation {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView textViewTitle;
    private SimpleDraweeView simpleDraweeView;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;
    private ImageView starFour;
    private ImageView starFive;
    private TextView textViewTitleResult;
    private TextView textViewMessageResult;
    private RecyclerView recyclerView;
    private TextView textViewSimilarQuantity;
    private ImageButton imageButtonGrid;
    private ImageButton imageButtonList;
    private ImageButton imageButtonFavorite;
    private ImageButton imageButtonShare;
    /**
     * Read from the intent in getParameters and null when the extras lack it; click listeners are
     * attached only when it is non-null with similar images, so the click handlers dereference it
     * without checks.
     */
    private Evaluation evaluation;
    private Uri uri;
    /**
     * Process-wide list of favorited evaluations obtained from EvaluationPreferred.getInstance();
     * liking or unliking here adds or removes this evaluation's entry.
     */
    private EvaluationPreferred evaluationPreferred;
    /**
     * True while the share panel is open, so the next back press closes the panel instead of the
     * activity.
     */
    private boolean showShare = false;
    private LinearLayout viewShare;
    private ImageButton shareFacebook, shareInstagram, shareTwitter, shareEmail;
    /**
     * Assigned at the end of initialize; changeColorStatusBar depends on it, which is safe because
     * no click can reach that method before onCreate finishes.
     */
    private Window window;
    private ShareDialog shareDialog;
    /**
     * Created in initializeFacebook and fed from onActivityResult so the share dialog's callbacks
     * run.
     */
    private CallbackManager callbackManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_evaluation);
        // initialize must come first because it sets window and the views; initializeFacebook then
        // creates callbackManager, which onActivityResult needs.
        initialize();
        initializeFacebook();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Hands the result to the Facebook callback manager so the callback registered in
        // initializeFacebook can report cancel or error.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onClickTipListener(View view, int position) {
        // DetailActivity receives the whole similar-image list together with the tapped index, not
        // only the tapped image.
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra(Keys.POSITION_DETAIL, position);
        intent.putParcelableArrayListExtra(Keys.SIMILAR_IMAGES, evaluation.similarImages);
        startActivity(intent);
    }

    @Override
    public void onClickTipFilterRemoveListener(View filterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-up arrow, calls the superclass back handler directly,
        // which skips this class's onBackPressed, so the activity closes even while the share
        // panel is open.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // These stay null for like and the four share targets, so the check after the switch sends
        // no event for those clicks.
        String action = null;
        String label = null;
        switch (view.getId()) {
            case R.id.like:
                EvaluationsRequest evaluationsRequest = new EvaluationsRequest(this, this);
                // The like icon is not changed here; onResultFavorite updates it and flips the
                // local favorited state only when the request succeeds.
                evaluationsRequest.patchFavorite(
                        StellaApplication.getAuthorizationToken(this), evaluation.id, Keys.TYPE_EVALUATION, 0);
                break;
            case R.id.share:
                showShare = true;
                AnimationShare animationShare = new AnimationShare(this);
                animationShare.initAnimation(viewShare, shareFacebook, shareInstagram, shareTwitter, shareEmail);
                // Darkens the status bar to match the open panel; onBackPressed restores
                // colorRedStella when the panel closes.
                changeColorStatusBar(R.color.black_transparent);
                action = "Quer compartilhar";
                label = "Menu compartilhar meu look avaliado";
                break;
            case R.id.similar_list:
                // A GridLayoutManager with one column acts as the list layout.
                buildLayoutRecycleView(1);
                action = "Ver similares como lista";
                label = "Lista";
                break;
            case R.id.share_facebook:
                shareLook(SocialEnum.FACEBOOK.getValor());
                break;
            case R.id.share_instagram:
                shareLook(SocialEnum.INSTAGRAM.getValor());

                break;
            case R.id.share_twitter:
                shareLook(SocialEnum.TWITTER.getValor());
                break;
            case R.id.share_email:
                shareLook(SocialEnum.EMAIL.getValor());

                break;
            default:
                // The default branch handles similar_grid. The column count is read from a string
                // resource and parsed, so a value that is not numeric there throws
                // NumberFormatException.
                buildLayoutRecycleView(Integer.parseInt(getString(R.string.quantity_column_profile_list_image)));
                action = "Ver similares como grid";
                label = "Grid";
                break;
        }

        // Runs after every click, including like and share, and attaches a fresh adapter; when the
        // layout manager has just been replaced, this rebinds the items under it.
        setInspirationsSimilar();
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Avaliador Resultado")
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }

    }

    /**
     * Does nothing when the photo URL is empty. Otherwise it builds the full address by prefixing
     * EndPoint.BASE_AVATAR_URL. Facebook goes through the ShareDialog as a link, and every other
     * target goes through ShareImageSocial.
     */
    private void shareLook(String typeShared) {
        if (!TextUtils.isEmpty(evaluation.photo.url)) {
            ShareImageSocial shareImageSocial = new ShareImageSocial(this, typeShared);
            if (TextUtils.equals(SocialEnum.FACEBOOK.getValor(), typeShared)) {
                sharePhotoToFacebook(EndPoint.BASE_AVATAR_URL + evaluation.photo.url);
            } else {
                shareImageSocial.shareImageLook(EndPoint.BASE_AVATAR_URL + evaluation.photo.url);
            }
        }
    }


    /**
     * actionResultLike returns the state before the toggle. A false result means the look has just
     * been liked, which gets the filled icon, a 900 ms zoom and an analytics event; a true result
     * means it was unliked and the outline icon returns.
     */
    @Override
    public void onResultFavorite(boolean success, int type, int position) {
        if (success) {
            boolean like = actionResultLike();
            if (!like) {
                imageButtonFavorite.setImageResource(R.drawable.ic_liked);
                YoYo.with(Techniques.ZoomIn).duration(900).playOn(imageButtonFavorite);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Avaliador Resultado")
                        .setAction("curtiu Resultado")
                        .setLabel("Curtiu")
                        .build());
            } else {
                imageButtonFavorite.setImageResource(R.drawable.ic_like);
            }
        } else {
            // On failure neither evaluation.favorited nor EvaluationPreferred is touched, so the
            // screen stays in step with the last known server state.
            Toast.makeText(this, getString(R.string.could_not_like_this_look), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first back press with the panel open restores the status bar color, hides the panel
     * container with GONE and sets the four share buttons INVISIBLE; only a back press with the
     * panel closed leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (showShare) {
            changeColorStatusBar(R.color.colorRedStella);
            showShare = false;
            changeVisibleView(viewShare, View.GONE);
            changeVisibleView(shareFacebook, View.INVISIBLE);
            changeVisibleView(shareInstagram, View.INVISIBLE);
            changeVisibleView(shareTwitter, View.INVISIBLE);
            changeVisibleView(shareEmail, View.INVISIBLE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * setStatusBarColor exists only from Lollipop, so on older devices the color change is skipped
     * and the status bar keeps its default.
     */
    private void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Tolerates a null view, for example when the layout lacks one of the share ids.
     */
    private void changeVisibleView(View view, int typeShow) {
        if (view != null) {
            view.setVisibility(typeShow);
        }
    }

    /**
     * Toggles favorited and returns its old value; for example, true becomes false, the method
     * returns true and the matching entry is removed from the preferred list.
     */
    private boolean actionResultLike() {
        boolean isLike = evaluation.favorited;
        evaluation.favorited = !evaluation.favorited;
        removeLikedOrAddLikeEvaluations();

        return isLike;
    }

    /**
     * Unliking removes only the first entry whose id matches and removes nothing if none matches.
     * Liking inserts at index 0 so the newest favorite comes first, without checking for an
     * existing entry with the same id.
     */
    private void removeLikedOrAddLikeEvaluations() {
        if (!evaluation.favorited) {
            for (int i = 0; i < evaluationPreferred.evaluations.size(); i++) {
                if (evaluationPreferred.evaluations.get(i).id == evaluation.id) {
                    evaluationPreferred.evaluations.remove(i);
                    break;
                }
            }
        } else {
            evaluationPreferred.evaluations.add(0, evaluationToEvaluationBase());
        }
    }

    /**
     * Builds the lighter list entry that EvaluationPreferred stores, copying the identifying and
     * display fields and the already toggled favorited flag.
     */
    private EvaluationBase evaluationToEvaluationBase() {
        EvaluationBase evaluationBase = new EvaluationBase();

        evaluationBase.id = evaluation.id;
        evaluationBase.profileId = evaluation.profileId;
        evaluationBase.photo = evaluation.photo;
        evaluationBase.occasionId = evaluation.occasionId;
        evaluationBase.weather = evaluation.weather;
        evaluationBase.composition = evaluation.composition;
        evaluationBase.response = evaluation.response;
        evaluationBase.favorited = evaluation.favorited;

        return evaluationBase;
    }

    /**
     * Order matters: getParameters fills evaluation and uri, and bindView fills the view fields
     * that initToolbar, setHeightImage and setStarEvaluation then use.
     */
    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.EVALUATION.getName());
        evaluationPreferred = EvaluationPreferred.getInstance();
        getParameters();
        bindView();
        initToolbar();
        setHeightImage();
        setStarEvaluation();

        if (uri != null) {
            simpleDraweeView.setImageURI(uri);
        }

        if (evaluation != null) {
            if (evaluation.evaluationResponse != null) {
                if (!TextUtils.isEmpty(evaluation.evaluationResponse.title)) {
                    textViewTitleResult.setText(evaluation.evaluationResponse.title);
                }

            }

            if (evaluation.evaluationResponse != null) {
                if (!TextUtils.isEmpty(evaluation.evaluationResponse.text)) {
                    textViewMessageResult.setText(evaluation.evaluationResponse.text);
                }
            }

            // With no similar images the buttons get no listeners at all, so like, share, grid and
            // list do nothing on that screen.
            if (evaluation != null && evaluation.similarImages != null && evaluation.similarImages.size() > 0) {
                setOnClickListener();
                textViewSimilarQuantity.setText(evaluation.similarImages.size() + " " + getString(R.string.similar_looks));
            }
        }
        // Runs even when there are no similar images. The spacing decoration is added only here;
        // later layout switches replace only the layout manager, so the spacing is not added
        // twice.
        buildRecyclerView(Integer.parseInt(getString(R.string.quantity_column_profile_list_image)));
        setInspirationsSimilar();

        window = getWindow();
        // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The toolbar's own title is blanked so that only the custom title TextView shows text; the up
     * arrow is replaced by ic_home and its taps arrive in onOptionsItemSelected.
     */
    private void initToolbar() {
        toolbar.setTitle("");
        textViewTitle.setText(getString(R.string.my_look));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home);

    }

    /**
     * Each id must exist in app_bar_evaluation; findViewById returns null otherwise, and every
     * later use except changeVisibleView would fail.
     */
    private void bindView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        textViewTitleResult = (TextView) findViewById(R.id.evaluation_title);
        textViewMessageResult = (TextView) findViewById(R.id.evaluation_text);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.my_look_evaluation);
        recyclerView = (RecyclerView) findViewById(R.id.inspirations_similar);
        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);
        textViewSimilarQuantity = (TextView) findViewById(R.id.quantity_similar);
        imageButtonGrid = (ImageButton) findViewById(R.id.similar_grid);
        imageButtonList = (ImageButton) findViewById(R.id.similar_list);
        imageButtonFavorite = (ImageButton) findViewById(R.id.like);
        imageButtonShare = (ImageButton) findViewById(R.id.share);
        viewShare = (LinearLayout) findViewById(R.id.content_share);
        shareFacebook = (ImageButton) findViewById(R.id.share_facebook);
        shareInstagram = (ImageButton) findViewById(R.id.share_instagram);
        shareTwitter = (ImageButton) findViewById(R.id.share_twitter);
        shareEmail = (ImageButton) findViewById(R.id.share_email);
    }

    /**
     * Sizes the photo to the screen height minus the status bar height in pixels.
     */
    private void setHeightImage() {
        simpleDraweeView.getLayoutParams().height = getHeightImage();

    }

    /**
     * Both fields stay null when the intent has no extras. When an evaluation is present, the
     * whole object is serialized with Gson and sent as the label of a "Nota obtida" event.
     */
    private void getParameters() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            uri = bundle.getParcelable(Keys.URI_MY_LOOK);
            evaluation = bundle.getParcelable(Keys.EVALUATION);

            if (evaluation != null) {
                Gson gson = new Gson();

                String evaluationJson = gson.toJson(evaluation);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Avaliador Resultado")
                        .setAction("Nota obtida")
                        .setLabel(evaluationJson)
                        .build());
            }
        }
    }

    /**
     * Stars fill cumulatively from the left: a grade of 3 sets ic_star on the first three images,
     * and the other two keep the drawable from the layout. A grade of 0 or less, or a missing
     * response, leaves all five unchanged.
     */
    private void setStarEvaluation() {
        if (evaluation != null && evaluation.evaluationResponse != null) {
            if (evaluation.evaluationResponse.grade > 0) {
                if (evaluation.evaluationResponse.grade >= 1) {
                    starOne.setImageResource(R.drawable.ic_star);
                }
                if (evaluation.evaluationResponse.grade >= 2) {
                    starTwo.setImageResource(R.drawable.ic_star);
                }
                if (evaluation.evaluationResponse.grade >= 3) {
                    starThree.setImageResource(R.drawable.ic_star);
                }
                if (evaluation.evaluationResponse.grade >= 4) {
                    starFour.setImageResource(R.drawable.ic_star);
                }
                if (evaluation.evaluationResponse.grade == 5) {
                    starFive.setImageResource(R.drawable.ic_star);
                }
            }
        }
    }

    private int getHeightImage() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightScreen = displayMetrics.heightPixels;

        // getDimension already scales the dp value by the screen density: at densityDpi 480, a
        // height_status_bar of 24dp subtracts 72 px from the screen height.
        int heightToolbar = (int) getResources().getDimension(R.dimen.height_status_bar);

        // For example, a 1920 px tall screen at density 480 with the 72 px from above gives an
        // image height of 1848 px.
        return heightScreen - heightToolbar;
    }

    /**
     * Does nothing without similar images. Otherwise it creates a new adapter on each call and
     * registers this activity as the tap listener that opens DetailActivity.
     */
    private void setInspirationsSimilar() {
        if (evaluation != null && evaluation.similarImages != null && evaluation.similarImages.size() > 0) {
            SimilarAdapter similarAdapter = new SimilarAdapter(evaluation.similarImages);
            similarAdapter.setRecycleViewOnClickListener(this);
            recyclerView.setAdapter(similarAdapter);
        }
    }

    private void buildRecyclerView(int column) {
        // getDimensionPixelSize converts the dp spacing into whole pixels for
        // SpacesItemDecoration.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_profile);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        buildLayoutRecycleView(column);
    }

    private void buildLayoutRecycleView(int column) {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, column);
        // Item prefetch is turned off on every layout manager this method creates, both grid and
        // list.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setOnClickListener() {
        imageButtonGrid.setOnClickListener(this);
        imageButtonList.setOnClickListener(this);
        imageButtonFavorite.setOnClickListener(this);
        imageButtonShare.setOnClickListener(this);
        shareFacebook.setOnClickListener(this);
        shareInstagram.setOnClickListener(this);
        shareTwitter.setOnClickListener(this);
        shareEmail.setOnClickListener(this);
    }

    /**
     * sdkInitialize runs before the ShareDialog is created. A successful share shows nothing,
     * while cancel and error show the same not_share_facebook toast.
     */
    private void initializeFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(EvaluationActivity.this, getString(R.string.not_share_facebook), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(EvaluationActivity.this, getString(R.string.not_share_facebook), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The photo is shared as link content pointing at its public URL, so Facebook receives an
     * address to fetch rather than image bytes.
     */
    private void sharePhotoToFacebook(String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }
}
