/*
 * Holds a user's account record, with @SerializedName mapping JSON keys such as user_id and phone
 * onto the properties; vipInfo may be null.
 */
package com.cyvonor.pay_center.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInfo(
    @SerializedName("user_id") var userId: Int,
    var token: String = "",
    @SerializedName("user_name") var userName: String,
    @SerializedName("user_code") var userCode: String,
    var email: String,
    @SerializedName("phone") var userPhone: String,
    var status: Int,
    var created: Long,
    var updated: Long,
    @SerializedName("vipInfo") var vipInfo:VipInfo?
): Serializable
