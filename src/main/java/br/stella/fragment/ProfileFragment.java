/*
 * Shows the signed-in user's profile screen: the avatar, the name in a collapsing toolbar, four
 * characteristic indicators with a completion percentage, a favorites preview that switches
 * between favorite looks and favorite inspirations, a preview of the user's own looks, and logout.
 * Data comes from the Profile and EvaluationPreferred singletons, read in initialize. Views are
 * looked up through the host activity rather than the inflated view. The call order is: onAttach
 * stores the activity and the preview size, onViewCreated runs initialize (which binds views and
 * paints the characteristics), onResume rebuilds the lists, and onPause empties them. Logout goes
 * through a confirmation dialog, then a token deletion request, and ends in onResultLogout, which
 * reports back to the host listener.
 */
package br.stella.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.stella.activity.AvatarActivity;
import br.stella.activity.DetailActivity;
import br.stella.activity.MyImagesActivity;
import br.stella.adapter.EvaluationsAdapter;
import br.stella.adapter.FavoritesInspirationsAdapter;
import br.stella.application.StellaApplication;
import br.stella.listener.DialogOkOnClickListener;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.EvaluationBase;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Image;
import br.stella.model.Profile;
import br.stella.request.EndPoint;
import br.stella.request.TokenRequest;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.SpacesItemDecoration;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Acts as the click handler for its own views, as the OK callback for the profile dialogs, as the
 * tab listener for the favorites radio group, as the token request's logout callback and as the
 * logout confirmation listener.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, DialogOkOnClickListener,
        RadioGroup.OnCheckedChangeListener,
        TokenRequest.OnLogout, DialogAlertLogoutFragment.AlertDialogLogoutListener {
    public Toolbar toolbar;
    /**
     * Taken from Profile.getInstance() in initialize and set to null after a successful logout, so
     * later reads need a fresh initialize.
     */
    private Profile profile;
    private RadioGroup radioGroupFavorites;
    private FragmentActivity fragmentActivity;
    private RecyclerView recyclerViewFavorite;
    private RecyclerView recyclerViewMyLooks;
    private RelativeLayout relativeLayoutMyLook;
    private SimpleDraweeView simpleDraweeViewThumbAvatar;
    private SimpleDraweeView simpleDraweeViewOriginalAvatar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView textViewCharacteristicsCompleted;
    private ImageView imageViewAge;
    private ImageView imageViewPhysicalType;
    private ImageView imageViewStyle;
    private ImageView imageViewSkinTone;
    private ImageView imageViewCheckAge;
    private ImageView imageViewCheckPhysicalType;
    private ImageView imageViewCheckStyle;
    private ImageView imageViewCheckSkinTone;
    private TextView textViewMessage;
    /**
     * Host listener that receives the navigation clicks this fragment does not handle itself, and
     * the synthesized alert_yes click after logout.
     */
    private View.OnClickListener onClickListener;
    /**
     * Maximum number of items shown in each preview list, parsed from a string resource in
     * onAttach; a non-numeric resource makes Integer.parseInt throw there.
     */
    private int quantityListExhibition;
    /**
     * Created lazily by showLoad and reused, so at most one loading dialog is shown by this
     * fragment.
     */
    private DialogLoadFragment dialogLoadFragment;
    private EvaluationPreferred evaluationPreferred;
    /**
     * Request code for the avatar activity, matched again in onActivityResult.
     */
    private final int RESULT_CHANGE_AVATAR = 1;

    /**
     * When effectCharacteristics is true, getParameters shakes the characteristics section once
     * the views are bound.
     */
    public static Fragment newInstance(Context context, boolean effectCharacteristics) {
        Bundle args = new Bundle();
        args.putBoolean(Keys.EFFECT_CHARACTERISTICS, effectCharacteristics);

        return Fragment.instantiate(context, ProfileFragment.class.getName(), args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, before any view exists, so that every later list build uses the same limit.
        quantityListExhibition = Integer.parseInt(getString(R.string.quantity_profile_list_images));
        fragmentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.app_bar_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both previews are rebuilt on each resume, so coming back from DetailActivity,
        // MyImagesActivity or AvatarActivity shows the current singleton data.
        checkFavoriteShowInit();
        loadImagesMyLooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Home, back and the start-my-look panel are not handled here; they are forwarded
            // unchanged to the host listener.
            case R.id.toolbar_home:
                onClickListener.onClick(v);
                break;
            case R.id.toolbar_back:
                onClickListener.onClick(v);
                break;
            case R.id.change_avatar:
                // The result comes back in onActivityResult under RESULT_CHANGE_AVATAR.
                Intent intent = new Intent(fragmentActivity, AvatarActivity.class);
                startActivityForResult(intent, RESULT_CHANGE_AVATAR);
                break;
            case R.id.toolbar_edit:
                // The dialog reports back through onClickOk with the PROFILE_TO_EDIT tag, which
                // updates the toolbar title.
                DialogRegisterFragment dialogRegisterFragment = DialogRegisterFragment.newInstance();
                dialogRegisterFragment.setClickListener(this);
                dialogRegisterFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.PROFILE_TO_EDIT);
                break;
            case R.id.see_all_favorites:
                // Passes the full favorite evaluations list, not the truncated preview shown on
                // this screen.
                intent = new Intent(fragmentActivity, MyImagesActivity.class);
                intent.putExtra(Keys.MY_IMAGES_ORIGIN,
                        Keys.PROFILE_FAVORITES_TO_MY_IMAGES);
                intent.putParcelableArrayListExtra(Keys.FAVORITES_MY_LOOKS,
                        evaluationPreferred.evaluations);
                startActivity(intent);
                break;
            case R.id.profile_action_logout:
                showNoticeDialog();
                break;
            case R.id.see_all_my_looks:
                // Only the origin key is sent here; unlike the favorites case, no list is
                // attached.
                intent = new Intent(fragmentActivity, MyImagesActivity.class);
                intent.putExtra(Keys.MY_IMAGES_ORIGIN,
                        Keys.PROFILE_MY_LOOKS_TO_MY_IMAGES);
                startActivity(intent);
                break;
            case R.id.characteristics_select_age:
                // All four characteristic dialogs report back through onClickOk with their own
                // tag, and each of those tags falls into the else branch that repaints the
                // indicators.
                DialogAgeFragment dialogAgeFragment = DialogAgeFragment.newInstance();
                dialogAgeFragment.setClickListener(this);
                dialogAgeFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.PROFILE_TO_AGE);
                break;
            case R.id.characteristics_select_physical_type:
                DialogPhysicalTypeFragment dialogPhysicalTypeFragment = DialogPhysicalTypeFragment.newInstance();
                dialogPhysicalTypeFragment.setClickListener(this);
                dialogPhysicalTypeFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.PROFILE_TO_PHYSICAL_TYPE);
                break;
            case R.id.characteristics_select_style:
                DialogStyleFragment dialogStyleFragment = DialogStyleFragment.newInstance();
                dialogStyleFragment.setClickListener(this);
                dialogStyleFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.PROFILE_TO_STYLE);
                break;
            case R.id.characteristics_select_skin_tone:
                DialogSkinToneFragment dialogSkinToneFragment = DialogSkinToneFragment.newInstance();
                dialogSkinToneFragment.setClickListener(this);
                dialogSkinToneFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.PROFILE_TO_SKIN_TONE);
                break;
            case R.id.profile_my_look_start:
                onClickListener.onClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickOk(String dialogTag, int... choices) {
        if (TextUtils.equals(dialogTag, Tags.PROFILE_TO_EDIT)) {
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout = (CollapsingToolbarLayout) fragmentActivity.
                        findViewById(R.id.collapsing_toolbar);
            }
            assert collapsingToolbarLayout != null;
            collapsingToolbarLayout.setTitle(profile.name);
        } else {
            changeStateCharacteristics();
        }
    }

    @Override
    public void onPause() {
        // Clears the list children without a layout pass; onResume sets new layout managers and
        // adapters, so the lists are rebuilt on return.
        super.onPause();

        recyclerViewFavorite.removeAllViewsInLayout();
        recyclerViewMyLooks.removeAllViewsInLayout();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.profile_button_looks:
                loadImagesFavoritesMyLooks();
                break;
            case R.id.profile_button_inspirations:
                loadImagesFavoritesInspirations();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CHANGE_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uriOriginalProfile = data.getParcelableExtra(Keys.AVATAR_CROPPED_URI);
                    if (uriOriginalProfile != null) {
                        // The local cropped URI is shown directly in both the thumbnail and the
                        // background avatar.
                        setImageAvatar(uriOriginalProfile);
                    }
                }
            }
        }
    }

    @Override
    public void onResultLogout(Boolean result) {
        hideLoad();

        if (result) {
            StellaApplication.setAuthorizationToken(fragmentActivity, "");
            profile = null;
            // These fields belong to the shared EvaluationPreferred instance, so other screens
            // that read it also see no favorites after logout.
            evaluationPreferred.evaluations = null;
            evaluationPreferred.success = false;

            // Tells the host listener that the logout was confirmed
            View v = new View(fragmentActivity);
            v.setId(R.id.alert_yes);
            onClickListener.onClick(v);
            super.onDestroyView();
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_PROFILE, getString(R.string.ops), getString(R.string.error_logout));
        }
    }

    @Override
    public void onDialogLogoutClick(View view) {
        String answer = "não";
        switch (view.getId()) {
            case R.id.alert_yes:
                answer = "sim";
                showLoad();
                // This fragment is passed as the OnLogout callback, so the outcome arrives in
                // onResultLogout.
                TokenRequest tokenRequest = new TokenRequest(fragmentActivity, this);
                tokenRequest.deleteToken(StellaApplication.getAuthorizationToken(fragmentActivity));
                break;
            default:
                break;
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Logout")
                .setAction("Meu Perfil,app")
                .setLabel(answer)
                .build());
    }

    @Override
    public void bindView() {
        super.bindView();

        simpleDraweeViewThumbAvatar = (SimpleDraweeView) fragmentActivity.findViewById(R.id.profile_avatar);
        simpleDraweeViewOriginalAvatar = (SimpleDraweeView) fragmentActivity.findViewById(R.id.profile_background_avatar);

        collapsingToolbarLayout = (CollapsingToolbarLayout) fragmentActivity.
                findViewById(R.id.collapsing_toolbar);

        // The same asset font is applied to the expanded and collapsed title, each with its own
        // text appearance.
        Typeface typeface = Typeface.createFromAsset(fragmentActivity.getAssets(),
                "fonts/OpenSans-Regular.ttf");

        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        toolbar = (Toolbar) fragmentActivity.findViewById(R.id.toolbar);

        imageViewAge = (ImageView) fragmentActivity.findViewById(R.id.im_age);
        imageViewPhysicalType = (ImageView) fragmentActivity.findViewById(R.id.im_woman);
        imageViewStyle = (ImageView) fragmentActivity.findViewById(R.id.im_style);
        imageViewSkinTone = (ImageView) fragmentActivity.findViewById(R.id.im_skin_tone);

        imageViewCheckAge = (ImageView) fragmentActivity.findViewById(R.id.check_characteristics_age);
        imageViewCheckPhysicalType = (ImageView) fragmentActivity.findViewById(R.id.check_characteristics_physical_type);
        imageViewCheckStyle = (ImageView) fragmentActivity.findViewById(R.id.check_characteristics_style);
        imageViewCheckSkinTone = (ImageView) fragmentActivity.findViewById(R.id.check_characteristics_skin_tone);

        textViewCharacteristicsCompleted = (TextView) fragmentActivity.findViewById(R.id.profile_characteristics_completed);

        radioGroupFavorites = (RadioGroup) fragmentActivity.findViewById(R.id.options_favorite);
        // Registering here is what makes tab changes reload the favorites preview.
        radioGroupFavorites.setOnCheckedChangeListener(this);

        recyclerViewFavorite = (RecyclerView) fragmentActivity.findViewById(R.id.profile_list_favorites);
        // addItemDecoration adds another decoration on each call, so bindView is meant to run once
        // per view hierarchy.
        setRecycleViewSpacing(recyclerViewFavorite);

        // Text shown in place of the favorites list when the selected tab has nothing to show; its
        // wording is set by the loader.
        textViewMessage = (TextView) fragmentActivity.findViewById(R.id.profile_message_no_favorite);

        RelativeLayout relativeLayoutSeeAllFavorites = (RelativeLayout) fragmentActivity.findViewById(R.id.see_all_favorites);
        relativeLayoutSeeAllFavorites.setOnClickListener(this);

        // Panel shown instead of the my-looks list when the profile has no evaluations.
        relativeLayoutMyLook = (RelativeLayout) fragmentActivity.findViewById(R.id.profile_start_my_looks);

        recyclerViewMyLooks = (RecyclerView) fragmentActivity.findViewById(R.id.profile_list_my_looks);
        setRecycleViewSpacing(recyclerViewMyLooks);

        RelativeLayout relativeLayoutSeeAllMyLooks = (RelativeLayout) fragmentActivity.findViewById(R.id.see_all_my_looks);
        relativeLayoutSeeAllMyLooks.setOnClickListener(this);

        ImageView imageViewChangeAvatar = (ImageView) fragmentActivity.findViewById(R.id.change_avatar);
        imageViewChangeAvatar.setOnClickListener(this);

        RelativeLayout relativeLayoutLogout = (RelativeLayout) fragmentActivity.findViewById(R.id.profile_action_logout);
        relativeLayoutLogout.setOnClickListener(this);

        RelativeLayout characteristicsAge = (RelativeLayout) fragmentActivity.findViewById(R.id.characteristics_select_age);
        characteristicsAge.setOnClickListener(this);

        RelativeLayout characteristicsPhysicalType = (RelativeLayout) fragmentActivity.findViewById(R.id.characteristics_select_physical_type);
        characteristicsPhysicalType.setOnClickListener(this);

        RelativeLayout characteristicsStyle = (RelativeLayout) fragmentActivity.findViewById(R.id.characteristics_select_style);
        characteristicsStyle.setOnClickListener(this);

        RelativeLayout characteristicsSkinTone = (RelativeLayout) fragmentActivity.findViewById(R.id.characteristics_select_skin_tone);
        characteristicsSkinTone.setOnClickListener(this);

        // The edit, back and home buttons sit in the toolbar layout and all route through onClick.
        ImageButton toolbarEdit = (ImageButton) fragmentActivity.findViewById(R.id.toolbar_edit);
        toolbarEdit.setOnClickListener(this);

        ImageButton imageButtonBack = (ImageButton) fragmentActivity.findViewById(R.id.toolbar_back);
        imageButtonBack.setOnClickListener(this);

        ImageButton imageButtonBackHome = (ImageButton) fragmentActivity.findViewById(R.id.toolbar_home);
        imageButtonBackHome.setOnClickListener(this);

        LinearLayout myLookStart = (LinearLayout) fragmentActivity.findViewById(R.id.profile_my_look_start);
        myLookStart.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    /**
     * Missing arguments or a false flag mean no animation; when true, the characteristics block
     * shakes for 1500 ms.
     */
    private void getParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean effectCharacteristics = bundle.getBoolean(Keys.EFFECT_CHARACTERISTICS, false);
            if (effectCharacteristics) {
                YoYo.with(Techniques.Shake)
                        .duration(1500)
                        .playOn(fragmentActivity.findViewById(R.id.profile_characteristics));
            }
        }
    }

    /**
     * The order matters: views must be bound before the toolbar title is set and the indicators
     * are painted, and evaluationPreferred must be set before onResume reads it in
     * checkFavoriteShowInit.
     */
    private void initialize() {
        sendScreenAnalytics(TrackerScreenNameEnum.PROFILE.getName());
        profile = Profile.getInstance();
        bindView();
        getParameters();

        toolbar.setTitle(profile.name);

        evaluationPreferred = EvaluationPreferred.getInstance();

        changeStateCharacteristics();

        // The avatar is only loaded when the photo has a non-empty relative path, which is
        // appended to the photo host. profile.photo itself is expected to be non-null.
        if (!TextUtils.isEmpty(profile.photo.url)) {
            Uri uriAvatar = Uri.parse(EndPoint.BASE_AVATAR_URL + profile.photo.url);
            setImageAvatar(uriAvatar);
        }
    }

    /**
     * The same URI feeds both the small avatar and the large background image, so they always
     * match.
     */
    private void setImageAvatar(Uri uriAvatar) {
        simpleDraweeViewOriginalAvatar.setImageURI(uriAvatar);
        simpleDraweeViewThumbAvatar.setImageURI(uriAvatar);
    }

    /**
     * Each indicator is only switched to its green icon with the check mark shown; there is no
     * branch that resets one, so once set it stays set for this view.
     */
    public void changeStateCharacteristics() {
        // The text is the percentage number followed by the suffix resource; for example, 50 gives
        // "50" plus that suffix.
        textViewCharacteristicsCompleted.setText(TextUtils.concat(String.valueOf(profile.characteristicsPercentCompleted()),
                getString(R.string.percent_completed)));
        // An age of 0 is treated as unset, and empty strings are treated as unset for the other
        // three fields.
        if (profile.age != 0) {
            imageViewAge.setImageDrawable(ContextCompat.getDrawable(fragmentActivity, R.drawable.ic_candle_green));
            imageViewCheckAge.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(profile.corpseType)) {
            imageViewPhysicalType.setImageDrawable(ContextCompat.getDrawable(fragmentActivity,
                    R.drawable.ic_woman_green));
            imageViewCheckPhysicalType.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(profile.styles)) {
            imageViewStyle.setImageDrawable(ContextCompat.getDrawable(fragmentActivity,
                    R.drawable.ic_style_green));
            imageViewCheckStyle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(profile.skinColor)) {
            imageViewSkinTone.setImageDrawable(ContextCompat.getDrawable(fragmentActivity,
                    R.drawable.ic_color_green));
            imageViewCheckSkinTone.setVisibility(View.VISIBLE);
        }
    }

    private void setRecycleViewSpacing(RecyclerView recyclerView) {
        // Converts the dimension resource to pixels and applies it as item spacing for the grid.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_profile);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
    }

    /**
     * Picks the starting tab: favorite looks if there are any; otherwise inspirations if
     * profile.images is non-empty; otherwise the looks tab with its empty message. For example, 0
     * favorite looks and 3 images selects inspirations. profile.images must be non-null here.
     */
    private void checkFavoriteShowInit() {
        if (evaluationPreferred != null && evaluationPreferred.evaluations != null
                && evaluationPreferred.evaluations.size() > 0) {
            // Checks the looks button so the selected tab matches the list being shown.
            radioGroupFavorites.check(R.id.profile_button_looks);
            loadImagesFavoritesMyLooks();
        } else if (profile.images.size() > 0) {
            radioGroupFavorites.check(R.id.profile_button_inspirations);
            loadImagesFavoritesInspirations();
        } else {
            radioGroupFavorites.check(R.id.profile_button_looks);
            loadImagesFavoritesMyLooks();
        }
    }

    /**
     * The adapter gets the truncated preview while the click listener sends the full list;
     * positions still line up because the preview is a prefix of that list.
     */
    private void loadImagesFavoritesMyLooks() {
        if (evaluationPreferred != null && evaluationPreferred.evaluations != null
                && evaluationPreferred.evaluations.size() > 0) {
            textViewMessage.setVisibility(View.GONE);
            recyclerViewFavorite.setVisibility(View.VISIBLE);
            EvaluationsAdapter evaluationsAdapter =
                    new EvaluationsAdapter(fragmentActivity, getMyLooksExhibitionInProfile(evaluationPreferred.evaluations));
            buildRecyclerView(recyclerViewFavorite);
            evaluationsAdapter.setRecycleViewOnClickListener(recycleViewOnClickListenerFavoriteMyLook);
            recyclerViewFavorite.setAdapter(evaluationsAdapter);
        } else {
            textViewMessage.setText(R.string.has_no_favorite_looks);
            textViewMessage.setVisibility(View.VISIBLE);
            recyclerViewFavorite.setVisibility(View.GONE);
        }
    }

    private void loadImagesFavoritesInspirations() {
        // profile.images is read without a null check, so it must be non-null.
        if (profile.images.size() > 0) {
            textViewMessage.setVisibility(View.GONE);
            recyclerViewFavorite.setVisibility(View.VISIBLE);
            FavoritesInspirationsAdapter favoritesInspirationsAdapter =
                    new FavoritesInspirationsAdapter(fragmentActivity, getInspirationsExhibitionInProfile());
            buildRecyclerView(recyclerViewFavorite);
            favoritesInspirationsAdapter.setRecycleViewOnClickListener(recycleViewOnClickListenerFavoritesInspirations);
            recyclerViewFavorite.setAdapter(favoritesInspirationsAdapter);
        } else {
            textViewMessage.setText(R.string.has_no_favorite_inspirations);
            textViewMessage.setVisibility(View.VISIBLE);
            recyclerViewFavorite.setVisibility(View.GONE);
        }
    }

    private void loadImagesMyLooks() {
        // Unlike the favorites loaders, this one tolerates a null evaluations list and shows the
        // start-my-looks panel instead.
        if (profile.evaluations != null && profile.evaluations.size() > 0) {
            relativeLayoutMyLook.setVisibility(View.GONE);
            recyclerViewMyLooks.setVisibility(View.VISIBLE);
            EvaluationsAdapter evaluationsAdapter =
                    new EvaluationsAdapter(fragmentActivity, getMyLooksExhibitionInProfile(profile.evaluations));
            buildRecyclerView(recyclerViewMyLooks);
            evaluationsAdapter.setRecycleViewOnClickListener(recycleViewOnClickListenerMyLook);
            recyclerViewMyLooks.setAdapter(evaluationsAdapter);
        } else {
            relativeLayoutMyLook.setVisibility(View.VISIBLE);
            recyclerViewMyLooks.setVisibility(View.GONE);
        }
    }

    /**
     * With a limit of 4, six images give a new list of the first four, while three images return
     * profile.images itself, the same instance and not a copy.
     */
    private ArrayList<Image> getInspirationsExhibitionInProfile() {
        ArrayList<Image> imagesLocal;
        if (profile.images != null && profile.images.size() > quantityListExhibition) {
            imagesLocal = new ArrayList<>();
            for (int i = 0; i < quantityListExhibition; i++) {
                imagesLocal.add(profile.images.get(i));
            }
        } else {
            imagesLocal = profile.images;
        }

        return imagesLocal;
    }

    /**
     * Same prefix rule as for inspirations: the list is copied only when it is longer than the
     * limit, otherwise the caller's list is returned. The argument must be non-null.
     */
    private ArrayList<EvaluationBase> getMyLooksExhibitionInProfile(ArrayList<EvaluationBase> evaluations) {
        ArrayList<EvaluationBase> myLooksLocal;
        if (evaluations.size() > quantityListExhibition) {
            myLooksLocal = new ArrayList<>();
            for (int i = 0; i < quantityListExhibition; i++) {
                myLooksLocal.add(evaluations.get(i));
            }
        } else {
            myLooksLocal = evaluations;
        }

        return myLooksLocal;
    }

    /**
     * A new grid manager is created on each load, with the column count parsed from a string
     * resource and item prefetch turned off.
     */
    private void buildRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(fragmentActivity,
                Integer.parseInt(getString(R.string.quantity_column_profile_list_image)));
        mLayoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Shows the yes/no logout dialog; the answer arrives in onDialogLogoutClick.
     */
    public void showNoticeDialog() {
        DialogAlertLogoutFragment dialogAlertLogoutFragment = DialogAlertLogoutFragment.newInstance();
        dialogAlertLogoutFragment.setAlertDialogLogoutListener(this);
        if (!dialogAlertLogoutFragment.isAdded()) {
            dialogAlertLogoutFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.ALERT_LOGOUT);
        }
    }

    /**
     * The tag doubles as the fragment manager tag for the error dialog.
     */
    private void showNoticeDialog(String tag, String title, String description) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, description);
        if (!dialogAlertFragment.isAdded()) {
            dialogAlertFragment.show(fragmentActivity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * The isAdded check keeps a second show of the same instance from being requested while it is
     * already on screen.
     */
    private void showLoad() {
        if (dialogLoadFragment == null) {
            dialogLoadFragment = new DialogLoadFragment();
        }
        if (!dialogLoadFragment.isAdded()) {
            dialogLoadFragment.show(fragmentActivity.getSupportFragmentManager(), Tags.DIALOG_LOAD);
        }
    }

    /**
     * Does nothing if the loading dialog was never created or is no longer added.
     */
    private void hideLoad() {
        if (dialogLoadFragment != null && dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
    }

    /**
     * Opens the detail screen at the tapped position within the full favorite evaluations list,
     * not the preview.
     */
    private RecycleViewOnClickListener recycleViewOnClickListenerFavoriteMyLook =
            new RecycleViewOnClickListener() {

                @Override
                public void onClickTipListener(View view, int i) {
                    Intent intent = new Intent(fragmentActivity, DetailActivity.class);
                    intent.putExtra(Keys.POSITION_DETAIL, i);
                    intent.putParcelableArrayListExtra(Keys.EVALUATIONS_DETAIL, evaluationPreferred.evaluations);
                    startActivity(intent);
                }

                @Override
                public void onClickTipFilterRemoveListener(View view) {

                }
            };

    /**
     * Opens the detail screen at the tapped position within all of the profile's favorite images.
     */
    private RecycleViewOnClickListener recycleViewOnClickListenerFavoritesInspirations =
            new RecycleViewOnClickListener() {

                @Override
                public void onClickTipListener(View view, int i) {
                    Intent intent = new Intent(fragmentActivity, DetailActivity.class);
                    intent.putExtra(Keys.POSITION_DETAIL, i);
                    intent.putParcelableArrayListExtra(Keys.IMAGES_DETAIL, profile.images);
                    startActivity(intent);
                }

                @Override
                public void onClickTipFilterRemoveListener(View view) {

                }
            };

    /**
     * Opens the detail screen at the tapped position within all of the profile's own evaluations.
     */
    private RecycleViewOnClickListener recycleViewOnClickListenerMyLook =
            new RecycleViewOnClickListener() {

                @Override
                public void onClickTipListener(View view, int i) {
                    Intent intent = new Intent(fragmentActivity, DetailActivity.class);
                    intent.putExtra(Keys.POSITION_DETAIL, i);
                    intent.putParcelableArrayListExtra(Keys.EVALUATIONS_DETAIL, profile.evaluations);
                    startActivity(intent);
                }

                @Override
                public void onClickTipFilterRemoveListener(View view) {

                }
            };
}
