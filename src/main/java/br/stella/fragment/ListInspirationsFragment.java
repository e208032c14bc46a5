/*
 * Shows a vertical list of inspirations that is loaded one page at a time through
 * InspirationRequest and narrowed by the text typed into a search field. onViewCreated runs
 * initialize, which reads the optional filter from the arguments, binds the views and sends the
 * first request with origin INITIAL. Each text change resets page to 0 and sends a SEARCH request.
 * Every result arrives in onResultInspirations, where page 0 replaces the adapter and later pages
 * are appended; each non-empty page advances page and registers the scroll listener that asks for
 * the next page with origin 2. Views are looked up through fragmentActivity, so onAttach must run
 * before initialize.
 */
package br.stella.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.stella.adapter.InspirationAdapter;
import br.stella.listener.OnClickItemListener;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.InspirationCompact;
import br.stella.model.Inspirations;
import br.stella.request.InspirationRequest;
import br.stella.stella.R;
import br.stella.util.AnimationStella;
import br.stella.util.Keys;
import br.stella.util.Tags;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class ListInspirationsFragment extends BaseFragment implements InspirationRequest.OnInspirations,
        TextWatcher, TextView.OnEditorActionListener, RecycleViewOnClickListener {

    /**
     * Origin codes go out with each request and come back in the callbacks, which use them to
     * choose how a result or error is shown; the scroll listener uses the literal 2 for next-page
     * requests.
     */
    private final int INITIAL = 0;
    private final int SEARCH = 1;

    private EditText editTextSearch;
    private RecyclerView recyclerView;
    private ImageView imageView;
    private RelativeLayout relativeLayout;
    private TextView textViewMessageNotFoundFilter;
    private LinearLayoutManager linearLayoutManager;
    private FragmentActivity fragmentActivity;
    private InspirationRequest inspirationRequest;

    /**
     * Holds the rows the adapter shows. It stays null until the first non-empty result, and the
     * scroll listener checks for that null before measuring the list.
     */
    private List<InspirationCompact> inspirationCompactList;
    private OnClickItemListener onClickItemListener;
    private InspirationAdapter inspirationAdapter;

    /**
     * Holds the current filter, trimmed when it comes from typing; it stays null when the fragment
     * was created without a filter argument.
     */
    private String search;
    /**
     * Index of the next page to request. It is reset to 0 for each new search and raised by one
     * after each non-empty result, so a result for page 0 replaces the list and any other page
     * appends to it.
     */
    private int page = 0;

    public ListInspirationsFragment() { }

    /**
     * The filter is kept in the arguments, so a fragment recreated by the system still gets it;
     * initialize later copies it into the search field.
     */
    public static Fragment newInstance(Context context, String filter) {
        Bundle args = new Bundle();
        args.putString(Keys.FILTER_INSPIRATIONS, filter);
        return Fragment.instantiate(context, ListInspirationsFragment.class.getName(), args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every view lookup, adapter, request and dialog in this class goes through this activity.
        fragmentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_inspirations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The not-found message is hidden and the loading container is shown while the new search
        // is in flight.
        textViewMessageNotFoundFilter.setVisibility(View.INVISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);

        String parameter = String.valueOf(charSequence);
        // The text is trimmed, so " red dress " becomes "red dress"; the request encodes it.
        parameter = parameter.trim();

        page = 0;
        search = parameter;
        // No page of the previous list is asked for until this search's result adds it back.
        recyclerView.removeOnScrollListener(onScrollListener);
        inspirationRequest.getInspirations(page, search, SEARCH);
    }

    @Override
    public void afterTextChanged(Editable editable) { }

    /**
     * Results that arrive after the fragment has left its activity are dropped, because the views
     * and getString would no longer be usable.
     */
    @Override
    public void onResultInspirations(Inspirations inspirations, int origin) {
        if (isAdded()) {
            relativeLayout.setVisibility(View.INVISIBLE);

            if (inspirations.inspirationCompactList.size() > 0) {
                // Each item records the page it came from before it is shown.
                setPageInspirations(inspirations.inspirationCompactList, page);

                // On page 0 the returned list becomes inspirationCompactList and a new adapter is
                // attached; on later pages the rows are added to that list and the adapter is
                // notified.
                if (page == 0) {
                    inspirationCompactList = inspirations.inspirationCompactList;

                    inspirationAdapter = new InspirationAdapter(fragmentActivity, inspirationCompactList);
                    inspirationAdapter.setRecycleViewOnClickListener(this);
                    recyclerView.setAdapter(inspirationAdapter);
                } else {
                    inspirationCompactList.addAll(inspirations.inspirationCompactList);

                    if (inspirationAdapter == null) {
                        inspirationAdapter = new InspirationAdapter(fragmentActivity, inspirationCompactList);
                        inspirationAdapter.setRecycleViewOnClickListener(this);
                    }

                    inspirationAdapter.notifyDataSetChanged();
                }

                // Example: after the first page arrives, page goes from 0 to 1, so the next scroll
                // request asks for page 1.
                ++page;
                // Removed first, so the listener is never registered twice.
                recyclerView.removeOnScrollListener(onScrollListener);
                recyclerView.addOnScrollListener(onScrollListener);
            } else if (inspirations.inspirationCompactList.size() == 0 && origin == SEARCH) {
                // With an empty list, no adapter and no child views left, only the not-found
                // message remains visible.
                inspirationCompactList = new ArrayList<>();
                recyclerView.setAdapter(null);
                recyclerView.removeAllViewsInLayout();
                textViewMessageNotFoundFilter.setVisibility(View.VISIBLE);
            }

            // The label is the trimmed text as typed.
            if (!TextUtils.isEmpty(search)) {
                // The event is sent for every result while a search is set, paged ones included;
                // tracker comes from BaseFragment.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Filtro dicas")
                        .setAction("Filtrou imagens")
                        .setLabel(search)
                        .build());
            }
        }
    }

    @Override
    public void onResultInspirationsError(String error, int origin) {
        if (isAdded()) {
            relativeLayout.setVisibility(View.INVISIBLE);
            textViewMessageNotFoundFilter.setVisibility(View.INVISIBLE);

            // Search and paging errors only hide the spinner. Only the initial load shows a
            // dialog. A failed page gives the scroll listener back, so scrolling asks again.
            if (origin == INITIAL) {
                showNoticeDialog(Tags.ALERT_LIST_INSPIRATIONS, null,
                        getString(R.string.error_get_inspirations));
            } else if (origin == 2) {
                recyclerView.addOnScrollListener(onScrollListener);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onClickTipListener(View view, int position) {
        // position indexes inspirationCompactList. The listener has to be set through
        // setOnClickItemListener before any click arrives. The analytics label is the current page
        // value, that is the number of non-empty pages loaded since the last reset, not the page
        // of the clicked row.
        onClickItemListener.onResultClickItem(inspirationCompactList.get(position).id);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Dicas e Imagens")
                .setAction("Obteve mais dicas")
                .setLabel(String.valueOf(page))
                .build());
    }

    @Override
    public void onClickTipFilterRemoveListener(View view) { }

    @Override
    public void bindView() {
        recyclerView = (RecyclerView) fragmentActivity.findViewById(R.id.inspirations_list);
        imageView = (ImageView) fragmentActivity.findViewById(R.id.inspirations_load_logo);
        relativeLayout = (RelativeLayout) fragmentActivity.findViewById(R.id.inspirations_load_container);

        editTextSearch = (EditText) fragmentActivity.findViewById(R.id.search_text_inspirations);
        editTextSearch.setOnEditorActionListener(this);
        editTextSearch.addTextChangedListener(this);
        textViewMessageNotFoundFilter = (TextView) fragmentActivity.findViewById(R.id.inspirations_message_empty);
    }

    /**
     * getParameters runs first so that buildInspiration's INITIAL request already carries the
     * argument filter. The setText that follows triggers onTextChanged, so a second request for
     * the same text follows with origin SEARCH.
     */
    private void initialize() {
        page = 0;
        getParameters();

        bindView();
        buildInspiration();

        // After the request is built, as typing the text sends the same search again.
        if (!TextUtils.isEmpty(search)) {
            editTextSearch.setText(search);
        }
    }

    private void getParameters() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            search = bundle.getString(Keys.FILTER_INSPIRATIONS);
        }
    }

    /**
     * The request uses the current page and search. Called from initialize, where page is 0, it
     * loads the first page.
     */
    public void buildInspiration() {
        buildRecycleView();

        recyclerView.removeAllViewsInLayout();
        relativeLayout.setVisibility(View.VISIBLE);
        AnimationStella.setAnimationLogo(fragmentActivity, imageView);

        // A new request object is bound to this fragment as its callback receiver.
        inspirationRequest = new InspirationRequest(fragmentActivity, this);
        inspirationRequest.getInspirations(page, search, INITIAL);
    }

    private void buildRecycleView() {
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(fragmentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    private void showNoticeDialog(String tag, String title, String message) {
        DialogAlertFragment dialogAlertFragment = DialogAlertFragment.newInstance(title, message);
        dialogAlertFragment.show(fragmentActivity.getSupportFragmentManager(), tag);
    }

    /**
     * Writes the given page number into every item of the list, changing the items in place.
     */
    private void setPageInspirations(List<InspirationCompact> inspirations, int page) {
        for (InspirationCompact inspirationCompact : inspirations) {
            inspirationCompact.page = page;
        }
    }

    /**
     * The listener is attached only after a non-empty result and is detached while a search or
     * page request is pending, so at most one next-page request is in flight.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (inspirationCompactList != null) {
                // The +3 looks ahead by three rows. With 20 items loaded, the next page is
                // requested once index 17 or a later one is the last fully visible row.
                int ultimo = linearLayoutManager.findLastCompletelyVisibleItemPosition() + 3;
                int total = inspirationCompactList.size();

                if (ultimo >= total) {
                    inspirationRequest = new InspirationRequest(fragmentActivity, ListInspirationsFragment.this);

                    relativeLayout.setVisibility(View.VISIBLE);
                    textViewMessageNotFoundFilter.setVisibility(View.INVISIBLE);
                    // origin 2: next page of the current list
                    inspirationRequest.getInspirations(page, search, 2);
                    // The listener removes itself so further scrolling sends no duplicate request.
                    // onResultInspirations adds it back only when a non-empty page arrives, so an
                    // empty page ends paging; a failed page adds it back too.
                    ListInspirationsFragment.this.recyclerView.removeOnScrollListener(onScrollListener);
                }
            }
        }
    };
}
