/*
 * Keeps the listener of the payment in flight in pending. onResponse takes and clears it, so a
 * later or unrequested answer is dropped, and a new pay replaces any listener still unanswered.
 */
package com.syvovan.socialgo.wechat;

import android.app.Activity;
import android.content.Context;

import com.syvovan.socialgo.core.SocialGoConfig;
import com.syvovan.socialgo.core.exception.SocialError;
import com.syvovan.socialgo.core.listener.OnPayListener;
import com.syvovan.socialgo.core.model.PayInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for SocialGo's WeChat platform (com.syvovan.socialgo, served by no registry), on the WeChat OpenSDK:
 * sends the pay request to WeChat and maps WeChat's answer (errCode 0 paid, -2 cancelled, else failed). Without
 * WeChat on the device the request is not sent and the payment fails.
 */
public final class WxPlatform {
    public static class Creator {
        public WxPlatform create(SocialGoConfig config) {
            return new WxPlatform(config);
        }
    }

    private final SocialGoConfig config;
    private OnPayListener pending;

    WxPlatform(SocialGoConfig config) {
        this.config = config;
    }

    private IWXAPI api(Context context) {
        return WXAPIFactory.createWXAPI(context, config.wxAppId);
    }

    public void pay(Context context, PayInfo payInfo, OnPayListener listener) {
        PayReq req = new PayReq();
        req.appId = config.wxAppId;
        req.partnerId = config.wxPartnerId;
        req.prepayId = payInfo.getSn();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = payInfo.getSign();
        pending = listener;
        if (!api(context).sendReq(req)) {
            pending = null;
            listener.fail(new SocialError("WeChat is not installed"));
        }
    }

    public void handleIntent(Activity activity) {
        api(activity).handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
    }

    public void onResponse(Object resp) {
        OnPayListener listener = pending;
        pending = null;
        if (listener == null || !(resp instanceof BaseResp)) return;
        BaseResp r = (BaseResp) resp;
        if (r.errCode == BaseResp.ErrCode.ERR_OK) listener.success();
        else if (r.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) listener.cancel();
        else listener.fail(new SocialError(r.errCode + " " + r.errStr));
    }
}
