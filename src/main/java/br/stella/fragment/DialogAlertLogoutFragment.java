/*
 * Both buttons are bound once the view exists, and this fragment is their one click handler, so
 * onClick tells the answer apart only by the view it receives. The title bar is dropped in
 * onCreateDialog, and the body comes from dialog_alert_logout.
 */
package br.stella.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import br.stella.stella.R;

/**
 * Asks whether to log out, with yes (alert_yes) and no (alert_no) buttons. Either answer is handed
 * to the listener with the clicked view, then the dialog closes.
 */
public class DialogAlertLogoutFragment extends DialogFragment implements View.OnClickListener {

    // Views
    private Button buttonYes;
    private Button buttonNo;

    // Interface
    private AlertDialogLogoutListener alertDialogLogoutListener;

    public static DialogAlertLogoutFragment newInstance() {
        return new DialogAlertLogoutFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets its content, which happens after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert_logout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is set only once onCreateView has returned, so binding waits until here.
        initialize();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap only closes the dialog and the answer goes nowhere.
        if (alertDialogLogoutListener != null) {
            // The receiver learns which answer was chosen by comparing this view's id with
            // alert_yes or alert_no.
            alertDialogLogoutListener.onDialogLogoutClick(v);
        }
        // The listener runs before dismiss, while the dialog is still showing.
        dismiss();
    }

    private void initialize() {
        bindView();

        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
    }

    private void bindView() {
        buttonYes = (Button) getView().findViewById(R.id.alert_yes);
        buttonNo = (Button) getView().findViewById(R.id.alert_no);
    }

    public void setAlertDialogLogoutListener(AlertDialogLogoutListener alertDialogLogoutListener) {
        this.alertDialogLogoutListener = alertDialogLogoutListener;
    }

    public interface AlertDialogLogoutListener {
        void onDialogLogoutClick(View view);
    }
}
