package br.stella.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.stella.adapter.FramingPhotoPageAdapter;
import br.stella.stella.R;

/**
 * Full-screen help shown from the My Look toolbar: how to frame the look photo, paged through the
 * two FramingPhotoPageAdapter images. It has a close button only, no OK button.
 */
public class DialogFramingPhotoFragment extends DialogBaseFragment {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_framing_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    protected void bindView() {
        super.bindView();
        viewPager = (ViewPager) getView().findViewById(R.id.framing_photo_pager);
    }

    private void initialize() {
        bindView();
        // dialog_close is handled by DialogBaseFragment.onClick.
        buttonClose.setOnClickListener(this);
        viewPager.setAdapter(new FramingPhotoPageAdapter(getActivity()));
    }
}
