/*
 * Static tour page with no arguments and no state: newInstance builds it through
 * Fragment.instantiate from the class name, the same no-argument route the system takes on
 * recreation, and onCreateView only inflates its layout, unattached.
 */
package br.stella.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.stella.stella.R;

/**
 * Tour page three: the profile's characteristics.
 */
public class TourPageStepThreeFragment extends Fragment {

    public static Fragment newInstance(Context context) {
        return Fragment.instantiate(context, TourPageStepThreeFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tour_step_three, container, false);
    }
}
