package com.syvovan.socialgo.core;

import android.content.Context;

/** Stand-in for SocialGo's configuration (com.syvovan.socialgo core, served by no registry): the WeChat keys. */
public final class SocialGoConfig {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public SocialGoConfig create(Context context) {
            return new SocialGoConfig();
        }
    }

    public String wxAppId;
    public String wxPartnerId;

    public SocialGoConfig wechat(String appId, String secretKey, String apiKey, String partnerId) {
        wxAppId = appId;
        wxPartnerId = partnerId;
        return this;
    }
}
