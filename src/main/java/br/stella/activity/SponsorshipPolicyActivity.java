package br.stella.activity;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

/**
 * Shows the sponsorship policy text, opened from the about screen.
 */
public class SponsorshipPolicyActivity extends PolicyActivity {

    public SponsorshipPolicyActivity() {
        super(TrackerScreenNameEnum.SPONSORSHIP_POLICY, R.string.main_sponsorship_policy, R.string.main_sponsorship_policy_text);
    }
}
