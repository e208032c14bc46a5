package br.stella.tracker;

import android.support.v4.app.FragmentActivity;

import br.stella.application.StellaApplication;

import com.google.android.gms.analytics.HitBuilders;

public class SendAnalytics {

    /**
     * Static helper; callers pass the activity with an action and its label, which go as an event
     * to the application's tracker.
     */
    public static void sendToActionAnalytics(FragmentActivity activity, String action, String label) {
        StellaApplication application = (StellaApplication) activity.getApplication();
        application.getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
