package com.syvovan.socialgo.alipay;

import android.content.Context;

import com.syvovan.socialgo.core.SocialGoConfig;
import com.syvovan.socialgo.core.exception.SocialError;
import com.syvovan.socialgo.core.listener.OnPayListener;
import com.syvovan.socialgo.core.model.PayInfo;

/**
 * Stand-in for SocialGo's Alipay platform (com.syvovan.socialgo, served by no registry). No Alipay SDK is on
 * hand, so a payment through it fails: unpaid.
 */
public final class AliPlatform {
    public static class Creator {
        public AliPlatform create(SocialGoConfig config) {
            return new AliPlatform();
        }
    }

    public void pay(Context context, PayInfo payInfo, OnPayListener listener) {
        listener.fail(new SocialError("Alipay is not available"));
    }
}
