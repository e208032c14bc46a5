package br.stella.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

/**
 * Shows the sponsorship policy text, opened from the about screen.
 * The toolbar's up arrow, like back, returns there.
 */
public class SponsorshipPolicyActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        super.sendScreenAnalytics(TrackerScreenNameEnum.SPONSORSHIP_POLICY.getName());

        bindView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.policy_toolbar);
        toolbar.setTitle(R.string.main_sponsorship_policy);
        setSupportActionBar(toolbar);

        // getSupportActionBar is only non-null after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        TextView textView = (TextView) findViewById(R.id.policy_text);
        textView.setText(R.string.main_sponsorship_policy_text);
    }
}
