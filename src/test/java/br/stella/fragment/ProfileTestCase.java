package br.stella.fragment;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import br.stella.StellaTestCase;
import br.stella.activity.MainActivity;
import br.stella.stella.R;

import com.google.gson.JsonParser;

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

    /** Posts a look to be evaluated, as My Look does, and returns its id. */
    protected int postLook(String token) {
        String boundary = "look";
        StringBuilder body = new StringBuilder();
        String[][] parts = {{"weather", "3"}, {"occasion_id", "2"}, {"composition", "calca,camiseta"}};
        for (String[] part : parts) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(part[0]).append("\"\r\n\r\n").append(part[1]).append("\r\n");
        }
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"photo\"; ")
                .append("filename=\"look.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nlook\r\n--")
                .append(boundary).append("--\r\n");
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(server + "/api/evaluations"))
                    .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                    .header("X-AUTH-TOKEN", token)
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build();
            String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
            return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("evaluation").get("id").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
