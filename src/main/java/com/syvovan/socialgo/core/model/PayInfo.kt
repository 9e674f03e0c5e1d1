/*
 * Holds four payment strings, is Serializable, and maps nonceStr to nonce_str for Gson.
 */
package com.syvovan.socialgo.core.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PayInfo(
    var sn: String,
    var sign: String,
    var timestamp: String,
    @SerializedName("nonce_str")
    var nonceStr: String
) : Serializable
