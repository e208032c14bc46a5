/*
 * Shows a welcome screen whose three controls each leave it for good. The tour button opens
 * TourActivity, and start and close both record the tour as done and open MainActivity. The
 * weather received in the launching intent is passed to whichever screen comes next.
 */
package br.stella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import br.stella.application.StellaApplication;
import br.stella.model.Weather;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.TrackerScreenNameEnum;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private Button buttonTour;
    private Button buttonStart;
    private ImageButton imageButtonClose;

    private Weather weather;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        super.sendScreenAnalytics(TrackerScreenNameEnum.WELCOME.getName());

        getParameters();

        buildView();
        setOnClickListener();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The tour path does not record the tour as done; TourActivity does that when it opens
            // MainActivity. No origin extra is set here, so TourActivity falls back to
            // Keys.WELCOME.
            case R.id.welcome_tour:
                intent = new Intent(this, TourActivity.class);
                break;
            default:
                // Every control other than the tour button ends up here, which covers both start
                // and close.
                StellaApplication.saveDoneTour(this);

                intent = new Intent(this, MainActivity.class);
                break;
        }
        // Both paths forward the weather, which may be null if the launching intent carried none.
        intent.putExtra(Keys.WEATHER, weather);
        startActivity(intent);
        // Finishing means back from the next screen does not return to the welcome screen.
        finish();
    }

    private void getParameters() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            weather = bundle.getParcelable(Keys.WEATHER);
        }
    }

    private void buildView() {
        buttonTour = (Button) findViewById(R.id.welcome_tour);
        buttonStart = (Button) findViewById(R.id.welcome_start);
        imageButtonClose = (ImageButton) findViewById(R.id.welcome_close);
    }

    private void setOnClickListener() {
        buttonTour.setOnClickListener(this);
        buttonStart.setOnClickListener(this);
        imageButtonClose.setOnClickListener(this);
    }
}
