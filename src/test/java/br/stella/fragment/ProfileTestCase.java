package br.stella.fragment;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;

/** What the profile's tests share: the profile opened from the menu, its dialogs, looks on the server. */
public abstract class ProfileTestCase extends StellaTestCase {

    /** Opens the profile from the menu, as a user does, and waits for it to show. */
    protected MainActivity openProfile() {
        MainActivity main = openMain();
        tap(main, R.id.nav_my_profile);
        idleUntil(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main);
            return shown instanceof ProfileFragment && shown.isResumed();
        });
        return main;
    }

    /** Taps the view and returns the dialog that the tap shows under the tag. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T openDialog(FragmentActivity activity, int id, String tag) {
        tap(activity, id);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the dialog's OK and waits for it to close (after the server answers, when it asks). */
    protected void ok(DialogFragment dialog) {
        tap(dialog.getView().findViewById(R.id.dialog_ok));
        idleUntil(() -> !dialog.isAdded());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
