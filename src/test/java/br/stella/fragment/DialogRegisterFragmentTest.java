/*
 * Exercises the register dialog reached from the login dialog's link: a successful registration,
 * each local validation rule in turn, and an e-mail the server already holds. Validation failures
 * are read from the latest toast and must leave no loader fragment behind. Success is proven by a
 * stored token that the server maps back to the typed e-mail. openRegister depends on
 * DialogLoginFragmentTest.openLogin and on the register dialog taking the login dialog's place
 * under the same tag.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.model.Profile;
import br.stella.stella.R;

public class DialogRegisterFragmentTest extends StellaTestCase {

    @Test
    public void registeringFromTheLoginDialogStoresTheTokenAndResumesTheNavigation() {
        MainActivity main = openMain();
        Fragment register = openRegister(main);

        // The password and its confirmation match and are eight characters long, so every local
        // rule passes.
        fill(register, "Bia", "bia@stella.test", "segredo1", "segredo1");
        tap(register.getView().findViewById(R.id.dialog_ok));

        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ProfileFragment
                && !register.isAdded());
        assertEquals("Bia", Profile.getInstance().name);
        String token = StellaApplication.getAuthorizationToken(app);
        assertEquals("bia@stella.test", call("GET", "/api/profiles", token, null).get("email").getAsString());
    }

    @Test
    public void eachRuleStopsWithItsToastBeforeAnythingIsSentAndTheFormStaysUsable() {
        MainActivity main = openMain();
        Fragment register = openRegister(main);

        // Each call breaks exactly one rule and keeps every earlier field valid, so the toast
        // names that rule. A blank "  " password counts as empty, and the five-character "curta"
        // fails the length rule that "segredo1" passes.
        assertToast(register, R.string.name_invalid, "", "bia@stella.test", "segredo1", "segredo1");
        assertToast(register, R.string.email_invalid, "Bia", "bia@", "segredo1", "segredo1");
        assertToast(register, R.string.password_is_empty, "Bia", "bia@stella.test", "  ", "");
        assertToast(register, R.string.password_invalid_length, "Bia", "bia@stella.test", "curta", "curta");
        assertToast(register, R.string.password_do_not_match, "Bia", "bia@stella.test", "segredo1", "segredo2");
        assertTrue(register.isAdded());
        assertNull(StellaApplication.getAuthorizationToken(app));

        // After five rejections the same dialog still registers once it is given valid data.
        fill(register, "Bia", "carla@stella.test", "segredo1", "segredo1");
        tap(register.getView().findViewById(R.id.dialog_ok));
        idleUntil(() -> StellaApplication.getAuthorizationToken(app) != null && !register.isAdded());
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() {
        String email = register(false);
        MainActivity main = openMain();
        Fragment register = openRegister(main);

        fill(register, "Bia", email, "segredo1", "segredo1");
        tap(register.getView().findViewById(R.id.dialog_ok));

        // The loader going away marks the server's answer, and the toast then carries the server's
        // own text.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_load") == null);
        assertEquals("já está em uso", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isAdded());
        assertNull(StellaApplication.getAuthorizationToken(app));
    }

    /** The login dialog's register link opens this dialog under the login's own tag. */
    private Fragment openRegister(MainActivity main) {
        Fragment login = DialogLoginFragmentTest.openLogin(main);
        tap(login.getView().findViewById(R.id.login_registered));
        // The register dialog replaces the login dialog under the tag "navigation_profile".
        Fragment register = main.getSupportFragmentManager().findFragmentByTag("navigation_profile");
        assertTrue(register instanceof DialogRegisterFragment);
        return register;
    }

    /**
     * message is a string resource id, and fields are given in fill's order: name, e-mail,
     * password, confirmation.
     */
    private void assertToast(Fragment register, int message, String... fields) {
        fill(register, fields);
        tap(register.getView().findViewById(R.id.dialog_ok));
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        // The loader shown before the check is gone, so the form can be corrected.
        assertNull(register.getActivity().getSupportFragmentManager().findFragmentByTag("dialog_load"));
    }

    private static void fill(Fragment register, String... fields) {
        // fields must hold at least four values, matched to these ids by index.
        int[] ids = {R.id.register_name, R.id.register_email, R.id.register_password, R.id.register_confirm_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) register.getView().findViewById(ids[i])).setText(fields[i]);
        }
    }
}
