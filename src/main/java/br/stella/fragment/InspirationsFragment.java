/*
 * Hosts a two-tab screen that swaps child fragments into one container: a list of inspirations
 * filtered by a search string, or a list of tips chosen by inspiration id, by the inspiration
 * itself, or by a weather and occasion pair. The arguments from either newInstance decide the
 * first child: an inspiration opens its tips, and otherwise the inspiration list is shown. Tapping
 * the tips layout returns to the inspiration list, the looks layout opens a filter dialog whose OK
 * reports back through onClickOk, and the children report item clicks through the
 * OnClickItemListener callbacks. Every swap recolours both layouts and records the current child
 * in the fragment field.
 */
package br.stella.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import br.stella.listener.DialogOkOnClickListener;
import br.stella.listener.OnClickItemListener;
import br.stella.model.Inspiration;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.Tags;
import br.stella.util.TrackerScreenNameEnum;

/**
 *
 * Chama fragments ListTips e ListInspiration
 */

public class InspirationsFragment extends BaseFragment implements View.OnClickListener, OnClickItemListener, DialogOkOnClickListener {
    /**
     * Set in onAttach and used for view lookups, colours and child fragment creation.
     */
    private FragmentActivity fragmentActivity;
    private RelativeLayout relativeLayoutTips;
    private RelativeLayout relativeLayoutLooks;
    /**
     * Filter text handed to the inspiration list; it is an empty string when the argument bundle
     * has no such key.
     */
    private String search;
    private View.OnClickListener onClickListener;
    /**
     * The child now in the content container; onClick reads it to skip replacing a list that is
     * already shown.
     */
    private Fragment fragment;
    private Inspiration inspiration;

    public static Fragment newInstance(Context context, String search) {
        Bundle bundle = new Bundle();
        bundle.putString(Keys.FILTER_INSPIRATIONS, search);
        return Fragment.instantiate(context, InspirationsFragment.class.getName(), bundle);

    }

    public static Fragment newInstance(Context context, Inspiration inspiration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Keys.INSPIRATION, inspiration);
        return Fragment.instantiate(context, InspirationsFragment.class.getName(), bundle);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = this.getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_bar_inspirations, container, false);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both toolbar buttons go to the outer listener, which must have been set through
            // setOnClickListener before any click.
            case R.id.toolbar_home:
                onClickListener.onClick(view);
                break;

            case R.id.toolbar_back:
                onClickListener.onClick(view);
                break;

            case R.id.tips:
                // A tap while the inspiration list is already shown does nothing, so the list is
                // not rebuilt.
                if (!(fragment instanceof ListInspirationsFragment)) {
                    replaceToFragmentListInspirations();
                }
                break;
            case R.id.looks:
                DialogInspirationFilterFragment dialogFragmentInspirationsFilter = DialogInspirationFilterFragment.newInstance();
                // This fragment becomes the dialog's listener, so the chosen filter comes back in
                // onClickOk.
                dialogFragmentInspirationsFilter.setClickListener(this);
                dialogFragmentInspirationsFilter.show(fragmentActivity.getSupportFragmentManager(), Tags.HOME_TO_FILTER_INSPIRATION);
                break;

            default:
                break;
        }
    }


    @Override
    public void onResultClickItem(int id) {
        // An item picked in the inspiration list opens its tips by id only, with INSPIRATION as
        // the origin.
        replaceToFragmentListTips(id, null, Keys.INSPIRATION);
    }

    @Override
    public void onResultReplaceClickItem(View view, String code) {
        // HOME goes to the outer listener and INSPIRATION returns to the inspiration list; any
        // other code is ignored.
        if (TextUtils.equals(code, Keys.HOME)) {
            onClickListener.onClick(view);
        } else if (TextUtils.equals(code, Keys.INSPIRATION)) {
            replaceToFragmentListInspirations();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        super.setOnClickListener(onClickListener);

    }

    @Override
    public void onClickOk(String tag, int... params) {
        // Exactly two values are expected, weather then occasion; any other count, or null, is
        // ignored.
        if (params != null && params.length == 2) {
            replaceToFragmentListTips(params[0], params[1]);
        }

    }

    /**
     * Chama método para pintar tela
     */
    private void initialize() {
        super.sendScreenAnalytics(TrackerScreenNameEnum.INSPIRATIONS.getName());
        // Here bindView runs before getParameters; both must finish before the first child is
        // chosen, since replacing a child recolours the bound layouts.
        bindView();
        getParameters();
        if(inspiration != null){
            // An inspiration in the arguments opens its tips directly, with HOME as the origin.
            replaceToFragmentListTips(inspiration.id, inspiration, Keys.HOME);
        }else {
            replaceToFragmentListInspirations();
        }
    }


    @Override
    protected void bindView() {
        super.bindView();
        relativeLayoutTips = (RelativeLayout) fragmentActivity.findViewById(R.id.tips);
        relativeLayoutTips.setOnClickListener(this);
        relativeLayoutLooks = (RelativeLayout) fragmentActivity.findViewById(R.id.looks);
        relativeLayoutLooks.setOnClickListener(this);
        ImageButton imageButtonBack = (ImageButton) fragmentActivity.findViewById(R.id.toolbar_back);
        imageButtonBack.setOnClickListener(this);
        ImageButton imageButtonBackHome = (ImageButton) fragmentActivity.findViewById(R.id.toolbar_home);
        imageButtonBackHome.setOnClickListener(this);
    }

    private void getParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to an empty string instead of null when the key is absent.
            search = bundle.getString(Keys.FILTER_INSPIRATIONS, "");
            inspiration = bundle.getParcelable(Keys.INSPIRATION);
        }
    }


    /**
     * The first colour goes to the tips layout and the second to the looks layout; the inspiration
     * list gives the tips layout the select colour, and both tips lists give it to the looks
     * layout.
     */
    private void changeSelectButtons(int backgroundButtonRight, int backgroundButtonLeft) {

        relativeLayoutTips.setBackgroundColor(ContextCompat.getColor(fragmentActivity, backgroundButtonRight));
        relativeLayoutLooks.setBackgroundColor(ContextCompat.getColor(fragmentActivity, backgroundButtonLeft));

    }

    private void replaceToFragmentListInspirations() {
        changeSelectButtons(R.color.colorRedSelectStella, R.color.colorRedStella);
        // A new child is made on every call and replaces whatever the container held; this
        // fragment receives its item clicks.
        fragment = ListInspirationsFragment.newInstance(fragmentActivity, search);
        ((ListInspirationsFragment) fragment).setOnClickItemListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content_list_inspirations, fragment)
                .commit();
    }

    private void replaceToFragmentListTips(int id, Inspiration inspiration, String origin) {
        changeSelectButtons(R.color.colorRedStella, R.color.colorRedSelectStella);
        // The inspiration may be null, as when the tips are opened from an item id.
        fragment = ListTipsFragment.newInstance(fragmentActivity, id, inspiration, origin);
        ((ListTipsFragment) fragment).setOnClickItemListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content_list_inspirations, fragment)
                .commit();
    }

    /**
     * Used after the filter dialog; weather and occasion are the two values received in onClickOk.
     */
    private void replaceToFragmentListTips(int weather, int occasion) {
        changeSelectButtons(R.color.colorRedStella, R.color.colorRedSelectStella);
        fragment = ListTipsFragment.newInstance(fragmentActivity, weather, occasion);
        ((ListTipsFragment) fragment).setOnClickItemListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.content_list_inspirations, fragment)
                .commit();
    }
}
