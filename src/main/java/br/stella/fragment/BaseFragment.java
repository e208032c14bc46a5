/*
 * Base for screens that report a screen view and wire the toolbar menu button. onCreate takes the
 * application's shared tracker, so sendScreenAnalytics works only after it has run. bindView gives
 * the menu button whatever listener setOnClickListener stored, so that listener must be set before
 * bindView runs.
 */
package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import br.stella.application.StellaApplication;
import br.stella.stella.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseFragment extends Fragment {

    // Trackers
    protected Tracker tracker;

    // Clicks
    private View.OnClickListener onClickListener;

    // Views
    private ImageButton imageButtonMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be StellaApplication.
        StellaApplication application = (StellaApplication) getActivity().getApplication();
        tracker = application.getDefaultTracker();
    }

    protected void bindView() {
        imageButtonMenu = (ImageButton) getActivity().findViewById(R.id.toolbar_menu);
        imageButtonMenu.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected void sendScreenAnalytics(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
