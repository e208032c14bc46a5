/*
 * Subclasses fix the screen by passing to the constructor an analytics screen name and the string
 * resources for the title and the text. onCreate sets the layout, reports the screen, then binds
 * the toolbar and the text, so views are looked up only after the layout exists.
 */
package br.stella.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

/**
 * Base of the policy screens opened from the about screen: one text under a toolbar whose up
 * arrow, like back, returns there.
 */
public abstract class PolicyActivity extends BaseActivity {

    private final TrackerScreenNameEnum screenName;
    /**
     * String resource ids, not text; setTitle and setText resolve them.
     */
    private final int title;
    private final int text;

    protected PolicyActivity(TrackerScreenNameEnum screenName, int title, int text) {
        this.screenName = screenName;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        // Runs on every creation, so a recreated screen, as after a rotation, is reported again.
        super.sendScreenAnalytics(screenName.getName());

        bindView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // True marks the up arrow handled, so the default handling does not run as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.policy_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        // getSupportActionBar is only non-null after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        TextView textView = (TextView) findViewById(R.id.policy_text);
        textView.setText(text);
    }
}
