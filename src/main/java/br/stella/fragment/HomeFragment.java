/*
 * Shows the home screen: a message and a rotating, zooming series of images for one inspiration,
 * plus the city, a rounded temperature and a climate icon for a weather value. Both values come
 * from the arguments bundle written by newInstance. When no inspiration was passed, a daily one is
 * requested with the temperature as a string or null, and onResultDailyInspiration puts the main
 * photo first in the image list and builds the screen. Building writes to the views that bindView
 * looked up through the activity captured in onAttach, so that order is needed. Clicks on the
 * image and the camera button are forwarded to the listener given to setOnClickListener.
 */
package br.stella.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.stella.listener.SetInspirationListener;
import br.stella.model.Climate;
import br.stella.model.Image;
import br.stella.model.Inspiration;
import br.stella.model.Weather;
import br.stella.request.EndPoint;
import br.stella.request.InspirationRequest;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.MappingIconTemperatureEnum;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Chama tela Home
 *
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, InspirationRequest.OnDailyInspiration {

    /**
     * Either passed in the arguments or received from the daily request; when it is null the
     * screen cannot be built and an error dialog is shown instead.
     */
    private Inspiration inspiration;
    private Weather weather;
    /**
     * Set in onAttach; every view lookup, asset load and request in this class goes through it.
     */
    private FragmentActivity fragmentActivity;
    private ImageView imageViewClimate;
    private View.OnClickListener onClickListener;
    private SimpleDraweeView simpleDraweeViewHome;
    private TextView textViewMessage;
    /**
     * Index into urlImages of the image now shown; it runs from 0 to sizeImagesExhibition - 1 and
     * then wraps back to 0.
     */
    private int nextImageExhibition;
    private Animation zoom;
    private int sizeImagesExhibition;
    /**
     * Photo paths rebuilt by setImagesAnimations on every build; each one is joined to the base
     * photo host before it is displayed.
     */
    private ArrayList<String> urlImages;
    /**
     * Told of a daily inspiration once it arrives; it is not called when the inspiration came from
     * the arguments.
     */
    private SetInspirationListener setInspirationListener;
    private TextView textCity;
    private TextView textTemperature;

    /**
     * Packs both values as parcelables so that a recreated fragment gets them back through
     * getArguments; either value may be null.
     */
    public static Fragment newInstance(Context context, Inspiration inspiration, Weather weather) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Keys.INSPIRATION, inspiration);
        bundle.putParcelable(Keys.WEATHER, weather);
        return Fragment.instantiate(context, HomeFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_bar_home, container, false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = this.getActivity();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Clicks from the home image and the camera button land here and go straight to the
        // listener given to setOnClickListener, with no per-view handling in this class.
        onClickListener.onClick(view);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        onClickListener = listener;

    }


    @Override
    public void onResultDailyInspiration(Inspiration inspirationResult) {
        // The request is asynchronous, so the fragment may already be detached; getString and the
        // dialog need an attached fragment, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        inspiration = inspirationResult;
        if (inspiration != null) {
            // Any exception from the listener call is caught and ignored, so the screen is still
            // built.
            try {
                setInspirationListener.setInspiration(inspiration);
            } catch (Exception ex) {

            }
            // The main photo becomes a new Image at index 0, so the slideshow starts with it,
            // followed by the inspiration's own images.
            Image imageMain = new Image(inspiration.id, inspiration.photo, inspiration.weather);
            inspiration.images.add(0, imageMain);
            buildViewHome();
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_FIND_INSPIRATIONS, null, getString(R.string.error_find_inpirations));

        }
    }

    /**
     * Inicializa tela
     */
    private void initialize() {

        // getParameters must run before the null check below, and bindView must run before
        // buildViewHome, since building writes to the bound views.
        super.sendScreenAnalytics(TrackerScreenNameEnum.HOME.getName());
        getParameters();
        bindView();
        if (inspiration == null) {
            InspirationRequest inspirationRequest = new InspirationRequest(fragmentActivity, this);
            // The request is made with a null temperature when there is no weather or no main
            // weather data.
            String temperature = null;
            if(weather != null && weather.weatherMain != null){
                temperature = String.valueOf(weather.weatherMain.temperature);
            }
            inspirationRequest.getDaily(temperature);
        } else {
            buildViewHome();
        }

    }

    @Override
    public void bindView() {
        super.bindView();
        simpleDraweeViewHome = (SimpleDraweeView) fragmentActivity.findViewById(R.id.home_image);
        simpleDraweeViewHome.setOnClickListener(this);
        // Each text view gets its own font file from the assets folder.
        Typeface tfLato = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Lato-Lig.ttf");
        textViewMessage = (TextView) fragmentActivity.findViewById(R.id.home_message);
        textViewMessage.setTypeface(tfLato);
        imageViewClimate = (ImageView) fragmentActivity.findViewById(R.id.home_icon_climate);
        ImageButton imageButtonCamera = (ImageButton) fragmentActivity.findViewById(R.id.home_camera_my_look);
        imageButtonCamera.setOnClickListener(this);
        Typeface tfLatoReg = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Lato-Reg.ttf");
        textCity = (TextView) fragmentActivity.findViewById(R.id.home_city);
        textCity.setTypeface(tfLatoReg);
        Typeface tfLatoHai = Typeface.createFromAsset(fragmentActivity.getAssets(), "fonts/Lato-Hai.ttf");
        textTemperature = (TextView) fragmentActivity.findViewById(R.id.home_temperature);
        textTemperature.setTypeface(tfLatoHai);
    }


    private void getParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the field null, which makes initialize start a daily request
            // for the inspiration.
            inspiration = bundle.getParcelable(Keys.INSPIRATION);
            weather = bundle.getParcelable(Keys.WEATHER);
        }
    }

    private void buildViewHome() {
        // Weather is drawn first and on its own, so the city and temperature still show when the
        // inspiration is null.
        buildViewLocationAndWeather();
        if (inspiration != null) {
            textViewMessage.setText(inspiration.text);
            setImagesAnimations();
            // The slideshow starts only if at least one path was collected; otherwise the image
            // view is left unset.
            if (urlImages != null && !urlImages.isEmpty()) {
                initAnimationMain();
            }
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_FIND_INSPIRATIONS, null, getString(R.string.error_find_inpirations));
        }
    }


    private void buildViewLocationAndWeather() {
        if (weather != null) {
            setIconClimate();
            textCity.setText(weather.city);
            if(weather.weatherMain != null){
                // The temperature is rounded to the nearest whole number before the degree sign is
                // added, so 23.6 shows as 24º and 23.4 as 23º.
                textTemperature.setText(TextUtils.concat(String.valueOf(Math.round(weather.weatherMain.temperature)), "º"));
            }
        }
    }

    private void initAnimationMain() {
        // Reset so that a rebuild restarts the slideshow from the main photo.
        nextImageExhibition = 0;
        // Image paths are relative and are appended to the photo host. The first image is
        // shown at once, before the first zoom runs.
        Uri uri = Uri.parse(TextUtils.concat(EndPoint.BASE_AVATAR_URL, urlImages.get(nextImageExhibition)).toString());
        simpleDraweeViewHome.setImageURI(uri);

        zoom = AnimationUtils.loadAnimation(fragmentActivity, R.anim.zoom);
        // Stored so the listener can wrap the index without reading the list size again.
        sizeImagesExhibition = urlImages.size();
        zoom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The index moves on before the next image is shown, since the first one was
                // already shown with the first zoom. With a single image the index stays at 0.
                nextImageExhibition++;
                if (nextImageExhibition == sizeImagesExhibition) {
                    nextImageExhibition = 0;
                }
                // With three images, for example, the order shown is 0, 1, 2, 0, 1 and so on, one
                // image per zoom cycle.
                Uri uri = Uri.parse(TextUtils.concat(EndPoint.BASE_AVATAR_URL, urlImages.get(nextImageExhibition)).toString());
                simpleDraweeViewHome.setImageURI(uri);
                // Restarting the same animation from its own end callback makes the zoom loop
                // without end.
                simpleDraweeViewHome.startAnimation(zoom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        simpleDraweeViewHome.setAnimation(zoom);
        simpleDraweeViewHome.startAnimation(zoom);
    }


    private void setImagesAnimations() {
        // A fresh list is made each time, so a rebuild keeps no paths from an earlier inspiration;
        // it stays empty when there are no images.
        urlImages = new ArrayList<>();
        if (inspiration != null && inspiration.images != null && inspiration.images.size() > 0) {
            // Every image must have a photo.
            for (Image image : inspiration.images) {
                urlImages.add(image.photo.url);
            }
        }

    }

    private void setIconClimate(){
        // Only the first climate entry is used; a null or empty list leaves the icon as laid out.
        if (weather.climate != null) {
            int size = weather.climate.size();
            // Any exception while reading the code, such as from an empty icon string, is caught
            // and leaves the icon unchanged.
            try {
                if (size > 0) {
                    Climate climate = weather.climate.get(0);
                    // The key is the upper-cased last character of the icon code followed by the
                    // climate id, so an icon code ending in 'n' with id 500 gives 'N500', which is
                    // then matched against the enum constant names.
                    String typeIcon = (climate.icon.substring(climate.icon.length() - 1)).toUpperCase();
                    String nameIcon = typeIcon + climate.id;
                    // 0 means that no constant matched; the loop stops at the first match.
                    int icon = 0;
                    for (MappingIconTemperatureEnum c : MappingIconTemperatureEnum.values()) {
                        if (TextUtils.equals(c.name(), nameIcon)) {
                            icon = c.getValor();
                            break;
                        }
                    }
                    // With no exact match the icon falls back by the suffix letter: D gives the
                    // day icon, N gives the night icon and any other letter gives the cloud icon.
                    if (icon == 0) {
                        if (TextUtils.equals(typeIcon, "D")) {
                            icon = MappingIconTemperatureEnum.DAY.getValor();
                        } else if (TextUtils.equals(typeIcon, "N")) {
                            icon = MappingIconTemperatureEnum.NIGHT.getValor();
                        } else {
                            icon = MappingIconTemperatureEnum.CLOUD.getValor();
                        }

                    }
                    imageViewClimate.setImageResource(icon);
                }
            } catch (Exception ex) {

            }

        }


    }

    /**
     * This must be set before a daily result arrives for the listener to be told of it.
     */
    public void setSetInspirationListener(SetInspirationListener setInspirationListener) {
        this.setInspirationListener = setInspirationListener;
    }


    /**
     * Shown through the activity's fragment manager under the given tag; both callers in this
     * class pass a null title.
     */
    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogFragmentAlert = DialogAlertFragment.newInstance(title, message);
        dialogFragmentAlert.show(this.getActivity().getSupportFragmentManager(), tag);
    }

}
