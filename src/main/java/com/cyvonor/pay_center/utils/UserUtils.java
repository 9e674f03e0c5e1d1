/*
 * Persists the current UserInfo as JSON in a private SharedPreferences file and reads the VIP end
 * time back from it. setUserData and getUserData share one key, and getEndTime builds on
 * getUserData, so every reader sees the last write.
 */
package com.cyvonor.pay_center.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cyvonor.pay_center.model.UserInfo;
import com.cyvonor.pay_center.model.VipInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UserUtils {

    private static final String USER_KEY = "user_key";
    private static final String SP_NAME = "user";

    private static final Gson gson = new Gson();

    private UserUtils() {
    }

    public final void setUserData(Context context, UserInfo userData) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Null is stored as an empty string, which getUserData reads back as no user; this is how
        // the stored user is cleared.
        if (userData == null) {
            editor.putString(USER_KEY, "");
        } else {
            editor.putString(USER_KEY, gson.toJson(userData));
        }
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getUserData already sees the change.
        editor.apply();
    }

    public final UserInfo getUserData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = settings.getString(USER_KEY, null);
        if (json == null || json.equals("")) {
            return null;
        }
        return gson.fromJson(json, UserInfo.class);
    }

    public static final UserUtils INSTANCE = new UserUtils();

    public final long getEndTime(Context context) {
        UserInfo userData = getUserData(context);
        if (userData != null && userData.getVipInfo() != null) {
            VipInfo vipInfo = userData.getVipInfo();
            Long endTime = vipInfo.getEndTime();
            if (endTime != null) {
                return endTime;
            }
        }
        // 0 stands for no known VIP end time, a value isVip also treats as not VIP.
        return 0;
    }

    public final String endTimeFormatter(long endTime) {
        // Uses the device's default locale and time zone, so the same instant can show as
        // different dates on different devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date(endTime));
    }
}
