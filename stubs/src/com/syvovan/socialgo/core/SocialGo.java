package com.syvovan.socialgo.core;

import android.app.Activity;
import android.content.Context;

import com.syvovan.socialgo.alipay.AliPlatform;
import com.syvovan.socialgo.core.adapter.IJsonAdapter;
import com.syvovan.socialgo.core.adapter.impl.DefaultRequestAdapter;
import com.syvovan.socialgo.core.listener.OnPayListener;
import com.syvovan.socialgo.core.model.PayInfo;
import com.syvovan.socialgo.wechat.WxPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for SocialGo (the com.syvovan.socialgo core, served by no registry), a billing front: it hands a
 * payment to the WeChat (target 65) or Alipay (66) platform, and their answer to the payment's OnPayListener.
 * A payment answers unpaid unless WeChat itself reports it paid.
 */
public final class SocialGo {
    public static final SocialGo INSTANCE = new SocialGo();

    private SocialGoConfig config;
    private WxPlatform wxPlatform;
    private AliPlatform aliPlatform;

    public SocialGo init(SocialGoConfig config) {
        this.config = config;
        return this;
    }

    public SocialGo registerWxPlatform(WxPlatform.Creator creator) {
        wxPlatform = creator.create(config);
        return this;
    }

    public SocialGo registerAliPlatform(AliPlatform.Creator creator) {
        aliPlatform = creator.create(config);
        return this;
    }

    public SocialGo setJsonAdapter(IJsonAdapter adapter) {
        return this;
    }

    public SocialGo setRequestAdapter(DefaultRequestAdapter adapter) {
        return this;
    }

    public void doPay(Context context, PayInfo payInfo, int target, Function1<? super OnPayListener, Unit> block) {
        OnPayListener listener = new OnPayListener();
        block.invoke(listener);
        listener.start();
        if (target == 65) wxPlatform.pay(context, payInfo, listener);
        else aliPlatform.pay(context, payInfo, listener);
    }

    /** The platform action activity was started (by WeChat): it hands over its intent... */
    public void handleIntent(Activity activity) {
        wxPlatform.handleIntent(activity);
    }

    /** ...and the response read from it. */
    public void handleResp(Object resp) {
        wxPlatform.onResponse(resp);
    }
}
