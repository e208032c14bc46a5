/*
 * Shows the images of one inspiration, or a list filtered by weather and occasion, in a two-column
 * staggered grid. initialize reads the arguments: an Inspiration passed in is shown directly
 * through TipAdapter; otherwise getInspirationsTips asks for the daily inspiration when given an
 * id, or for filter pages when the id is 0. A daily result gets its main photo put first and is
 * shown through setView, while filter results are appended to images and shown through
 * TipFilterAdapter, with page advanced and the scroll listener registered again for the next page.
 * images is also the list that a click opens in DetailActivity.
 */
package br.stella.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.stella.activity.DetailActivity;
import br.stella.adapter.TipAdapter;
import br.stella.adapter.TipFilterAdapter;
import br.stella.listener.OnClickItemListener;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.Image;
import br.stella.model.Inspiration;
import br.stella.request.InspirationRequest;
import br.stella.stella.R;
import br.stella.util.AnimationStella;
import br.stella.util.Keys;
import br.stella.util.SpacesItemDecoration;
import br.stella.util.Tags;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class ListTipsFragment extends BaseFragment implements InspirationRequest.OnDailyInspiration,
        InspirationRequest.OnInspirationsFilter, RecycleViewOnClickListener {

    private RecyclerView recyclerView;
    private ImageView imageView;
    private RelativeLayout relativeLayout;
    private FragmentActivity fragmentActivity;

    private RecyclerView.LayoutManager layoutManager;
    private InspirationRequest inspirationRequest;
    private TipFilterAdapter tipFilterAdapter;

    private OnClickItemListener onClickItemListener;

    /**
     * The list a click sends to DetailActivity: the inspiration's own images, with the main photo
     * first after a daily result, or the filter pages gathered so far.
     */
    private List<Image> images;
    private Inspiration inspiration;

    /**
     * Next filter page to request; reset to 0 by getInspirationsTips and raised by one after each
     * filter result.
     */
    private int page;

    /**
     * Current weather and occasion filters; 0 means the filter is absent or was removed.
     */
    private int weatherId;
    private int occasionId;

    /**
     * Sent back to the item listener when a click arrives with position -1.
     */
    private String origin = Keys.INSPIRATION;

    public ListTipsFragment() { }

    /**
     * If the inspiration is null, getParameters falls back to inspirationId and loads that
     * inspiration.
     */
    public static Fragment newInstance(Context context, int inspirationId, Inspiration inspiration, String origin) {
        Bundle args = new Bundle();
        args.putInt(Keys.INSPIRATION_ID, inspirationId);
        args.putParcelable(Keys.INSPIRATION, inspiration);
        args.putString(Keys.ORIGIN, origin);
        return Fragment.instantiate(context, ListTipsFragment.class.getName(), args);
    }

    /**
     * No INSPIRATION_ID is stored, so getParameters reads 0 and sends the filter request.
     */
    public static Fragment newInstance(Context context, int weatherId, int occasionId) {
        Bundle args = new Bundle();
        args.putInt(Keys.FILTER_WEATHER, weatherId);
        args.putInt(Keys.FILTER_OCCASION, occasionId);
        return Fragment.instantiate(context, ListTipsFragment.class.getName(), args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onClickTipListener(View view, int position) {
        // Position -1 hands the click to the listener; any other position opens the detail screen.
        if (position == -1) {
            onClickItemListener.onResultReplaceClickItem(view, origin);
        } else {
            // Positions above 0 are moved down by one, so 3 becomes 2, while 0 and 1 both become
            // 0; the result indexes images for the detail screen and for the analytics label.
            if (position != 0) {
                --position;
            }

            Intent intent = new Intent(fragmentActivity, DetailActivity.class);
            intent.putExtra(Keys.POSITION_DETAIL, position);
            // putParcelableArrayListExtra takes an ArrayList, hence the cast of images.
            intent.putParcelableArrayListExtra(Keys.IMAGES_DETAIL, (ArrayList) images);
            startActivity(intent);

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dicas")
                    .setAction("Obteve mais dicas")
                    .setLabel(String.valueOf(images.get(position).page))
                    .build());
        }
    }

    @Override
    public void onClickTipFilterRemoveListener(View view) {
        // Any other view id leaves both filters as they were, but the list is still reloaded.
        switch (view.getId()) {
            case R.id.button_filter_remove_weather:
                weatherId = 0;
                break;
            case R.id.button_filter_remove_occasion:
                occasionId = 0;
                break;
        }

        // Passing inspirationId 0 forces the filter request, starting again from page 0 with an
        // empty list, so the new result does not follow the previous filter's images.
        images = new ArrayList<>();
        getInspirationsTips(0, weatherId, occasionId);
    }

    @Override
    public void onResultDailyInspiration(Inspiration inspiration) {
        if (isAdded()) {
            if (inspiration != null) {
                this.inspiration = inspiration;

                // The main photo is added before the pages are stamped, so it is marked page 0 as
                // well.
                addImageMainInArrayForPreview();
                setPageInspirations(this.inspiration.images, 0);
                setView();
            } else {
                showNoticeDialog(Tags.ALERT_LIST_TIPS, null, getString(R.string.look_not_found));
            }
        }
    }

    @Override
    public void onResultInspirationsFilter(List<Image> images) {
        if (isAdded()) {
            relativeLayout.setVisibility(View.INVISIBLE);
            // Each image is stamped with the page it belongs to before being appended, and that
            // value is later used as the click's analytics label.
            setPageInspirations(images, page);
            this.images.addAll(images);

            // A new grid and adapter are built for page 0 or when none exists. Example: the first
            // result builds the adapter and page becomes 1; a scroll then asks for page 1, which
            // is appended and the adapter notified.
            if (page != 0 && tipFilterAdapter != null) {
                tipFilterAdapter.notifyDataSetChanged();
            } else {
                buildRecyclerView();

                tipFilterAdapter = new TipFilterAdapter(fragmentActivity, this.images, weatherId, occasionId);
                tipFilterAdapter.setRecycleViewOnClickListener(this);
                recyclerView.setAdapter(tipFilterAdapter);
            }

            page++;
            // Removed first, so the listener is never registered twice.
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void onResultInspirationsFilterError(String error) {
        if (isAdded()) {
            showNoticeDialog(Tags.ALERT_LIST_TIPS, null, getString(R.string.look_not_found));
        }
    }

    @Override
    public void bindView() {
        recyclerView = (RecyclerView) fragmentActivity.findViewById(R.id.tips_list);
        imageView = (ImageView) fragmentActivity.findViewById(R.id.tips_load_logo);
        relativeLayout = (RelativeLayout) fragmentActivity.findViewById(R.id.tips_load_container);
    }

    private void initialize() {
        // images starts empty so that filter results can be appended to it.
        images = new ArrayList<>();

        // Views are bound before the arguments are read, because getParameters may call setView or
        // getInspirationsTips, and both touch the views.
        bindView();
        getParameters();

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
    }

    private void getParameters() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            Inspiration inspirationArguments = bundle.getParcelable(Keys.INSPIRATION);
            // A missing origin falls back to Keys.INSPIRATION.
            origin = bundle.getString(Keys.ORIGIN, Keys.INSPIRATION);

            if (inspirationArguments != null) {
                inspiration = inspirationArguments;
                setView();
            } else {
                // Missing keys read as 0, and an inspirationId of 0 selects the filter request in
                // getInspirationsTips.
                int inspirationId = bundle.getInt(Keys.INSPIRATION_ID, 0);

                int weatherId = bundle.getInt(Keys.FILTER_WEATHER, 0);
                int occasionId = bundle.getInt(Keys.FILTER_OCCASION, 0);
                getInspirationsTips(inspirationId, weatherId, occasionId);
            }
        }
    }

    private void setView() {
        try {
            // images is pointed at the inspiration's list, so click positions index the same
            // images the adapter shows.
            images = inspiration.images;

            buildRecyclerView();
            relativeLayout.setVisibility(View.INVISIBLE);

            TipAdapter tipAdapter = new TipAdapter(fragmentActivity, inspiration);
            tipAdapter.setRecycleViewOnClickListener(this);
            recyclerView.setAdapter(tipAdapter);
        } catch (Exception e) { }
    }

    /**
     * Resets page to 0, stores both filters, clears the shown views and starts the loading
     * animation before sending the request.
     */
    public void getInspirationsTips(int inspirationId, int weatherId, int occasionId) {
        page = 0;
        this.weatherId = weatherId;
        this.occasionId = occasionId;
        recyclerView.removeAllViewsInLayout();

        relativeLayout.setVisibility(View.VISIBLE);
        AnimationStella.setAnimationLogo(fragmentActivity, imageView);

        // The cast picks a constructor overload. This class implements both callback interfaces,
        // so without it the call would be ambiguous.
        if (inspirationId != 0) {
            inspirationRequest = new InspirationRequest(fragmentActivity, (InspirationRequest.OnDailyInspiration) this);
            inspirationRequest.getInspiration(inspirationId);
        } else {
            inspirationRequest = new InspirationRequest(fragmentActivity, (InspirationRequest.OnInspirationsFilter) this);
            inspirationRequest.getInspirationsFilter(page, this.weatherId, this.occasionId);
        }
    }

    private void buildRecyclerView() {
        // Two vertical columns. A new manager is set each time a new adapter is attached.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void addImageMainInArrayForPreview() {
        // An Image is built from the inspiration's own photo and inserted at index 0, shifting the
        // others down, so the grid and the detail screen both show it first.
        Image image = new Image(inspiration.id, inspiration.photo, inspiration.weather);
        inspiration.images.add(0, image);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, message);
        dialogAlertFragment.show(fragmentActivity.getSupportFragmentManager(), tag);
    }

    private void setPageInspirations(List<Image> images, int page) {
        for (Image image : images) {
            image.page = page;
        }
    }

    /**
     * The listener is added only in onResultInspirationsFilter, after tipFilterAdapter is set, and
     * it reuses the request object last built there with the filter callback.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (images != null && layoutManager.getChildCount() > 0) {
                //calculate the last item currently visible
                int lastVisibleItemIndex = layoutManager.getChildCount() - 1;
                View lastVisibleItemView = layoutManager.getChildAt(lastVisibleItemIndex);
                int lastVisibleItemPosition = layoutManager.getPosition(lastVisibleItemView);

                // Example: with 20 images loaded, the next page is requested when the last child
                // is at position 19. The listener then removes itself until
                // onResultInspirationsFilter adds it back.
                boolean loadMore = lastVisibleItemPosition == tipFilterAdapter.getItemCount() - 1;
                if (loadMore) {
                    inspirationRequest.getInspirationsFilter(page, weatherId, occasionId);
                    ListTipsFragment.this.recyclerView.removeOnScrollListener(onScrollListener);
                }
            }
        }
    };
}
