/*
 * Shows the about screen: it inflates its layout, sends a screen view, then binds the rows and
 * buttons found in the host activity to its own click handler. Row clicks open in-app screens, and
 * social buttons open external profile pages through ACTION_VIEW. The toolbar home click is passed
 * to the listener the host supplies through setOnClickListener. The tour screen is started for a
 * result, and when it reports a switch to the main screen, a synthetic home-button view is sent to
 * that same listener. The host listener has to be set before the view is created, because bindView
 * hands it to the menu button and home clicks call it.
 */
package br.stella.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.stella.activity.PrivacyPolicyActivity;
import br.stella.activity.SponsorshipPolicyActivity;
import br.stella.activity.TermsOfUseActivity;
import br.stella.activity.TourActivity;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.TrackerScreenNameEnum;

import java.util.List;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    // Views
    private LinearLayout aboutTourVirtual;
    private LinearLayout aboutTermsOfUse;
    private LinearLayout aboutSponsorshipPolicy;
    private LinearLayout aboutPrivacyPolicy;

    private ImageButton imageButtonPinterest;
    private ImageButton imageButtonInstagram;
    private ImageButton imageButtonLinkedin;
    private ImageButton imageButtonTwitter;
    private ImageButton imageButtonFacebook;
    private ImageButton imageButtonBackHome;

    // Clicks
    private View.OnClickListener onClickListener;

    // Constants
    private final int TOUR_STELLA = 1;

    /**
     * Built through Fragment.instantiate with no arguments, so the fragment relies only on its
     * no-argument constructor.
     */
    public static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, AboutFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_bar_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize waits until the view exists because bindView looks up the inflated views.
        initialize();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Every view bound in bindView routes here, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.about_tour_virtual:
                intent = new Intent(getActivity(), TourActivity.class);
                intent.putExtra(Keys.ABOUT, Keys.ABOUT);
                // Started for a result under request code TOUR_STELLA so onActivityResult can
                // react when the tour asks to return to the main screen. The extra stores
                // Keys.ABOUT under its own key for the tour screen to read.
                startActivityForResult(intent, TOUR_STELLA);
                break;
            case R.id.about_terms_of_use:
                intent = new Intent(getActivity(), TermsOfUseActivity.class);
                startActivity(intent);
                break;
            case R.id.about_sponsorship_policy:
                intent = new Intent(getActivity(), SponsorshipPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.about_policy_privacy:
                intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.about_pinterest:
                // ACTION_VIEW on a page link leaves the choice of handling app to the system.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://br.pinterest.com/example_app/"));
                startActivity(intent);
                break;
            case R.id.about_instagram:
                // Handled separately so the dedicated app can be tried before any other handler.
                getOpenInstagramIntent();
                break;
            case R.id.about_linkedin:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.linkedin.com/company-beta/1234567/"));
                startActivity(intent);
                break;
            case R.id.about_twitter:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/example_app"));
                startActivity(intent);
                break;
            case R.id.about_facebook:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/ExampleApp/"));
                startActivity(intent);
                break;
            case R.id.toolbar_home:
                // Home is not handled here; the host's listener decides what happens.
                onClickListener.onClick(v);
                break;
        }
    }

    @Override
    public void bindView() {
        super.bindView();

        // Views are looked up in the activity rather than in getView(), and each one gets this
        // fragment as its listener.
        aboutTourVirtual = (LinearLayout) getActivity().findViewById(R.id.about_tour_virtual);
        aboutTourVirtual.setOnClickListener(this);

        aboutTermsOfUse = (LinearLayout) getActivity().findViewById(R.id.about_terms_of_use);
        aboutTermsOfUse.setOnClickListener(this);

        aboutSponsorshipPolicy = (LinearLayout) getActivity().findViewById(R.id.about_sponsorship_policy);
        aboutSponsorshipPolicy.setOnClickListener(this);

        aboutPrivacyPolicy = (LinearLayout) getActivity().findViewById(R.id.about_policy_privacy);
        aboutPrivacyPolicy.setOnClickListener(this);

        imageButtonPinterest = (ImageButton) getActivity().findViewById(R.id.about_pinterest);
        imageButtonPinterest.setOnClickListener(this);

        imageButtonInstagram = (ImageButton) getActivity().findViewById(R.id.about_instagram);
        imageButtonInstagram.setOnClickListener(this);

        imageButtonLinkedin = (ImageButton) getActivity().findViewById(R.id.about_linkedin);
        imageButtonLinkedin.setOnClickListener(this);

        imageButtonTwitter = (ImageButton) getActivity().findViewById(R.id.about_twitter);
        imageButtonTwitter.setOnClickListener(this);

        imageButtonFacebook = (ImageButton) getActivity().findViewById(R.id.about_facebook);
        imageButtonFacebook.setOnClickListener(this);

        imageButtonBackHome = (ImageButton) getActivity().findViewById(R.id.toolbar_home);
        imageButtonBackHome.setOnClickListener(this);
    }

    /**
     * Keeps its own copy for home clicks and executeAction, and also passes the same listener to
     * BaseFragment, which gives it to the menu button in bindView.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(this.onClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a tour started by this fragment that finished with RESULT_OK.
        if (requestCode == TOUR_STELLA && resultCode == Activity.RESULT_OK) {
            executeAction(data.getExtras());
        }
    }

    private void initialize() {
        // The screen view is sent first, then the views are bound; sendScreenAnalytics needs the
        // tracker obtained in BaseFragment.onCreate.
        super.sendScreenAnalytics(TrackerScreenNameEnum.ABOUT.getName());
        bindView();
    }

    /**
     * With no extras nothing happens, and a missing Keys.TOUR defaults to Keys.NO_CHANGE, which
     * also does nothing. Only Keys.CHANGE_TO_MAIN builds a detached View with the toolbar_home id
     * and the Keys.ANIMATION content description. That view goes to the host listener, so the host
     * sees a home click and can tell it apart by the description.
     */
    private void executeAction(Bundle bundle) {
        if (bundle != null) {
            String tour = bundle.getString(Keys.TOUR, Keys.NO_CHANGE);
            if (TextUtils.equals(tour, Keys.CHANGE_TO_MAIN)) {
                View view = new View(getActivity());
                view.setId(R.id.toolbar_home);
                view.setContentDescription(Keys.ANIMATION);
                onClickListener.onClick(view);
            }
        }
    }

    /**
     * Tries the profile link restricted by setPackage to the dedicated app. If no activity in that
     * package resolves it, the same link is sent without a package so any handler, such as a
     * browser, can open it.
     */
    public void getOpenInstagramIntent() {
        Uri uri = Uri.parse("https://www.instagram.com/example_app/");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramIntent.setPackage("com.instagram.android");

        if (isIntentAvailable(getActivity(), instagramIntent)) {
            startActivity(instagramIntent);
        } else {
            instagramIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/example_app/"));
            startActivity(instagramIntent);
        }
    }

    /**
     * Asks PackageManager for activities matching the intent with MATCH_DEFAULT_ONLY, which keeps
     * only those accepting CATEGORY_DEFAULT as startActivity requires. Returns true when at least
     * one is found.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
