/*
 * Runs a three-step look-evaluation flow with three panels: weather, then occasion, then clothes.
 * Each panel is a layout found in the activity, and moving between steps cross-fades one panel out
 * and the next one in. currentState holds the step from 1 to 3. Choosing a weather
 * (onClickWeather) or an occasion (onRadioButtonOccasionsClick) moves forward and records
 * weatherId or occasionId, while backOptions moves back one step and clears the matching id.
 * FilterOptions is given this fragment as its MyLookOptionsListener. A click on the "what about my
 * look" view passes both ids and the clothes string from ClothesOptions to the
 * OnClickMyLookEvaluation callback, and any other click goes to the evaluation click listener.
 */
package br.stella.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import br.stella.listener.MyLookOptionsListener;
import br.stella.options.ClothesOptions;
import br.stella.options.FilterOptions;
import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nineoldandroids.animation.Animator;

public class MyLookFragment extends BaseFragment implements MyLookOptionsListener, View.OnClickListener{

    //- FIELDS

    private OnClickMyLookEvaluation onClickMyLookEvaluation;
    /**
     * Gets every click in onClick whose view id is not the evaluation button; it is set through
     * setOnClickListenerEvaluation.
     */
    private View.OnClickListener onClickListenerEvaluation;

    private RelativeLayout relativeLayoutWeather;

    private RelativeLayout relativeLayoutOccasion;
    private RadioGroup radioGroupOccasions;

    private RelativeLayout relativeLayoutMyClothes;
    private ClothesOptions clothesOptions;
    private LinearLayout linearLayoutWhatAboutMyLook;

    /**
     * Starts at 1, the weather panel. Only onClickWeather, setOccasion and backOptions change it.
     */
    private int currentState = 1;

    // States
    // 1 - Weather
    // 2 - Occasion
    // 3 - Clothes

    private int weatherId;
    /**
     * Holds a code from 1 to 8 produced by getCodeOccasion, and goes back to 0 when backOptions
     * leaves step 3.
     */
    private int occasionId;

    //- INITIALIZE

