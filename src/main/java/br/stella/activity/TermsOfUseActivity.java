package br.stella.activity;

import br.stella.stella.R;
import br.stella.util.TrackerScreenNameEnum;

/**
 * Shows the terms of use text, opened from the about screen.
 */
public class TermsOfUseActivity extends PolicyActivity {

    public TermsOfUseActivity() {
        super(TrackerScreenNameEnum.TERMS_OF_USE, R.string.main_terms_of_use, R.string.main_terms_of_use_text);
    }
}
