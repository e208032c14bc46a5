/*
 * Lets the user choose any number of styles from twelve buttons and saves them to the profile as
 * one comma-separated string. Each style button toggles its value in selectNameStyles and switches
 * its colors; initialize replays the stored styles through the same toggle so the saved choice
 * shows as selected. OK rejects an empty choice and closes without a request when the selection
 * matches the stored styles in any order. Otherwise it sends a PATCH of the style field, and
 * onResultProfilePatch stores the server's answer, notifies the listener and dismisses.
 */
package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import br.stella.application.StellaApplication;
import br.stella.listener.DialogOkOnClickListener;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.StyleEnum;
import br.stella.util.StyleIdEnum;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class DialogStyleFragment extends DialogBaseFragment implements View.OnClickListener,
        ProfileRequest.OnProfilePatch {

    private Profile profile;

    private Button buttonClassic;

    private Button buttonCasual;

    private Button buttonRomantic;

    private Button buttonSensual;

    private Button buttonSexy;

    private Button buttonStreet;

    private Button buttonDark;

    private Button buttonPunk;

    private Button buttonGothic;

    private Button buttonRockStar;

    private Button buttonCountry;

    private Button buttonHipster;

    private DialogOkOnClickListener clickListener;

    /**
     * Selected style values in the order they were picked, which is the order sent to the server;
     * created in the initializer so it exists before any click or replay.
     */
    private ArrayList<String> selectNameStyles;

    {
        this.selectNameStyles = new ArrayList<>();
    }

    public static DialogStyleFragment newInstance() {

        return new DialogStyleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void bindView() {

        super.bindView();

        // Each style button is wired to this fragment as it is bound, so initialize only needs the
        // base setOnClickListener.
        buttonClassic = (Button) getView().findViewById(R.id.style_classic);
        buttonClassic.setOnClickListener(this);
        buttonCasual = (Button) getView().findViewById(R.id.style_casual);
        buttonCasual.setOnClickListener(this);
        buttonRomantic = (Button) getView().findViewById(R.id.style_romantic);
        buttonRomantic.setOnClickListener(this);
        buttonSensual = (Button) getView().findViewById(R.id.style_sensual);
        buttonSensual.setOnClickListener(this);
        buttonSexy = (Button) getView().findViewById(R.id.style_sexy);
        buttonSexy.setOnClickListener(this);
        buttonStreet = (Button) getView().findViewById(R.id.style_street);
        buttonStreet.setOnClickListener(this);
        buttonDark = (Button) getView().findViewById(R.id.style_dark);
        buttonDark.setOnClickListener(this);
        buttonPunk = (Button) getView().findViewById(R.id.style_punk);
        buttonPunk.setOnClickListener(this);
        buttonGothic = (Button) getView().findViewById(R.id.style_gothic);
        buttonGothic.setOnClickListener(this);
        buttonRockStar = (Button) getView().findViewById(R.id.style_rock_star);
        buttonRockStar.setOnClickListener(this);
        buttonCountry = (Button) getView().findViewById(R.id.style_country);
        buttonCountry.setOnClickListener(this);
        buttonHipster = (Button) getView().findViewById(R.id.style_hipster);
        buttonHipster.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {

            case R.id.dialog_ok:

                // An empty selection is rejected; this also guarantees getSelectedStyles has at
                // least one entry.
                if (selectNameStyles.size() == 0) {

                    Toast.makeText(getActivity(), getString(R.string.select_your_style),
                            Toast.LENGTH_SHORT).show();
                } else {

                    String styles = getSelectedStyles();

                    // checkChange returns true when nothing changed, and the dialog then closes
                    // without a request.
                    if (checkChange(profile.styles)) {

                        super.hideLoad();
                        getDialog().dismiss();
                    } else {

                        super.showLoad();

                        ProfileRequest profileRequest = new ProfileRequest(getActivity(), this);
                        profileRequest.patchProfile(StellaApplication.getAuthorizationToken(getActivity()), "style", styles);

                        // Tracked as the request starts, labelled with the full comma-separated
                        // style string.
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Estilos")
                                .setAction("Caracteristicas")
                                .setLabel(styles)
                                .build());
                    }
                }
                break;
            // Any other id is treated as a style toggle. Ids that onClickStyle does not list
            // are ignored.
            default:

                onClickStyle(view.getId());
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

        // The stored styles come from the server response, not from the local selection;
        // clickListener must be set by then.
        profile.styles = profilePost.styles;

        clickListener.onClickOk(getTag());
        super.hideLoad();
        getDialog().dismiss();
    }

    /**
     * Maps a button id to its button and style value and toggles it; ids not listed here do
     * nothing.
     */
    private void onClickStyle(int id) {

        switch (id) {

            case R.id.style_classic:

                changeStateButton(buttonClassic, StyleEnum.CLASSIC.getValor());

                break;
            case R.id.style_casual:

                changeStateButton(buttonCasual, StyleEnum.CASUAL.getValor());

                break;
            case R.id.style_romantic:

                changeStateButton(buttonRomantic, StyleEnum.ROMANTIC.getValor());

                break;
            case R.id.style_sensual:

                changeStateButton(buttonSensual, StyleEnum.SENSUAL.getValor());

                break;
            case R.id.style_sexy:

                changeStateButton(buttonSexy, StyleEnum.SEXY.getValor());

                break;
            case R.id.style_street:

                changeStateButton(buttonStreet, StyleEnum.STREET.getValor());

                break;
            case R.id.style_dark:

                changeStateButton(buttonDark, StyleEnum.DARK.getValor());

                break;
            case R.id.style_punk:

                changeStateButton(buttonPunk, StyleEnum.PUNK.getValor());

                break;
            case R.id.style_gothic:

                changeStateButton(buttonGothic, StyleEnum.GOTHIC.getValor());

                break;
            case R.id.style_rock_star:

                changeStateButton(buttonRockStar, StyleEnum.ROCK_STAR.getValor());

                break;
            case R.id.style_country:

                changeStateButton(buttonCountry, StyleEnum.COUNTRY.getValor());

                break;
            case R.id.style_hipster:

                changeStateButton(buttonHipster, StyleEnum.HIPSTER.getValor());

                break;
        }
    }

    /**
     * Toggles by presence in selectNameStyles: a found value is removed and its button gets the
     * white drawable and black text, an absent one is appended with the green drawable and white
     * text. Tapping a style twice returns both the list and the button to their starting state.
     */
    private void changeStateButton(Button buttonSelect, String styleNameSelect) {

        int position = selectNameStyles.indexOf(styleNameSelect);

        if (position != -1) {

            buttonSelect.setBackgroundResource(R.drawable.button_rectangle_corner_radius_less_white);
            buttonSelect.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            selectNameStyles.remove(position);
        } else {

            buttonSelect.setBackgroundResource(R.drawable.button_rectangle_corner_radius_less_green);
            buttonSelect.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            selectNameStyles.add(styleNameSelect);
        }
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * bindView must run before the replay below, because the replay changes the colors of the
     * bound buttons.
     */
    private void initialize() {
        
        super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_STYLE.getName());
        profile = Profile.getInstance();

        bindView();

        super.setOnClickListener();

        // Replays each stored name through onClickStyle as if tapped, starting from an empty list,
        // so a name stored twice is toggled on and then off. A profile with id 0 starts with
        // nothing selected.
        if (profile.id != 0 && !TextUtils.isEmpty(profile.styles)) {

            String[] styles = profile.styles.split(",");

            for (String style : styles) {

                int id = StyleIdEnum.getEnumByString(style);

                onClickStyle(id);
            }
        }
    }

    /**
     * Joins the selection by prefixing every value with a comma and dropping the first character.
     * Example: [A, B] builds ",A,B" and returns "A,B".
     */
    private String getSelectedStyles() {

        StringBuilder stringBuilder = new StringBuilder();

        for (String styleName : selectNameStyles) {

            stringBuilder.append(",");
            stringBuilder.append(styleName);
        }

        return stringBuilder.toString().substring(1);
    }

    /**
     * Returns true when the stored string holds as many names as the selection and every stored
     * name is in it, order ignored. Example: stored "A,B" with selection [B, A] gives 2 == 2 with
     * both found, so true; stored "A" with [A, B] gives 1 != 2, so false. A null stored value
     * throws inside the try and yields false, which leads to a request.
     */
    private boolean checkChange(String styleActual) {

        boolean response = false;

        try {

            String[] arrayActual = styleActual.split(",");

            int sizeActual = arrayActual.length;

            int sizeSelect = selectNameStyles.size();

            if (sizeActual > 0 && sizeActual == sizeSelect) {

                for (String item : arrayActual) {

                    int position = selectNameStyles.indexOf(item);
                    if (position == -1) {
                        return response;
                    }
                }

                response = true;
            }
        } catch (Exception e) {

            response = false;
        }

        return response;
    }
}