    public static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, MyLookFragment.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_look, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize binds views and wires listeners, so it runs only once the fragment's view has
        // been inflated.
        initialize();
    }

    @Override
    public void onClickWeather(final int code) {
        // The weather code is stored as given; backOptions resets it to 0 when returning to step
        // 1.
        currentState = 2;
        weatherId = code;
        // The occasion fade-in starts when the weather fade-out starts, so both panels cross-fade
        // over the same 1000 ms. The weather panel is set to GONE only at the end, so it keeps its
        // space while it fades.
        YoYo.with(Techniques.FadeOut).duration(1000).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(relativeLayoutOccasion);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                relativeLayoutWeather.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) { }

            @Override
            public void onAnimationRepeat(final Animator animation) { }
        }).playOn(relativeLayoutWeather);
        // This runs as soon as the fade-out has been started, so the occasion panel is visible and
        // laid out while its fade-in plays.
        relativeLayoutOccasion.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickOccasion(final int code) {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_what_about_my_look:
                // A step the user backed out of reports 0 for its id, because backOptions clears
                // weatherId and occasionId.
                onClickMyLookEvaluation.onClickMyLookEvaluation(weatherId, occasionId, clothesOptions.getUsedClothes());
                break;
            default:

                // Every other view id, with no check, is handed to the listener set from outside.
                onClickListenerEvaluation.onClick(v);

                break;
        }
    }

    @Override
    public void bindView() {
        // These lookups go through the activity rather than the fragment's own view, so the ids
        // must be reachable in the activity's view hierarchy.
        relativeLayoutWeather = (RelativeLayout) getActivity().findViewById(R.id.my_look_options_weather);
        relativeLayoutOccasion = (RelativeLayout) getActivity().findViewById(R.id.my_look_options_occasion);
        relativeLayoutMyClothes = (RelativeLayout) getActivity().findViewById(R.id.my_look_options_clothes);
        linearLayoutWhatAboutMyLook = (LinearLayout) getActivity().findViewById(R.id.button_what_about_my_look);
    }

    private void initialize() {
        // The screen hit is sent before the views are bound.
        super.sendScreenAnalytics(TrackerScreenNameEnum.MEU_LOOK_CAMERA.getName());
        bindView();
        linearLayoutWhatAboutMyLook.setOnClickListener(this);
        // The instance is not stored. It receives the activity, this fragment as its options
        // listener, and the tracker.
        new FilterOptions(getActivity(), this, tracker);
    }

    public void onRadioButtonOccasionsClick(View view) {
        // The radio group is looked up on the first call only and cached for later calls.
        if (radioGroupOccasions == null) {
            radioGroupOccasions = (RadioGroup) getActivity().findViewById(R.id.filter_occasions);
        }

        // Clearing first and then checking the clicked id leaves exactly that one button checked.
        radioGroupOccasions.clearCheck();
        radioGroupOccasions.check(view.getId());

        setOccasion(getCodeOccasion(view));
    }

    /**
     * Maps the clicked occasion view's id to a numeric code and logs an analytics event with its
     * label. For example, occasion_church gives 5 with the church string. Any id not listed falls
     * to the default branch, code 1 with the ballad label.
     */
    public int getCodeOccasion(View view) {
        int codeOccasion;
        String occasion;

        switch (view.getId()) {
            case R.id.occasion_casual:
                codeOccasion = 2;
                occasion = getString(R.string.casual);
                break;
            case R.id.occasion_professional:
                codeOccasion = 3;
                occasion = getString(R.string.professional);
                break;
            case R.id.occasion_school:
                codeOccasion = 4;
                occasion = getString(R.string.school);
                break;
            case R.id.occasion_church:
                codeOccasion = 5;
                occasion = getString(R.string.church);
                break;
            case R.id.occasion_barbecue:
                codeOccasion = 6;
                occasion = getString(R.string.barbecue);
                break;
            case R.id.occasion_party_day:
                codeOccasion = 7;
                occasion = getString(R.string.party_of_day);
                break;
            case R.id.occasion_party_night:
                codeOccasion = 8;
                occasion = getString(R.string.party_of_night);
                break;
            default:
                codeOccasion = 1;
                occasion = getString(R.string.ballad);
                break;
        }

        // The label is the localized string resource, so the logged text follows the device
        // language.
        tracker.send(new HitBuilders.EventBuilder().setCategory("Avaliador Passo 2").setAction("Selecionou ocasião").setLabel(occasion).build());
        return codeOccasion;
    }

    private void setOccasion(int occasionId) {

        // Moves to step 3 (clothes) and stores the chosen code for the evaluation callback.
        currentState = 3;
        this.occasionId = occasionId;

        // ClothesOptions is created on the first entry to step 3 and kept for any later entry.
        if (clothesOptions == null) {
            clothesOptions = new ClothesOptions(getActivity(), tracker);
        }

        // This is the same cross-fade as onClickWeather, moving from the occasion panel to the
        // clothes panel.
        YoYo.with(Techniques.FadeOut).duration(1000).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(relativeLayoutMyClothes);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                relativeLayoutOccasion.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) { }

            @Override
            public void onAnimationRepeat(final Animator animation) { }
        }).playOn(relativeLayoutOccasion);
        relativeLayoutMyClothes.setVisibility(View.VISIBLE);
    }

    /**
     * Steps back one panel and clears the id chosen on the step being left. In state 1 there is no
     * earlier step, so nothing happens.
     */
    public void backOptions() {
        if (currentState == 2) {
            currentState = 1;
            weatherId = 0;
            YoYo.with(Techniques.FadeOut).duration(1000).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    YoYo.with(Techniques.FadeIn).duration(1000).playOn(relativeLayoutWeather);
                    // The weather panel is shown again only once the fade-out has started, because
                    // onClickWeather left it GONE.
                    relativeLayoutWeather.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    relativeLayoutOccasion.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) { }

                @Override
                public void onAnimationRepeat(final Animator animation) { }
            }).playOn(relativeLayoutOccasion);
        } else if (currentState == 3) {
            currentState = 2;
            // The clothes selection is left as it is; only the occasion code is cleared.
            occasionId = 0;
            YoYo.with(Techniques.FadeOut).duration(1000).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    YoYo.with(Techniques.FadeIn).duration(1000).playOn(relativeLayoutOccasion);
                    // The occasion panel becomes visible again once the fade-out starts, because
                    // setOccasion left it GONE.
                    relativeLayoutOccasion.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    relativeLayoutMyClothes.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(final Animator animation) { }

                @Override
                public void onAnimationRepeat(final Animator animation) { }
            }).playOn(relativeLayoutMyClothes);
        }
    }

    /**
     * Lets a caller read the current step (1, 2 or 3), for example before deciding whether to call
     * backOptions.
     */
    public int getCurrentState() {
        return currentState;
    }

    public void setOnClickListenerEvaluation(View.OnClickListener onClickListenerEvaluation) {
        this.onClickListenerEvaluation = onClickListenerEvaluation;
    }

    public void setOnClickMyLookEvaluation(OnClickMyLookEvaluation onClickMyLookEvaluation) {
        this.onClickMyLookEvaluation = onClickMyLookEvaluation;
    }

    /**
     * Receives the weather code, the occasion code and the clothes string from ClothesOptions when
     * the evaluation view is clicked.
     */
    public interface OnClickMyLookEvaluation{
        void onClickMyLookEvaluation(int weatherId, int occasionId, String clothes);
    }
}
