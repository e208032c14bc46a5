/*
 * Full-screen dialog for picking the user's age with a seek bar and saving it to the profile. The
 * seek bar progress is shown as an age 18 higher. OK sends that age as a patch request, showing a
 * loading dialog and sending an analytics event. The request answers through onResultProfilePatch,
 * which on success copies the returned age into the shared Profile, tells the listener from
 * setClickListener using this fragment's tag, and closes the dialog.
 */
package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.stella.application.StellaApplication;
import br.stella.listener.DialogOkOnClickListener;
import br.stella.model.Profile;
import br.stella.model.ProfilePost;
import br.stella.request.ProfileRequest;
import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

import com.google.android.gms.analytics.HitBuilders;

public class DialogAgeFragment extends DialogBaseFragment implements View.OnClickListener, ProfileRequest.OnProfilePatch {

    // Views
    private TextView textViewAge;
    private SeekBar seekBarAge;

    // Clicks
    private DialogOkOnClickListener clickListener;

    // Profile
    private Profile profile;

    public static DialogAgeFragment newInstance() {
        return new DialogAgeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_age, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the close button first; only OK is handled here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dialog_ok:
                // A label still reading "?" counts as no age chosen, so the user gets a toast
                // instead of a request.
                if (!"?".equals(String.valueOf(textViewAge.getText()))) {
                    super.showLoad();

                    ProfileRequest profileRequest = new ProfileRequest(getActivity(), this);
                    // Sends the label text, not the seek bar value, under the field name age; the
                    // answer arrives in onResultProfilePatch.
                    profileRequest.patchProfile(StellaApplication.getAuthorizationToken(getActivity()), "age", String.valueOf(textViewAge.getText()));

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Idade")
                            .setAction("Caracteristicas")
                            .setLabel(String.valueOf(textViewAge.getText())).build());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_your_age), Toast.LENGTH_SHORT).show();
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
        // The singleton profile is updated before the listener runs, so the listener already sees
        // the new age; then the loading dialog and this dialog close.
        profile.age = profilePost.age;
        clickListener.onClickOk(getTag());
        super.hideLoad();
        getDialog().dismiss();
    }

    @Override
    public void bindView() {
        super.bindView();

        textViewAge = (TextView) getView().findViewById(R.id.age);
        seekBarAge = (SeekBar) getView().findViewById(R.id.age_seek_bar);
    }

    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.PROFILE_AGE.getName());
        profile = Profile.getInstance();
        bindView();
        // bindView must run before the base setOnClickListener, which uses the OK and close
        // buttons that bindView finds.
        super.setOnClickListener();
        setOnSeekBarListener();

        // An age of 0 means none is stored and leaves the layout's initial label. Otherwise
        // progress is age minus 18, so 25 gives progress 7.
        if (profile.age != 0) {
            seekBarAge.setProgress(profile.age - 18);
            textViewAge.setText(String.valueOf(profile.age));
        }
    }

    public void setClickListener(DialogOkOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void setOnSeekBarListener() {
        seekBarAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping in initialize: progress 0 shows 18 and progress 7 shows
                // 25. The callback also runs for progress set in code, not only for user drags.
                textViewAge.setText(Integer.toString(progress + 18));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
