/*
 * Startup screen that animates the logo, makes sure location and storage permissions are granted,
 * gathers startup data, then opens MainActivity or WelcomeActivity. The flow is onResume, then
 * permissions, then GoogleApiClient connect, then onConnected, which records a location and calls
 * checkInitStella. With a saved token, it fetches the profile, then the preferred evaluations,
 * then the weather; without a token, it goes straight to the weather request. Every branch ends in
 * initStella with a Weather or null, and the isSplash flag lets only one next screen open per
 * resume and none after onStop.
 */
package br.stella.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import br.stella.application.StellaApplication;
import br.stella.fragment.DialogAlertFragment;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.model.Weather;
import br.stella.request.EvaluationsRequest;
import br.stella.request.ProfileRequest;
import br.stella.request.WeatherRequest;
import br.stella.stella.R;
import br.stella.util.AnimationStella;
import br.stella.util.Keys;
import br.stella.util.Tags;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements WeatherRequest.OnWeatherListener,
        ProfileRequest.OnProfile, EvaluationsRequest.OnEvaluationPreferred,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the joint coarse-location and external-storage permission request.
     */
    private final int MY_PERMISSION_REQUEST_COARSE_LOCATION = 1;

    private Location location;
    private GoogleApiClient googleApiClient;
    private ImageView imageView;

    /**
     * Latitude at index 0 and longitude at index 1, as strings. checkInitStella reloads them from
     * the saved last location.
     */
    private ArrayList<String> coordinates;
    private boolean isSplash = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is set.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        buildView();

        coordinates = new ArrayList<>();

        // This activity is registered for both connection and failure callbacks. connect is only
        // called once both permissions are granted.
        googleApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(LocationServices.API)
                .build();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set back on every resume, so a splash left and then reopened can open the next screen.
        isSplash = true;
        permissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Until the next resume, initStella does nothing, so late callbacks cannot open the next
        // screen once the splash has stopped.
        isSplash = false;
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /*
    * BEGIN OnWeatherListener
   */


    @Override
    public void onResultWeather(Weather weather) {
        initStella(weather);
    }

    @Override
    public void onResultErrorWeather() {
        // A weather failure still moves on, with no weather.
        initStella(null);
    }

    /*
    * END OnWeatherListener
    */

    /*
    * BEGIN OnProfile
    */

    @Override
    public void onResultProfile(Profile profile, String tag) {
        // A fetched profile becomes the shared profile and the chain goes on to the preferred
        // evaluations. A null profile skips straight to the next screen with no weather.
        if (profile != null) {
            Profile.setNewProfile(profile);
            EvaluationsRequest evaluationsRequest = new EvaluationsRequest(this, this);
            evaluationsRequest.getPreferredEvaluations(StellaApplication
                    .getAuthorizationToken(this), "");
        } else {
            initStella(null);
        }
    }

    /*
    * END OnProfile
    */

    /*
    * BEGIN OnEvaluationPreferred
   */

    @Override
    public void onResultEvaluationPreferred(EvaluationPreferred evaluationPreferred, String tag) {
        // The preferred evaluations are stored first. Then weather is requested for the saved
        // coordinates when both are present; otherwise startup goes on without weather.
        EvaluationPreferred.setEvaluationPreferred(evaluationPreferred);
        if (coordinates.get(0) != null && coordinates.get(1) != null) {
            WeatherRequest weatherRequest = new WeatherRequest(this, this);
            weatherRequest.get(coordinates.get(0), coordinates.get(1));
        } else {
            initStella(null);
        }
    }

    /*
    * END OnEvaluationPreferred
    */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_COARSE_LOCATION:
                // Both permissions must come back granted; any denial closes the splash.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    googleApiClient.connect();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /*
    * BEGIN get Coordinates
    */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse location is enough to read the last known fix. With neither, a
        // notice is shown and the field keeps its earlier value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        !=
                        PackageManager.PERMISSION_GRANTED) {
            showNoticeDialog(Tags.ALERT_NO_PERMISSIONS, getString(R.string.ops),
                    getString(R.string.no_permissions_locations));
        } else {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        }
        // A fresh fix is saved for later starts; without one, the previously saved coordinates are
        // used.
        if (location != null) {
            StellaApplication.saveLastLocation(this, location.getLatitude(), location.getLongitude());
            coordinates.add(String.valueOf(location.getLatitude()));
            coordinates.add(String.valueOf(location.getLongitude()));
        } else {
            coordinates = StellaApplication.getLastLocation(this);
        }

        // checkInitStella reloads coordinates from the saved location, which has just been updated
        // when a fresh fix existed.
        checkInitStella();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection still continues startup with whatever location was saved before.
        checkInitStella();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection also continues, so startup never waits on location services.
        checkInitStella();
    }

    /*
    * END get Coordinates
    */

    private void buildView() {
        imageView = (ImageView) findViewById(R.id.splash_logo);
        AnimationStella.setAnimationLogo(this, imageView);
    }

    /**
     * When both permissions are already granted, it connects directly. Otherwise it requests both
     * at once, and the answer arrives in onRequestPermissionsResult.
     */
    private void permissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat
                        .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            googleApiClient.connect();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSION_REQUEST_COARSE_LOCATION);

        }
    }

    private void checkInitStella() {
        String token = StellaApplication.getAuthorizationToken(this);
        coordinates = StellaApplication.getLastLocation(this);
        // A non-empty token takes the signed-in path, through the profile. An empty or missing
        // token skips to weather.
        if (!TextUtils.isEmpty(token)) {
            new ProfileRequest(this, this)
                    .getProfile(token, "");
        } else {
            if (coordinates.get(0) != null && coordinates.get(1) != null) {
                WeatherRequest weatherRequest = new WeatherRequest(this, this);
                weatherRequest.get(coordinates.get(0), coordinates.get(1));
            } else {
                initStella(null);
            }
        }
    }

    private void initStella(Weather weather) {
        if (isSplash) {
            Intent intent;
            // The tour flag chooses the next screen. The weather extra may be null when any step
            // before it failed.
            if (StellaApplication.getDoneTour(this)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, WelcomeActivity.class);
            }
            intent.putExtra(Keys.WEATHER, weather);
            startActivity(intent);
            finish();
            // A second startup run, such as onConnected after a suspension, opens nothing more.
            isSplash = false;
        }
    }

    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, message);
        dialogAlertFragment.show(getSupportFragmentManager(), tag);
    }
}
