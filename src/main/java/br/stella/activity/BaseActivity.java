/*
 * Base for the app's activities: in onCreate it fetches the default analytics Tracker from
 * StellaApplication, and it wraps the base context with Calligraphy for font injection.
 * sendScreenAnalytics reports a screen view through that tracker.
 */
package br.stella.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import br.stella.application.StellaApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so subclasses must call super.onCreate before sending analytics.
     */
    protected Tracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StellaApplication stellaApplication = (StellaApplication) getApplication();
        tracker = stellaApplication.getDefaultTracker();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void sendScreenAnalytics(String name){
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
