package br.stella.activity;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

/**
 * Shows the privacy policy text, opened from the about screen.
 */
public class PrivacyPolicyActivity extends PolicyActivity {

    public PrivacyPolicyActivity() {
        super(TrackerScreenNameEnum.PRIVACY_POLICY, R.string.main_privacy_policy, R.string.main_privacy_policy_text);
    }
}
