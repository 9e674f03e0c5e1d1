/*
 * Reply envelope holding only a status code and message, for endpoints whose outcome is just
 * success or failure.
 */
package com.cyvonor.pay_center.model;

import androidx.annotation.Keep;

@Keep
public final class ResponseEmpty {

    private int code;

    private String msg;

    public final int getCode() {
        return code;
    }


    public final String getMsg() {
        return msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
