/*
 * Holds one order's product and payment fields; Gson maps each property to the snake_case JSON key
 * named in its annotation.
 */
package com.cyvonor.pay_center.model

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("product_sn")
    var productSN :String,
    @SerializedName("product_id")
    var productID :Int,
    @SerializedName("product_name")
    var productName :String,
    @SerializedName("pay_method")
    var payMethod :Int,
    //真实金额
    @SerializedName("real_price")
    var realPrice :Int,
    @SerializedName("amount")
    var amount :Int
)
