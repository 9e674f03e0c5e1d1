/*
 * One click listener class serves the VIP screen's buttons by code and acts on the activity's
 * fields. Ordering needs a logged-in user and a chosen product in range, pays with the selected
 * type, and refreshes the user on success.
 */
package vip;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.ProductData;
import com.normedor.booster.R;
import com.normedor.booster.ad.vip.LoginActivity;
import com.normedor.booster.ad.vip.VipActivity;

/**
 * The VIP screen's taps, by code: 0 user row, 1 back, 2 logout, 3 VIP description, 4 open (order and pay the
 * chosen product), 5 VIP agreement, 6 and 7 pay type 1 (Alipay) and 2 (WeChat).
 */
public final class VipClickListener implements View.OnClickListener {
    private final VipActivity activity;
    private final int code;

    public VipClickListener(VipActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        VipActivity a = activity;
        switch (code) {
            case 0:
                // A tap on the row by a logged-in user does nothing.
                if (a.userInfo == null) a.startActivity(new Intent(a, LoginActivity.class));
                break;
            case 1:
                a.finish();
                break;
            case 2:
                UserController.INSTANCE.logout(a, new UserController.ResponseEmptyListener() {
                    @Override
                    public void onSuccess() {
                        // Only the stored user is cleared here; activity.userInfo is not touched
                        // directly.
                        UserController.INSTANCE.setUserData(null);
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(a, error, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 3:
                LoginClickListener.openWeb(a, R.string.vip_des_url, R.string.vip_des);
                break;
            case 4:
                // Without a user, the open button leads to login instead of paying.
                if (a.userInfo == null) {
                    a.startActivity(new Intent(a, LoginActivity.class));
                } else if (a.pendingIndex < a.cardList.size()) {
                    ProductData product = (ProductData) a.cardList.get(a.pendingIndex);
                    UserController.INSTANCE.pay(a, product, a.selectedType, new UserController.PayResultListener() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(a, R.string.pay_success, Toast.LENGTH_SHORT).show();
                            // The paid state is not assumed; the user is fetched again.
                            UserController.INSTANCE.userInfo(a, new UserInfoCallback());
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(a, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case 5:
                LoginClickListener.openWeb(a, R.string.vip_agreement_url, R.string.vip_agreement);
                break;
            default:
                // The pay type is code minus 5: code 6 gives 1 and code 7 gives 2, stored before
                // updateTypeSelection runs.
                a.selectedType = code - 5;
                a.updateTypeSelection();
        }
    }
}
