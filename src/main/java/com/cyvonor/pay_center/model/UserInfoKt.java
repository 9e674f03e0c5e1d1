/*
 * Reports VIP status: true only when the user, its VipInfo and end time all exist and the end time
 * is later than System.currentTimeMillis(), so 0 or a past time gives false.
 */
package com.cyvonor.pay_center.model;

public final class UserInfoKt {

    public static final boolean isVip(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        if (userInfo.getVipInfo() != null && userInfo.getVipInfo().getEndTime() != null && (userInfo.getVipInfo().getEndTime() != 0 && userInfo.getVipInfo().getEndTime() > System.currentTimeMillis())) {
            return true;
        }
        return false;
    }

}
