/*
 * Shows a full-screen login dialog that signs the user in with email and password or with
 * Facebook, then chains asynchronous callbacks until the session is ready. On the email path,
 * onResultToken stores the authorization token and requests the profile. onResultProfile stores it
 * and requests preferred evaluations. onResultEvaluationPreferred then notifies changeListener
 * with this fragment's tag and dismisses. On the Facebook path, a Graph request fills email,
 * firstName and socialId before the token request; if that token is unsuccessful, onResultToken
 * posts a new profile from those fields, and onResultProfilePost finishes the login. Every failure
 * branch shows an alert and hides the loader, and setChangeListener must be called before any
 * login can succeed.
 */
package br.stella.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.stella.application.StellaApplication;
import br.stella.listener.ChangeListener;
import br.stella.model.EvaluationPreferred;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.model.Token;
import br.stella.request.EvaluationsRequest;
import br.stella.request.ProfileRequest;
import br.stella.request.TokenRequest;
import br.stella.stella.R;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;
import br.stella.util.TypeLoginEnum;
import br.stella.util.Validation;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogLoginFragment extends DialogBaseFragment implements View.OnClickListener,
        TokenRequest.OnToken, ProfileRequest.OnProfile, EvaluationsRequest.OnEvaluationPreferred,
        ProfileRequest.OnProfilePost {

    /**
     * Created anew by each loginFacebook call; onActivityResult forwards activity results to it so
     * the SDK can deliver the login outcome to the registered callback.
     */
    private CallbackManager callbackManager;
    /**
     * Written by the Graph callback before the token request is sent, so onResultToken can reuse
     * them to register a Facebook user whose token attempt failed.
     */
    private String email, firstName, socialId;

    private EditText editTextEmail, editTextPassword;
    private TextView textViewRegister;
    private Button buttonLoginFacebook;
    /**
     * Also handed to the register dialog, so whichever dialog completes the flow reports to the
     * same listener.
     */
    private ChangeListener changeListener;

    public static DialogLoginFragment newInstance() {
        return new DialogLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar must be removed before the dialog's content is set up, which is why it
        // happens here rather than in onResume.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_inset);

        return dialog;
    }

    @Override
    public void onResume() {
        // Both dimensions are set to MATCH_PARENT on each resume, so the dialog fills the screen
        // inside the inset background.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setAttributes(params);

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View view) {
        // Base-class handling runs first; this switch only adds the ids this dialog owns.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_ok:
                login();
                break;
            case R.id.login_button_facebook:
                loginFacebook();
                break;
            case R.id.login_registered:
                // The register dialog is shown under this fragment's tag and receives the same
                // listener, then this dialog closes.
                DialogRegisterFragment dialogFragment = DialogRegisterFragment.newInstance();
                dialogFragment.setChangeListener(changeListener);
                dialogFragment.show(getActivity().getSupportFragmentManager(), getTag());

                getDialog().dismiss();

                break;
        }
    }

    /**
     * Three outcomes: a null token is a generic error, a successful token continues to the profile
     * fetch, and an unsuccessful one either falls back to Facebook registration or shows the
     * server's errors.
     */
    @Override
    public void onResultToken(Token token, int typeLogin) {
        if (token != null) {
            if (token.success) {
                StellaApplication.setAuthorizationToken(getActivity(), token.profilePost.user.authenticationToken);

                // The cast selects the OnProfile callback, because this class implements both
                // ProfileRequest listener interfaces.
                ProfileRequest profileRequest = new ProfileRequest(getActivity(), (ProfileRequest.OnProfile) this);
                profileRequest.getProfile(token.profilePost.user.authenticationToken, "");
            } else {
                if(typeLogin == TypeLoginEnum.FACEBOOK.getValor()) {
                    ProfileRequest profileRequest = new ProfileRequest(getActivity(),
                            (ProfileRequest.OnProfilePost) this);
                    // Password and the two middle arguments are null; the user is created from the
                    // Graph fields stored in setFacebookData.
                    profileRequest.postProfile(this.firstName, this.email, null, null,
                            this.socialId);
                } else {
                    showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, token.errors);
                    super.hideLoad();
                }
            }
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.error_login_user));
            super.hideLoad();
        }
    }

    /**
     * Reads the token saved in onResultToken, so that step must already have run for the
     * evaluations request to be authorized.
     */
    @Override
    public void onResultProfile(Profile profile, String tag) {
        if (profile != null) {
            Profile.setNewProfile(profile);

            EvaluationsRequest evaluationsRequest = new EvaluationsRequest(getActivity(), this);
            evaluationsRequest.getPreferredEvaluations(StellaApplication
                    .getAuthorizationToken(getActivity()), "");
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.error_login_user));
            super.hideLoad();
        }
    }

    /**
     * This is the last step of the token-based path; the listener fires before the loader hides
     * and the dialog closes.
     */
    @Override
    public void onResultEvaluationPreferred(EvaluationPreferred evaluationPreferred, String tag) {
        if (evaluationPreferred != null) {
            EvaluationPreferred.setEvaluationPreferred(evaluationPreferred);

            changeListener.stateChanged(getTag());
            super.hideLoad();

            getDialog().dismiss();
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.error_login_user));
            super.hideLoad();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is the end of the Facebook registration path, and no evaluations request is made here,
     * unlike on the token path.
     */
    @Override
    public void onResultProfilePost(ProfilePost profilePost) {
        StellaApplication.setAuthorizationToken(getActivity(), profilePost.user.authenticationToken);

        // The returned Profile is not needed, because buildForProfile writes into the shared
        // singleton.
        buildForProfile(profilePost);

        changeListener.stateChanged(getTag());
        super.hideLoad();
        getDialog().dismiss();
    }

    /**
     * Only the first email error is shown, prefixed with "Email "; for example, a list ["x"]
     * yields "Email x". Any other failure shows the generic Facebook error.
     */
    @Override
    public void onResultProfileErrorPost(ProfilePost profilePost) {
        if(profilePost != null && profilePost.email != null && profilePost.email.size() > 0) {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, "Email " + profilePost.email.get(0));
            super.hideLoad();
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.error_login_facebook));
            super.hideLoad();
        }
    }

    /**
     * Overwrites fields of the Profile.getInstance() singleton in place. The email comes from the
     * nested user, and evaluations and images are reset to empty lists so readers never meet stale
     * entries.
     */
    private Profile buildForProfile(ProfilePost profilePost) {
        Profile profile = Profile.getInstance();

        profile.id = profilePost.id;
        profile.userId = profilePost.userId;
        profile.age = profilePost.age;
        profile.photo = profilePost.photo;
        profile.name = profilePost.name;
        profile.isPrivate = profilePost.isPrivate;
        profile.styles = profilePost.styles;
        profile.skinColor = profilePost.skinColor;
        profile.corpseType = profilePost.corpseType;
        profile.city = profilePost.city;
        profile.cep = profilePost.cep;
        profile.email = profilePost.user.email;
        profile.evaluations = new ArrayList<>();
        profile.images = new ArrayList<>();

        return profile;
    }

    /**
     * Validation runs before showLoad, so an invalid email or empty password only raises an alert
     * and never leaves a loader on screen.
     */
    private void login() {
        String email = editTextEmail.getText().toString();

        if (Validation.isEmailValid(email)) {
            String password = editTextPassword.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                super.showLoad();
                TokenRequest tokenRequest = new TokenRequest(getActivity(), this);
                // The social id is null and the type is EMAIL_AND_PASSWORD, which onResultToken
                // uses to decide how to handle an unsuccessful token.
                tokenRequest.postToken(email, password, null, TypeLoginEnum.EMAIL_AND_PASSWORD.getValor());
            } else {
                showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.password_invalid));
            }
        } else {
            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.email_invalid));
        }
    }

    private void loginFacebook() {
        // The loader stays up until one of the three callbacks, or the later request chain, hides
        // it.
        super.showLoad();

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        setFacebookData(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login hides the loader silently, with no alert.
                        DialogLoginFragment.super.hideLoad();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null,
                                getString(R.string.error_login_facebook));
                        DialogLoginFragment.super.hideLoad();
                    }
                });
    }

    /**
     * Asks for id, email, first_name and last_name, but only the first three are read. getString
     * throws JSONException when a key is absent, for example when email was not granted, and that
     * path shows the Facebook error and hides the loader.
     */
    private void setFacebookData(final LoginResult loginResult) {

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            email = response.getJSONObject().getString("email");
                            firstName = response.getJSONObject().getString("first_name");
                            socialId = response.getJSONObject().getString("id");

                            // Uses the outer instance as the callback, because `this` here is the
                            // anonymous Graph callback.
                            TokenRequest tokenRequest = new TokenRequest(getActivity(), DialogLoginFragment.this);
                            tokenRequest.postToken(email, null, socialId,
                                    TypeLoginEnum.FACEBOOK.getValor());

                        } catch(JSONException e) {
                            showNoticeDialog(Tags.ALERT_ERROR_LOGIN, null, getString(R.string.error_login_facebook));
                            DialogLoginFragment.super.hideLoad();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, email, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Views must be bound before listeners are attached, since setOnClickListener uses the fields
     * that buildView fills.
     */
    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.LOGIN.getName());

        buildView();
        setOnClickListener();
    }

    private void buildView() {
        super.bindView();

        textViewRegister = (TextView) getView().findViewById(R.id.login_registered);
        buttonLoginFacebook = (Button) getView().findViewById(R.id.login_button_facebook);

        editTextEmail = (EditText) getView().findViewById(R.id.login_email);
        editTextPassword = (EditText) getView().findViewById(R.id.login_password);
    }

    /**
     * Adds the Facebook button and register link on top of the listeners set by the base class;
     * the email and password fields need none.
     */
    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        buttonLoginFacebook.setOnClickListener(this);
        textViewRegister.setOnClickListener(this);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The title is always null here, and the tag passed in becomes the fragment-manager tag of the
     * alert.
     */
    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogFragment = DialogAlertFragment
                .newInstance(title, message);
        dialogFragment.show(getActivity().getSupportFragmentManager(), tag);
    }
}
