/*
 * Tests the profile screen. It covers editing the registration through the dialog opened by the
 * toolbar's edit action, the favourites and looks lists with their two tabs and see-all links, and
 * what a new user sees. Data is put on the server with call and postLook before the screen opens,
 * and after edits the server is queried again. The inspirations button switches the favourites
 * list from favourite looks to favourite inspirations, and a pause and resume shows looks again.
 */
package br.stella.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.stella.activity.MainActivity;
import br.stella.activity.MyImagesActivity;
import br.stella.application.StellaApplication;
import br.stella.stella.R;
import br.stella.stub.AppRunner;

import com.google.gson.JsonObject;

public class ProfileFragmentTest extends ProfileTestCase {

    @Test
    public void editRegistrationSendsWhatChangedAndShowsTheNewName() {
        // register returns the e-mail, and that account's token is stored so the profile opens
        // logged in.
        String email = register(true);
        StellaApplication.setAuthorizationToken(app, token(email));
        MainActivity main = openProfile();

        // The edit dialog opens already filled with the account's name and e-mail.
        DialogRegisterFragment edit = openDialog(main, R.id.toolbar_edit, "profile_to_edit");
        EditText name = edit.getView().findViewById(R.id.register_name);
        assertEquals("Ana", name.getText().toString());
        EditText mail = edit.getView().findViewById(R.id.register_email);
        assertEquals(email, mail.getText().toString());
        // Another user's e-mail is refused, and the dialog stays to put it right.
        mail.setText(register(false));
        tap(edit.getView().findViewById(R.id.dialog_ok));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_load") == null);
        // This refusal shows a generic error toast rather than the server's text.
        assertEquals(main.getString(R.string.error_occurred_please_try_again_later), ShadowToast.getTextOfLatestToast());
        mail.setText(email);
        name.setText("Beatriz");
        ((EditText) edit.getView().findViewById(R.id.register_password)).setText("segredo2");
        ((EditText) edit.getView().findViewById(R.id.register_confirm_password)).setText("segredo3");
        tap(edit.getView().findViewById(R.id.dialog_ok));
        // The mismatch is caught before sending, so no loader was added.
        assertEquals(main.getString(R.string.password_do_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog_load"));

        ((EditText) edit.getView().findViewById(R.id.register_confirm_password)).setText("segredo2");
        ok(edit);

        assertEquals("Beatriz", ((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        JsonObject credentials = new JsonObject();
        credentials.addProperty("email", email);
        credentials.addProperty("password", "segredo2");
        // Logging in with the new password returns the new name, which shows that both changes
        // were saved.
        assertEquals("Beatriz", call("POST", "/api/tokens", null, credentials).getAsJsonObject("profile")
                .get("name").getAsString());
    }

    @Test
    public void showsTheFirstFourFavouritesAndLooksAndLinksToAll() {
        String token = loggedIn(true);
        // Five looks are posted and five images patched, and only the first two looks get an
        // evaluation patch. The screen then shows 2 favourite looks and four of each group of
        // five.
        for (int i = 1; i <= 5; i++) {
            int look = postLook(token, 3, 2, "calca,camiseta").id;
            call("PATCH", "/api/images/" + i, token, null);
            if (i <= 2) {
                call("PATCH", "/api/evaluations/" + look, token, null);
            }
        }
        MainActivity main = openProfile();
        RecyclerView favourites = main.findViewById(R.id.profile_list_favorites);
        RecyclerView looks = main.findViewById(R.id.profile_list_my_looks);

        // The collapsing toolbar takes the toolbar's title at its next layout.
        CollapsingToolbarLayout title = main.findViewById(R.id.collapsing_toolbar);
        idleUntil(() -> "Ana".equals(String.valueOf(title.getTitle())));
        // A fully filled profile reads 100%.
        assertEquals("100% concluído", text(main, R.id.profile_characteristics_completed));
        assertEquals(View.VISIBLE, main.findViewById(R.id.check_characteristics_style).getVisibility());
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals(4, looks.getAdapter().getItemCount());
        // The start prompt is hidden once the user has looks.
        assertEquals(View.GONE, main.findViewById(R.id.profile_start_my_looks).getVisibility());
        tap(main, R.id.profile_button_inspirations);
        assertEquals(4, favourites.getAdapter().getItemCount());
        // Back from another screen, the favourite looks show under their own tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Idling runs the work the resume triggers before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, favourites.getAdapter().getItemCount());
        tap(main, R.id.profile_button_inspirations);
        assertEquals(4, favourites.getAdapter().getItemCount());

        tap(main, R.id.see_all_favorites);
        Intent all = AppRunner.nextStarted(main);
        assertEquals(MyImagesActivity.class.getName(), all.getComponent().getClassName());
        // The extra under favorites_my_look carries the 2 favourite looks.
        assertEquals(2, all.getParcelableArrayListExtra("favorites_my_look").size());
        tap(main, R.id.see_all_my_looks);
        // The see-all link for looks marks its origin so that the images screen knows which list
        // it shows.
        assertEquals("profile_my_looks_to_my_images", AppRunner.nextStarted(main).getStringExtra("my_images_origin"));
    }

    @Test
    public void aNewUserSeesNoChecksTheEmptyMessagesAndTheStartPrompt() {
        loggedIn(false);
        MainActivity main = openProfile();

        // A new profile reads 0%.
        assertEquals("0% concluído", text(main, R.id.profile_characteristics_completed));
        // Unset characteristics keep their check INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.check_characteristics_age).getVisibility());
        assertEquals(main.getString(R.string.has_no_favorite_looks), text(main, R.id.profile_message_no_favorite));
        tap(main, R.id.profile_button_inspirations);
        assertEquals(main.getString(R.string.has_no_favorite_inspirations), text(main, R.id.profile_message_no_favorite));
        // With no looks, the start prompt shows and the looks list is GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_start_my_looks).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.profile_list_my_looks).getVisibility());
    }
}
