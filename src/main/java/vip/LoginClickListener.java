/*
 * One click listener class serves every button on the login screen, chosen by the code given at
 * construction, and it reads and writes the activity's fields directly. Login sends the typed
 * phone and code through UserController and uses the sending flag to guard against double sends.
 * The web links share openWeb, which VipClickListener also uses.
 */
package vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.LoginSmsBody;
import com.cyvonor.pay_center.model.UserInfo;
import com.normedor.booster.R;
import com.normedor.booster.ad.vip.LoginActivity;

/**
 * The login screen's taps, by code: 0 login, 1 get code, 2 clear the phone, 3 agreement check box,
 * 4 user agreement, 5 privacy policy, 6 "no code received".
 */
public final class LoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;
    private final int code;

    public LoginClickListener(LoginActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    /** Opens a page in the app's web screen, by its intent extras. */
    public static void openWeb(Activity activity, int urlRes, int titleRes) {
        // The target is named by a string, so renaming WebActivity breaks this at run time, not at
        // build time.
        activity.startActivity(new Intent().setClassName(activity, "com.normedor.booster.ui.WebActivity")
                .putExtra("EXTRA_URL", activity.getString(urlRes))
                .putExtra("EXTRA_TITLE", activity.getString(titleRes)));
    }

    @Override
    public void onClick(View v) {
        LoginActivity a = activity;
        switch (code) {
            case 0:
                // The button's selected state gates login; a tap while it is unselected, or while
                // a request is still out, does nothing.
                if (!a.btnLogin.isSelected() || a.sending) return;
                if (!a.ivCheck.isSelected()) {
                    Toast.makeText(a, R.string.agree_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the call and cleared in both outcomes, so only one login request runs
                // at a time.
                a.sending = true;
                UserController.INSTANCE.loginBySms(a, new LoginSmsBody(a.phone, a.code), new UserController.LoginBySmsListener() {
                    @Override
                    public void onSuccess(UserInfo userData) {
                        a.sending = false;
                        Toast.makeText(a, R.string.login_success, Toast.LENGTH_SHORT).show();
                        a.finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        a.sending = false;
                        Toast.makeText(a, error, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 1:
                // Only the trimmed length is checked: ten characters are refused, while eleven or
                // more pass.
                if (a.phone.length() < 11) {
                    Toast.makeText(a, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                a.startCountdown(a.countdownMillis, true);
                break;
            case 2:
                a.editPhoneInput.setText("");
                break;
            case 3:
                // Toggles the agreement mark that login checks before sending.
                a.ivCheck.setSelected(!a.ivCheck.isSelected());
                break;
            case 4:
                openWeb(a, R.string.user_agreement_url, R.string.user_agreement);
                break;
            case 5:
                openWeb(a, R.string.privacy_url, R.string.login_privacy_policy);
                break;
            // Code 6 and any code not listed above end here.
            default:
                Toast.makeText(a, R.string.not_accept_code_tip, Toast.LENGTH_LONG).show();
        }
    }
}
