/*
 * Sends login and logout requests for an auth token over HTTP with Ion and reports each outcome
 * through a listener. postToken builds a JSON body from either an email and password or a social
 * id, POSTs it, and hands the parsed Token plus the caller's type to OnToken. deleteToken sends a
 * DELETE to the same endpoint constant with the token in a header and reduces the reply to a
 * Boolean for OnLogout. Both methods keep their request in the one futureToken field, so starting
 * either call cancels whichever request is still pending.
 */
package br.stella.request;

import android.content.Context;
import android.text.TextUtils;

import br.stella.model.Token;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class TokenRequest {

    private Context context;
    /**
     * Shared by postToken and deleteToken; it holds only the most recent request, so that request
     * can be cancelled.
     */
    private Future<Response<Token>> futureToken;
    private OnToken onToken;
    private OnLogout onLogout;

    /**
     * Only onToken is set here; onLogout stays null.
     */
    public TokenRequest(Context context, OnToken onToken) {
        this.context = context;
        this.onToken = onToken;
    }

    /**
     * Only onLogout is set here; onToken stays null.
     */
    public TokenRequest(Context context, OnLogout onLogout) {
        this.context = context;
        this.onLogout = onLogout;
    }

    public void postToken(String email, String password, String socialId, final int type) {
        if (futureToken != null) {
            futureToken.cancel();
        }

        JsonObject json = new JsonObject();

        // Email and password take precedence, and the social id is used only when either of them
        // is null or empty; if all three are empty, the body is an empty JSON object.
        if (! TextUtils.isEmpty(password) && ! TextUtils.isEmpty(email)) {
            json.addProperty("email", email);
            json.addProperty("password", password);
        } else if (! TextUtils.isEmpty(socialId)) {
            json.addProperty("social_id", socialId);
        }

        futureToken = Ion.with(context)
                .load("POST", EndPoint.POST_TOKEN)
                .setJsonObjectBody(json)
                .as(new TypeToken<Token>(){})
                .withResponse()
                .setCallback(new FutureCallback<Response<Token>>() {
                    @Override
                    public void onCompleted(Exception e, Response<Token> result) {
                        // On an exception the listener receives null with the same type. The type
                        // is passed through untouched, so the caller can tell which login path it
                        // started.
                        if (e == null) {
                            onToken.onResultToken(result.getResult(), type);
                        } else {
                            onToken.onResultToken(null, type);
                        }
                    }
                });
    }

    public void deleteToken(String token) {
        if (futureToken != null) {
            futureToken.cancel();
        }

        futureToken = Ion.with(context)
                            .load("DELETE", EndPoint.POST_TOKEN)
                            .setHeader("X-AUTH-TOKEN", token)
                            .setHeader("x-platform", "1")
                            .as(new TypeToken<Token>(){})
                            .withResponse()
                            .setCallback(new FutureCallback<Response<Token>>() {
                                @Override
                                public void onCompleted(Exception e, Response<Token> result) {
                                    if (e == null) {
                                        // Only an HTTP 200 reply reads the success flag from the
                                        // parsed body; any other status or an exception reports
                                        // false.
                                        if (result.getHeaders().code() == 200) {
                                            onLogout.onResultLogout(result.getResult().success);
                                        } else {
                                            onLogout.onResultLogout(false);
                                        }
                                    } else {
                                        onLogout.onResultLogout(false);
                                    }
                                }
                            });
    }

    public interface OnToken {
        public void onResultToken(Token token, int type);
    }

    public interface OnLogout {
        public void onResultLogout(Boolean logout);
    }

}
