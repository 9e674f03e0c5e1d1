/*
 * Reports the result of the SMS send with a toast and, on failure, resets the resend state.
 */
package vip;

import android.widget.Toast;

import com.cyvonor.pay_center.UserController;
import com.normedor.booster.R;
import com.normedor.booster.ad.vip.LoginActivity;

/** The SMS request's answer: on failure the cooldown ends at once, so the code can be asked for again. */
public final class SendSmsCallback implements UserController.ResponseEmptyListener {
    private final LoginActivity activity;

    public SendSmsCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(activity, R.string.code_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        // Clears the static send time along with the timer.
        LoginActivity.lastSendTime = null;
        SmsCountDownTimer timer = activity.countDownTimer;
        if (timer != null) {
            // cancel alone never calls onFinish, so onFinish is called by hand to restore the
            // button text and clear countDownTimer.
            timer.cancel();
            timer.onFinish();
        }
    }
}
