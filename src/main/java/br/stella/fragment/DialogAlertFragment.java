/*
 * Simple alert dialog with a title, a message and one OK button. newInstance stores only non-empty
 * strings in the arguments. When the view is created they are read back, with a default string for
 * any missing one, and bound to the text views, and OK is wired. Pressing OK tells an optional
 * listener the fragment's tag and then dismisses the dialog.
 */
package br.stella.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.stella.stella.R;
import br.stella.util.Keys;

public class DialogAlertFragment extends DialogFragment implements View.OnClickListener {

    // Views
    private TextView textViewTitle;
    private TextView textViewMessage;
    private Button buttonOk;

    // Interface
    private AlertDialogListener alertDialogListener;

    // Title and message
    private String title;
    private String message;

    public static DialogAlertFragment newInstance(String title, String message) {
        DialogAlertFragment dialogAlertFragment = new DialogAlertFragment();

        Bundle bundle = new Bundle();
        // Empty or null title and message are left out, so getParameters falls back to the ops and
        // unexpected_error strings.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(Keys.ALERT_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            bundle.putString(Keys.ALERT_MESSAGE, message);
        }

        dialogAlertFragment.setArguments(bundle);

        return dialogAlertFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar; requestFeature has to happen before content is added,
        // which is why it runs as soon as the dialog exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_ok:
                // The listener is optional, and the dialog is dismissed either way.
                if (alertDialogListener != null) {
                    alertDialogListener.onDialogOkClick(getTag());
                }
                dismiss();
                break;
        }
    }

    private void initialize() {
        // Arguments are read before binding, and setView runs last because it needs both the
        // strings and the text views.
        getParameters();
        bindView();

        buttonOk.setOnClickListener(this);

        setView();
    }

    private void getParameters() {
        Bundle bundle = getArguments();
        // Each key missing from the bundle yields its default string.
        if (bundle != null) {
            title = bundle.getString(Keys.ALERT_TITLE, getString(R.string.ops));
            message = bundle.getString(Keys.ALERT_MESSAGE, getString(R.string.unexpected_error));
        }
    }

    private void bindView() {
        textViewTitle = (TextView) getView().findViewById(R.id.alert_title);
        textViewMessage = (TextView) getView().findViewById(R.id.alert_message);
        buttonOk = (Button) getView().findViewById(R.id.alert_ok);
    }

    private void setView() {
        textViewTitle.setText(title);
        textViewMessage.setText(message);
    }

    public void setAlertDialogListener(AlertDialogListener alertDialogListener) {
        this.alertDialogListener = alertDialogListener;
    }

    /**
     * The tag tells the implementer which alert was acknowledged when several alerts share one
     * listener.
     */
    public interface AlertDialogListener {
        void onDialogOkClick(String tag);
    }
}
