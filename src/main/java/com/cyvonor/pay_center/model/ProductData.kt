/*
 * Describes a product with text fields and two Int prices; Gson renames only staticImg and
 * discountPrice, matching the rest by property name.
 */
package com.cyvonor.pay_center.model

import com.google.gson.annotations.SerializedName

data class ProductData(
    var id: Int,
    var sn: String,
    var name: String,
    var title: String,
    var subtitle: String,
    var remark: String,
    var des: String,
    @SerializedName("static_img")
    var staticImg: String,
    //折扣价
    @SerializedName("discount_price")
    var discountPrice :Int,
    //原价
    var price :Int,
    var cnt :Int,
)
