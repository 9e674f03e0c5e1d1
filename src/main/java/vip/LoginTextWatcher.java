/*
 * Copies an edited text field into LoginActivity's phone or code and asks the activity to recheck
 * its login button.
 */
package vip;

import android.text.Editable;
import android.text.TextWatcher;

import com.normedor.booster.ad.vip.LoginActivity;

/** Keeps the login screen's phone (field 0) or code (field 1) and its login button up to date. */
public final class LoginTextWatcher implements TextWatcher {
    private final LoginActivity activity;
    private final int field;

    public LoginTextWatcher(LoginActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so surrounding spaces don't count toward the 11-character phone check; any
        // field other than 0 writes code.
        if (field == 0) activity.phone = s.toString().trim();
        else activity.code = s.toString().trim();
        LoginActivity.refreshLoginButton(activity);
    }
}
