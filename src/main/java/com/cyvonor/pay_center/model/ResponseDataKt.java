/*
 * Success means the code is exactly 1000; a null argument throws NullPointerException.
 */
package com.cyvonor.pay_center.model;

public final class ResponseDataKt {

    public static final <T> boolean isSuccess(ResponseData<T> responseData) {
        return responseData.getCode() == 1000;
    }

}
