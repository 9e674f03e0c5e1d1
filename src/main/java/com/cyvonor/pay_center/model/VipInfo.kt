/*
 * Holds a membership level, description, begin time and an optional end time, all serializable.
 */
package com.cyvonor.pay_center.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VipInfo(
    var level : Int,
    var des : String,
    @SerializedName("begin_time") var beginTime : Long,
    @SerializedName("end_time") var endTime : Long?,
): Serializable
