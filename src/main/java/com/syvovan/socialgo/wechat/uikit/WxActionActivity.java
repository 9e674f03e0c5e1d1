/*
 * Receives WeChat SDK callbacks as an IWXAPIEventHandler. Incoming requests are ignored, and each
 * response is passed, after a null check, to the handleResp method it inherits.
 */
package com.syvovan.socialgo.wechat.uikit;

import android.os.Bundle;

import com.syvovan.socialgo.core.uikit.BaseActionActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import kotlin.jvm.internal.Intrinsics;

public final class WxActionActivity extends BaseActionActivity implements IWXAPIEventHandler {
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Requests that start from WeChat are dropped without any reply.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        Intrinsics.checkNotNullParameter(resp, "resp");
        handleResp(resp);
    }
}
