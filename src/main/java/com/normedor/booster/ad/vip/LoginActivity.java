/*
 * Drives an SMS-code login screen. onCreate binds the views, attaches LoginClickListener and
 * LoginTextWatcher instances, and resumes a cooldown if the last code was sent less than a minute
 * ago. refreshLoginButton gives the login button its selected look once both inputs are long
 * enough. startCountdown keeps at most one SmsCountDownTimer per activity; on a fresh send it
 * records the time in a static field shared by every instance and asks UserController to send the
 * SMS.
 */
package com.normedor.booster.ad.vip;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.LoginSmsBody;
import com.normedor.booster.R;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import util.ScreenStyle;

import vip.LoginClickListener;
import vip.LoginTextWatcher;
import vip.SendSmsCallback;
import vip.SmsCountDownTimer;

public final class LoginActivity extends AppCompatActivity {
    public Button btnGetCode;
    public EditText editPhoneInput;
    public EditText editCodeInput;
    public Button btnLogin;
    public ImageView ivClear;
    public ImageView ivCheck;
    public TextView tvAgreement;
    public TextView tvPrivacy;
    public TextView tvNotAcceptCode;

    /**
     * Both start empty, not null; startCountdown puts the current value of phone into the SMS
     * request unchanged.
     */
    public String phone = "";
    public String code = "";
    /**
     * Null means no timer exists yet; startCountdown checks it so a second call cannot start a
     * second timer.
     */
    public SmsCountDownTimer countDownTimer;
    public boolean sending;

    /**
     * The cooldown is 60 000 ms, ticking every 1000 ms, so a full countdown gives 60 ticks.
     */
    public final long countdownMillis = 60 * 1000L;
    public final long tickMillis = 1000L;

    /**
     * Static, so the last send time outlives this activity and a re-created screen can resume the
     * cooldown; it stays null until the first fresh send.
     */
    public static Long lastSendTime = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);
        ScreenStyle.apply(this, ScreenStyle.TRANSPARENT);

        btnGetCode = findViewById(R.id.btn_get_code);
        btnLogin = findViewById(R.id.btn_login);
        editPhoneInput = findViewById(R.id.phone_input);
        editCodeInput = findViewById(R.id.code_input);
        ivClear = findViewById(R.id.ivClear);
        ivCheck = findViewById(R.id.ivCheck);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvAgreement = findViewById(R.id.tvAgreement);

        // Worked case: a send 15 000 ms ago gives pastMs 15 000 and leftMs 45 000, and the
        // cooldown resumes without a new SMS. The clock is read twice, so leftMs can be a few ms
        // below countdownMillis minus pastMs.
        if (lastSendTime != null) {
            long pastMs = System.currentTimeMillis() - lastSendTime;
            if (pastMs < countdownMillis) {
                long leftMs = countdownMillis - (System.currentTimeMillis() - lastSendTime);
                startCountdown(leftMs, false);
            }
        }

        tvNotAcceptCode = findViewById(R.id.tvNotAcceptCode);

        // Each listener gets this activity and a distinct index, 0 to 6 across the seven click
        // targets and 0 to 1 across the two inputs.
        btnLogin.setOnClickListener(new LoginClickListener(this, 0));
        btnGetCode.setOnClickListener(new LoginClickListener(this, 1));
        ivClear.setOnClickListener(new LoginClickListener(this, 2));
        ivCheck.setOnClickListener(new LoginClickListener(this, 3));
        tvAgreement.setOnClickListener(new LoginClickListener(this, 4));
        tvPrivacy.setOnClickListener(new LoginClickListener(this, 5));

        editPhoneInput.addTextChangedListener(new LoginTextWatcher(this, 0));
        editCodeInput.addTextChangedListener(new LoginTextWatcher(this, 1));

        tvNotAcceptCode.setOnClickListener(new LoginClickListener(this, 6));
    }

    /**
     * Static and given the activity explicitly. Example: a phone input of "  13800138000 " trims
     * to 11 characters and passes, but a code of "123" has only 3, so the button stays unselected
     * with the disabled text color.
     */
    public static final void refreshLoginButton(LoginActivity loginActivity) {
        Editable text = loginActivity.editPhoneInput.getText();
        Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
        boolean phoneReady = StringsKt.trim(text).length() >= 11;
        EditText editText = loginActivity.editCodeInput;
        // Throws if the code input was never bound, which happens when this is called before
        // onCreate.
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editCodeInput");
            throw null;
        }
        Editable text2 = editText.getText();
        Intrinsics.checkNotNullExpressionValue(text2, "getText(...)");
        boolean canLogin = phoneReady && StringsKt.trim(text2).length() >= 4;
        View view = loginActivity.btnLogin;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
            throw null;
        }
        // The selected state and the text color (white versus the disabled color) always follow
        // the same canLogin value.
        view.setSelected(canLogin);
        if (canLogin) {
            TextView textView = loginActivity.btnLogin;
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(loginActivity, R.color.white));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                throw null;
            }
        }
        TextView textView2 = loginActivity.btnLogin;
        if (textView2 != null) {
            textView2.setTextColor(ContextCompat.getColor(loginActivity, R.color.disable_text_color));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
            throw null;
        }
    }

    /**
     * While countDownTimer is non-null every call returns at once, so one timer runs at a time; the
     * SMS request is made only by a new send, not when a cooldown is resumed.
     */
    public final void startCountdown(long millis, boolean saveSendTime) {
        if (this.countDownTimer != null) {
            return;
        }
        // Only a fresh send stamps the time; a resumed cooldown keeps the original stamp, so
        // re-creating the screen repeatedly never extends the minute.
        if (saveSendTime) {
            lastSendTime = System.currentTimeMillis();
        }
        this.countDownTimer = new SmsCountDownTimer(millis, this, this.tickMillis);
        if (!saveSendTime) {
            return;
        }
        // The request carries the phone and an empty second argument; its outcome goes to a
        // SendSmsCallback holding this activity.
        UserController userController = UserController.INSTANCE;
        LoginSmsBody loginSmsBody = new LoginSmsBody(this.phone, "");
        SendSmsCallback callback = new SendSmsCallback(this);
        userController.sendSms(this, loginSmsBody, callback);
    }
}
