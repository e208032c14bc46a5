/*
 * Handles a single choice among five weather levels: clicking one of the image buttons hides the
 * check image shown so far, shows the one that matches the button, and stores a code from 5
 * (hotter) down to 1 (colder). The views are looked up either inside a given layout View or in the
 * activity, and only the activity constructor takes a listener. onClick runs updateView, sends an
 * analytics event labelled with the localized name of the level, and then passes the code to the
 * listener if there is one. updateView is public, so it can also be called without a click, and
 * that path sends no event and notifies no listener.
 */
package br.stella.options;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.stella.listener.MyLookOptionsListener;
import br.stella.stella.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FilterOptions implements View.OnClickListener {

    private FragmentActivity fragmentActivity;
    private Tracker tracker;
    private MyLookOptionsListener myLookOptionsListener;

    private ImageButton imageButtonHotter, imageButtonHot, imageButtonMild, imageButtonCold, imageButtonColder;
    /**
     * Check images for the five levels; updateView switches between them one at a time through
     * imageViewActualCheck.
     */
    public ImageView imageViewHotter, imageViewHot, imageViewMild, imageViewCold, imageViewColder;
    /**
     * The check image hidden by the next updateView; both buildView variants start it at the
     * hotter image, which matches the default code 5.
     */
    public ImageView imageViewActualCheck;
    /**
     * Last id given to updateView, stored even when the id matches no level.
     */
    public int imageButtonWeatherId;
    /**
     * Level code: 5 hotter, 4 hot, 3 mild, 2 cold, 1 colder.
     */
    public int codeWeather = 5;

    /**
     * Looks views up inside viewLayout and leaves the listener null, so clicks only update the
     * view and send tracking; the activity is still needed for getString.
     */
    public FilterOptions(FragmentActivity fragmentActivity, View viewLayout, Tracker tracker) {
        this.fragmentActivity = fragmentActivity;
        this.tracker = tracker;
        buildView(viewLayout);
        setOnClickListener();
    }

    /**
     * Looks views up in the activity's content and keeps the listener that onClick notifies.
     */
    public FilterOptions(FragmentActivity fragmentActivity, MyLookOptionsListener myLookOptionsListener, Tracker tracker) {
        this.tracker = tracker;
        this.myLookOptionsListener = myLookOptionsListener;
        this.fragmentActivity = fragmentActivity;
        buildView(fragmentActivity);
        setOnClickListener();
    }

    @Override
    public void onClick(View view) {
        // updateView returns null for an id that matches no level, and TextUtils.isEmpty then
        // skips the event.
        String temperature = updateView(view.getId());
        if (!TextUtils.isEmpty(temperature)) {
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Avaliador Passo 1")
                .setAction("Selecionou temperatura").setLabel(temperature)
                .build());
        }

        // Called on every click, and passes the stored code even when the id matched no level and
        // the code stayed the same.
        if(myLookOptionsListener != null) {
            myLookOptionsListener.onClickWeather(codeWeather);
        }
    }

    /**
     * With hotter checked, the id filter_weather_cold hides the hotter check, shows the cold one,
     * makes it current, sets the code to 2 and returns the R.string.cold text. Picking the level
     * that is already checked hides and then shows the same image, so it stays visible.
     */
    public String updateView(int id) {
        String temperature = null;

        imageButtonWeatherId = id;

        switch (id) {
            case R.id.filter_weather_hotter:
                imageViewActualCheck.setVisibility(View.INVISIBLE);
                imageViewHotter.setVisibility(View.VISIBLE);
                imageViewActualCheck = imageViewHotter;
                codeWeather = 5;
                temperature = fragmentActivity.getString(R.string.hotter);
                break;
            case R.id.filter_weather_hot:
                imageViewActualCheck.setVisibility(View.INVISIBLE);
                imageViewHot.setVisibility(View.VISIBLE);
                imageViewActualCheck = imageViewHot;
                codeWeather = 4;
                temperature = fragmentActivity.getString(R.string.hot);
                break;
            case R.id.filter_weather_mild:
                imageViewActualCheck.setVisibility(View.INVISIBLE);
                imageViewMild.setVisibility(View.VISIBLE);
                imageViewActualCheck = imageViewMild;
                codeWeather = 3;
                temperature = fragmentActivity.getString(R.string.mild);
                break;
            case R.id.filter_weather_cold:
                imageViewActualCheck.setVisibility(View.INVISIBLE);
                imageViewCold.setVisibility(View.VISIBLE);
                imageViewActualCheck = imageViewCold;
                codeWeather = 2;
                temperature = fragmentActivity.getString(R.string.cold);
                break;
            case R.id.filter_weather_colder:
                imageViewActualCheck.setVisibility(View.INVISIBLE);
                imageViewColder.setVisibility(View.VISIBLE);
                imageViewActualCheck = imageViewColder;
                codeWeather = 1;
                temperature = fragmentActivity.getString(R.string.colder);
                break;
        }

        return temperature;
    }

    /**
     * Fills the same fields as the View variant, looking them up in the activity instead.
     */
    private void buildView(FragmentActivity fragmentActivity) {
        imageButtonHotter = (ImageButton) fragmentActivity.findViewById(R.id.filter_weather_hotter);
        imageButtonHot = (ImageButton) fragmentActivity.findViewById(R.id.filter_weather_hot);
        imageButtonMild = (ImageButton) fragmentActivity.findViewById(R.id.filter_weather_mild);
        imageButtonCold = (ImageButton) fragmentActivity.findViewById(R.id.filter_weather_cold);
        imageButtonColder = (ImageButton) fragmentActivity.findViewById(R.id.filter_weather_colder);
        imageViewHotter = (ImageView) fragmentActivity.findViewById(R.id.check_weather_hotter);
        imageViewHot = (ImageView) fragmentActivity.findViewById(R.id.check_weather_hot);
        imageViewMild = (ImageView) fragmentActivity.findViewById(R.id.check_weather_mild);
        imageViewCold = (ImageView) fragmentActivity.findViewById(R.id.check_weather_cold);
        imageViewColder = (ImageView) fragmentActivity.findViewById(R.id.check_weather_colder);
        imageViewActualCheck = imageViewHotter;
    }

    private void buildView(View viewLayout) {
        imageButtonHotter = (ImageButton) viewLayout.findViewById(R.id.filter_weather_hotter);
        imageButtonHot = (ImageButton) viewLayout.findViewById(R.id.filter_weather_hot);
        imageButtonMild = (ImageButton) viewLayout.findViewById(R.id.filter_weather_mild);
        imageButtonCold = (ImageButton) viewLayout.findViewById(R.id.filter_weather_cold);
        imageButtonColder = (ImageButton) viewLayout.findViewById(R.id.filter_weather_colder);
        imageViewHotter = (ImageView) viewLayout.findViewById(R.id.check_weather_hotter);
        imageViewHot = (ImageView) viewLayout.findViewById(R.id.check_weather_hot);
        imageViewMild = (ImageView) viewLayout.findViewById(R.id.check_weather_mild);
        imageViewCold = (ImageView) viewLayout.findViewById(R.id.check_weather_cold);
        imageViewColder = (ImageView) viewLayout.findViewById(R.id.check_weather_colder);
        // Resets the current check to hotter, so a new instance assumes that level whatever the
        // screen shows.
        imageViewActualCheck = imageViewHotter;
    }

    /**
     * Only the five buttons get the listener; the check images take no clicks here.
     */
    private void setOnClickListener() {
        imageButtonHotter.setOnClickListener(this);
        imageButtonHot.setOnClickListener(this);
        imageButtonMild.setOnClickListener(this);
        imageButtonCold.setOnClickListener(this);
        imageButtonColder.setOnClickListener(this);
    }
}
