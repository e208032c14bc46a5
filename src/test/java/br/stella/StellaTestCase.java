package br.stella;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.UUID;

import br.stella.activity.MainActivity;
import br.stella.application.StellaApplication;
import br.stella.model.Evaluation;
import br.stella.model.EvaluationError;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.request.EvaluationsRequest;
import br.stella.stub.AppRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Runs the app under Robolectric against the stand-in server, with a fresh device each test:
 * the shared profile and favourites are cleared, and users are made through the server's API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StellaTestCase {

    protected Application app;
    protected String server;

    @Before
    public void startApp() {
        server = AppRunner.startServer();
        app = RuntimeEnvironment.getApplication();
        Profile.setNewProfile(null);
        EvaluationPreferred.setEvaluationPreferred(null);
    }

    /** Registers a new user on the server and returns its e-mail (password "segredo1"). */
    protected String register(boolean withCharacteristics) {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@stella.test";
        JsonObject user = new JsonObject();
        user.addProperty("name", "Ana");
        user.addProperty("email", email);
        user.addProperty("password", "segredo1");
        call("POST", "/api/profiles", null, user);
        if (withCharacteristics) {
            JsonObject characteristics = new JsonObject();
            characteristics.addProperty("age", 30);
            characteristics.addProperty("corpse_type", "1");
            characteristics.addProperty("skin_color", "1");
            characteristics.addProperty("style", "1");
            call("PATCH", "/api/profiles", token(email), characteristics);
        }
        return email;
    }

    /** Logs the user in on the server and returns the token. */
    protected String token(String email) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("email", email);
        credentials.addProperty("password", "segredo1");
        return call("POST", "/api/tokens", null, credentials).getAsJsonObject("profile")
                .getAsJsonObject("user").get("authentication_token").getAsString();
    }

    /** A new user stored as logged in on this device, as the login leaves it. */
    protected String loggedIn(boolean withCharacteristics) {
        String token = token(register(withCharacteristics));
        StellaApplication.setAuthorizationToken(app, token);
        return token;
    }

    /** Posts a look with the app's own request, as My Look does, and returns its evaluation. */
    protected Evaluation postLook(String token, int weather, int occasion, String clothes) {
        Evaluation[] posted = new Evaluation[1];
        try {
            new EvaluationsRequest(app, new EvaluationsRequest.OnEvaluationPost() {
                @Override
                public void onResultEvaluationPost(Evaluation evaluation) {
                    posted[0] = evaluation;
                }

                @Override
                public void onResultEvaluationErrorPost(EvaluationError error) {
                    throw new AssertionError(error.message);
                }
            }).postImageEvaluations(token, File.createTempFile("look", ".jpg"), weather, occasion, clothes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        idleUntil(() -> posted[0] != null);
        return posted[0];
    }

    /** Calls the server's API as the app does and returns the JSON answer. */
    protected JsonObject call(String method, String path, String token, JsonObject body) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server + path))
                    .header("Content-Type", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body.toString()));
            if (token != null) {
                request.header("X-AUTH-TOKEN", token);
            }
            String answer = HttpClient.newHttpClient()
                    .send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
            return new JsonParser().parse(answer).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the main screen as the splash leaves it, with the tour done. */
    protected MainActivity openMain() {
        StellaApplication.saveDoneTour(app);
        return (MainActivity) AppRunner.open(new Intent(app, MainActivity.class));
    }

    /** Taps the view and lets the app run for a second of its clock (animations included). */
    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected void tap(View view) {
        view.performClick();
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static void idleUntil(java.util.function.BooleanSupplier condition) {
        AppRunner.idleUntil(condition);
    }
}
