/*
 * Success means the code is exactly 1000, as for ResponseData; null throws.
 */
package com.cyvonor.pay_center.model;

public final class ResponseEmptyKt {

    public static final boolean isSuccess(ResponseEmpty responseEmpty) {
        return responseEmpty.getCode() == 1000;
    }

}
