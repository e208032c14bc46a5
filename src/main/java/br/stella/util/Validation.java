package br.stella.util;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {

    /**
     * False for a null or empty text and for anything that is not shaped like an e-mail address.
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
