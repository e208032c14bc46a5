/*
 * Runs an in-app tour as pages in a ViewPager, with previous, next, start and close controls and
 * three page-indicator images. onCreate reads the origin and weather from the launching intent,
 * binds the views and attaches a TourPageAdapter. Each page selection goes through onPageSelected
 * to updateStatePagination, which sets the button visibility and tints the indicators. A click
 * either moves the pager one page or ends the tour. From the about screen it ends by returning a
 * result to the caller; from anywhere else it records the tour as done and opens MainActivity with
 * the weather.
 */
package br.stella.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.stella.adapter.TourPageAdapter;
import br.stella.application.StellaApplication;
import br.stella.model.Weather;
import br.stella.stella.R;
import br.stella.util.Keys;
import br.stella.util.TrackerScreenNameEnum;

public class TourActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ImageButton imageButtonPrevious;
    private ImageButton imageButtonClosed;
    private Button buttonNext;
    private Button buttonStart;
    private ImageView imageViewPageOne;
    private ImageView imageViewPageTwo;
    private ImageView imageViewPageThree;

    private TourPageAdapter tourPageAdapter;
    /**
     * Set by getParameters to Keys.WELCOME unless the launching extras hold a string under the
     * Keys.ABOUT key; onClick compares it with Keys.ABOUT to choose between returning a result and
     * opening MainActivity.
     */
    private String origin;

    // Passed along to MainActivity when the tour ends
    private Weather weather;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        super.sendScreenAnalytics(TrackerScreenNameEnum.TOUR.getName());

        getParameters();

        bindView();

        // The adapter must exist before any page is selected, because updateStatePagination reads
        // its page count to find the last page.
        tourPageAdapter = new TourPageAdapter(this, getSupportFragmentManager());

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(tourPageAdapter);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity as usual; on any later page it steps back
        // one page instead, so back from page 2 shows page 1.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0, 1 and 2 all pass through to updateStatePagination unchanged; any other
        // position leaves the controls as they are.
        switch (position) {
            case 0:
                updateStatePagination(position);
                break;
            case 1:
                updateStatePagination(position);
                break;
            case 2:
                updateStatePagination(position);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Previous, next, start and close are the views bound in bindView, so tour_start is the
        // one that reaches the default branch.
        switch (v.getId()) {
            case R.id.tour_page_previous:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.tour_page_next:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.tour_closed:
                // From the about screen, close returns Keys.NO_CHANGE, while start returns
                // Keys.CHANGE_TO_MAIN; from any other origin both open MainActivity.
                if (TextUtils.equals(origin, Keys.ABOUT)) {
                    returnedFragmentAbout(Keys.NO_CHANGE);
                } else {
                    showMainActivity();
                }
                break;
            default:
                if (TextUtils.equals(origin, Keys.ABOUT)) {
                    returnedFragmentAbout(Keys.CHANGE_TO_MAIN);
                } else {
                    showMainActivity();
                }
        }
    }

    private void getParameters() {
        origin = Keys.WELCOME;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString with a default yields Keys.WELCOME when the key is absent, so an
            // intent that carries only the weather still counts as the welcome origin.
            origin = bundle.getString(Keys.ABOUT, Keys.WELCOME);

            // The weather may stay null here; it is handed on to MainActivity unchanged.
            weather = bundle.getParcelable(Keys.WEATHER);
        }
    }

    private void bindView() {
        viewPager = (ViewPager) findViewById(R.id.tour_view_pager);
        imageButtonPrevious = (ImageButton) findViewById(R.id.tour_page_previous);
        imageButtonClosed = (ImageButton) findViewById(R.id.tour_closed);
        buttonNext = (Button) findViewById(R.id.tour_page_next);
        buttonStart = (Button) findViewById(R.id.tour_start);

        imageViewPageOne = (ImageView) findViewById(R.id.tour_page_one);
        imageViewPageTwo = (ImageView) findViewById(R.id.tour_page_two);
        imageViewPageThree = (ImageView) findViewById(R.id.tour_page_three);

        // The three indicator images get no listener, so only these four controls reach onClick.
        imageButtonPrevious.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        buttonStart.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        imageButtonClosed.setOnClickListener(this);
    }

    /**
     * On page 0 previous is INVISIBLE, so it keeps its layout space. On the last page, Next is GONE
     * and Start is shown.
     */
    private void updateStatePagination(int position) {
        // The starting values describe a middle page: Previous and Next visible, Start hidden and
        // every indicator gray. The branches below change only what differs from that.
        int imageButtonPreviousVisibility = View.VISIBLE;
        int buttonNextVisibility = View.VISIBLE;
        int buttonStartVisibility = View.GONE;

        int colorPageOne = R.color.colorGrayStella;
        int colorPageTwo = R.color.colorGrayStella;
        int colorPageThree = R.color.colorGrayStella;

        // Position 0 is tested first, so with a single page the first-page state wins. With three
        // pages, position 2 equals getCount() - 1 and takes the last-page branch, and position 1
        // falls to the else branch and lights the second indicator.
        if (position == 0) {
            imageButtonPreviousVisibility = View.INVISIBLE;

            colorPageOne = R.color.colorGreenStella;
        } else if (position == tourPageAdapter.getCount() - 1) {
            buttonNextVisibility = View.GONE;
            buttonStartVisibility = View.VISIBLE;

            colorPageThree = R.color.colorGreenStella;
        } else {
            colorPageTwo = R.color.colorGreenStella;
        }

        imageButtonPrevious.setVisibility(imageButtonPreviousVisibility);
        buttonNext.setVisibility(buttonNextVisibility);
        buttonStart.setVisibility(buttonStartVisibility);

        // Each indicator is tinted through a color filter, with the color resolved from its
        // resource id for the current theme.
        imageViewPageOne.setColorFilter(ContextCompat.getColor(this, colorPageOne));
        imageViewPageTwo.setColorFilter(ContextCompat.getColor(this, colorPageTwo));
        imageViewPageThree.setColorFilter(ContextCompat.getColor(this, colorPageThree));
    }

    private void showMainActivity() {
        // Records that the tour is done before moving on. finish() then removes the tour from the
        // back stack, so back from MainActivity does not return here.
        StellaApplication.saveDoneTour(this);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Keys.WEATHER, weather);
        startActivity(intent);
        finish();
    }

    private void returnedFragmentAbout(String value) {
        // Reuses the launching intent as the result, so its original extras travel back together
        // with the Keys.TOUR value.
        Intent intent = getIntent();
        intent.putExtra(Keys.TOUR, value);
        setResult(RESULT_OK, intent);
        finish();
    }

}
