/*
 * Lets the user pick one of three skin tones and saves the choice to the profile. initialize reads
 * the Profile from Profile.getInstance(), binds the three option layouts and their check marks,
 * and shows the check for the stored tone. Each option click updates skinTone and shows only its
 * own check. OK sends a PATCH of skin_color only when the choice differs from the stored one, and
 * onResultProfilePatch writes the server's value back, notifies the listener and dismisses.
 */
package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.stella.application.StellaApplication;
import br.stella.listener.DialogOkOnClickListener;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.SkinToneEnum;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

public class DialogSkinToneFragment extends DialogBaseFragment implements View.OnClickListener,
        ProfileRequest.OnProfilePatch {

    private Profile profile;

    private ImageView imageViewCheckWhiteSkinned;

    private ImageView imageViewDarkSkinned;

    private ImageView imageViewBlackSkinned;

    private RelativeLayout relativeLayoutWhiteSkinned;

    private RelativeLayout relativeLayoutDarkSkinned;

    private RelativeLayout relativeLayoutBlackSkinned;

    private DialogOkOnClickListener clickListener;

    /**
     * Current choice; it starts as the stored profile value, so it may be null or empty until a
     * tone is stored or picked.
     */
    private String skinTone;

    public static DialogSkinToneFragment newInstance() {

        return new DialogSkinToneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_skin_tone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void bindView() {

        super.bindView();

        relativeLayoutWhiteSkinned = (RelativeLayout) getView().findViewById(R.id.button_white_skinned);
        relativeLayoutDarkSkinned = (RelativeLayout) getView().findViewById(R.id.button_dark_skinned);
        relativeLayoutBlackSkinned = (RelativeLayout) getView().findViewById(R.id.button_black_skinned);
        imageViewCheckWhiteSkinned = (ImageView) getView().findViewById(R.id.check_white_skinned);
        imageViewDarkSkinned = (ImageView) getView().findViewById(R.id.check_dark_skinned);
        imageViewBlackSkinned = (ImageView) getView().findViewById(R.id.check_black_skinned);
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {

            case R.id.button_white_skinned:

                skinTone = SkinToneEnum.WHITE_SKINNED.getValor();

                // After any option click exactly one check mark is visible.
                changeStateCheckSkin(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);

                break;
            case R.id.button_dark_skinned:

                skinTone = SkinToneEnum.DARK_SKINNED.getValor();

                changeStateCheckSkin(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);

                break;
            case R.id.button_black_skinned:

                skinTone = SkinToneEnum.BLACK_SKINNED.getValor();

                changeStateCheckSkin(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);

                break;
            case R.id.dialog_ok:

                // Three cases: a new tone is sent, an unchanged tone just closes the dialog, and
                // no tone shows a hint. Example: stored tone is dark and the user taps dark again,
                // so the second branch runs and no request is made.
                if (!TextUtils.isEmpty(skinTone) && !TextUtils.equals(skinTone, profile.skinColor)) {

                    // The options are disabled while the request runs so the choice cannot change
                    // under it.
                    relativeLayoutWhiteSkinned.setEnabled(false);
                    relativeLayoutDarkSkinned.setEnabled(false);
                    relativeLayoutBlackSkinned.setEnabled(false);

                    super.showLoad();

                    ProfileRequest profileRequest = new ProfileRequest(getActivity(), this);
                    profileRequest.patchProfile(StellaApplication.getAuthorizationToken(getActivity()), "skin_color", skinTone);

                    // The analytics event is sent as the request starts, labelled with the chosen
                    // tone, before the server has answered.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Tons de Pele")
                            .setAction("Caracteristicas")
                            .setLabel(skinTone)
                            .build());
                } else if (!TextUtils.isEmpty(skinTone) && TextUtils.equals(skinTone, profile.skinColor)) {

                    super.hideLoad();
                    getDialog().dismiss();
                } else {

                    Toast.makeText(getActivity(), getString(R.string.select_your_skin_tone), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onResultProfilePatch(ProfilePost profilePost) {
        // A failed patch keeps the dialog open and its profile value unchanged.
        if (profilePost == null) {
            super.hideLoadWithError();
            return;
        }

        // The stored tone is taken from the server response rather than from skinTone;
        // clickListener must be set by then.
        profile.skinColor = profilePost.skinColor;

        clickListener.onClickOk(getTag());

        super.hideLoad();

        getDialog().dismiss();
    }

    @Override
    public void setOnClickListener() {

        super.setOnClickListener();

        relativeLayoutWhiteSkinned.setOnClickListener(this);
        relativeLayoutDarkSkinned.setOnClickListener(this);
        relativeLayoutBlackSkinned.setOnClickListener(this);
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * bindView must precede setOnClickListener, which uses the bound layouts, and profile must be
     * set before skinTone is read from it.
     */
    private void initialize() {
        
        super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_SKIN_TONE.getName());

        profile = Profile.getInstance();

        bindView();

        setOnClickListener();

        skinTone = profile.skinColor;

        // Only the check matching the stored tone is made visible; an empty or unmatched value
        // leaves every check as the layout defines it.
        if (!TextUtils.isEmpty(skinTone)) {

            if (TextUtils.equals(skinTone, SkinToneEnum.WHITE_SKINNED.getValor())) {

                imageViewCheckWhiteSkinned.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(skinTone, SkinToneEnum.DARK_SKINNED.getValor())) {

                imageViewDarkSkinned.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(skinTone, SkinToneEnum.BLACK_SKINNED.getValor())) {

                imageViewBlackSkinned.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a View visibility constant for each check, in white, dark, black order.
     */
    private void changeStateCheckSkin(int visibilityWhiteSkinned, int visibilityDarkSkinned, int visibilityBlackSkinned) {

        imageViewCheckWhiteSkinned.setVisibility(visibilityWhiteSkinned);
        imageViewDarkSkinned.setVisibility(visibilityDarkSkinned);
        imageViewBlackSkinned.setVisibility(visibilityBlackSkinned);
    }
}
