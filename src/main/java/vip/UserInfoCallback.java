/*
 * Receives the user refresh that follows a payment; neither outcome changes anything, and a
 * failure shows no message.
 */
package vip;

import com.cyvonor.pay_center.UserController;

/** The refreshed user reaches the VIP screen through its UserChangeWatcher, so nothing is left to do here. */
public final class UserInfoCallback implements UserController.ResponseEmptyListener {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(String error) {
    }
}
