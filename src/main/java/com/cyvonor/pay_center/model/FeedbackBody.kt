/*
 * Carries feedback text plus a user id that may be null.
 */
package com.cyvonor.pay_center.model

data class FeedbackBody(
    var userId: Int?,
    var content: String,
)
