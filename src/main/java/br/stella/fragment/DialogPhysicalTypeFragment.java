/*
 * Shows a dialog for choosing one of five body shapes and saves the choice to the server profile.
 * The current value starts as the Profile singleton's corpseType and is mirrored by showing
 * exactly one check image. Tapping a shape only changes local state. OK sends a patch of
 * "corpse_type", and onResultProfilePatch copies the server's value into the singleton, notifies
 * clickListener and dismisses. setClickListener must be called before a patch can succeed.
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
import br.stella.util.PhysicalTypeEnum;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

public class DialogPhysicalTypeFragment extends DialogBaseFragment implements View.OnClickListener,
        ProfileRequest.OnProfilePatch {

    /**
     * This is the shared Profile singleton: it is read when the dialog opens and updated only
     * after a successful patch.
     */
    private Profile profile;
    /**
     * The pending selection, compared with profile.corpseType on OK; it can be null or empty when
     * the profile has no type.
     */
    private String physicalType;
    private RelativeLayout relativeLayoutRectangle, relativeLayoutInvertedTriangle, relativeLayoutTriangle,
            relativeLayoutHourglass, relativeLayoutOval;
    private ImageView imageViewRectangle, imageViewInvertedTriangle, imageViewTriangle, imageViewHourglass,
            imageViewOval;
    /**
     * Called with this fragment's tag after a successful patch, before the dialog closes.
     */
    private DialogOkOnClickListener clickListener;

    public static DialogPhysicalTypeFragment newInstance() {
        return new DialogPhysicalTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_physical_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Selections below touch only physicalType and the check marks; nothing is sent until OK.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_ok:
                // Three outcomes. A non-empty value that differs from the stored one is patched.
                // An equal non-empty value just closes. Otherwise, as for a profile without a type,
                // a toast asks for a choice.
                if(!TextUtils.isEmpty(physicalType) && !TextUtils.equals(physicalType, profile.corpseType)) {
                    super.showLoad();

                    ProfileRequest profileRequest = new ProfileRequest(getActivity(), this);
                    profileRequest.patchProfile(StellaApplication.getAuthorizationToken(getActivity()), "corpse_type", physicalType);

                    // The analytics event, labelled with the chosen value, is sent when the patch
                    // is requested, not when it succeeds.
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Tipos de Corpo").setAction("Caracteristicas").setLabel(physicalType).build());
                } else if(!TextUtils.isEmpty(physicalType) && TextUtils.equals(physicalType, profile.corpseType)) {
                    super.hideLoad();

                    getDialog().dismiss();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_your_physical_type), Toast.LENGTH_SHORT).show();
                }
                break;
            // Each shape case passes VISIBLE in its own argument position and INVISIBLE elsewhere,
            // so exactly one check mark is shown.
            case R.id.button_woman_rectangle:
                physicalType = PhysicalTypeEnum.PHYSICAL_TYPE_RECTANGLE.getValor();
                changeStateCheckWoman(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

                break;
            case R.id.button_woman_inverted_triangle:
                physicalType = PhysicalTypeEnum.PHYSICAL_TYPE_INVERTED_TRIANGLE.getValor();
                changeStateCheckWoman(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

                break;
            case R.id.button_woman_triangle:
                physicalType = PhysicalTypeEnum.PHYSICAL_TYPE_TRIANGLE.getValor();
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

                break;
            case R.id.button_woman_hourglass:
                physicalType = PhysicalTypeEnum.PHYSICAL_TYPE_HOURGLASS.getValor();
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE);

                break;
            case R.id.button_woman_oval:
                physicalType = PhysicalTypeEnum.PHYSICAL_TYPE_OVAL.getValor();
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.VISIBLE);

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
        // Stores the value the server returned rather than the local selection, so the singleton
        // follows the server.
        profile.corpseType = profilePost.corpseType;

        // The listener runs before the loader hides and the dialog closes.
        clickListener.onClickOk(getTag());
        super.hideLoad();
        getDialog().dismiss();
    }

    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_PHYSICAL.getName());

        // Must come before the corpseType read below, since that value seeds the selection.
        profile = Profile.getInstance();

        // Binding precedes the check-mark updates below, which use the image fields.
        bindView();
        setOnClickListener();

        physicalType = profile.corpseType;

        // A value that matches none of the five shapes leaves the check marks as inflated, but
        // physicalType keeps it, so pressing OK with no new choice just closes the dialog.
        if(!TextUtils.isEmpty(physicalType)) {
            if(TextUtils.equals(physicalType, PhysicalTypeEnum.PHYSICAL_TYPE_RECTANGLE.getValor())) {
                changeStateCheckWoman(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

            } else if (TextUtils.equals(physicalType, PhysicalTypeEnum.PHYSICAL_TYPE_INVERTED_TRIANGLE.getValor())) {
                changeStateCheckWoman(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

            } else if (TextUtils.equals(physicalType, PhysicalTypeEnum.PHYSICAL_TYPE_TRIANGLE.getValor())) {
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
                        View.INVISIBLE);

            } else if (TextUtils.equals(physicalType, PhysicalTypeEnum.PHYSICAL_TYPE_HOURGLASS.getValor())) {
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE);

            } else if (TextUtils.equals(physicalType, PhysicalTypeEnum.PHYSICAL_TYPE_OVAL.getValor())) {
                changeStateCheckWoman(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                        View.VISIBLE);

            }
        }
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        relativeLayoutRectangle.setOnClickListener(this);
        relativeLayoutInvertedTriangle.setOnClickListener(this);
        relativeLayoutTriangle.setOnClickListener(this);
        relativeLayoutHourglass.setOnClickListener(this);
        relativeLayoutOval.setOnClickListener(this);
    }

    @Override
    public void bindView() {
        super.bindView();

        relativeLayoutRectangle = (RelativeLayout) getView().findViewById(R.id.button_woman_rectangle);

        relativeLayoutInvertedTriangle = (RelativeLayout) getView().findViewById(R.id.button_woman_inverted_triangle);

        relativeLayoutTriangle = (RelativeLayout) getView().findViewById(R.id.button_woman_triangle);

        relativeLayoutHourglass = (RelativeLayout) getView().findViewById(R.id.button_woman_hourglass);

        relativeLayoutOval = (RelativeLayout) getView().findViewById(R.id.button_woman_oval);

        imageViewRectangle = (ImageView) getView().findViewById(R.id.check_woman_rectangle);

        imageViewInvertedTriangle = (ImageView) getView().findViewById(R.id.check_woman_inverted_triangle);

        imageViewTriangle = (ImageView) getView().findViewById(R.id.check_woman_triangle);

        imageViewHourglass = (ImageView) getView().findViewById(R.id.check_woman_hourglass);

        imageViewOval = (ImageView) getView().findViewById(R.id.check_woman_oval);
    }

    /**
     * The arguments follow the order rectangle, inverted triangle, triangle, hourglass, oval.
     * INVISIBLE keeps each check's space in the layout, so the rows do not shift when the
     * selection changes.
     */
    private void changeStateCheckWoman(int visibilityRectangle, int visibilityInvertedTriangle,
                                       int visibilityTriangle, int visibilityHourglass,
                                       int visibilityOval) {
        imageViewRectangle.setVisibility(visibilityRectangle);
        imageViewInvertedTriangle.setVisibility(visibilityInvertedTriangle);
        imageViewTriangle.setVisibility(visibilityTriangle);
        imageViewHourglass.setVisibility(visibilityHourglass);
        imageViewOval.setVisibility(visibilityOval);
    }
}
