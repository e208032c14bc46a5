/*
 * Base for full-screen dialogs with an OK button, a close button and a shared loading dialog.
 * onCreate fetches the analytics tracker, onCreateDialog drops the title bar and sets the inset
 * background, and onResume stretches the window to fill the screen. Subclasses call bindView and
 * then setOnClickListener, and handle OK themselves after calling super.onClick. They bracket
 * requests with showLoad and then hideLoad or hideLoadWithError.
 */
package br.stella.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import br.stella.application.StellaApplication;
import br.stella.stella.R;
import br.stella.util.Tags;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DialogBaseFragment extends DialogFragment implements View.OnClickListener {

    // Views
    protected Button buttonOk;
    protected ImageButton buttonClose;
    protected DialogLoadFragment dialogLoadFragment;

    // Analytics
    protected Tracker tracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StellaApplication application = (StellaApplication) getActivity().getApplication();
        tracker = application.getDefaultTracker();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_inset);

        return dialog;
    }

    @Override
    public void onResume() {
        // The layout params are applied on every resume, before super.onResume, so the dialog
        // matches the parent's width and height.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // Params to full screen
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only close is handled here; OK and every other id are left to subclasses.
        switch (v.getId()) {
            case R.id.dialog_close:
                getDialog().dismiss();
                break;
        }
    }

    protected void bindView() {
        buttonOk = (Button) getView().findViewById(R.id.dialog_ok);
        buttonClose = (ImageButton) getView().findViewById(R.id.dialog_close);
    }

    /**
     * Needs bindView first, because both buttons come from it.
     */
    protected void setOnClickListener() {
        buttonOk.setOnClickListener(this);
        buttonClose.setOnClickListener(this);
    }

    /**
     * The loading dialog is created once and reused, and the isAdded check stops a second show
     * while it is displayed. It goes into the activity's fragment manager under Tags.DIALOG_LOAD.
     */
    protected void showLoad() {
        if ( dialogLoadFragment == null ) {
            dialogLoadFragment = new DialogLoadFragment();
        }

        if (!dialogLoadFragment.isAdded()) {
            dialogLoadFragment.show(getActivity().getSupportFragmentManager(), Tags.DIALOG_LOAD);
        }
    }

    protected void hideLoad() {
        // Does nothing if the loading dialog was never created or is not currently added.
        if(dialogLoadFragment != null && dialogLoadFragment.isAdded()) {
            dialogLoadFragment.dismiss();
        }
    }

    /** For a request that failed: the loading dialog goes and the generic error is shown. */
    protected void hideLoadWithError() {
        hideLoad();
        Toast.makeText(getActivity(), getString(R.string.error_occurred_please_try_again_later), Toast.LENGTH_SHORT).show();
    }

    protected void sendScreenAnalytics(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
