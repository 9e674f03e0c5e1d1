/*
 * Pairs a phone number with a code, both held as strings.
 */
package com.cyvonor.pay_center.model

data class LoginSmsBody(
    var phone: String,
    var code: String
)
