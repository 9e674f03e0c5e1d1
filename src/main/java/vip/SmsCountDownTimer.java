/*
 * A CountDownTimer tied to the login screen's get-code button and to its countDownTimer field.
 */
package vip;

import android.os.CountDownTimer;

import com.normedor.booster.R;
import com.normedor.booster.ad.vip.LoginActivity;

/** The resend cooldown: runs from its creation and shows the seconds left on the get-code button. */
public final class SmsCountDownTimer extends CountDownTimer {
    private final LoginActivity activity;

    public SmsCountDownTimer(long millisInFuture, LoginActivity activity, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        // Starts itself, so creating one begins the countdown at once.
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up: 59001 ms left shows 60, and 1 ms shows 1, so the last tick shows 1 rather
        // than 0.
        activity.btnGetCode.setText(activity.getString(R.string.count_down, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        activity.btnGetCode.setText(R.string.get_code);
        // A null field marks that no cooldown is running.
        activity.countDownTimer = null;
    }
}
