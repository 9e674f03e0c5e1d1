/*
 * Feeds the stored user into VipActivity and refreshes its VIP display.
 */
package vip;

import com.cyvonor.pay_center.UserController;
import com.cyvonor.pay_center.model.UserInfo;
import com.normedor.booster.ad.vip.VipActivity;

/** Shows each change of the stored user (login, refresh, logout) on the VIP screen. */
public final class UserChangeWatcher implements UserController.UserWatcher {
    private final VipActivity activity;

    public UserChangeWatcher(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(UserInfo userData) {
        // VipClickListener reads this field, so a null here makes the user row and the open button
        // lead to login.
        activity.userInfo = userData;
        activity.updateVipState();
    }
}
