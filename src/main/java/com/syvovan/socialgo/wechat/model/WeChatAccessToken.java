/*
 * Carries the WeChat token reply fields on top of AccessToken, with isNoError treating an errcode
 * of 0 as success.
 */
package com.syvovan.socialgo.wechat.model;

import com.syvovan.socialgo.core.model.token.AccessToken;

public final class WeChatAccessToken extends AccessToken {

    private int errcode;
    private String errmsg;
    private String refresh_token;
    private String scope;

    public final int getErrcode() {
        return this.errcode;
    }

    public final String getErrmsg() {
        return this.errmsg;
    }

    public final String getRefresh_token() {
        return this.refresh_token;
    }

    public final String getScope() {
        return this.scope;
    }

    /**
     * An unset errcode keeps the int default of 0, so a reply without that field counts as no
     * error.
     */
    public final boolean isNoError() {
        return this.errcode == 0;
    }

    @Override
    public int loginTarget() {
        return 34;
    }
}
