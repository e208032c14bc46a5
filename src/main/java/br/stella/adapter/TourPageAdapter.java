/*
 * Supplies the three onboarding tour steps to a FragmentStatePagerAdapter, creating step one, two
 * or three for positions 0, 1 and 2. Each fragment is built with the stored context. getCount
 * returns the fixed numberPage of 3, which keeps requested positions inside the switch.
 */
package br.stella.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.stella.fragment.TourPageStepOneFragment;
import br.stella.fragment.TourPageStepThreeFragment;
import br.stella.fragment.TourPageStepTwoFragment;

public class TourPageAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * This value has to match the cases in getItem; a position outside 0 to 2 would return null.
     */
    private final int numberPage = 3;

    public TourPageAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on every call; the state adapter calls getItem whenever it needs
        // to create a page.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = TourPageStepOneFragment.newInstance(context);
                break;

            case 1:
                fragment = TourPageStepTwoFragment.newInstance(context);
                break;

            case 2:
                fragment = TourPageStepThreeFragment.newInstance(context);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return numberPage;
    }
}
