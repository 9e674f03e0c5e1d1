/*
 * Runs a payment through SocialGo and reduces its five outcome callbacks to the two methods of
 * UserController.PayResultListener. doPay registers handlers on the OnPayListener that SocialGo
 * passes in. Success and the in-progress "dealing" state both report onSuccess, while failure and
 * user cancellation both report onCancel, and the start event is ignored. The caller's context,
 * target and payInfo are handed to SocialGo unchanged.
 */
package com.cyvonor.pay_center;

import android.content.Context;

import com.syvovan.socialgo.core.SocialGo;
import com.syvovan.socialgo.core.exception.SocialError;
import com.syvovan.socialgo.core.listener.OnPayListener;
import com.syvovan.socialgo.core.model.PayInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PayHelper {
    public static final PayHelper INSTANCE = new PayHelper();

    private PayHelper() {
    }

    public final void doPay(final Context context, int target, PayInfo payInfo, final UserController.PayResultListener listener) {
        SocialGo socialGo = SocialGo.INSTANCE;
        // A null payInfo throws a NullPointerException here, before SocialGo is called.
        Intrinsics.checkNotNull(payInfo);
        socialGo.doPay(context, payInfo, target, (Function1<? super OnPayListener, Unit>) new Function1<OnPayListener, Unit>() {
            @Override
            public Unit invoke(OnPayListener $this$doPay) {
                Intrinsics.checkNotNullParameter($this$doPay, "$this$doPay");
                $this$doPay.onStart(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        return Unit.INSTANCE;
                    }
                });
                $this$doPay.onSuccess(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The listener is checked only when a callback fires, so a null listener
                        // fails inside the SocialGo callback rather than at doPay.
                        UserController.PayResultListener payResultListener = listener;
                        Intrinsics.checkNotNull(payResultListener);
                        payResultListener.onSuccess();
                        return Unit.INSTANCE;
                    }
                });
                // A payment that is still being processed is reported to the listener as a
                // success, the same as a confirmed one.
                $this$doPay.onDealing(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        UserController.PayResultListener payResultListener = listener;
                        Intrinsics.checkNotNull(payResultListener);
                        payResultListener.onSuccess();
                        return Unit.INSTANCE;
                    }
                });
                // A failure prints the SocialError to standard output and is then reported as a
                // cancel, so the listener cannot tell the two cases apart.
                $this$doPay.onFailure(new Function1<SocialError, Unit>() {
                    @Override
                    public Unit invoke(SocialError it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        System.out.print(it);
                        UserController.PayResultListener payResultListener = listener;
                        Intrinsics.checkNotNull(payResultListener);
                        payResultListener.onCancel();
                        return Unit.INSTANCE;
                    }
                });
                $this$doPay.onCancel(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        UserController.PayResultListener payResultListener = listener;
                        Intrinsics.checkNotNull(payResultListener);
                        payResultListener.onCancel();
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }
}
