/*
 * Generic reply envelope pairing a status code and message with a typed payload; it has no
 * setters, so its fields are filled reflectively.
 */
package com.cyvonor.pay_center.model;

import androidx.annotation.Keep;

@Keep
public final class ResponseData<T> {
    /**
     * 状态码
     */
    private int code;

    /**
     * 错误信息
     */
    private String msg;

    /**
     * 数据
     */
    private T data;

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final T getData() {
        return data;
    }

}
