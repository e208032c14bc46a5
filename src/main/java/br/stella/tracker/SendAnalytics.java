package br.stella.tracker;

import android.support.v4.app.FragmentActivity;

public class SendAnalytics {

    /**
     * Static helper; callers pass the activity with an action and its label.
     */
    public static void sendToActionAnalytics(FragmentActivity activity, String action, String label) {
    }
}
