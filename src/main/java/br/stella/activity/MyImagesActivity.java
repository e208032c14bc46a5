/*
 * Shows a grid of images from one of three lists, chosen by actualListExhibition: the profile's
 * evaluated looks, favourite looks passed in the intent, or the profile's favourite inspiration
 * images. When the intent origin is Keys.PROFILE_MY_LOOKS_TO_MY_IMAGES, only the evaluated looks
 * appear and the radio group and message are hidden. Otherwise the radio group switches between
 * the two favourite lists, starting on looks when any were passed and on inspirations if not.
 * Tapping a cell opens DetailActivity with the visible list and the position. onResume notifies
 * both adapters so the grids redraw from their lists on return.
 */
package br.stella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.stella.adapter.EvaluationsAdapter;
import br.stella.adapter.FavoritesInspirationsAdapter;
import br.stella.listener.RecycleViewOnClickListener;
import br.stella.model.EvaluationBase;
import br.stella.model.Profile;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.SpacesItemDecoration;
import br.stella.util.TrackerScreenNameEnum;

import java.util.ArrayList;

public class MyImagesActivity extends BaseActivity implements RecycleViewOnClickListener, RadioGroup.OnCheckedChangeListener {

    private Toolbar toolbar;
    private TextView textViewTitle;
    /**
     * Stored by buildLayoutRecycleView so onCheckedChanged can rebuild the grid with the same
     * column count.
     */
    private int quantityColumn;
    // 1 = own evaluated looks, 2 = favorite looks, 3 = favorite inspirations
    private int actualListExhibition;
    private RecyclerView recyclerView;
    private FavoritesInspirationsAdapter favoritesInspirationsAdapter;
    private RadioGroup radioGroup;
    private TextView textViewMessage;
    /**
     * Favourite looks from the intent. This is an empty list when extras exist without the key,
     * and stays null when there are no extras.
     */
    private ArrayList<EvaluationBase> evaluations;
    private EvaluationsAdapter evaluationsAdapter;
    private Profile profile;
    /**
     * Read from the intent. It selects the mode, the toolbar title and the empty-list message.
     */
    private String origin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_my_images);
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, in practice the home-up arrow, acts as back.
        super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickTipListener(View view, int position) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra(Keys.POSITION_DETAIL, position);

        // Modes 1 and 2 send their evaluations under EVALUATIONS_DETAIL, and mode 3 sends the
        // images under IMAGES_DETAIL. The position indexes into whichever list is sent.
        if (actualListExhibition == 1) {
            intent.putParcelableArrayListExtra(Keys.EVALUATIONS_DETAIL, profile.evaluations);
        } else if (actualListExhibition == 2) {
            intent.putParcelableArrayListExtra(Keys.EVALUATIONS_DETAIL, evaluations);
        }

        if (actualListExhibition == 3) {
            intent.putParcelableArrayListExtra(Keys.IMAGES_DETAIL, profile.images);
        }

        startActivity(intent);
    }

    @Override
    public void onClickTipFilterRemoveListener(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch installs a fresh grid layout manager before the list is reloaded. Only the
        // two favourite buttons change the mode.
        buildLayoutRecycleView(quantityColumn);
        switch (checkedId) {
            case R.id.profile_button_looks: {
                actualListExhibition = 2;
                selectTypeList();
                break;
            }
            case R.id.profile_button_inspirations: {
                actualListExhibition = 3;
                selectTypeList();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (favoritesInspirationsAdapter != null) {
            favoritesInspirationsAdapter.notifyDataSetChanged();
        }

        if (evaluationsAdapter != null) {
            evaluationsAdapter.notifyDataSetChanged();
        }
    }

    private void selectTypeList() {
        // Mode 1 has its own check because it loads the profile's list rather than the intent's
        // favourites.
        if (actualListExhibition == 1) {
            loadEvaluationsImages(profile.evaluations);
        }

        if (actualListExhibition == 2) {
            loadEvaluationsImages(evaluations);
        } else if (actualListExhibition == 3) {
            loadInspirationsImages();
        }
    }

    private void initialize() {
        getParameters();
        profile = Profile.getInstance();
        bindView();
        initToolbar();
        // The column count comes from a string resource parsed as an int, so a non-numeric value
        // throws NumberFormatException here.
        buildRecyclerView(Integer.parseInt(getString(R.string.quantity_column_profile_list_image)));


        if (TextUtils.equals(origin, Keys.PROFILE_MY_LOOKS_TO_MY_IMAGES)) {
            sendScreenAnalytics(TrackerScreenNameEnum.MY_LOOKS.getName());
            actualListExhibition = 1;

            loadEvaluationsImages(profile.evaluations);
        } else {
            if (evaluations != null && evaluations.size() > 0) {
                actualListExhibition = 2;
                // The initial check happens before the listener is set further down, so it does
                // not fire onCheckedChanged and load the list twice.
                radioGroup.check(R.id.profile_button_looks);

                loadEvaluationsImages(evaluations);
            } else {
                actualListExhibition = 3;
                radioGroup.check(R.id.profile_button_inspirations);

                loadInspirationsImages();
            }

            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    private void initToolbar() {
        toolbar.setTitle("");

        // Depends on origin, so initToolbar must run after getParameters, as initialize orders it.
        if (TextUtils.equals(origin, Keys.PROFILE_MY_LOOKS_TO_MY_IMAGES)) {
            textViewTitle.setText(R.string.my_looks);
            radioGroup.setVisibility(View.GONE);
            textViewMessage.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
    }

    private void getParameters() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            evaluations = bundle.getParcelableArrayList(Keys.FAVORITES_MY_LOOKS);
            if (evaluations == null) {
                evaluations = new ArrayList<>();
            }

            origin = bundle.getString(Keys.MY_IMAGES_ORIGIN);
        }
    }

    private void bindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textViewTitle = (TextView) findViewById(R.id.toolbar_title);
        recyclerView = (RecyclerView) findViewById(R.id.profile_list_favorites);
        radioGroup = (RadioGroup) findViewById(R.id.options_favorite);
        textViewMessage = (TextView) findViewById(R.id.profile_message_no_favorite);
    }

    private void loadInspirationsImages() {
        // Expects profile.images to be non-null. An empty list shows the no-favourite-inspirations
        // message instead of the grid.
        if (profile.images.size() > 0) {
            textViewMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            favoritesInspirationsAdapter = new FavoritesInspirationsAdapter(this, profile.images);
            favoritesInspirationsAdapter.setRecycleViewOnClickListener(this);
            recyclerView.setAdapter(favoritesInspirationsAdapter);

        } else {
            textViewMessage.setText(R.string.has_no_favorite_inspirations);
            textViewMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadEvaluationsImages(ArrayList<EvaluationBase> evaluations) {
        if (evaluations != null && evaluations.size() > 0) {
            textViewMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            evaluationsAdapter = new EvaluationsAdapter(this, evaluations);
            evaluationsAdapter.setRecycleViewOnClickListener(this);
            recyclerView.setAdapter(evaluationsAdapter);
        } else {
            // The empty message depends on the mode: evaluated looks for the profile origin,
            // favourite looks otherwise.
            if (TextUtils.equals(origin, Keys.PROFILE_MY_LOOKS_TO_MY_IMAGES)) {
                textViewMessage.setText(R.string.has_no_looks_evaluated);
            } else {
                textViewMessage.setText(R.string.has_no_favorite_looks);
            }
            textViewMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void buildRecyclerView(int column) {
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_profile);
        // The spacing decoration is added only here, once. Later calls to buildLayoutRecycleView
        // from onCheckedChanged replace just the layout manager, so the spacing never stacks.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        buildLayoutRecycleView(column);
    }

    private void buildLayoutRecycleView(int column) {
        quantityColumn = column;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, column);
        // Prefetch is turned off on each new grid layout manager.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }
}
