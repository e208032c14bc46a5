/*
 * Creates, reads and updates the user profile on the backend with Ion, and reports each result
 * through one of the listener interfaces declared at the end of the class. A constructor binds one
 * listener, and the matching method builds a JSON or multipart body, starts an asynchronous
 * request and turns the reply into one listener call. postProfile, patchProfile and
 * putAvatarProfile share one Future field, so starting any of them cancels a pending request from
 * the other two. getProfile keeps its own field.
 */
package br.stella.request;

import android.content.Context;
import android.text.TextUtils;

import br.stella.model.Body;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.File;
import java.util.ArrayList;

public class ProfileRequest {

    private Context context;
    private Future<Response<Profile>> responseFutureProfile;
    private Future<Response<ProfilePost>> profilePostFuture;
    private OnProfilePost onProfilePost;
    private OnProfile onProfile;
    private OnProfilePatch onProfilePatch;
    private OnProfileAvatarPut onProfileAvatarPut;

    /**
     * Only the listener given here is stored; each constructor pairs with the one method that
     * reports to its listener.
     */
    public ProfileRequest(Context context, OnProfilePost onProfilePost) {
        this.context = context;
        this.onProfilePost = onProfilePost;
    }

    public ProfileRequest(Context context, OnProfile onProfile) {
        this.context = context;
        this.onProfile = onProfile;
    }

    public ProfileRequest(Context context, OnProfilePatch onProfilePatch) {
        this.context = context;
        this.onProfilePatch = onProfilePatch;
    }

    public ProfileRequest(Context context, OnProfileAvatarPut onProfileAvatarPut) {
        this.context = context;
        this.onProfileAvatarPut = onProfileAvatarPut;
    }

    /**
     * name and email are always sent. password is sent when non-empty, otherwise social_id when
     * non-empty, so with both set only password goes and with neither the body holds no
     * credential. cep is sent only when non-empty. No auth token is sent.
     */
    public void postProfile(String name, String email, String password, String cep, String socialId) {
        if (profilePostFuture != null)
            profilePostFuture.cancel();

        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("email", email);

        if (!TextUtils.isEmpty(password))
            json.addProperty("password", password);
        else if (!TextUtils.isEmpty(socialId))
            json.addProperty("social_id", socialId);


        if (!TextUtils.isEmpty(cep))
            json.addProperty("cep", cep);


        profilePostFuture = Ion.with(context)
                .load("POST", EndPoint.PROFILE)
                .setJsonObjectBody(json)
                .as(new TypeToken<ProfilePost>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<ProfilePost>>() {
                    @Override
                    public void onCompleted(Exception e, Response<ProfilePost> result) {
                        if (e == null) {
                            // A 200 reply goes to the success callback as it is. Another status
                            // with a parsed body hands that body to the error callback, so the
                            // listener can read what the server returned. Anything else, including
                            // an exception, reports a null error.
                            if (result.getHeaders().code() == 200) {
                                onProfilePost.onResultProfilePost(result.getResult());
                            } else if (result != null && result.getResult() != null) {
                                onProfilePost.onResultProfileErrorPost(result.getResult());
                            } else {
                                onProfilePost.onResultProfileErrorPost(null);
                            }
                        } else {
                            onProfilePost.onResultProfileErrorPost(null);
                        }
                    }
                });
    }

    /**
     * Sends both the token and the x-platform header. The tag is not sent and is returned
     * unchanged with the result.
     */
    public void getProfile(String token, final String tag) {
        if (responseFutureProfile != null)
            responseFutureProfile.cancel();

        responseFutureProfile = Ion.with(context)
                .load(EndPoint.PROFILE)
                .setHeader("x-platform", "1")
                .setHeader("X-AUTH-TOKEN", token)
                .as(new TypeToken<Profile>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<Profile>>() {
                    @Override
                    public void onCompleted(Exception e, Response<Profile> result) {
                        if (e == null) {
                            // A 200 reply passes whatever was parsed; any other status or an
                            // exception passes null.
                            if (result.getHeaders().code() == 200) {
                                onProfile.onResultProfile(result.getResult(), tag);
                            } else {
                                onProfile.onResultProfile(null, tag);
                            }
                        } else {
                            onProfile.onResultProfile(null, tag);
                        }
                    }
                });
    }

    public void patchProfile(String token, String name, String value, ArrayList<Body>... body) {
        if (profilePostFuture != null)
            profilePostFuture.cancel();

        JsonObject json = new JsonObject();

        // Either a single name/value pair or one list of fields is sent
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            json.addProperty(name, value);
        } else if (body != null && body.length == 1) {
            for (Body b : body[0]) {
                json.addProperty(b.name, b.value);
            }
        }

        profilePostFuture = Ion.with(context)
                .load("PATCH", EndPoint.PROFILE)
                .setHeader("X-AUTH-TOKEN", token)
                .setHeader("x-platform", "1")
                .setJsonObjectBody(json)
                .as(new TypeToken<ProfilePost>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<ProfilePost>>() {
                    @Override
                    public void onCompleted(Exception e, Response<ProfilePost> result) {
                        // Any non-200 status or an exception reports null.
                        if (e == null && result.getHeaders().code() == 200) {
                            onProfilePatch.onResultProfilePatch(result.getResult());
                        } else {
                            onProfilePatch.onResultProfilePatch(null);
                        }
                    }
                });
    }

    /**
     * Sends the file as the multipart field "avatar" in a PATCH to the profile endpoint, with the
     * token and x-platform header.
     */
    public void putAvatarProfile(String token, File file) {
        if (profilePostFuture != null)
            profilePostFuture.cancel();

        profilePostFuture =  Ion.with(context)
                .load("PATCH", EndPoint.PROFILE)
                .setHeader("X-AUTH-TOKEN", token)
                .setHeader("x-platform", "1")
                .setMultipartFile("avatar", "multipart/form-data", file)
                .as(new TypeToken<ProfilePost>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<ProfilePost>>() {
                    @Override
                    public void onCompleted(Exception e, Response<ProfilePost> result) {
                        // A 200 reply delivers the parsed profile; any other status or an
                        // exception delivers null.
                        if(e == null && result.getHeaders().code() == 200){
                            onProfileAvatarPut.onResultProfileAvatarPut(result.getResult());
                        }else{
                            onProfileAvatarPut.onResultProfileAvatarPut(null);
                        }
                    }
                });
    }

    public interface OnProfilePost {
        void onResultProfilePost(ProfilePost profilePost);

        void onResultProfileErrorPost(ProfilePost profilePost);
    }

    public interface OnProfile {
        void onResultProfile(Profile profile, String tag);
    }

    public interface OnProfilePatch {
        void onResultProfilePatch(ProfilePost profilePost);
    }

    public interface OnProfileAvatarPut{
        void onResultProfileAvatarPut(ProfilePost profilePost);
    }
}
