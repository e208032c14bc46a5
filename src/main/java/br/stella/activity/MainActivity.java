/*
 * Runs the main screen: a right-hand drawer of navigation buttons and one content fragment in
 * R.id.main, which the replaceToFragment methods swap in answer to clicks, back presses and
 * listener callbacks. Navigation to the inspirations, profile and camera screens first passes
 * checkExistToken: when a token exists but the shared profile has id 0, it shows the load dialog
 * and fetches the profile instead of navigating. checkUserLogged then decides between the screen
 * and the login dialog. Inspirations and the camera also need characteristics at 100%. After a
 * fetch, the profile callback starts a favourites fetch, and that result replays the original
 * navigation through stateChanged using the same tag.
 */
package br.stella.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import br.stella.application.StellaApplication;
import br.stella.fragment.AboutFragment;
import br.stella.fragment.DialogAlertFragment;
import br.stella.fragment.DialogLoadFragment;
import br.stella.fragment.DialogLoginFragment;
import br.stella.fragment.HomeFragment;
import br.stella.fragment.InspirationsFragment;
import br.stella.fragment.ProfileFragment;
import br.stella.listener.ChangeListener;
import br.stella.listener.SetInspirationListener;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Inspiration;
import br.stella.model.Profile;
import br.stella.model.Weather;
import br.stella.request.EvaluationsRequest;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Receives clicks from the drawer buttons and from every fragment it creates, plus callbacks from
 * the login and alert dialogs and from the two request classes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ChangeListener
    , DialogAlertFragment.AlertDialogListener, SetInspirationListener
    , ProfileRequest.OnProfile, EvaluationsRequest.OnEvaluationPreferred {

    private DrawerLayout drawerLayout;
    /**
     * Fragment now placed in R.id.main. onBackPressed and the instanceof guards in the profile and
     * about methods use it to skip re-adding a screen already shown.
     */
    private Fragment fragment;
    /**
     * Created lazily by showLoad and kept, so hideLoad dismisses the same instance that was shown.
     */
    private DialogLoadFragment dialogLoadFragment;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_CAMERA = 1;
    /**
     * Shared profile instance, re-read from Profile.getInstance() on every checkExistToken call so
     * the gates see the state after a fetch.
     */
    private Profile profile;
    /**
     * Set by the home fragment through setInspiration. An id of 0 counts as no inspiration, so
     * home_image taps are ignored.
     */
    private Inspiration inspiration;
    /**
     * Taken from the launching intent and null when absent. Each new HomeFragment receives it.
     */
    private Weather weather;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        profile = Profile.getInstance();
        // Must run before initialize, because initialize builds the first HomeFragment with the
        // weather.
        getParameters();
        initialize();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        // Every case except toolbar_menu falls through to closing the drawer at the end, so drawer
        // buttons close it after navigating.
        switch (v.getId()) {
            case R.id.toolbar_menu: {
                drawerLayout.openDrawer(Gravity.END);
                sendScreenAnalytics(TrackerScreenNameEnum.MENU.getName());
                // the drawer has just been opened, so it must not be closed below
                return;
            }
            case R.id.toolbar_home: {
                // TextUtils.equals is null-safe. A description of exactly Keys.ANIMATION opens
                // home without the slide, while any other value, including null, slides in.
                if (TextUtils.equals(v.getContentDescription(), Keys.ANIMATION)) {
                    replaceToFragmentHome(false);
                } else {
                    replaceToFragmentHome(true);
                }
                break;
            }
            case R.id.home_image: {
                if (inspiration != null && inspiration.id != 0) {
                    replaceToFragmentInspirationsInListTips();
                    // Analytics label is the inspiration id as text; for example, id 42 is sent as
                    // "42".
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dicas")
                            .setAction("Abriu Dica da Home")
                            .setLabel(String.valueOf(inspiration.id))
                            .build());
                }
                break;
            }
            case R.id.toolbar_back: {
                replaceToFragmentHome(true);
                break;
            }
            case R.id.button_back: {
                replaceToFragmentHome(true);
                break;
            }
            case R.id.nav_inspirations: {
                replaceToFragmentInspirations();
                break;
            }
            case R.id.nav_my_profile: {
                replaceToFragmentProfile(false);
                break;
            }
            // The drawer, home camera and profile start buttons share the gated camera flow.
            case R.id.nav_my_look:
            case R.id.home_camera_my_look:
            case R.id.profile_my_look_start: {
                showActivityMyLook();
                break;
            }
            case R.id.nav_the_stella: {
                replaceToFragmentAbout();
                break;
            }
            case R.id.alert_yes: {
                replaceToFragmentHome(true);
                break;
            }
        }

        // Also runs when the drawer is already closed. This is harmless and keeps every case in
        // one place.
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then returns any non-home screen to home. Only from
        // home does the default back behaviour run.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            if (!(fragment instanceof HomeFragment)) {
                replaceToFragmentHome(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void stateChanged(String tag) {
        // Entered from the login dialog, which gets this activity as its ChangeListener, and from
        // onResultEvaluationPreferred. The tag names the navigation to retry, and any unlisted
        // tag, including NAVIGATION_PROFILE_TO_LOGIN, opens the profile.
        switch (tag) {
            case Tags.NAVIGATION_INSPIRATIONS_TO_LOGIN: {
                replaceToFragmentInspirations();
                break;
            }
            case Tags.NAVIGATION_INSPIRATIONS_TIPS_TO_LOGIN: {
                replaceToFragmentInspirationsInListTips();
                break;
            }
            case Tags.NAVIGATION_MY_LOOK_TO_LOGIN: {
                showActivityMyLook();
                break;
            }
            default: {
                replaceToFragmentProfile(false);
                break;
            }
        }
    }

    @Override
    public void onDialogOkClick(String tag) {
        // Only the incomplete-characteristics alert leads anywhere. It opens the profile with
        // effectCharacteristics true, while other alerts such as ALERT_NO_PERMISSIONS just close.
        if (TextUtils.equals(tag, Tags.ALERT_CHARACTERISTICS_NOT_COMPLETED)) {
            replaceToFragmentProfile(true);
        }
    }

    @Override
    public void setInspiration(Inspiration inspiration) {
        this.inspiration = inspiration;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[]
            , @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CAMERA: {
                // Exactly one permission was requested, so a grant must give one result. An empty
                // array, from an interrupted request, counts as a denial. On a grant,
                // showActivityMyLook reruns its gates and now passes the permission check.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showActivityMyLook();
                } else {
                    showNoticeDialog(Tags.ALERT_NO_PERMISSIONS, getString(R.string.ops), getString(R.string.access_camera));
                }
                break;
            }
        }
    }

    @Override
    public void onResultProfile(Profile profile, String tag) {
        // Callback of the ProfileRequest started in checkExistToken. The profile is stored before
        // the favourites fetch, so checkUserLogged sees a non-zero id when the navigation replays.
        Profile.setNewProfile(profile);
        EvaluationsRequest evaluationsRequest = new EvaluationsRequest(this, this);
        // The original tag travels on unchanged, so the evaluation result knows which navigation
        // to resume.
        evaluationsRequest.getPreferredEvaluations(StellaApplication.getAuthorizationToken(this), tag);
    }

    @Override
    public void onResultEvaluationPreferred(EvaluationPreferred evaluationPreferred, String tag) {
        // An empty tag rebuilds the screen. Otherwise the navigation that started the fetch is
        // resumed. In both cases the load dialog from checkExistToken is dismissed. The fetched
        // favourites become the shared ones first, as after the splash or a login.
        EvaluationPreferred.setEvaluationPreferred(evaluationPreferred);
        if (TextUtils.isEmpty(tag)) {
            initialize();
        } else {
            stateChanged(tag);
        }
        hideLoad();
    }

    /**
     * Also called again from onResultEvaluationPreferred with an empty tag, which rebinds the
     * drawer buttons and resets the content to home.
     */
    private void initialize() {
        bindView();

        // There is no toolbar, and the indicator is disabled, so the toggle only listens to drawer
        // state. The drawer opens from the toolbar_menu click or a swipe.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(false);

        // The first screen appears without the slide animation.
        replaceToFragmentHome(false);
    }

    private void bindView() {
        // Only the drawer buttons live in the activity layout. Fragment buttons get this listener
        // through the setOnClickListener calls in the replace methods.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        Button buttonMyProfile = (Button) findViewById(R.id.nav_my_profile);
        buttonMyProfile.setOnClickListener(this);

        Button buttonMyLook = (Button) findViewById(R.id.nav_my_look);
        buttonMyLook.setOnClickListener(this);

        Button buttonInspirations = (Button) findViewById(R.id.nav_inspirations);
        buttonInspirations.setOnClickListener(this);

        Button buttonTheStella = (Button) findViewById(R.id.nav_the_stella);
        buttonTheStella.setOnClickListener(this);
    }

    private void getParameters() {
        // weather stays null when there are no extras or no Keys.WEATHER entry.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Weather weather = bundle.getParcelable(Keys.WEATHER);
            if (weather != null) {
                this.weather = weather;
            }
        }
    }

    /**
     * A new HomeFragment is built on every call so it always carries the current inspiration and
     * weather. commitAllowingStateLoss lets the swap run from async callbacks even after state was
     * saved.
     */
    private void replaceToFragmentHome(boolean isAnimation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isAnimation) {
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

        fragment = HomeFragment.newInstance(this, inspiration, weather);
        ((HomeFragment) fragment).setOnClickListener(this);
        ((HomeFragment) fragment).setSetInspirationListener(this);
        fragmentTransaction
                .replace(R.id.main, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Worked case: token "abc" with profile id 0 makes checkExistToken return false and start the
     * fetch. Later stateChanged(NAVIGATION_INSPIRATIONS_TO_LOGIN) re-enters here with the id set.
     * With an empty token, checkExistToken returns true and checkUserLogged fails, so the login
     * dialog opens.
     */
    private void replaceToFragmentInspirations() {
        if (checkExistToken(Tags.NAVIGATION_INSPIRATIONS_TO_LOGIN)) {
            if (checkUserLogged()) {
                if (profile.characteristicsPercentCompleted() == 100) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                    fragment = InspirationsFragment.newInstance(this, "");
                    ((InspirationsFragment) fragment).setOnClickListener(this);
                    fragmentTransaction
                            .replace(R.id.main, fragment)
                            .commitAllowingStateLoss();
                } else {
                    showNoticeDialog(Tags.ALERT_CHARACTERISTICS_NOT_COMPLETED, getString(R.string.ops), getString(R.string.unfilled_characteristics));
                }
            } else {
                showDialogLogin(Tags.NAVIGATION_INSPIRATIONS_TO_LOGIN);
            }
        }
    }

    /**
     * Same gates as replaceToFragmentInspirations. It is reached from the home image, and the
     * fragment receives the current inspiration instead of an empty string.
     */
    private void replaceToFragmentInspirationsInListTips() {
        if (checkExistToken(Tags.NAVIGATION_INSPIRATIONS_TIPS_TO_LOGIN)) {
            if (checkUserLogged()) {
                if (profile.characteristicsPercentCompleted() == 100) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                    fragment = InspirationsFragment.newInstance(this, inspiration);
                    ((InspirationsFragment) fragment).setOnClickListener(this);
                    fragmentTransaction
                            .replace(R.id.main, fragment)
                            .commitAllowingStateLoss();
                } else {
                    showNoticeDialog(Tags.ALERT_CHARACTERISTICS_NOT_COMPLETED, getString(R.string.ops), getString(R.string.unfilled_characteristics));
                }
            } else {
                showDialogLogin(Tags.NAVIGATION_INSPIRATIONS_TIPS_TO_LOGIN);
            }
        }
    }

    /**
     * There is no characteristics gate here. When the profile is already shown, nothing happens,
     * so an effectCharacteristics of true from the alert is dropped in that case.
     */
    private void replaceToFragmentProfile(boolean effectCharacteristics) {
        if (checkExistToken(Tags.NAVIGATION_PROFILE_TO_LOGIN)) {
            if (checkUserLogged()) {
                if (!(fragment instanceof ProfileFragment)) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                    fragment = ProfileFragment.newInstance(this, effectCharacteristics);
                    ((ProfileFragment) fragment).setOnClickListener(this);
                    fragmentTransaction
                            .replace(R.id.main, fragment)
                            .commitAllowingStateLoss();
                }
            } else {
                showDialogLogin(Tags.NAVIGATION_PROFILE_TO_LOGIN);
            }
        }
    }

    /**
     * The about screen needs no login, so it skips every gate.
     */
    private void replaceToFragmentAbout() {
        if (!(fragment instanceof AboutFragment)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            fragment = AboutFragment.newInstance(this);
            ((AboutFragment) fragment).setOnClickListener(this);
            fragmentTransaction
                    .replace(R.id.main, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The gates run in order: token, login, camera permission, then characteristics. A missing
     * permission ends the call here, and onRequestPermissionsResult re-enters after a grant.
     */
    private void showActivityMyLook() {
        if (checkExistToken(Tags.NAVIGATION_MY_LOOK_TO_LOGIN)) {
            if (checkUserLogged()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSION_CAMERA);
                } else {
                    if (profile.characteristicsPercentCompleted() == 100) {
                        Intent intent = new Intent(this, MyLookActivity.class);
                        startActivity(intent);
                    } else {
                        showNoticeDialog(Tags.ALERT_CHARACTERISTICS_NOT_COMPLETED, getString(R.string.ops), getString(R.string.unfilled_characteristics));
                    }
                }
            } else {
                showDialogLogin(Tags.NAVIGATION_MY_LOOK_TO_LOGIN);
            }
        }
    }

    /**
     * Logged in means both a non-empty token and a loaded profile (id not 0).
     */
    private boolean checkUserLogged() {
        boolean userLogged = false;
        String token = StellaApplication.getAuthorizationToken(this);
        if (!TextUtils.isEmpty(token) && profile.id != 0) {
            userLogged = true;
        }

        return userLogged;
    }

    /**
     * Returns false only when a token exists but the profile is unloaded, after starting the
     * fetch. An empty token returns true so that checkUserLogged can route to login.
     */
    private boolean checkExistToken(String tag) {
        boolean haveToken = true;
        String token = StellaApplication.getAuthorizationToken(this);
        profile = Profile.getInstance();

        if (!TextUtils.isEmpty(token) && profile.id == 0) {
            haveToken = false;
            showLoad();
            ProfileRequest profileRequest = new ProfileRequest(this, this);
            profileRequest.getProfile(token, tag);
        }

        return haveToken;
    }

    private void showDialogLogin(String tag) {
        // The tag passed to show names the dialog in the fragment manager and tells which
        // navigation triggered it.
        DialogLoginFragment dialogLoginFragment = DialogLoginFragment.newInstance();
        dialogLoginFragment.setChangeListener(this);
        if (!dialogLoginFragment.isAdded()) {
            dialogLoginFragment.show(getSupportFragmentManager(), tag);
        }
    }

    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogFragment = DialogAlertFragment.newInstance(title, message);
        dialogFragment.setAlertDialogListener(this);
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * The isAdded check keeps a second call from showing the reused dialog twice.
     */
    private void showLoad() {
        if (dialogLoadFragment == null) {
            dialogLoadFragment = new DialogLoadFragment();
        }

        if (!dialogLoadFragment.isAdded()) {
            dialogLoadFragment.show(getSupportFragmentManager(), Tags.DIALOG_LOAD);
        }
    }

    /**
     * Does nothing when the dialog was never shown or is already gone.
     */
    private void hideLoad() {
        if (dialogLoadFragment != null && dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
    }
}
