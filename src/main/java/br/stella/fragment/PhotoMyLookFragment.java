/*
 * Shows the photo-taking controls: a capture button, a gallery button and a grid toggle. The grid
 * toggle is handled here. It switches the camera grid overlay between VISIBLE and INVISIBLE and
 * changes the button's label to match. Clicks on capture and gallery are forwarded to the listener
 * passed to setOnClickListener. The views are looked up through the activity in bindView, which
 * initialize calls from onViewCreated right after the screen hit is sent.
 */
package br.stella.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

public class PhotoMyLookFragment extends BaseFragment implements View.OnClickListener {

    //- FIELDS

    private View.OnClickListener onClickListener;
    private ImageButton imageButtonCapture;
    private ImageButton imageButtonGallery;
    private Button buttonGridOnOff;
    private FrameLayout frameLayoutCameraGrid;

    //- INITIALIZE

    public static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, PhotoMyLookFragment.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_look_photo, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.my_look_grid:

                // The grid is hidden with INVISIBLE rather than GONE, so it keeps its layout
                // space. The label then shows the new state: gri_off when hidden, gri_on when
                // shown.
                if (frameLayoutCameraGrid.getVisibility() == View.VISIBLE) {
                    buttonGridOnOff.setText(getString(R.string.gri_off));
                    frameLayoutCameraGrid.setVisibility(View.INVISIBLE);
                } else {
                    buttonGridOnOff.setText(getString(R.string.gri_on));
                    frameLayoutCameraGrid.setVisibility(View.VISIBLE);
                }

                break;
            default:
                // Capture and gallery clicks land here, so the outside listener has to be set
                // before either of them is clicked.
                onClickListener.onClick(v);
                break;
        }
    }

    @Override
    public void bindView() {
        // The capture, grid and gallery buttons all use this fragment as their listener, so every
        // one of their clicks passes through onClick.
        imageButtonCapture =  (ImageButton) getActivity().findViewById(R.id.my_look_capture);
        imageButtonCapture.setOnClickListener(this);

        buttonGridOnOff = (Button) getActivity().findViewById(R.id.my_look_grid);
        buttonGridOnOff.setOnClickListener(this);

        imageButtonGallery =  (ImageButton) getActivity().findViewById(R.id.my_look_library);
        imageButtonGallery.setOnClickListener(this);

        frameLayoutCameraGrid = (FrameLayout) getActivity().findViewById(R.id.camera_grid);
    }

    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.MEU_LOOK.getName());
        bindView();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Replaces whatever listener was set earlier. Only the last one receives the forwarded
        // clicks.
        this.onClickListener = onClickListener;
    }
}
