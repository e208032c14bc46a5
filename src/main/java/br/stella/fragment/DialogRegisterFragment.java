/*
 * Shows a full-screen dialog that either registers a new profile or edits the current one, chosen
 * by comparing the fragment tag with Tags.PROFILE_TO_EDIT. initialize reads the Profile from
 * Profile.getInstance(), binds the fields, pre-fills them in edit mode and wires the OK button.
 * Pressing OK shows the loader and runs validateAndSendFieldsView, which checks the fields in
 * order. It then sends a PATCH of only the changed fields or a POST of all of them through
 * ProfileRequest. The answer arrives in onResultProfilePatch, onResultProfilePost or
 * onResultProfileErrorPost, which update the Profile, notify the caller's listener, hide the
 * loader and dismiss on success.
 */
package br.stella.fragment;

import android.app.Dialog;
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
import android.widget.Toast;

import br.stella.application.StellaApplication;
import br.stella.listener.ChangeListener;
import br.stella.listener.DialogOkOnClickListener;
import br.stella.model.Body;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;
import br.stella.util.Validation;

import java.util.ArrayList;

public class DialogRegisterFragment extends DialogBaseFragment implements View.OnClickListener,
        ProfileRequest.OnProfilePatch, ProfileRequest.OnProfilePost {

    /**
     * Set in initialize; edit mode pre-fills the fields from it and buildToBodies compares the
     * input against it.
     */
    private Profile profile;

    private TextView textViewTitle;

    private Button buttonOk;

    private EditText editTextName;

    private EditText editTextEmail;

    private EditText editTextPassword;

    private EditText editTextConfirmPassword;

    private EditText editTextCep;

    /**
     * Told the tag after a successful patch, so it must be set before an edit can be saved.
     */
    private DialogOkOnClickListener clickListener;

    /**
     * Told the tag after a successful registration, so it must be set before a registration can
     * complete.
     */
    private ChangeListener changeListener;

    public static DialogRegisterFragment newInstance() {

        return new DialogRegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_registered, container, false);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so the title bar
        // is removed here, before the fragment's view is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {

        // Makes the dialog window match its parent in width and height each time the fragment
        // resumes.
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
    public void bindView() {

        super.bindView();

        textViewTitle = (TextView) getView().findViewById(R.id.register_title);
        buttonOk = (Button) getView().findViewById(R.id.dialog_ok);
        editTextName = (EditText) getView().findViewById(R.id.register_name);
        editTextEmail = (EditText) getView().findViewById(R.id.register_email);
        editTextPassword = (EditText) getView().findViewById(R.id.register_password);
        editTextConfirmPassword = (EditText) getView().findViewById(R.id.register_confirm_password);
        editTextCep = (EditText) getView().findViewById(R.id.register_cep);
    }

    @Override
    public void setOnClickListener() {

        super.setOnClickListener();

        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {

            case R.id.dialog_ok:
                // The loader goes up before validation; if validation fails it is hidden at once,
                // otherwise it stays until one of the request callbacks hides it.
                super.showLoad();
                boolean isValidate = validateAndSendFieldsView();
                if (!isValidate) {
                    super.hideLoad();
                }
                break;
        }
    }

    @Override
    public void onResultProfilePatch(ProfilePost profilePost) {
        // A failed patch keeps the dialog open and its profile value unchanged.
        if (profilePost == null) {
            super.hideLoadWithError();
            return;
        }

        // Only the three fields that edit mode can change are copied back, and they come from the
        // server's answer rather than the typed text.
        profile.name = profilePost.name;
        profile.email = profilePost.user.email;
        profile.cep = profilePost.cep;

        // The caller is notified before the loader is hidden and the dialog dismissed.
        clickListener.onClickOk(getTag());

        super.hideLoad();

        getDialog().dismiss();
    }

    @Override
    public void onResultProfilePost(ProfilePost profilePost) {

        // Stores the token returned for the new user, then overwrites the Profile fields from the
        // response before the change listener is told.
        StellaApplication.setAuthorizationToken(getActivity(), profilePost.user.authenticationToken);
        buildForProfile(profilePost);

        changeListener.stateChanged(getTag());

        super.hideLoad();

        getDialog().dismiss();
    }

    @Override
    public void onResultProfileErrorPost(ProfilePost profilePost) {
        
        // Prefers the first server message for the email field; otherwise the generic registration
        // error is shown. The loader is hidden but the dialog stays open for another try.
        if(profilePost != null && profilePost.email != null && profilePost.email.size() > 0) {
            Toast.makeText(getActivity(), profilePost.email.get(0), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_registered_user), Toast.LENGTH_SHORT).show();
        }
        
        super.hideLoad();
    }

    /**
     * Copies every returned field into the Profile from Profile.getInstance() and resets
     * evaluations and images to new empty lists.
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
     * Checks name, email, password and confirmation in that order, stopping at the first failure
     * with a toast and focus on that field and returning false; on success it starts the request
     * and returns true, so onClick keeps the loader up.
     */
    public boolean validateAndSendFieldsView() {

        boolean response;

        String name = editTextName.getText().toString();
        if (TextUtils.isEmpty(name)) {

            Toast.makeText(getActivity(), getString(R.string.name_invalid), Toast.LENGTH_SHORT).show();
            editTextName.requestFocus();

            response = false;
        } else {

            String email = editTextEmail.getText().toString();
            if (!Validation.isEmailValid(email)) {

                Toast.makeText(getActivity(), getString(R.string.email_invalid), Toast.LENGTH_SHORT).show();
                editTextEmail.requestFocus();

                response = false;
            } else {

                // Both passwords are trimmed, so leading or trailing spaces count neither toward
                // the length check nor toward the value sent.
                String password = editTextPassword.getText().toString().trim();
                String confirmPassword = editTextConfirmPassword.getText().toString().trim();

                // Password is mandatory only when registering from the login flow, which hands on
                // its own navigation tag; only editing uses "profile_to_edit"
                if(!TextUtils.equals(getTag(), Tags.PROFILE_TO_EDIT)) {

                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getActivity(), getString(R.string.password_is_empty),
                                Toast.LENGTH_SHORT).show();
                        editTextPassword.requestFocus();
                        return false;
                    } else if (TextUtils.getTrimmedLength(password) < 6) {
                        Toast.makeText(getActivity(), getString(R.string.password_invalid_length),
                                Toast.LENGTH_SHORT).show();
                        editTextPassword.requestFocus();
                        return false;
                    }
                }

                // The match check runs in both modes; in edit mode two empty fields match, and the
                // password stays unchanged because buildToBodies skips an empty one.
                if (!TextUtils.equals(password, confirmPassword)) {

                    Toast.makeText(getActivity(), getString(R.string.password_do_not_match), Toast.LENGTH_SHORT).show();
                    editTextPassword.requestFocus();

                    response = false;
                } else {

                    String cep = editTextCep.getText().toString();

                    // Only the PATCH branch below sends this list; the POST takes the field values
                    // directly.
                    ArrayList<Body> bodies = buildToBodies(name, email, password, cep);

                    if(TextUtils.equals(getTag(), Tags.PROFILE_TO_EDIT)) {

                        ProfileRequest profileRequest = new ProfileRequest(getActivity(), (ProfileRequest.OnProfilePatch) this);
                        profileRequest.patchProfile(StellaApplication.getAuthorizationToken(getActivity()), null, null, bodies);
                    } else {

                        ProfileRequest profileRequest = new ProfileRequest(getActivity(), (ProfileRequest.OnProfilePost) this);
                        profileRequest.postProfile(name, email, password, cep, null);
                    }

                    response = true;
                }
            }
        }

        return response;
    }

    private ArrayList<Body> buildToBodies(String name, String email, String password, String cep) {

        ArrayList<Body> bodies = new ArrayList<>();

        if(!TextUtils.equals(profile.name, name)) {

            Body body = new Body("name", name);
            bodies.add(body);
        }

        if(!TextUtils.equals(profile.email, email)) {

            Body body = new Body("email", email);
            bodies.add(body);
        }

        if(!TextUtils.isEmpty(password)) {

            Body body = new Body("password", password);
            bodies.add(body);
        }

        if(!TextUtils.isEmpty(cep)) {

            Body body = new Body("cep", cep);
            bodies.add(body);
        }

        return bodies;
    }

    /**
     * Order matters: profile must be set before changeStateTextRegisteredToEdit reads it, and
     * bindView must run before the text change and listener wiring, which use the bound views.
     */
    private void initialize() {

        profile = Profile.getInstance();
        
        if(TextUtils.equals(getTag(), Tags.PROFILE_TO_EDIT)) {
            super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_EDIT.getName());
        } else {
            super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_REGISTER.getName());
        }

        bindView();

        changeStateTextRegisteredToEdit();

        setOnClickListener();
    }

    /**
     * Edit mode retitles the dialog, relabels the button and pre-fills name, email and cep,
     * leaving both password fields empty; registration keeps the layout's own texts.
     */
    private void changeStateTextRegisteredToEdit() {

        if(TextUtils.equals(getTag(), Tags.PROFILE_TO_EDIT)) {

            textViewTitle.setText(getString(R.string.edit_registration));
            buttonOk.setText(getString(R.string.save));

            editTextName.setText(profile.name);
            editTextEmail.setText(profile.email);
            editTextCep.setText(profile.cep);
        }
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public void setChangeListener(ChangeListener changeListener) {

        this.changeListener = changeListener;
    }
}
