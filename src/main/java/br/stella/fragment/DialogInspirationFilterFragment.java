/*
 * Full-screen filter dialog where the user picks a weather and one occasion for inspiration
 * images. Occasion buttons act as a single choice: changeStateButton restyles the previous pick
 * and the new one, and buttonSelectCurrent tracks the current pick. Weather state lives in a
 * FilterOptions object built over this dialog's view. On OK, the weather code and an occasion code
 * from 1 to 8 go to the listener from setClickListener with this fragment's tag, an analytics
 * event records the occasion label, and the dialog closes.
 */
package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.stella.listener.DialogOkOnClickListener;
import br.stella.options.FilterOptions;
import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

public class DialogInspirationFilterFragment extends DialogBaseFragment {

    // Views
    private Button buttonBallad;
    private Button buttonCasual;
    private Button buttonProfessional;
    private Button buttonSchool;
    private Button buttonChurch;
    private Button buttonBarbecue;
    private Button buttonPartyDay;
    private Button buttonPartyNight;

    // Button current selected
    private Button buttonSelectCurrent;

    // Clicks
    private DialogOkOnClickListener clickListener;

    // Filter
    private FilterOptions filterOptions;

    public static DialogInspirationFilterFragment newInstance() {
        return new DialogInspirationFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_inspiration_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // The base class handles close. Any id other than OK goes to onClickOccasion, which
        // ignores ids that are not occasion buttons, close included.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dialog_ok:
                // Codes are read before dismissing, and getCodeOccasion also sends the analytics
                // event.
                int weatherCode = getCodeWeather();
                int occasionCode = getCodeOccasion();
                clickListener.onClickOk(getTag(), weatherCode, occasionCode);
                getDialog().dismiss();
                break;
            default:
                onClickOccasion(v.getId());
                break;
        }
    }

    @Override
    public void bindView() {
        super.bindView();

        buttonBallad = (Button) getView().findViewById(R.id.occasion_ballad);
        buttonBallad.setOnClickListener(this);

        buttonCasual = (Button) getView().findViewById(R.id.occasion_casual);
        buttonCasual.setOnClickListener(this);

        buttonProfessional = (Button) getView().findViewById(R.id.occasion_professional);
        buttonProfessional.setOnClickListener(this);

        buttonSchool = (Button) getView().findViewById(R.id.occasion_school);
        buttonSchool.setOnClickListener(this);

        buttonChurch = (Button) getView().findViewById(R.id.occasion_church);
        buttonChurch.setOnClickListener(this);

        buttonBarbecue = (Button) getView().findViewById(R.id.occasion_barbecue);
        buttonBarbecue.setOnClickListener(this);

        buttonPartyDay = (Button) getView().findViewById(R.id.occasion_party_day);
        buttonPartyDay.setOnClickListener(this);

        buttonPartyNight = (Button) getView().findViewById(R.id.occasion_party_night);
        buttonPartyNight.setOnClickListener(this);
    }

    /**
     * Only delegates to the base, which wires OK and close; the occasion buttons already got this
     * listener in bindView.
     */
    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
    }

    /**
     * Keeps one occasion highlighted: the previous choice goes back to white with black text, and
     * the new one turns green with white text. On the first call there is no previous button to
     * reset.
     */
    private void changeStateButton(Button buttonSelect) {
        if (buttonSelectCurrent != null) {
            buttonSelectCurrent.setBackgroundResource(R.drawable.button_rectangle_corner_radius_less_white);
            buttonSelectCurrent.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }

        buttonSelect.setBackgroundResource(R.drawable.button_rectangle_corner_radius_less_green);
        buttonSelect.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        buttonSelectCurrent = buttonSelect;

    }

    /**
     * Maps a clicked id to its button, and unknown ids leave the selection unchanged.
     */
    private void onClickOccasion(int id) {
        switch (id) {
            case R.id.occasion_ballad:
                changeStateButton(buttonBallad);
                break;
            case R.id.occasion_casual:
                changeStateButton(buttonCasual);
                break;
            case R.id.occasion_professional:
                changeStateButton(buttonProfessional);
                break;
            case R.id.occasion_school:
                changeStateButton(buttonSchool);
                break;
            case R.id.occasion_church:
                changeStateButton(buttonChurch);
                break;
            case R.id.occasion_barbecue:
                changeStateButton(buttonBarbecue);
                break;
            case R.id.occasion_party_day:
                changeStateButton(buttonPartyDay);
                break;
            case R.id.occasion_party_night:
                changeStateButton(buttonPartyNight);
                break;
        }
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.FILTER.getName());
        bindView();
        // bindView must come before setOnClickListener, and FilterOptions is built only after
        // both, from the inflated view and the tracker.
        setOnClickListener();

        filterOptions = new FilterOptions(getActivity(), getView(), tracker);

        setViewLastFilter();
    }

    /**
     * Starts from fixed defaults instead of a stored choice: the hotter weather option is marked
     * current and ballad is the occasion. This sets buttonSelectCurrent before OK can be pressed.
     */
    private void setViewLastFilter() {
        filterOptions.imageViewActualCheck = filterOptions.imageViewHotter;
        filterOptions.updateView(R.id.filter_weather_hotter);

        onClickOccasion(R.id.occasion_ballad);
    }

    /**
     * Returns whatever weather code FilterOptions currently holds.
     */
    public int getCodeWeather() {
        return filterOptions.codeWeather;
    }

    /**
     * Reads the selected button, sends an analytics event labelled with its text, and maps its id
     * to a code: ballad 1, casual 2, professional 3, school 4, church 5, barbecue 6, party day 7,
     * party night 8. Picking party night returns 8. Any other id shares the default branch with
     * ballad and returns 1. Each call sends one event.
     */
    public int getCodeOccasion() {
        int id = buttonSelectCurrent.getId();
        String occasion = (String) buttonSelectCurrent.getText();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Pesquisa de Imagens")
                .setAction("Filtrou imagens")
                .setLabel(occasion)
                .build());

        switch (id) {
            case R.id.occasion_ballad:
            default:
                return 1;
            case R.id.occasion_casual:
                return 2;
            case R.id.occasion_professional:
                return 3;
            case R.id.occasion_school:
                return 4;
            case R.id.occasion_church:
                return 5;
            case R.id.occasion_barbecue:
                return 6;
            case R.id.occasion_party_day:
                return 7;
            case R.id.occasion_party_night:
                return 8;
        }
    }
}
